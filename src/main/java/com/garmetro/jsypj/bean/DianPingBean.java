/*
 * Reply holder for a coach's reviews. result is the reply status string and data is the list of
 * reviews, each with a head image, a name, a date, a text and a grade string.
 */
package com.garmetro.jsypj.bean;

import java.util.List;

/**
 * Reviews of a coach (dianping_read.php).
 */
public class DianPingBean {
    private String result;
    private List<DataBean> data;

    public String getResult() {
        return result;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One review; every value is kept as the reply gives it, so the date and the grades must be
     * parsed by whoever reads them.
     */
    public static class DataBean {
        private String headimg;
        private String name;
        private String date;
        private String info;
        /** "-"-separated grades, e.g. "4-5-3-4". */
        private String grade;

        public String getHeadimg() {
            return headimg;
        }

        public String getName() {
            return name;
        }

        public String getDate() {
            return date;
        }

        public String getInfo() {
            return info;
        }

        public String getGrade() {
            return grade;
        }
    }
}
