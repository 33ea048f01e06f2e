package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for MPAndroidChart's LineChart, which is not served here. The app's layout declares the
 * chart and the code only hides it (PerformanceTabActivity calls setVisibility), so a plain View
 * with the two inflation constructors is all it needs.
 */
public class LineChart extends View {

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
