package com.vellefen.lightroom.core.util;

/**
 * The engine's name for com.vellefen.core.utils.StringUtil.
 */
public class StringUtil extends com.vellefen.core.utils.StringUtil {
}
