package com.dm.xlj.bean;

/** One shop show row: a picture URL and its caption. */
public class ShopShowBean {
    private String url;
    private String text;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
