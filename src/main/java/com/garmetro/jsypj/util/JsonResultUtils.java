/*
 * Helpers for server replies shaped as a JSON object with result and data members.
 */
package com.garmetro.jsypj.util;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.garmetro.mylibrary.utils.JsonUtils;

public class JsonResultUtils extends JsonUtils {


    public static boolean isSuccess(JsonObject jsonObject) {
        // True only when a result member exists, is not JSON null and equals success; a
        // non-primitive result makes getAsString throw.
        if (jsonObject != null && jsonObject.has("result") && !jsonObject.get("result").isJsonNull()) {
            return TextUtils.equals("success", jsonObject.get("result").getAsString());
        } else {
            return false;
        }
    }

    public static String getData(JsonObject jsonObject) {
        String data = "";
        if (jsonObject != null) {
            if (jsonObject.has("data")) {
                // toString gives raw JSON text, so a string value keeps its quotes; a missing data
                // member yields "".
                data = jsonObject.get("data").toString();
            }
        }
        return data;
    }

}
