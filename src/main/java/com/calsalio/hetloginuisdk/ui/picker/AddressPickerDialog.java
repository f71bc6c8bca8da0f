/*
 * Wheel dialog for picking either a province alone or a province, city and district as a cascade.
 * The three-level constructor takes city lists keyed by province name and district lists keyed by
 * city name alone. Moving a wheel calls onChanged, which refills the wheels below it and refreshes
 * the selected* fields. onConfirm hands those fields to the listener, so in one-level mode city
 * and district stay null.
 */
package com.calsalio.hetloginuisdk.ui.picker;

import android.content.Context;
import android.view.View;

import com.calsalio.ui.sdk.BaseWheelViewDialog;
import com.calsalio.ui.sdk.wheelview.ListWheelAdapter;
import com.calsalio.ui.sdk.wheelview.OnWheelChangedListener;
import com.calsalio.ui.sdk.wheelview.WheelView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 地址选择弹窗，支持一级或三级联动
 */
public class AddressPickerDialog extends BaseWheelViewDialog implements OnWheelChangedListener {

    private final String className = AddressPickerDialog.class.getName();

    //数据结构
    private List<String> provinces = new ArrayList<String>();
    /**
     * Lists currently shown on the second and third wheels. Empty lists are used when the maps
     * have no entry.
     */
    private List<String> cities;
    private List<String> districts;
    private Map<String, List<String>> cityMap = new HashMap<String, List<String>>();
    private Map<String, List<String>> districtMap = new HashMap<String, List<String>>();

    //标识：0 为三级联动，1 为一级联动
    private int levelMode = 0;

    /**
     * The update methods keep these in step with the wheels, and onConfirm reads them.
     */
    private String selectedProvince;
    private String selectedCity;
    private String selectedDistrict;

    private OnAddressSelectedListener listener;


    /**
     * 三级联动
     *
     * @param context
     * @param provinces
     * @param cityMap
     * @param districtMap
     */
    public AddressPickerDialog(Context context, List<String> provinces, Map<String, List<String>> cityMap,
                               Map<String, List<String>> districtMap) {
        super(context);
        // levelMode must be set before setupWheels, which branches on it.
        this.levelMode = 0;
        this.provinces = provinces;
        this.cityMap = cityMap;
        this.districtMap = districtMap;
        setupWheels();
    }


    /**
     * 一级联动
     *
     * @param context
     * @param provinces
     */
    public AddressPickerDialog(Context context, List<String> provinces) {
        super(context);
        this.levelMode = 1;
        this.provinces = provinces;
        setupWheels();
    }


    /**
     * Positions the wheels by looking names up in the lists; a name that isn't found leaves that
     * wheel where it was. In three-level mode the city is looked up under the province and the
     * district under the city, and nothing moves if the province is unknown. Returns this so calls
     * can be chained.
     */
    public AddressPickerDialog setSelectedItems(String province, String city, String district) {
        if (levelMode == 1) {
            if (provinces.contains(province)) {
                firstWheel.setCurrentItem(provinces.indexOf(province));
            }

        } else if (levelMode == 0) {
            if (provinces.contains(province)) {
                int provinceIndex = provinces.indexOf(province);
                firstWheel.setCurrentItem(provinceIndex);
                if (cityMap.get(province) != null && cityMap.get(province).contains(city)) {
                    int cityIndex = cityMap.get(province).indexOf(city);
                    secondWheel.setCurrentItem(cityIndex);
                }
                if (districtMap.get(city) != null && districtMap.get(city).contains(district)) {
                    int distrcitIndex = districtMap.get(city).indexOf(district);
                    thirdWheel.setCurrentItem(distrcitIndex);
                }
            }
        }
        return this;

    }


