/*
 * Holds one banner URL, with a getter and a setter.
 */
package com.dm.xlj.bean;

/** One banner picture. */
public class ADInfo {
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
