/*
 * Build constants for the account API module: a non-debug release build for region cn, with -1 as
 * the invalid id.
 */
package com.bytedance.ttgame.account.api;

public final class AccountApiConfig {
  public static final boolean DEBUG = false;
  
  public static final String BUILD_TYPE = "release";
  
  public static final String PACKAGE_NAME = "com.bytedance.ttgame.account.api";
  
  public static final String REGION = "cn";
  
  public static final int INVALID_ID = -1;
  
  public static final String VERSION_NAME = "59.0.1";
}
