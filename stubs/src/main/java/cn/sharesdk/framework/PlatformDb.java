// Stand-in for ShareSDK's cn.sharesdk.framework.PlatformDb: the account a platform holds after authorize.
// It is kept in the app's SharedPreferences (when MobSDK.init has run), so the same user id comes back.
package cn.sharesdk.framework;

import android.content.Context;
import android.content.SharedPreferences;

import com.mob.MobSDK;

import java.util.UUID;

public class PlatformDb {

    private final String platformName;
    private String token;
    private String userId;

    PlatformDb(String platformName) {
        this.platformName = platformName;
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            token = prefs.getString(platformName + ".token", null);
            userId = prefs.getString(platformName + ".userId", null);
        }
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isValid() {
        return token != null;
    }

    /** Grants the account: the user id stays the same for this install, the token is new each time. */
    void authorize() {
        SharedPreferences prefs = prefs();
        String id = prefs != null ? prefs.getString(platformName + ".openid", null) : userId;
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
        }
        userId = id;
        token = UUID.randomUUID().toString().replace("-", "");
        if (prefs != null) {
            prefs.edit().putString(platformName + ".openid", userId)
                    .putString(platformName + ".userId", userId)
                    .putString(platformName + ".token", token).apply();
        }
    }

    void removeAccount() {
        token = null;
        userId = null;
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            prefs.edit().remove(platformName + ".userId").remove(platformName + ".token").apply();
        }
    }

    private static SharedPreferences prefs() {
        Context context = MobSDK.getContext();
        return context == null ? null : context.getSharedPreferences("sharesdk_platform_db", Context.MODE_PRIVATE);
    }
}
