/*
 * Holds one name with a getter and no setter.
 */
package com.dm.xlj.bean;

public class GoodsTypeBean {
    private String name;

    public String getName() {
        return name;
    }
}
