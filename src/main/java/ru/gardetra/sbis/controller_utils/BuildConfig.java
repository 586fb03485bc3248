package ru.gardetra.sbis.controller_utils;

public final class BuildConfig {

    public static final String LIBRARY_PACKAGE_NAME = "ru.gardetra.sbis.controller_utils";
    public static final boolean DEBUG = false;
    public static final String BUILD_TYPE = "release";
    public static final int VERSION_CODE = 25;
    public static final String VERSION_NAME = "24.6248";
    public static final String PLATFORM_CORE_LIBRARY = "sbis-app-controller";
    public static final String BUILD_DATE = "27.01.2025 - 18:05:03";
}
