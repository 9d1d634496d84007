/*
 * Collects one analytics event (device identifier, group, event name and value) and toMap flattens
 * it into a parameter map with seven keys.
 */
package com.vellefen.sugarpuzzle.Bean;

import java.util.HashMap;
import java.util.Map;

public class Statistic {

    public static final String GROUP_PROCESS="image_process";

    public static final String EVENT_PUZZLE="photo_puzzle";
    public static final String EVENT_EDIT="photo_edit";
    public static final String EVENT_BEAUTY="photo_beauty";

    /**
     * These three have no setters, so toMap always sends these initial values.
     */
    private int app_id=1;
    private int platform_id=2;
    private String user_id="1";

    private String udid;

    private String group;

    private String event;

    private String value;

    public void setUdid(String udid) {
        this.udid = udid;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /**
     * Fields that were never set go into the map as null values, which HashMap accepts; each call
     * builds a fresh map, so changing the map leaves this object as it was.
     */
    public Map<String,Object> toMap(){
        Map<String,Object> params=new HashMap<>();
        params.put("app_id",app_id);
        params.put("platform_id",platform_id);
        params.put("user_id",user_id);
        params.put("udid",udid);
        params.put("group",group);
        params.put("event",event);
        params.put("value",value);
        return params;
    }
}
