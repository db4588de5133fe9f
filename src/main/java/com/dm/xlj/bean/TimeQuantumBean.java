/*
 * Holds an id, a craft_id, two lists of time strings and a today string, and its toString prints
 * all five. Both lists start empty, so their getters return a non-null list until a setter passes
 * null.
 */
package com.dm.xlj.bean;

import java.util.ArrayList;
import java.util.List;

public class TimeQuantumBean {
    @Override
    public String toString() {
        return "TimeQuantumBean{" +
                "id='" + id + '\'' +
                ", craft_id='" + craft_id + '\'' +
                ", merchant_time=" + merchant_time +
                ", user_time=" + user_time +
                ", today='" + today + '\'' +
                '}';
    }

    private String id;
    private String craft_id;
    /**
     * Initialized here so getMerchant_time never returns null on a fresh bean; setMerchant_time
     * replaces the list rather than copying into it.
     */
    private ArrayList<String> merchant_time=new ArrayList<>();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCraft_id() {
        return craft_id;
    }

    public void setCraft_id(String craft_id) {
        this.craft_id = craft_id;
    }

    public List<String> getMerchant_time() {
        return merchant_time;
    }

    public List getUser_time() {
        return user_time;
    }

    /**
     * Raw ArrayList, so getUser_time returns an untyped List and callers get Object entries that
     * they must cast.
     */
    private ArrayList user_time = new ArrayList();

    public String getToday() {

        return today;
    }

    public void setToday(String today) {
        this.today = today;
    }

    private String today;

    public void setMerchant_time(ArrayList<String> merchant_time) {
        this.merchant_time = merchant_time;
    }

    public void setUser_time(ArrayList user_time) {
        this.user_time = user_time;
    }
}
