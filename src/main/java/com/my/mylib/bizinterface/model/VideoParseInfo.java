package com.my.mylib.bizinterface.model;

/**
 * VideoParse answer: the address of the video found in the page.
 */
public class VideoParseInfo extends BaseResult {
    private DataDTO data;

    public DataDTO getData() {
        return data;
    }

    public static class DataDTO {
        private String url;

        public String getUrl() {
            return url;
        }
    }
}
