/*
 * Shows each analysis entry as one row with its name, value and reference text, and colors the
 * value by the entry's range flag. The list arrives later through setItems, so until then the
 * adapter reports zero rows.
 */
package com.calsalio.rainbow.component.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calsalio.rainbow.R;
import com.calsalio.rainbow.mode.DataAnalysisModel;

import java.util.List;

public class AnalysisDataAdapter extends BaseAdapter{
    private Context context;
    private List<DataAnalysisModel.AnalysisData> items;

    public AnalysisDataAdapter(Context context){
        this.context = context;
    }

    /**
     * Replaces the list reference and asks the attached view to redraw; passing null empties the
     * list.
     */
    public void setItems(List<DataAnalysisModel.AnalysisData> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so getView, which indexes items without a null check,
        // is never asked for a row.
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return items != null ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on each call, so a value color set below never carries over from
        // another position.
        View view = View.inflate(context, R.layout.item_grade_detail_2, null);
        TextView index = (TextView) view.findViewById(R.id.grade_index);
        TextView score = (TextView) view.findViewById(R.id.grade_value);
        TextView reference = (TextView) view.findViewById(R.id.grade_reference);

        DataAnalysisModel.AnalysisData analysisData = items.get(position);

        // Flag "2" paints the value red and "1" paints it dark gray; any other flag keeps the
        // layout's default color.
        if("2".equals(analysisData.rangeFlag)){
            score.setTextColor(Color.RED);
        } else if("1".equals(analysisData.rangeFlag)){
            score.setTextColor(Color.parseColor("#303030"));
        }

        // Concatenating with an empty string turns a null field into the text null instead of
        // throwing.
        index.setText(analysisData.analysisName + "");
        score.setText(analysisData.analysisValue + "");
        reference.setText(analysisData.normal + "");

        return view;
    }
}
