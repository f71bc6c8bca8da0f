/*
 * Lists sleep milieu entries, each with an icon, a name, a reference range, a value and a hint.
 * The list arrives through setMilieus, and until then the count is zero. getView recycles rows
 * through a holder kept in each view's tag. It picks each icon by mapping the entry's numeric id
 * to a drawable in getCauseIconRes.
 */
package com.calsalio.rainbow.component.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calsalio.rainbow.R;
import com.calsalio.rainbow.mode.DataAnalysisModel;

import java.util.List;

public class SleepMilieuAdapter extends BaseAdapter{
    private Context context;
    private List<DataAnalysisModel.SleepMilieu> milieus;

    public SleepMilieuAdapter(Context context){
        this.context = context;
    }

    /**
     * Replaces the reference and redraws; passing null empties the list.
     */
    public void setMilieus(List<DataAnalysisModel.SleepMilieu> milieus) {
        this.milieus = milieus;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so getView is never asked for one.
        return milieus != null ? milieus.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return milieus != null ? milieus.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        CauseHolder holder;

        // Recycled views already hold a CauseHolder in their tag; only new views are inflated and
        // searched for subviews.
        if(view == null){
            view = View.inflate(context, R.layout.item_grade_cause, null);

            holder = new CauseHolder();
            holder.icon = (ImageView) view.findViewById(R.id.icon_cause);
            holder.name = (TextView) view.findViewById(R.id.tv_cause_name);
            holder.referenceRange = (TextView) view.findViewById(R.id.tv_reference_valeu);
            holder.gradeValue = (TextView) view.findViewById(R.id.tv_grade_valeu);
            holder.hint = (TextView) view.findViewById(R.id.tv_cause_hint);
            view.setTag(holder);
        } else {
            holder = (CauseHolder) view.getTag();
        }

        DataAnalysisModel.SleepMilieu milieu = milieus.get(position);
        // The icon is chosen from the entry's id; for example, id 7 gives
        // R.drawable.icon_cause_snore.
        holder.icon.setImageResource(getCauseIconRes(milieu.sleepMilieuId));
        // Every text field is set on each bind, so a recycled row never keeps the previous entry's
        // text.
        holder.name.setText(milieu.sleepMilieuName);
        holder.referenceRange.setText(milieu.referRange);
        holder.gradeValue.setText(milieu.sleepMilieuValue);
        holder.hint.setText(milieu.tips);

        return view;
    }

    /**
     * Maps ids 1 through 14 one-to-one onto icon drawables; any other id, such as 0 or 15, returns
     * 0, which is never a valid resource id.
     */
    private int getCauseIconRes(int causeId){
        int res = 0;

        switch (causeId){
            case 1:
                res = R.drawable.icon_cause_sleep_length;
                break;
            case 2:
                res = R.drawable.icon_cause_fall_sleep_length;
                break;
            case 3:
                res = R.drawable.icon_cause_deep_sleep_percent;
                break;
            case 4:
                res = R.drawable.icon_cause_sleep_percent;
                break;
            case 5:
                res = R.drawable.icon_cause_fall_sleep_bioalarm;
                break;
            case 6:
                res = R.drawable.icon_cause_sleep_bioalarm;
                break;
            case 7:
                res = R.drawable.icon_cause_snore;
                break;
            case 8:
                res = R.drawable.icon_cause_cough;
                break;
            case 9:
                res = R.drawable.icon_cause_molar;
                break;
            case 10:
                res = R.drawable.icon_cause_apnea;
                break;
            case 11:
                res = R.drawable.icon_cause_shimian_length;
                break;
            case 12:
                res = R.drawable.icon_cause_weixing;
                break;
            case 13:
                res = R.drawable.icon_cause_jingxing;
                break;
            case 14:
                res = R.drawable.icon_cause_yexing;
                break;
            default:break;
        }

        return res;
    }

    /**
     * Caches a row's five subviews so that reuse skips findViewById.
     */
    private class CauseHolder{
        ImageView icon;
        TextView name;
        TextView referenceRange;
        TextView gradeValue;
        TextView hint;
    }
}
