package com.vellefen.sugarpuzzle.api;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The query of a GET request, kept in the order the parameters are added.
 */
public class RequestParams {

    private final LinkedHashMap<String, String> mParams = new LinkedHashMap<String, String>();

    public void add(String key, String value) {
        mParams.put(key, value);
    }

    public void add(String key, int value) {
        mParams.put(key, String.valueOf(value));
    }

    /**
     * "k=v&k=v", without the leading "?"; keys and values are URL-encoded.
     */
    public String convert2url() {
        StringBuilder query = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : mParams.entrySet()) {
                if (query.length() > 0) {
                    query.append('&');
                }
                query.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return query.toString();
    }
}
