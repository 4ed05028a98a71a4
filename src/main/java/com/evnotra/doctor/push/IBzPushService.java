/*
 * Common contract for push back ends: registration, alias and tag management, plus two topic names
 * built from ApiConfig.envPrefix.
 */
package com.evnotra.doctor.push;

import android.support.annotation.NonNull;

import com.evnotra.doctor.http.ApiConfig;

public interface IBzPushService {

    String TOPIC_ALL = ApiConfig.envPrefix + "ALL";
    String TOPIC_ANDROID = ApiConfig.envPrefix + "ANDROID";

    void setAlias(@NonNull String alias);

    void deleteAlias(@NonNull String alias);

    void addTag(@NonNull String tag);

    void removeTag(@NonNull String tag);

    void initService();

    void enablePushService();

    void pushOnAppStart();

}
