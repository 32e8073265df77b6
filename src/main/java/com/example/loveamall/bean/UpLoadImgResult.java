/*
 * Models an image-upload response: the inherited status plus data holding one imgUrl string.
 */
package com.example.loveamall.bean;

public class UpLoadImgResult extends CommonResult {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String imgUrl;

        public String getImgUrl() {
            return imgUrl;
        }
    }
}
