// Stand-in for the MPAndroidChart library (not served by any registry): only the members this app calls.
package com.github.mikephil.charting.highlight;

/** A highlighted entry: its index x in data set dataSetIndex. */
public class Highlight {
    private final float x;
    private final int dataSetIndex;

    public Highlight(float x, int dataSetIndex) {
        this.x = x;
        this.dataSetIndex = dataSetIndex;
    }

    public float getX() {
        return x;
    }

    public int getDataSetIndex() {
        return dataSetIndex;
    }
}
