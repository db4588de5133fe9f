/*
 * A plain holder for one training article, with a getter and setter per field; nothing is derived
 * or checked.
 */
package com.dm.xlj.bean;

/**
 * 培训中心的一篇文章
 */
public class TrainBean {
    private String id;
    private String img;
    private String content;
    private String add_time;
    /**
     * Stored as given, apart from img, with its own getter and setter; this class checks neither
     * value.
     */
    private String url;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAdd_time() {
        return add_time;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
