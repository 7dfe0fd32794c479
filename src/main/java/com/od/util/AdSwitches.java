/*
 * Process-wide flags, one per network plus the test log and the platform's own ads, all false
 * until something sets them; nothing here ties one flag to another.
 */
package com.od.util;

/**
 * Which networks OSETSDK.init started, from the platform's init reply.
 */
public class AdSwitches {
    public static boolean testLogEnabled;
    public static boolean opendspEnabled;
    public static boolean guangdiantongEnabled;
    public static boolean chuanshanjiaEnabled;
    public static boolean kuaishouEnabled;
    public static boolean baiduEnabled;
    public static boolean sigmobEnabled;
    public static boolean gromoreEnabled;
    public static boolean adscopeEnabled;
}
