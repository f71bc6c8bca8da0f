/*
 * Binds DeviceProductBean rows into a brand-grouped device list. Rows whose getMergeComm() is 1
 * show only the name and icon. All other rows also show the product code and a brand label. Each
 * label is colored from a per-adapter map that gives each distinct brand one of four colors, in
 * the order brands are first bound. Names pass through LanguageManager and fall back to the
 * original name when no translation comes back.
 */
package com.calsalio.bind.ui.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.calsalio.bind.logic.bean.device.DeviceProductBean;
import com.calsalio.bind.ui.R;
import com.calsalio.bind.ui.language.LanguageManager;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewAdapter;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewHolder;

import java.util.HashMap;
import java.util.Map;

/**
 * 更多设备品牌分类
 */
public class BrandDeviceAdapter extends HelperRecyclerViewAdapter {

    /**
     * When false, bindBrandLabel hides the label on every non-merged row; changing it only affects
     * rows bound afterwards.
     */
    private boolean showBrandLabel = true;


    /**
     * Remembers the color resource each brand got when it was first bound, so a brand keeps the
     * same color across rows and rebinds for the life of the adapter.
     */
    private Map<String, Integer> brandColors = new HashMap<>();

    /**
     * Number of distinct non-empty brands colored so far; its value modulo 4 picks the next
     * brand's color.
     */
    private int colorIndex = 0;

    @Override
    protected void HelperBindData(HelperRecyclerViewHolder holder, int position, Object data) {
        // Every data item must be a DeviceProductBean, otherwise this cast throws
        // ClassCastException.
        bindItem(holder, position, (DeviceProductBean) data);
    }


    public BrandDeviceAdapter(Context cxt, int rowLayoutResID) {
        super(cxt, rowLayoutResID);
        brandColors.clear();
    }

    public void setShowBrandLabel(boolean showBrandLabel) {
        this.showBrandLabel = showBrandLabel;
    }

    protected void bindItem(HelperRecyclerViewHolder holder, int position, DeviceProductBean item) {
        // Holders are recycled, so both branches set visibility explicitly; without the true
        // calls, a row that once showed a merged item would stay hidden.
        if (item.getMergeComm() == 1) {
            holder.setVisible(R.id.bind_brand_text_label, false);
            holder.setVisible(R.id.bind_brand_text_mode, false);
        } else {
            holder.setVisible(R.id.bind_brand_text_label, true);
            holder.setVisible(R.id.bind_brand_text_mode, true);
            holder.setText(R.id.bind_brand_text_mode, item.getProductCode());
            bindBrandLabel(holder,item);
        }
        String oriDeviceName = item.getProductName();
        String nameTrans = LanguageManager.getInstance().translateName(oriDeviceName);
        // translateName returns null when no translator is installed or the name is empty, and the
        // raw product name is shown then.
        if (TextUtils.isEmpty(nameTrans)){
            nameTrans = oriDeviceName;
        }
        holder.setText(R.id.bind_brand_text_name, nameTrans);
        holder.setImageUrl(R.id.bind_brand_img_icon, item.getProductIcon());

    }

    private void bindBrandLabel(HelperRecyclerViewHolder holder, DeviceProductBean item) {
        if(showBrandLabel){
            // The color is set before the emptiness check, so an empty brand gets
            // bind_text_label_1 even though its label is then hidden.
            holder.setTextColorRes(R.id.bind_brand_text_label, pickBrandColor(item.getBrandName()));
            if (!TextUtils.isEmpty(item.getBrandName())) {
                holder.setText(R.id.bind_brand_text_label, item.getBrandName());
            } else {
                holder.setVisible(R.id.bind_brand_text_label, false);
            }
        }else {
            holder.setVisible(R.id.bind_brand_text_label, false);
        }

    }

    private int pickBrandColor(String brand) {
        if (TextUtils.isEmpty(brand)) {
            return R.color.bind_text_label_1;
        }

        // Example: brands A, B, A, C, D, E bound in that order get label_2, label_3, label_2,
        // label_4, label_5, and then label_2 again for E, because colorIndex has reached 4.
        if (!brandColors.keySet().contains(brand)) {
            if (colorIndex % 4 == 0) {
                brandColors.put(brand, R.color.bind_text_label_2);
            } else if (colorIndex % 4 == 1) {
                brandColors.put(brand, R.color.bind_text_label_3);
            } else if (colorIndex % 4 == 2) {
                brandColors.put(brand, R.color.bind_text_label_4);
            } else if (colorIndex % 4 == 3) {
                brandColors.put(brand, R.color.bind_text_label_5);
            }
            colorIndex++;
        }
        // The brand is always in the map here, because it was either found or just put, so
        // unboxing the Integer succeeds.
        return brandColors.get(brand);
    }

}