    /**
     * Clears the title and hides the divider and unit labels, then fills the wheels. One-level
     * mode wires only the first wheel. Three-level mode fills the first wheel, cascades down
     * through updateProvince, and then calls updateCity once more.
     */
    protected void setupWheels() {
        titleText.setText("");
        if (titleDivider != null) {
            titleDivider.setVisibility(View.GONE);
        }
        firstUnitText.setVisibility(View.GONE);
        secondUnitText.setVisibility(View.GONE);
        thirdUnitText.setVisibility(View.GONE);

        if (levelMode == 1) {
            setWheelViewType(WheelViewType.ONE);
            firstWheel.setViewAdapter(new ListWheelAdapter(getContext(), firstWheel, provinces));
            firstWheel.setVisibleItems(5);
            firstWheel.addChangingListener(this);
            updateProvince();
        } else if (levelMode == 0) {
            setWheelViewType(WheelViewType.THREE);
            firstWheel.setViewAdapter(new ListWheelAdapter(getContext(), firstWheel, provinces));
            firstWheel.setVisibleItems(5);
            secondWheel.setVisibleItems(5);
            thirdWheel.setVisibleItems(5);
            firstWheel.addChangingListener(this);
            secondWheel.addChangingListener(this);
            thirdWheel.addChangingListener(this);
            updateProvince();
            updateCity();
        }
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void onCancel() {
        dismiss();
    }

    @Override
    protected void onConfirm() {
        if (listener != null) {
            listener.onAddressSelected(selectedProvince, selectedCity, selectedDistrict);
        }
        dismiss();
    }

    @Override
    protected void onSecondaryAction() {

    }

    @Override
    protected void onTertiaryAction() {

    }


    /**
     * Looks up the third-wheel index in the current city's district list. A city with no districts
     * gives an empty string.
     */
    private void updateSelectedDistrict() {
        int distrcitIndex = thirdWheel.getCurrentItem();
        List<String> districtList=districtMap.get(selectedCity);

        if (districtList==null || districtList.size()==0){
            selectedDistrict="";
        }else {
            selectedDistrict=districtList.get(distrcitIndex);
        }
    }

    /**
     * Reads the city at the second-wheel index under the selected province and loads that city's
     * districts into the third wheel at index 0. When the province has no city list, the lookup
     * throws NullPointerException; this is caught, the city is cleared and an empty district list
     * is used. District selection is refreshed only in three-level mode.
     */
    private void updateCity() {
        int cityIndex = secondWheel.getCurrentItem();
        try {
            selectedCity = cityMap.get(selectedProvince).get(cityIndex);
            districts = districtMap.get(selectedCity);
        } catch (NullPointerException ex) {
            districts = null;
            selectedCity = null;
        }
        if (districts == null) {
            districts = new ArrayList<String>();
        }
        thirdWheel.setViewAdapter(new ListWheelAdapter(getContext(), thirdWheel, districts));
        thirdWheel.setCurrentItem(0);
        if (levelMode == 0) {
            updateSelectedDistrict();
        }
    }


    private void updateProvince() {

        // An empty province list leaves the selection unchanged. In three-level mode a province
        // change cascades through updateCityList, updateCity and updateSelectedDistrict, so each
        // lower wheel restarts at index 0.
        int provinceIndex = firstWheel.getCurrentItem();
        if (provinces.size() > 0) {
            selectedProvince = provinces.get(provinceIndex);
            if (levelMode == 0) {
                updateCityList(selectedProvince);
            }
        }
    }

    private void updateCityList(String layer2Item) {
        // A province with no city list gets an empty list, so the second wheel still receives an
        // adapter.
        cities = cityMap.get(layer2Item);
        if (cities == null) {
            cities = new ArrayList<String>();
        }
        secondWheel.setViewAdapter(new ListWheelAdapter(getContext(), secondWheel, cities));
        secondWheel.setCurrentItem(0);
        if (levelMode==0){
            updateCity();
        }
    }


    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        // Each wheel refreshes its own selection and the wheels below it.
        if (wheel == firstWheel) {
            updateProvince();
        } else if (wheel == secondWheel) {
            updateCity();
        } else if (wheel == thirdWheel) {
            updateSelectedDistrict();
        }

    }


    public void setOnAddressSelectedListener(OnAddressSelectedListener listener) {
        this.listener = listener;
    }

    public interface OnAddressSelectedListener {
        void onAddressSelected(String province,
                               String city, String district);
    }

}
