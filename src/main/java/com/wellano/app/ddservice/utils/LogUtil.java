package com.wellano.app.ddservice.utils;

/**
 * Log switches, set through AppConfig.setLogger.
 */
public class LogUtil {
    /**
     * Both are 0 until set.
     */
    public static int print_switch;
    public static int storage_switch;
}
