/*
 * Plain holder for one system message with a getter and setter per field, so a message can be
 * marked read locally through setRead.
 */
package com.dm.xlj.bean;

/** One system message (1028); read is "1" unread, "2" read. */
public class SystemMsgBean {
    private String id;
    private String content;
    private String type;
    /**
     * Kept as text, so compare it with equals rather than as a number.
     */
    private String read;
    private String add_time;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getRead() {
        return read;
    }

    public void setRead(String read) {
        this.read = read;
    }

    public String getAdd_time() {
        return add_time;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }
}
