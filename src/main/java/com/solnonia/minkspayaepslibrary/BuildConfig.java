package com.solnonia.minkspayaepslibrary;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.solnonia.minkspayaepslibrary";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final String S_SERVER_URL = "https://prod-settlement.payments.example";
  public static final String SERVER_URL = "https://prod-mt-api.payments.example";
  public static final String C_SERVER_URL = "https://prod-users.payments.example";
  public static final String DEVELOPER_KEY = "user_name";
  public static final String DEVELOPER_PASS = "pass";
  public static final String AUTH_KEY = "auth";
  public static final String RETAILER_ID = "agent_id";
  public static final int VERSION_CODE = 2;
  public static final String VERSION_NAME = "2.0";
}
