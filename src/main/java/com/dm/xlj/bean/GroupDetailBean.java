package com.dm.xlj.bean;

/** The project shown when opening a group buy (code 1089, read with Gson). */
public class GroupDetailBean {
    private String img;
    private String title;
    private String cost_price;
    private String price;
    private String work_time;

    public String getImg() {
        return img;
    }

    public String getTitle() {
        return title;
    }

    public String getCost_price() {
        return cost_price;
    }

    public String getPrice() {
        return price;
    }

    public String getWork_time() {
        return work_time;
    }
}
