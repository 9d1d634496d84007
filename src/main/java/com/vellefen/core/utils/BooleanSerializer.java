/*
 * Gson deserializer that reads a Boolean from either a number or a JSON boolean.
 */
package com.vellefen.core.utils;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

/**
 * 在如果由于服务器返回的是数字而不是Boolean 导致的解析问题
 */
public class BooleanSerializer implements JsonDeserializer<Boolean> {

  @Override
  public Boolean deserialize(JsonElement json, Type typeOfT,
      JsonDeserializationContext context) throws JsonParseException {
    Boolean b;
    try{
      // Any nonzero number gives true, so 2 gives true and 0 gives false. A JSON true has no int
      // value, so getAsInt throws and it is read as a boolean instead.
      b = json.getAsInt() != 0;
    }catch(Exception e){
      b = json.getAsBoolean();
    }
    return b;
  }
}
