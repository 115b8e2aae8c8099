package com.rennefen.helmet.x20.collaboration;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final boolean TYPE = false;
  public static final String APPLICATION_ID = "com.rennefen.helmet.x20.collaboration";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "rennefen_collaboration_product";
  public static final int VERSION_CODE = 1010002;
  public static final String VERSION_NAME = "v1.1.2";
  public static final String VERSION_TYPE = "远程协作APP";
  public static final String BASE_SERVER = "http://203.0.113.10";
  public static final String BASE_SERVER_PORT = "7992";
  public static final String IMAGE_SERVER = "http://203.0.113.10";
  public static final String IMAGE_SERVER_PORT = "9009";
}
