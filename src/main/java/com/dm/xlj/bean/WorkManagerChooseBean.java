/*
 * A pickable work whose id, title, price and picture are read-only. is_choose has a setter, so it
 * can be toggled in place.
 */
package com.dm.xlj.bean;

/** A work in the picker (1076, 1024); is_choose 1 when it belongs to the type. */
public class WorkManagerChooseBean {
    private String id;
    private String title;
    private String cost_price;
    private String img;
    private int is_choose;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getCost_price() {
        return cost_price;
    }

    public String getImg() {
        return img;
    }

    public int getIs_choose() {
        return is_choose;
    }

    public void setIs_choose(int is_choose) {
        this.is_choose = is_choose;
    }
}
