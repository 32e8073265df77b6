/*
 * Mutable holder for one url string, which its accessors read and replace.
 */
package com.example.loveamall.bean;

public class ReloadIconBean {
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
