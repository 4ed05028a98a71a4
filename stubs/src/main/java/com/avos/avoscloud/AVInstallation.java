// Stand-in for LeanCloud's com.avos.avoscloud.AVInstallation (not served by Maven Central).
// The installation id is made once per process; saving reports success as the SDK does after its server call.
package com.avos.avoscloud;

import java.util.UUID;

public class AVInstallation {
    private static AVInstallation currentInstallation;
    private final String installationId = UUID.randomUUID().toString().replace("-", "");

    public static synchronized AVInstallation getCurrentInstallation() {
        if (currentInstallation == null) {
            currentInstallation = new AVInstallation();
        }
        return currentInstallation;
    }

    public String getInstallationId() {
        return installationId;
    }

    public void saveInBackground(SaveCallback callback) {
        if (callback != null) {
            callback.internalDone(null, null);
        }
    }
}
