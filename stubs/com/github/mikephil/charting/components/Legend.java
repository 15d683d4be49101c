// Stand-in for the MPAndroidChart library (not served by any registry): only the members this app calls.
package com.github.mikephil.charting.components;

/** The row of colour boxes and entry labels drawn under the chart while enabled. */
public class Legend extends ComponentBase {
}
