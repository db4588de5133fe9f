/*
 * Group-buy project holder. Every field starts as "", so a getter returns null only after a setter
 * was given null. Only id, pro_id, pro_name, cost_price and img have getters; the other fields are
 * write-only through this class. Prices and group sizes are strings, so they must be parsed before
 * any calculation.
 */
package com.dm.xlj.bean;

/** A project the shop can open a group buy for (code 1087). */
public class GroupBuyBean {
    private String id = "";
    private String pro_id = "";
    private String type_id = "";
    private String craft_id = "";
    private String add_time = "";
    private String status = "";
    private String pro_name = "";
    private String nickname = "";
    private String state = "";
    private String is_group = "";
    private String group_price = "";
    private String cost_price = "";
    private String group_num = "";
    private String img = "";

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPro_id() {
        return pro_id;
    }

    public void setPro_id(String pro_id) {
        this.pro_id = pro_id;
    }

    /**
     * The setters from here down to setGroup_num store values that this class has no getter for,
     * except pro_name and cost_price.
     */
    public void setType_id(String type_id) {
        this.type_id = type_id;
    }

    public void setCraft_id(String craft_id) {
        this.craft_id = craft_id;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getPro_name() {
        return pro_name;
    }

    public void setPro_name(String pro_name) {
        this.pro_name = pro_name;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setIs_group(String is_group) {
        this.is_group = is_group;
    }

    public void setGroup_price(String group_price) {
        this.group_price = group_price;
    }

    /**
     * Returned as stored text; an unset cost gives "", not zero.
     */
    public String getCost_price() {
        return cost_price;
    }

    public void setCost_price(String cost_price) {
        this.cost_price = cost_price;
    }

    public void setGroup_num(String group_num) {
        this.group_num = group_num;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }
}
