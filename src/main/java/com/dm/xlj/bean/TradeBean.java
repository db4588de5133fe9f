/*
 * Holds one row of the order list, built field by field through setters. Only id, order time, real
 * price, state, product name and picture, is_exist, address, service and the three ry_ values have
 * getters. Price, count, add time, remark, nickname, com_id, is_num, username and use_id are
 * written but can't be read back through this class.
 */
package com.dm.xlj.bean;

/**
 * One order of the order list (1025), filled by hand.
 */
public class TradeBean {
    private String id;
    private String order_time;
    /**
     * price has a setter but no getter, so outside code reads the amount only through real_price.
     */
    private String price;
    private String real_price;
    /**
     * Kept as a string, so a state check must compare text, not numbers.
     */
    private String order_state;
    private String num;
    private String add_time;
    private String pro_name;
    /**
     * is_exist is a string flag with both setter and getter; nothing here interprets its value.
     */
    private String is_exist;
    private String pro_img;
    private String remark;
    private String nickname;
    private String com_id;
    private String address;
    private String is_num;
    private String username;
    private String use_id;
    private String service;
    /**
     * ry_id, ry_nickname and ry_icon each have a setter and a getter, and each stays null until
     * its setter runs.
     */
    private String ry_id;
    private String ry_nickname;
    private String ry_icon;

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setOrder_time(String order_time) {
        this.order_time = order_time;
    }

    public String getOrder_time() {
        return order_time;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setReal_price(String real_price) {
        this.real_price = real_price;
    }

    public String getReal_price() {
        return real_price;
    }

    public void setOrder_state(String order_state) {
        this.order_state = order_state;
    }

    public String getOrder_state() {
        return order_state;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }

    public void setPro_name(String pro_name) {
        this.pro_name = pro_name;
    }

    public String getPro_name() {
        return pro_name;
    }

    public void setIs_exist(String is_exist) {
        this.is_exist = is_exist;
    }

    public String getIs_exist() {
        return is_exist;
    }

    public void setPro_img(String pro_img) {
        this.pro_img = pro_img;
    }

    public String getPro_img() {
        return pro_img;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setCom_id(String com_id) {
        this.com_id = com_id;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAddress() {
        return address;
    }

    public void setIs_num(String is_num) {
        this.is_num = is_num;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setUse_id(String use_id) {
        this.use_id = use_id;
    }

    public void setService(String service) {
        this.service = service;
    }

    public String getService() {
        return service;
    }

    public void setRy_id(String ry_id) {
        this.ry_id = ry_id;
    }

    public String getRy_id() {
        return ry_id;
    }

    public void setRy_nickname(String ry_nickname) {
        this.ry_nickname = ry_nickname;
    }

    public String getRy_nickname() {
        return ry_nickname;
    }

    public void setRy_icon(String ry_icon) {
        this.ry_icon = ry_icon;
    }

    public String getRy_icon() {
        return ry_icon;
    }
}
