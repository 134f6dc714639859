package com.evtaren.app.trafficcam;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.evtaren.app.trafficcam.qldAu";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "queenslandAuCam";
  public static final int VERSION_CODE = 49;
  public static final String VERSION_NAME = "0.4.9";
}
