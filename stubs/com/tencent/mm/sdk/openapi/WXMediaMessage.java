package com.tencent.mm.sdk.openapi;

/**
 * Stand-in for the old WeChat SDK's message.
 */
public class WXMediaMessage {

    public String title;
    public byte[] thumbData;
    public IMediaObject mediaObject;

    public WXMediaMessage() {
    }

    public WXMediaMessage(IMediaObject mediaObject) {
        this.mediaObject = mediaObject;
    }

    public interface IMediaObject {
    }
}
