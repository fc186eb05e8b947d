package com.lantavia.security.reports;

import android.content.Context;
import android.util.AttributeSet;

import com.lantavia.security.ui.BaseBarGraphicView;

/** The bar graph of a report card: one bar per day of the week. */
public class ReportChartView extends BaseBarGraphicView {
    public ReportChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
