/*
 * Holds two lists of time strings and a today string as plain fields. The getters hand back the
 * stored list itself, so a caller's changes show in the bean, and unset fields stay null.
 */
package com.dm.xlj.bean;

import java.util.ArrayList;

public class CanOrderBean {
    private ArrayList<String> merchant_time;
    private ArrayList<String> user_time;
    private String today;

    public ArrayList<String> getMerchant_time() {
        return merchant_time;
    }

    public void setMerchant_time(ArrayList<String> merchant_time) {
        this.merchant_time = merchant_time;
    }

    public ArrayList<String> getUser_time() {
        return user_time;
    }

    public void setUser_time(ArrayList<String> user_time) {
        this.user_time = user_time;
    }

    public String getToday() {
        return today;
    }

    public void setToday(String today) {
        this.today = today;
    }
}
