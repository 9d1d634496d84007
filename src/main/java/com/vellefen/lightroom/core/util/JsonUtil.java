package com.vellefen.lightroom.core.util;

/**
 * The engine's name for com.vellefen.core.utils.JsonUtil.
 */
public class JsonUtil extends com.vellefen.core.utils.JsonUtil {

    private JsonUtil() {
    }
}
