/*
 * Customer holder whose equals and hashCode use only id. HashSet, contains and remove therefore
 * treat two objects with the same id as one customer, even when nickname, mobile or any other
 * field differs.
 */
package com.dm.xlj.bean;

/**
 * One customer of the customer list (1030); customers are the same when their ids are.
 */
public class CustomerInfo {
    private String id;
    private String user_icon;
    private String nickname;
    private String mobile;
    private String sex;
    private String ry_id;
    private String ry_nickname;
    private String ry_icon;

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setUser_icon(String user_icon) {
        this.user_icon = user_icon;
    }

    public String getUser_icon() {
        return user_icon;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getNickname() {
        return nickname;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getMobile() {
        return mobile;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getSex() {
        return sex;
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

    @Override
    public boolean equals(Object o) {
        // Example: ids "7" and "7" are equal whatever the other fields hold. String.valueOf turns
        // a null id into "null", so two customers with null ids also compare equal.
        return o instanceof CustomerInfo && String.valueOf(id).equals(((CustomerInfo) o).id);
    }

    @Override
    public int hashCode() {
        // The same conversion keeps hashCode consistent with equals. Changing id with setId while
        // the object sits in a hash collection leaves it under its old hash.
        return String.valueOf(id).hashCode();
    }
}
