package com.dm.xlj.bean;

/** A point of the time-slot drawings. */
public class LineXy {
    public float X;
    public float Y;

    public float getX() {
        return X;
    }
}
