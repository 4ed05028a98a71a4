#!/usr/bin/env bash
# Starts the app under Robolectric from its launcher, with the stub server on this machine's port 80, and prints
# and saves (target/screens/*.png) each screen it reaches.
set -euo pipefail
cd "$(dirname "$0")/.."
if ! command -v aapt >/dev/null || [ ! -f /usr/share/android-framework-res/framework-res.apk ]; then
  apt-get update -qq && DEBIAN_FRONTEND=noninteractive apt-get install -y -qq aapt android-framework-res >/dev/null
fi
mvn -B -q --no-transfer-progress test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false "$@"
