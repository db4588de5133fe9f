/*
 * Profile holder. The scalar fields start null. The three lists start empty and have getters but
 * no setters, so callers change them in place.
 */
package com.dm.xlj.bean;

import java.util.ArrayList;
import java.util.List;

/** The owner's profile as 1016 gives it. */
public class PersonDetailBean {
    /**
     * id and notice have setters only, so they cannot be read back through this class.
     */
    private String id;
    private String nickname;
    private String icon;
    private String sex;
    private String mobile;
    private String notice;
    private String province_id;
    private String city_id;
    private String constellation;
    private String hobby;
    private String content;
    private String natives;
    /**
     * These three lists start empty, so a new instance gives empty lists rather than null.
     */
    private List<String> img = new ArrayList<>();
    private List<String> show_content = new ArrayList<>();
    private List<String> show_img = new ArrayList<>();

    public void setId(String id) {
        this.id = id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    /**
     * Holds an id, not a display name; a name must be looked up separately.
     */
    public String getProvince_id() {
        return province_id;
    }

    public void setProvince_id(String province_id) {
        this.province_id = province_id;
    }

    public String getCity_id() {
        return city_id;
    }

    public void setCity_id(String city_id) {
        this.city_id = city_id;
    }

    public String getConstellation() {
        return constellation;
    }

    public void setConstellation(String constellation) {
        this.constellation = constellation;
    }

    public String getHobby() {
        return hobby;
    }

    public void setHobby(String hobby) {
        this.hobby = hobby;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getNatives() {
        return natives;
    }

    public void setNatives(String natives) {
        this.natives = natives;
    }

    /**
     * Returns the field itself, so adding through it changes this bean; the same holds for
     * getShow_content and getShow_img.
     */
    public List<String> getImg() {
        return img;
    }

    public List<String> getShow_content() {
        return show_content;
    }

    public List<String> getShow_img() {
        return show_img;
    }
}
