/*
 * Builds a compound view by inflating one layout into itself and keeping references to its title,
 * hint, value, unit and suggestion text views and its SleepDataReportView chart. Each public
 * method only forwards data to those children, so the constructor must have found them first.
 */
package com.calsalio.rainbow.component.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calsalio.rainbow.R;

/**
 * 日数据折线图控件
 */
public class DayDataLineChart extends RelativeLayout {
    private TextView titleView;
    private SleepDataReportView lineChart;
    private TextView suggestView;
    private TextView hintView;
    private TextView valueView;
    private TextView unitView;

    public DayDataLineChart(Context context) {
        this(context, null);
    }

    public DayDataLineChart(Context context, AttributeSet attrs) {
        super(context, attrs);

        //通过inflate 导入布局
        View view = inflate(context, R.layout.widget_day_line_chart, this);
        titleView = (TextView) view.findViewById(R.id.tv_title);
        hintView = (TextView) view.findViewById(R.id.tv_hint);
        valueView = (TextView) view.findViewById(R.id.tv_value);
        unitView = (TextView) view.findViewById(R.id.tv_unit);
        lineChart = (SleepDataReportView) view.findViewById(R.id.line_chart);
        suggestView = (TextView) view.findViewById(R.id.tv_suggest);
    }

    public void setChartData(String[] xCoordinateValues, String[] yCoordinateValues,
                             String[] xCoordinateDraw, String[] yCoordinateDraw,
                             String xUnit, String yUnit,
                             int bizCode, int level, boolean showSleepData) {
        // All nine arguments pass through unchanged to the inner chart.
        lineChart.setChartData(xCoordinateValues, yCoordinateValues, xCoordinateDraw, yCoordinateDraw, xUnit, yUnit, bizCode, level, showSleepData);
    }

    /**
     * 设置建议
     */
    public void setSuggestText(String suggest) {
        // A null or empty suggestion leaves the view as it was, including earlier text and
        // visibility; nothing here hides it again.
        if (!TextUtils.isEmpty(suggest)) {
            suggestView.setText(suggest);
            suggestView.setVisibility(VISIBLE);
        }
    }

    /**
     * 设置标题
     */
    public void setTitle(String title) {
        titleView.setText(title);
    }

    /**
     * 设置提示、数值和单位
     *
     * @param title 提示数据
     * @param value 顶部数值
     * @param unit  单位
     */
    public void setHintValueUnit(String title, String value, String unit) {
        // The title argument goes to hintView, not titleView.
        hintView.setText(title);
        valueView.setText(value);
        unitView.setText(unit);
    }

    /**
     * 设置值
     */
    public void setValue(String value) {
        valueView.setText(value);
    }
}
