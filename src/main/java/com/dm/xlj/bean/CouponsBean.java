/*
 * Serializable coupon holder. Every string field starts as "", so a getter returns null only after
 * a setter was given null. Amounts, counts and times are kept as strings, so any arithmetic must
 * parse them first.
 */
package com.dm.xlj.bean;

import java.io.Serializable;

/** A shop coupon (code 1014); passed to CouponAddNumActivity as a Serializable extra. */
public class CouponsBean implements Serializable {
    /**
     * A fixed UID lets an instance serialized as an extra be read back by the same class after a
     * recompile. Changing it makes data serialized before the change unreadable.
     */
    private static final long serialVersionUID = 1L;
    private String id = "";
    private String store_id = "";
    private String store_name = "";
    private String full = "";
    private String reduce = "";
    private String num = "";
    private String begin_time = "";
    private String end_time = "";
    private String denomi = "";
    private String receive = "";
    private String type = "";
    private String stop_start = "";
    private String status = "";

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * store_id has a setter but no getter, so only serialization carries it on.
     */
    public void setStore_id(String store_id) {
        this.store_id = store_id;
    }

    public String getStore_name() {
        return store_name;
    }

    public void setStore_name(String store_name) {
        this.store_name = store_name;
    }

    public String getFull() {
        return full;
    }

    public void setFull(String full) {
        this.full = full;
    }

    public String getReduce() {
        return reduce;
    }

    public void setReduce(String reduce) {
        this.reduce = reduce;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getBegin_time() {
        return begin_time;
    }

    public void setBegin_time(String begin_time) {
        this.begin_time = begin_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public String getDenomi() {
        return denomi;
    }

    public void setDenomi(String denomi) {
        this.denomi = denomi;
    }

    public String getReceive() {
        return receive;
    }

    public void setReceive(String receive) {
        this.receive = receive;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getStop_start() {
        return stop_start;
    }

    public void setStop_start(String stop_start) {
        this.stop_start = stop_start;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
