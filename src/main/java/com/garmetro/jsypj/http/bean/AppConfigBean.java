/*
 * Wraps the data object of the config reply, of which only one value is mapped.
 */
package com.garmetro.jsypj.http.bean;

import com.google.gson.annotations.SerializedName;

/**
 * App config (getAppConfig.php), kept in GlobalConfig.appConfig.
 */
public class AppConfigBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /** Last time user data changed on the server, "yyyy-MM-dd HH:mm:ss". */
        @SerializedName(value = "userEditionDt", alternate = {"UserEditionDt"})
        private String userEditionDt;

        /**
         * Null when the reply has neither userEditionDt nor UserEditionDt; the annotation accepts
         * both spellings.
         */
        public String getUserEditionDt() {
            return userEditionDt;
        }
    }
}
