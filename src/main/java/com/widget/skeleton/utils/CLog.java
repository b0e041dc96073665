/*
 * Holds a log tag and an info-logging method whose body does nothing.
 */
package com.widget.skeleton.utils;

public class CLog {
    private static final String Tag = "Skeleton";

    public static void i(String msg) {
    }
}
