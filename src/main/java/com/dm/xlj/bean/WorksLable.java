/*
 * Pairs a label id and label_name with a selection flag that starts false and changes only through
 * setCheck; the id and name stay null until set.
 */
package com.dm.xlj.bean;

public class WorksLable {
    private String label_name;
    private String id;
    private boolean isCheck;

    public void setId(String id) {
        this.id = id;
    }

    public void setLabel_name(String label_name) {
        this.label_name = label_name;
    }

    public String getId() {
        return id;
    }

    public String getLabel_name() {
        return label_name;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }
}
