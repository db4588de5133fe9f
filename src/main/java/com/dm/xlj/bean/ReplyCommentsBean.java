/*
 * Holds one entry of a review thread, with its author's icon and nickname and the work's name for
 * display. The order, user and project ids, cid, pid, type and state have setters only, so they
 * can't be read back through this class. The readable parts are id, title, content, time, author,
 * work name and the picture list.
 */
package com.dm.xlj.bean;

import java.util.ArrayList;

/**
 * One review or reply of an order's review thread (1020).
 */
public class ReplyCommentsBean {
    private String id;
    private String order_id;
    private String user_id;
    private String project_id;
    private String title;
    private String content;
    private String cid;
    private String pid;
    private String add_time;
    private String type;
    private String state;
    private String icon;
    private String nickname;
    private String pro_name;
    /**
     * Starts as an empty list and has no setter. Pictures are added through the list getImg
     * returns, which is this bean's own list, so changing it changes the bean.
     */
    private ArrayList<String> img = new ArrayList<>();

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setProject_id(String project_id) {
        this.project_id = project_id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }

    public String getAdd_time() {
        return add_time;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getIcon() {
        return icon;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getNickname() {
        return nickname;
    }

    public void setPro_name(String pro_name) {
        this.pro_name = pro_name;
    }

    public String getPro_name() {
        return pro_name;
    }

    public ArrayList<String> getImg() {
        return img;
    }
}
