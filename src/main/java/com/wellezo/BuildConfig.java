package com.wellezo;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.wellezo";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 5;
  public static final String VERSION_NAME = "1.1.0";
  public static final String PAYMENT_BACKEND_BASE_URL = "https://payment-backend.example";
  public static final String PAYMENT_PROVIDERS = "YOOKASSA_SBP";
  public static final String DISTRIBUTION_STORE = "rustore";
  public static final String FLAVOR = "rustore";
}
