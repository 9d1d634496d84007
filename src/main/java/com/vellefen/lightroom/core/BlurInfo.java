/*
 * Holder for blur settings: a centre point, two line distances, a rotation and a ratio. persistent
 * writes them as JSON and parse reads them back; getDefault gives a centred preset.
 */
package com.vellefen.lightroom.core;

import com.vellefen.lightroom.core.util.JsonUtil;
import com.vellefen.lightroom.core.util.StringUtil;

public class BlurInfo {

    public int type;
    public float centerX;
    public float centerY;

    public float innerLineDistance;
    public float outerLineDistance;

    public float retation;


    public float widthHeightRadio;

    /**
     * @param type [0:非模糊区域展开 1:模糊区域展开] [0:center][1:3行] 【modifier 0 2 1】[0:9行][24:16行]
     */
    public BlurInfo(int type, float centerX, float centerY, float innerLineDistance, float outerLineDistance, float retation, float widthHeightRadio) {
        this.type = type;
        this.centerX = centerX;
        this.centerY = centerY;
        this.innerLineDistance = innerLineDistance;
        this.outerLineDistance = outerLineDistance;
        this.retation = retation;
        this.widthHeightRadio = widthHeightRadio;
    }

    private BlurInfo() {
    }


    public static BlurInfo getDefault(){
        final BlurInfo blurInfo = new BlurInfo();
        // Fields not set here keep their Java defaults, so type is 0 and widthHeightRadio is 0.
        blurInfo.centerX = 0.5f;
        blurInfo.centerY = 0.5f;
        blurInfo.retation = 0;
        blurInfo.innerLineDistance = 0.1f;
        blurInfo.outerLineDistance = 0.2f;
        return blurInfo;
    }

    public static BlurInfo parse(String content){
        // Empty input throws IllegalArgumentException, while input of the wrong shape returns
        // null.
        if(StringUtil.isEmpty(content)){
            throw new IllegalArgumentException("参数为空");
        }
        String[] datas = content.split(",");
        // A rough shape check: a flat JSON object of seven numeric fields has six commas and so
        // splits into seven pieces. Any other count returns null before JSON parsing.
        if(datas.length != 7){
            return null;
        }else{
            return JsonUtil.getInstance().fromJson(content,BlurInfo.class);
        }
    }

    /**
     * 持久化
     */
    public String persistent(){

    return JsonUtil.getInstance().toJson(this);
    }

}
