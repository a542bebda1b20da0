// Stand-in for MPAndroidChart's formatter.ValueFormatter (see ../data/Entry.java).
package com.github.mikephil.charting.formatter;

public abstract class ValueFormatter {
    public String getFormattedValue(float value) {
        return String.valueOf(value);
    }
}
