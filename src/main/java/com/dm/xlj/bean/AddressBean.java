/*
 * Holds an id, an address text and a list of trade strings.
 */
package com.dm.xlj.bean;

import java.util.ArrayList;
import java.util.List;

/** One service business circle of the owner (1050). */
public class AddressBean {
    private String id;
    private String address;
    /**
     * Starts empty and has no setter; callers add through the list that getTrade returns, which is
     * this field itself.
     */
    private List<String> trade = new ArrayList<>();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public List<String> getTrade() {
        return trade;
    }
}
