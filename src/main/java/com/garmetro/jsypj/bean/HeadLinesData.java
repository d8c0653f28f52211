/*
 * One page of news items. The page count arrives as a string, and data holds the items, each with
 * a title, a tag, a cover image, several images packed into one string, a view value and a link.
 */
package com.garmetro.jsypj.bean;

import java.util.List;

/**
 * One page of news (app_toutiao_info.php).
 */
public class HeadLinesData {
    /**
     * Kept as text, so callers must parse it before comparing it with a page number.
     */
    private String pageCount;
    private List<DataBean> data;

    public String getPageCount() {
        return pageCount;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String title;
        private String tag;
        private String img;
        /** "|"-separated image urls. */
        private String imgs;
        private String viewdt;
        private String url;

        public String getTitle() {
            return title;
        }

        public String getTag() {
            return tag;
        }

        public String getImg() {
            return img;
        }

        public String getImgs() {
            return imgs;
        }

        public String getViewdt() {
            return viewdt;
        }

        public String getUrl() {
            return url;
        }
    }
}
