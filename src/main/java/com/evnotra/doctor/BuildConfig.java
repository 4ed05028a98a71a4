package com.evnotra.doctor;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String BUILD_TYPE = "release";

    public static final String APPLICATION_ID = "com.example.doctor";
    public static final String FLAVOR = "baidu";

    public static final int EVN = 3;

    public static final boolean LOG_DEBUG = false;

    public static final int VERSION_CODE = 18072001;
    public static final String VERSION_NAME = "1.0.0";
}
