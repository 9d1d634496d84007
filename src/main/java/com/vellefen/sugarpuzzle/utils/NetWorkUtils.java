package com.vellefen.sugarpuzzle.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.vellefen.sugarpuzzle.WApplication;

public class NetWorkUtils {

    /**
     * True when the device has a connected network, read through the application context.
     */
    public static boolean hasNetwork() {
        ConnectivityManager manager = (ConnectivityManager) WApplication.getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
