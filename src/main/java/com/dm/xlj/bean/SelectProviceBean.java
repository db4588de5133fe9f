/*
 * Models a province and its cities, each with its own int selection flag that is changed through
 * setState. Ids and names are read-only.
 */
package com.dm.xlj.bean;

import java.util.List;

/** A province of assets/area.json with its cities; state is the list's selection flag. */
public class SelectProviceBean {
    private String id;
    private String name;
    private List<CityBean> city;
    /**
     * An int, so it is 0 until setState changes it.
     */
    private int state;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<CityBean> getCity() {
        return city;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    /**
     * A city's state flag is separate from its province's, so setting one leaves the other as it
     * was.
     */
    public static class CityBean {
        private String id;
        private String name;
        private int state;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }
    }
}
