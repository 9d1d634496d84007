package com.tencent.mm.sdk.openapi;

/**
 * Stand-in for the old WeChat SDK's request base.
 */
public abstract class BaseReq {

    public String transaction;
}
