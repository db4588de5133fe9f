/*
 * Holds one order's detail, set field by field. Id, order code, store and user ids, user icon,
 * craft_name and craft_icon can only be written here. Times, state, product name and picture, both
 * prices, remark, address, user name, phone, lufei and the coordinates can be read back.
 */
package com.dm.xlj.bean;

/**
 * The order detail (1063), filled by hand; lufei is the road fee (key trip).
 */
public class TrandeDetailBeam {
    private String id;
    private String add_time;
    private String order_code;
    private String order_time;
    private String store_id;
    private String user_id;
    private String order_state;
    private String pro_name;
    private String real_price;
    private String remark;
    private String pro_img;
    private String address;
    private String user_icon;
    private String user_name;
    /**
     * price and real_price are separate strings, each with a getter; this class neither relates
     * nor parses them.
     */
    private String price;
    private String craft_name;
    private String craft_icon;
    /**
     * Stored exactly as set; no format is checked here.
     */
    private String phone;
    /**
     * lufei is text like the prices, so parse it before adding it to a price.
     */
    private String lufei;
    /**
     * Unlike the other fields, the coordinates are primitive doubles. An order whose position was
     * never set reads 0.0, 0.0 rather than null, so a check for a missing position must test for
     * that value.
     */
    private double lat;
    private double lng;

    public void setId(String id) {
        this.id = id;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }

    public String getAdd_time() {
        return add_time;
    }

    public void setOrder_code(String order_code) {
        this.order_code = order_code;
    }

    public void setOrder_time(String order_time) {
        this.order_time = order_time;
    }

    public String getOrder_time() {
        return order_time;
    }

    public void setStore_id(String store_id) {
        this.store_id = store_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setOrder_state(String order_state) {
        this.order_state = order_state;
    }

    public String getOrder_state() {
        return order_state;
    }

    public void setPro_name(String pro_name) {
        this.pro_name = pro_name;
    }

    public String getPro_name() {
        return pro_name;
    }

    public void setReal_price(String real_price) {
        this.real_price = real_price;
    }

    public String getReal_price() {
        return real_price;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getRemark() {
        return remark;
    }

    public void setPro_img(String pro_img) {
        this.pro_img = pro_img;
    }

    public String getPro_img() {
        return pro_img;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAddress() {
        return address;
    }

    public void setUser_icon(String user_icon) {
        this.user_icon = user_icon;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getPrice() {
        return price;
    }

    public void setCraft_name(String craft_name) {
        this.craft_name = craft_name;
    }

    public void setCraft_icon(String craft_icon) {
        this.craft_icon = craft_icon;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPhone() {
        return phone;
    }

    public void setLufei(String lufei) {
        this.lufei = lufei;
    }

    public String getLufei() {
        return lufei;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLat() {
        return lat;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public double getLng() {
        return lng;
    }
}
