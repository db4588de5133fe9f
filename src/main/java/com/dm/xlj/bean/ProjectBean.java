/*
 * Carries one work's detail as read-only values. Every field has a getter and no setter, so a
 * record can only be filled reflectively, as a JSON mapper does.
 */
package com.dm.xlj.bean;

import java.util.List;

/** A work's detail (1034); work_time is in hours. */
public class ProjectBean {
    private String id;
    private String title;
    /**
     * This field has no initializer, so it stays null, not empty, when it is never filled.
     */
    private List<String> img;
    /**
     * Prices, buyer count and hours are all kept as text, so callers must parse them before any
     * arithmetic.
     */
    private String cost_price;
    private String price;
    private String peo_buy;
    private String content;
    private String work_time;
    private String collection;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public List<String> getImg() {
        return img;
    }

    public String getCost_price() {
        return cost_price;
    }

    public String getPrice() {
        return price;
    }

    public String getPeo_buy() {
        return peo_buy;
    }

    public String getContent() {
        return content;
    }

    public String getWork_time() {
        return work_time;
    }

    public String getCollection() {
        return collection;
    }
}
