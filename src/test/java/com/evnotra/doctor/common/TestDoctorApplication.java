package com.evnotra.doctor.common;

import android.content.Context;

import com.evnotra.doctor.http.ApiConfig;

/**
 * Robolectric starts this in place of the manifest's DoctorApplication (its "Test" name lookup): the app itself,
 * with the developer screen's saved environment set to the office (test) environment first, whose hosts are the
 * stub server on this machine.
 */
public class TestDoctorApplication extends DoctorApplication {

    @Override
    public void onCreate() {
        getSharedPreferences("machine.ini", Context.MODE_PRIVATE).edit()
                .putInt("ENVIRONMENT", ApiConfig.ENVIRONMENT_OFFICE).commit();
        super.onCreate();
    }
}
