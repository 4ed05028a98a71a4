#!/usr/bin/env bash
# Unpacks the AARs that Maven copied (classes onto the class paths, res for aapt), then runs
# Debian's aapt over the app's and the AARs' resources: R.java for every package the code
# uses and the resource apk that Robolectric loads (test_config.properties).
set -euo pipefail
target=$1
base=$(cd "$(dirname "$0")/.." && pwd)
cd "$base"
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null && [ -f $FRAMEWORK ] || { echo "aapt and android-framework-res are needed: apt-get install aapt android-framework-res" >&2; exit 1; }

mkdir -p "$target/classes" "$target/test-classes" "$target/aar" "$target/generated-sources/aapt"
unpack() { # $1: aar, $2: class output folder
  local dir="$target/aar/$(basename "$1" .aar)"
  if [ ! -d "$dir" ] || [ "$1" -nt "$dir" ]; then
    rm -rf "$dir"; mkdir -p "$dir"; unzip -q -o "$1" -d "$dir"
  fi
  for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -qq -o "$jar" -x 'META-INF/*' -d "$2" || [ $? -eq 11 ]; fi
  done
  return 0
}
res=()
for aar in "$target"/aars/main/*.aar; do
  [ -f "$aar" ] || continue
  unpack "$aar" "$target/classes"
  d="$target/aar/$(basename "$aar" .aar)/res"
  [ -d "$d" ] && res+=(-S "$d")
done
for aar in "$target"/aars/test/*.aar; do
  [ -f "$aar" ] || continue
  [ -f "$target/aars/main/$(basename "$aar")" ] && continue
  unpack "$aar" "$target/test-classes"
done

# aapt only when an input is newer than its output, so warm builds don't recompile R.
stamp="$target/resources.ap_"
if [ -f "$stamp" ] && [ -z "$(find src/main/res src/main/assets src/main/AndroidManifest.xml -newer "$stamp" 2>/dev/null | head -1)" ]; then
  exit 0
fi
packages=com.evnotra.lib.utilandview:com.evnotra.lib.validatedialog2:com.evnotra.lib.bznettools
packages+=:android.support.v7.appcompat:android.support.design:android.support.compat:android.support.transition
packages+=:android.support.v7.recyclerview:android.support.v7.cardview:android.support.coordinatorlayout
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
rm -rf "$target/generated-sources/aapt"; mkdir -p "$target/generated-sources/aapt"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" "${assets[@]}" \
  -I $FRAMEWORK -J "$target/generated-sources/aapt" --extra-packages $packages -F "$stamp"
mkdir -p "$target/test-classes/com/android/tools"
echo "android_resource_apk=$stamp" > "$target/test-classes/com/android/tools/test_config.properties"
