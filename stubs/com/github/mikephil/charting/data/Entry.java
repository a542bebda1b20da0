// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart, not served): data.Entry, one
// point (x, y). The charts in ../charts draw the entries they are given.
package com.github.mikephil.charting.data;

public class Entry {
    private final float x;
    private final float y;

    public Entry(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }
}
