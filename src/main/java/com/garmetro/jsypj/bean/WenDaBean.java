/*
 * Reply holder for a coach's questions. result is the reply status and data is the list of
 * questions, each with the asker's head image and name, a publish date, the question text and the
 * coach's reply.
 */
package com.garmetro.jsypj.bean;

import java.util.List;

/**
 * Questions and answers of a coach (wenda_read.php).
 */
public class WenDaBean {
    private String result;
    private List<DataBean> data;

    public String getResult() {
        return result;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One question; all values are strings taken as given, and the publish date is not parsed.
     */
    public static class DataBean {
        private String headimg;
        private String name;
        private String publish_date;
        private String content;
        /** The coach's reply; empty when not answered. */
        private String rcontent;

        public String getHeadimg() {
            return headimg;
        }

        public String getName() {
            return name;
        }

        public String getPublish_date() {
            return publish_date;
        }

        public String getContent() {
            return content;
        }

        public String getRcontent() {
            return rcontent;
        }
    }
}
