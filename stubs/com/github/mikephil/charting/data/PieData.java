// Stand-in for MPAndroidChart's data.PieData (see Entry.java).
package com.github.mikephil.charting.data;

public class PieData extends ChartData<PieDataSet> {
    public PieData(PieDataSet... dataSets) {
        super(dataSets);
    }
}
