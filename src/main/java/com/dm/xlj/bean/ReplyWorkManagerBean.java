package com.dm.xlj.bean;

/** A work of a type (1078, 1024); status "1" in review, "2" passed, other rejected. */
public class ReplyWorkManagerBean {
    private String id;
    private String title;
    private String status;
    private String cost_price;
    private String img;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getStatus() {
        return status;
    }

    public String getCost_price() {
        return cost_price;
    }

    public String getImg() {
        return img;
    }
}
