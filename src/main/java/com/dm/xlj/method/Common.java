/*
 * Plain holder for the three parts of a reply. The callers here treat resCode "1" as success, and
 * each parses the raw resData text itself with Gson or org.json.
 */
package com.dm.xlj.method;

/**
 * One server reply: resCode, resMsg and resData as text.
 */
public class Common {
    private String resCode;
    private String resMsg;
    private String resData;

    public String getResCode() {
        return resCode;
    }

    public void setResCode(String resCode) {
        this.resCode = resCode;
    }

    public String getResMsg() {
        return resMsg;
    }

    public void setResMsg(String resMsg) {
        this.resMsg = resMsg;
    }

    public String getResData() {
        return resData;
    }

    public void setResData(String resData) {
        this.resData = resData;
    }
}
