package com.vellefen.lightroom.core.util;

/**
 * The engine's name for com.vellefen.core.utils.LogUtil.
 */
public class LogUtil extends com.vellefen.core.utils.LogUtil {
}
