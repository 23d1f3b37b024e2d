package com.vk.id.sample.app;

public final class BuildConfig {
   public static final boolean DEBUG = false;

   public static final String LIBRARY_PACKAGE_NAME = "com.vk.id.sample.app";

   public static final String BUILD_TYPE = "release";

   public static final String VKID_VERSION_NAME = "2.7.1";

   public static final Long VKID_BUILD_TIME = 1783421821019L;

   public static final Integer CI_BUILD_NUMBER = -1;

   public static final String CI_BUILD_TYPE = "";
}
