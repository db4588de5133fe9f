/*
 * Plain holder of an account id, account string and holder name, each with a getter and setter.
 * Nothing is checked, and every field starts null.
 */
package com.dm.xlj.bean;

/**
 * A payee (Alipay) account of the owner.
 */
public class AccountBean {
    private String id;
    private String alipay;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAlipay() {
        return alipay;
    }

    public void setAlipay(String alipay) {
        this.alipay = alipay;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
