/*
 * Holds eleven string fields, each with a plain setter and getter and no checks, so any text or
 * null is accepted and unset fields stay null.
 */
package com.dm.xlj.bean;

public class WorksBean {
    private String id;
    private String title;
    /**
     * img holds only a string; nothing here loads or checks it.
     */
    private String img;
    private String top_display;
    private String peo_buy;
    private String label_name;
    /**
     * is_on_sale is a string, not a boolean, so callers compare its text; this class gives no
     * meaning to its values.
     */
    private String is_on_sale;
    /**
     * price and cost_price are both text; no arithmetic or format check happens here, so any
     * comparison between them must parse them first.
     */
    private String price;
    private String cost_price;
    private String project_order;
    /**
     * browse is text like the rest; any counting is left to callers.
     */
    private String browse;

    public void setId(String id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setTop_display(String top_display) {
        this.top_display = top_display;
    }

    public void setPeo_buy(String peo_buy) {
        this.peo_buy = peo_buy;
    }

    public void setLabel_name(String label_name) {
        this.label_name = label_name;
    }

    public void setCost_price(String cost_price) {
        this.cost_price = cost_price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setIs_on_sale(String is_on_sale) {
        this.is_on_sale = is_on_sale;
    }

    public void setProject_order(String project_order) {
        this.project_order = project_order;
    }

    public void setBrowse(String browse) {
        this.browse = browse;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getImg() {
        return img;
    }

    public String getTop_display() {
        return top_display;
    }

    public String getPeo_buy() {
        return peo_buy;
    }

    public String getLabel_name() {
        return label_name;
    }

    public String getCost_price() {
        return cost_price;
    }

    public String getPrice() {
        return price;
    }

    public String getIs_on_sale() {
        return is_on_sale;
    }

    public String getProject_order() {
        return project_order;
    }

    public String getBrowse() {
        return browse;
    }
}
