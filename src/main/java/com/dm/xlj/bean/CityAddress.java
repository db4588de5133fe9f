package com.dm.xlj.bean;

/** One entry of a 1044 level (province, city, district or circle) with its selection state. */
public class CityAddress {
    private String id;
    private String name;
    private int state;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
