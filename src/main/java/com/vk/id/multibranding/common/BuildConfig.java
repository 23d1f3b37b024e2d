package com.vk.id.multibranding.common;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");

  public static final String LIBRARY_PACKAGE_NAME = "com.vk.id.multibranding.common";

  public static final String BUILD_TYPE = "debug";

  public static final Integer CI_BUILD_NUMBER = -1;

  public static final String CI_BUILD_TYPE = "";

  public static final String VKID_VERSION_NAME = "2.7.1";

  public static final Long VKID_BUILD_TIME = 1783421820667L;
}
