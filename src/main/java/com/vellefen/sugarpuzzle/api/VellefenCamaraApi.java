/*
 * Static helpers for the app's network calls. Feedback and update checks go to the feedback base
 * URL, resource group and list queries go to the resource base URL, and dataUpload passes raw
 * bytes to the UDPClient singleton. Every HTTP URL passes through Constant.serverUrl so one system
 * property can redirect it. Requests run asynchronously through Ion with the application context,
 * and the response body reaches the caller's FutureCallback as a String.
 */
package com.vellefen.sugarpuzzle.api;

import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.vellefen.lightroom.core.util.LogUtil;
import com.vellefen.sugarpuzzle.WApplication;

import java.util.Random;

public class VellefenCamaraApi {
    public static final  String API_UPDATE_INFO = "version";
    public static final  String API_USER_FEED_BACK = "feedback/create";
    public static final  String VELLEFEN_PLATFORM = "platform_id";
    public static final  String VELLEFEN_USER_ID = "user_id";
    public static final  String VELLEFEN_SINA_ACCESS_TOKEN = "access_token";
    public static final  String VERSION_SUB_VELLEFEN = "version";
    public static final  String VELLEFEN_USER_FEEDBAKC_DES = "description";

    public static final String VELLEFEN_BASE_URL = "http://feedback.example/v3/";

    public static final String SUGAR_BASE_URL = "http://resources.example/api/v1/";
    public static final String SUGAR_RESOURCE_GROUP = "resource/groups/list";
    public static final String SUGAR_RESOURCE_LIST = "resources/list";



    private static Random mRandom = new Random();
    /**
     * Appends subUrl to the feedback base, so baseUrl("version") yields that base plus "version",
     * with scheme and host replaced when the server property is set.
     */
    private static String baseUrl(String subUrl){
        return Constant.serverUrl(VELLEFEN_BASE_URL + subUrl);
    }
    /**
     * 添加用户反馈
     */
    public static void feedBack(String feedBackTxt, FutureCallback<String> callBack){
        // Sends the text as a form body. user_id is a new random int on every call, so two
        // submissions from one device carry different ids, while access_token and version are
        // fixed literals.
        Ion.with(WApplication.getContext())
                .load( baseUrl(API_USER_FEED_BACK))
                .setBodyParameter(VELLEFEN_PLATFORM, Constant.platform_id)
                .setBodyParameter(VELLEFEN_USER_ID, mRandom.nextInt() + "")
                .setBodyParameter(VELLEFEN_SINA_ACCESS_TOKEN, "111")
                .setBodyParameter(VERSION_SUB_VELLEFEN, "102")
                .setBodyParameter(VELLEFEN_USER_FEEDBAKC_DES, feedBackTxt)
                .asString().setCallback(callBack);
    }
    //get请求
    public static void checkUpdate(FutureCallback<String> callBack){
        // Unlike feedBack, this request puts its parameters in the URL query string built by
        // convert2url and sends no body.
        RequestParams params = new RequestParams();
        params.add(VELLEFEN_PLATFORM, Constant.platform_id);
        params.add(VERSION_SUB_VELLEFEN, 102);
        // Logs exactly the URL loaded below, so the log shows the full query sent.
        LogUtil.d(baseUrl(API_UPDATE_INFO) + "?" + params.convert2url());
        Ion.with(WApplication.getContext())
                .load(baseUrl(API_UPDATE_INFO) + "?" + params.convert2url())
                .asString().setCallback(callBack);
    }

    public static void dataUpload(byte[] data){
        UDPClient.getInstance().sendData(data);
    }


    /**
     * Resource endpoints use SUGAR_BASE_URL, not VELLEFEN_BASE_URL.
     */
    public static String baseSugarUrl(String subUrl){
        return Constant.serverUrl(SUGAR_BASE_URL + subUrl);
    }


    /**
     * app_id and platform_id are fixed to "1" here, unlike feedBack, which sends
     * Constant.platform_id.
     */
    public static void getResourcesGroup(String classId, FutureCallback<String> callBack){
        Ion.with(WApplication.getContext())
                .load( baseSugarUrl(SUGAR_RESOURCE_GROUP))
                .setBodyParameter("class_id", classId)
                .setBodyParameter("app_id", "1")
                .setBodyParameter(VELLEFEN_PLATFORM, "1")
                .asString().setCallback(callBack);
    }

    /**
     * Only group_id is sent, typically an id taken from the group list response.
     */
    public static void getResourcesList(String groupId, FutureCallback<String> callBack){
        Ion.with(WApplication.getContext())
                .load( baseSugarUrl(SUGAR_RESOURCE_LIST))
                .setBodyParameter("group_id", groupId)
                .asString().setCallback(callBack);
    }
}
