/*
 * Read-only holder for the banner file, with no setters or constructor, so its fields are set only
 * by whatever parses the file. bw and bh are two ints for the background, extData holds a scale,
 * and data lists the items. Each item has a picture, a status, two time ints, a channel, two extra
 * strings and a link.
 */
package com.garmetro.jsypj.bean;

import java.util.List;

/**
 * Banner file (app_main_banner.json): background size, scale and the banner items.
 */
public class BannerBean {
    /**
     * Both sizes stay 0 when the file leaves them out, because they are primitive ints.
     */
    private int bw;
    private int bh;
    private ExtDataBean extData;
    private List<DataBean> data;

    public int getBw() {
        return bw;
    }

    public int getBh() {
        return bh;
    }

    public ExtDataBean getExtData() {
        return extData;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class ExtDataBean {
        /**
         * 0.0 when the file has no scale, since a missing double keeps its default.
         */
        private double scale;

        public double getScale() {
            return scale;
        }
    }

    public static class DataBean {
        private String pic;
        private int status;
        private int btime;
        private int etime;
        private String channel;
        private String ext1;
        private String ext2;
        private String url;

        public String getPic() {
            return pic;
        }

        public int getStatus() {
            return status;
        }

        public int getBtime() {
            return btime;
        }

        public int getEtime() {
            return etime;
        }

        public String getChannel() {
            return channel;
        }

        public String getExt1() {
            return ext1;
        }

        public String getExt2() {
            return ext2;
        }

        public String getUrl() {
            return url;
        }
    }
}
