/*
 * Read-only holder with getters and no setters. The first review's fields have plain names, and
 * the follow-up's fields end in _two.
 */
package com.dm.xlj.bean;

import java.util.ArrayList;
import java.util.List;

/** A customer review and its follow-up, each with pictures and the shop's reply. */
public class CommentBean {
    private String icon;
    private String nickname;
    private String title;
    private String content;
    private String add_time;
    /**
     * reply starts as "" and both picture lists start empty, so these read as empty rather than
     * null when unset. reply_two and the other strings start null, so each needs its own check.
     */
    private String reply = "";
    private List<String> img = new ArrayList<>();
    private List<String> img_two = new ArrayList<>();
    private String content_two;
    private String add_time_two;
    private String reply_two;

    public String getIcon() {
        return icon;
    }

    public String getNickname() {
        return nickname;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getAdd_time() {
        return add_time;
    }

    public String getReply() {
        return reply;
    }

    public List<String> getImg() {
        return img;
    }

    public List<String> getImg_two() {
        return img_two;
    }

    public String getContent_two() {
        return content_two;
    }

    public String getAdd_time_two() {
        return add_time_two;
    }

    public String getReply_two() {
        return reply_two;
    }
}
