/*
 * Wraps the control config reply; of its data object only the redirect value is mapped, and other
 * keys have no field here.
 */
package com.garmetro.jsypj.http.bean;

/**
 * App control config (GlobalConfig.controlConfig / newControlConfig).
 */
public class AppControlBeanNew {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /** Redirect URI of the Weibo authorization. */
        private String weiboURI;

        /**
         * Null when the reply carries no weiboURI.
         */
        public String getWeiboURI() {
            return weiboURI;
        }
    }
}
