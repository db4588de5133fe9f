/*
 * One point for a chart: num is an int ready to plot, while time stays text as given.
 */
package com.dm.xlj.bean;

/**
 * 统计图上的一个点：某天的数值
 */
public class VolumeBean {
    private int num;
    private String time;

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
