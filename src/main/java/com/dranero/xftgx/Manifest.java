/*
 * Holds the app's custom permission names as string constants, each prefixed with the application
 * id.
 */
package com.dranero.xftgx;

/**
 * Manifest
 */
public final class Manifest {
  public static final class permission {
    /**
     * 自定义广播权限
     */
    public static final String KW_SDK_BROADCAST="com.dranero.xftgx.permission.KW_SDK_BROADCAST";
    public static final String bridge="com.dranero.xftgx.andpermission.bridge";
  }
}
