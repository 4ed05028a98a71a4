package com.evnotra.lib.bznettools;

/**
 * Switches of the network library.
 */
public class NetConfig {
    /** Logs requests and responses when set. */
    public static boolean logEnabled = false;
}
