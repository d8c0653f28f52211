/*
 * Reply holder for one coach's detail: result is the reply status and data is the single record.
 * The record keeps every value as a string, from the code, title and content to the price, the
 * contact numbers and the photo. It also holds a list of images given by file name. Nothing is
 * parsed here, so numeric values such as price or browse stay text.
 */
package com.garmetro.jsypj.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Coach detail (info.php).
 */
public class PeijiaDetailBean {
    private String result;
    private DataBean data;

    public String getResult() {
        return result;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String code;
        private String title;
        private String content;
        private String browse;
        /**
         * The upper-case name PDT is matched to its key exactly as spelled, so renaming the field
         * would leave it empty.
         */
        private String PDT;
        private String price;
        private String nickname;
        private String sex;
        private String scope;
        private String pa;
        private String tag;
        private String photo;
        private String tel;
        private String mobiletel;
        /**
         * Null when the reply has no img key, so callers that iterate it need a null check.
         */
        private List<ImgBean> img;

        public String getCode() {
            return code;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getBrowse() {
            return browse;
        }

        public String getPDT() {
            return PDT;
        }

        public String getPrice() {
            return price;
        }

        public String getNickname() {
            return nickname;
        }

        public String getSex() {
            return sex;
        }

        public String getScope() {
            return scope;
        }

        public String getPa() {
            return pa;
        }

        public String getTag() {
            return tag;
        }

        public String getPhoto() {
            return photo;
        }

        public String getTel() {
            return tel;
        }

        public String getMobiletel() {
            return mobiletel;
        }

        public List<ImgBean> getImg() {
            return img;
        }

        public static class ImgBean {
            /**
             * Gson fills this field from fileName, or from FileName when the reply capitalises the
             * key, so both spellings end up in the same value.
             */
            @SerializedName(value = "fileName", alternate = {"FileName"})
            private String fileName;

            public String getFileName() {
                return fileName;
            }
        }
    }
}
