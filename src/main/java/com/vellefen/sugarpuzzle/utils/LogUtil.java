/*
 * Logging helpers whose bodies are all empty, so every call discards its content.
 */
package com.vellefen.sugarpuzzle.utils;

public class LogUtil {
    private static String Tag = "kevin";

    public static void debug(String content){
    }
    public static void info(String content){
    }
    public static void error(String content){
    }
}
