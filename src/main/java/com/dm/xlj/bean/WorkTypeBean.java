package com.dm.xlj.bean;

import java.io.Serializable;

/** A work type from request 1080, passed between the works screens. */
public class WorkTypeBean implements Serializable {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
