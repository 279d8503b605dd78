package com.quaravia.edu;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.quaravia.edu";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = 19;
    public static final String VERSION_NAME = "1.9";
    public static final boolean ENABLE_DEBUG = false;
}
