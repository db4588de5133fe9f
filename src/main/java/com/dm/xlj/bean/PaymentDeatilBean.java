/*
 * Holds eight string fields, each with a plain setter and getter and no checks, so every field
 * accepts any text or null and stays null until set.
 */
package com.dm.xlj.bean;

public class PaymentDeatilBean {
    private String id;
    private String week;
    private String icon;
    private String info;
    private String add_time;
    /**
     * Kept as text; nothing here parses or validates it, so its format is whatever the caller
     * stored.
     */
    private String price;
    /**
     * de_type and type are two separate strings; no code here relates them or limits their values.
     */
    private String de_type;
    private String type;

    public void setId(String id) {
        this.id = id;
    }

    public void setWeek(String week) {
        this.week = week;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setDe_type(String de_type) {
        this.de_type = de_type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getId() {

        return id;
    }

    public String getWeek() {
        return week;
    }

    public String getIcon() {
        return icon;
    }

    public String getInfo() {
        return info;
    }

    public String getAdd_time() {
        return add_time;
    }

    public String getPrice() {
        return price;
    }

    public String getDe_type() {
        return de_type;
    }

    public String getType() {
        return type;
    }
}
