/*
 * Lets a logged-in user view and change the region kept in the user info's city field, written as
 * text like "Country:Province-City". initView finds the two item views and the current-location
 * row, then reads the cached user info to show the country and region. initData reads two raw JSON
 * resources inside an Observable. One fills the province, city and district tables; the other
 * fills the country list with each country's states. The country item opens UserCountryActivity,
 * whose answer arrives in onActivityResult. The region item opens a picker fed by the domestic
 * tables in mode 0 or by stateList in mode 1. The current-location row asks the presenter for an
 * IP lookup, answered through showLocation or showError. Each accepted change rewrites the city
 * field, saves it through UserManager and refreshes the shown text.
 */
package com.calsalio.hetloginuisdk.ui.activity.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.calsalio.basic.base.helper.RxSchedulers;
import com.calsalio.hetloginbizsdk.callback.ResultCallback;
import com.calsalio.hetloginbizsdk.bean.HetUserInfoBean;
import com.calsalio.hetloginbizsdk.bean.LocationBean;
import com.calsalio.hetloginbizsdk.bean.UserCountryBean;
import com.calsalio.hetloginbizsdk.location.LocationContract;
import com.calsalio.hetloginbizsdk.location.LocationModelImpl;
import com.calsalio.hetloginbizsdk.login.LoginModelImpl;
import com.calsalio.hetloginbizsdk.presenter.LocationPresenter;
import com.calsalio.hetloginbizsdk.util.AccountTypeUtil;
import com.calsalio.hetloginbizsdk.web.UserManager;
import com.calsalio.hetloginuisdk.R;
import com.calsalio.hetloginuisdk.base.BaseHetLoginSDKActivity;
import com.calsalio.hetloginuisdk.ui.activity.HetLoginActivity;
import com.calsalio.hetloginuisdk.ui.picker.AddressPickerDialog;
import com.calsalio.log.Logc;
import com.calsalio.ui.sdk.ItemView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

/**
 * @desc 个人信息-所在地区
 */
public class UserLocationActivity extends BaseHetLoginSDKActivity<LocationPresenter,LocationModelImpl> implements LocationContract.LocationView
{
    /**
     * Log tag for every Logc call in this class.
     */
    public static final String TAG = UserLocationActivity.class.getSimpleName();

    private ItemView stateItem;
    private ItemView proCityItem;

    private ProgressBar progressBar;
    private RelativeLayout currentLocationLayout;

    /**
     * 地区选择数据,0-国内,1-海外
     */
    private int countryMode = 0;                   //区域定位模式，0-国内； 1-海外
    /**
     * Passed to UserCountryActivity.start and matched in onActivityResult; static, so all
     * instances share one value.
     */
    private static int countryRequestCode = 10;             //请求码

    /**
     * cityMap maps a province name to its city names, and districtMap maps a city name to its
     * district names; a city name seen twice keeps the district list parsed last.
     */
    private Map<String, List<String>> cityMap = new HashMap<>();
    private Map<String, List<String>> districtMap = new HashMap<>();
    /**
     * Province names in file order; a province without a "c" array is listed here but has no
     * cityMap entry.
     */
    private List<String> provinceList = new ArrayList<>();

    /**
     * Replaced by parseCountryList; while it is empty, tapping the country item does nothing.
     */
    private List<UserCountryBean> countryList = new ArrayList<>();
    /**
     * States of the current non-domestic country; in mode 1 an empty list keeps the picker from
     * opening.
     */
    private List<String> stateList = new ArrayList<>();

    /**
     * currentCountry and currentCity are split out of userInfo's city field by refreshCityText.
     */
    private String currentCountry = "中国";
    private String currentCity = "";
    private HetUserInfoBean userInfo;

    /**
     * Opens this screen only when logged in; otherwise it opens the login screen with no preset
     * account.
     */
    public static void start(Activity activity)
    {
        if (LoginModelImpl.isLoggedIn())
        {
            activity.startActivity(new Intent(activity, UserLocationActivity.class));
        } else
        {
            HetLoginActivity.launchWithAccount((Context) activity, (String) null);
        }
    }

    @Override
    public int getLayoutId()
    {
        return R.layout.activity_account_location;
    }

    @Override
    public void initView()
    {
        super.initView();
        setTopBarTitle(getString(R.string.user_info_location));
        resetTopBar();
        stateItem = findViewById(R.id.itemview_location_state);
        stateItem.setOnClickListener(this);
        proCityItem = findViewById(R.id.itemview_location_pro_city);
        proCityItem.setOnClickListener(this);

        progressBar = findViewById(R.id.location_pb);

        currentLocationLayout = (RelativeLayout) findViewById(R.id.rl_location_usecurrent);
        currentLocationLayout.setOnClickListener(this);

        // Runs after the item views are found, because refreshCityText writes into them.
        initData2();
    }

    @Override
    public void initData()
    {
        loadLocationData();
    }

    private void initData2()
    {
        // refreshCityText calls getCity on this bean without a null check.
        userInfo = UserManager.getInstance().getUserInfo();
        refreshCityText();

        // The mode follows the country parsed by refreshCityText, e.g. city "X:A-B" gives country
        // X and mode 1. An empty city field leaves currentCountry at its default, so the mode is
        // 0.
        if (currentCountry.equals("中国"))
        {
            countryMode = 0;
        } else
        {
            countryMode = 1;
        }
        // Starts empty; parseCountryList replaces it when a parsed country name equals
        // currentCountry.
        stateList = new ArrayList<>();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 0 with non-null data is handled; the chosen country is read from the
        // "UserCountryBean" extra.
        if (requestCode == countryRequestCode && resultCode == 0 && data != null)
        {
            UserCountryBean countryBean = (UserCountryBean) data.getSerializableExtra("UserCountryBean");
            // China clears stateList so the picker uses the domestic tables; any other country
            // copies its states into the existing list.
            if (countryBean.getName().equals("中国"))
            {
                countryMode = 0;
                stateList.clear();
            } else
            {
                countryMode = 1;
                stateList.clear();
                stateList.addAll(countryBean.getStates());
            }
            // Stores the country with an empty region, e.g. "X:", which refreshCityText reads as
            // country X and city "".
            userInfo.setCity(countryBean.getName() + ":");
            refreshCityText();
            saveCity();
        }
    }

    /**
     * 刷新显示的城市名称
     */
    private void refreshCityText()
    {
        // Worked cases: "A-B" has no colon and reads as China with city "A-B". "X:" splits to one
        // element because String.split drops trailing empty strings, giving country X and city "".
        // "X:A-B" gives X and "A-B".
        String location = userInfo.getCity();
        if (TextUtils.isEmpty(location))
        {
            // An empty field only shows fixed default text; currentCountry and currentCity are
            // left unchanged.
            stateItem.setRightText("中国");
            proCityItem.setRightText("广东-深圳");
        } else
        {
            String[] cityInfo = location.split(":");
            if (cityInfo.length == 1 && location.indexOf(":") == -1)
            {
                currentCountry = "中国";
                currentCity = location;
            } else if (cityInfo.length == 1 && location.indexOf(":") != -1)
            {
                currentCountry = cityInfo[0];
                currentCity = "";
            } else
            {
                currentCountry = cityInfo[0];
                // Takes the last part, so "X:Y:Z" gives country X and city Z.
                currentCity = cityInfo[cityInfo.length - 1];
            }

            stateItem.setRightText(currentCountry);
            proCityItem.setRightText(currentCity);
        }
    }

    /**
     * 根据IP定位
     */
    private void locateByIp()
    {
        if (mPresenter != null)
        {
            if (progressBar != null)
            {
                progressBar.setVisibility(View.VISIBLE);
            }
            // Empty first argument with type "ip"; the progress bar is hidden again in
            // showLocation or showError.
            mPresenter.requestLocation("", "ip");
        }
    }

    @Override
    public void onClick(View v)
    {
        int vId = v.getId();
        if (vId == R.id.rl_location_usecurrent)
        {
            locateByIp();
        } else if (vId == R.id.itemview_location_state)
        {
            // The chooser opens only after parseCountryList has filled countryList.
            if (countryList.size() > 0)
            {
                UserCountryActivity.start(UserLocationActivity.this, countryRequestCode, countryList);
            }
        } else if (vId == R.id.itemview_location_pro_city)
        {
            showCityPicker();
        }
    }

    /**
     * 显示区域选择框
     */
    private void showCityPicker()
    {
        String province = "";
        String city = "";
        String district = "";

        // Preselection comes from the shown text split on "-", e.g. "A-B" gives province A, city
        // B, district "". Four or more parts leave all three empty.
        String addressText = proCityItem.getRightText();
        String[] addrStr = addressText.split("-");
        if (addrStr.length == 1)
        {
            province = addrStr[0];
        } else if (addrStr.length == 2)
        {
            province = addrStr[0];
            city = addrStr[1];
        } else if (addrStr.length == 3)
        {
            province = addrStr[0];
            city = addrStr[1];
            district = addrStr[2];
        }

        AddressPickerDialog picker;

        if (countryMode == 0)
        {
            picker = new AddressPickerDialog(mContext, provinceList, cityMap, districtMap);
            picker.setSelectedItems(province, city, district);
        } else
        {
            // Mode 1 with no states shows no picker at all.
            if (stateList.size() == 0)
            {
                return;
            }
            picker = new AddressPickerDialog(mContext, stateList);
            picker.setSelectedItems(province, city, district);
        }

        picker.setOnAddressSelectedListener(new AddressPickerDialog.OnAddressSelectedListener()
        {
            @Override
            public void onAddressSelected(String province, String city, String district)
            {
                // Rebuilds the region text: province alone stays as is, and "A","B","" becomes
                // "A-B". If the city is empty, a non-empty district is dropped by the first
                // branch. An empty province gives "".
                if (!TextUtils.isEmpty(province) && TextUtils.isEmpty(city))
                {
                    // only a province was chosen, keep it as is
                } else if (!TextUtils.isEmpty(province) && !TextUtils.isEmpty(city) && TextUtils.isEmpty(district))
                {
                    province = province + "-" + city;
                } else if (!TextUtils.isEmpty(province) && !TextUtils.isEmpty(city) && !TextUtils.isEmpty(district))
                {
                    province = province + "-" + city + "-" + district;
                } else
                {
                    province = "";
                }
                // Prefixes the current country, e.g. "X:" + "A-B" gives "X:A-B".
                String mCityString = currentCountry + ":" + province;

                // If userInfo is null, the selection is discarded without saving.
                if (userInfo != null)
                {
                    userInfo.setCity(mCityString);
                    //提交保存
                    saveCity();
                    refreshCityText();
                }
            }
        });

        picker.show();
    }

    private void saveCity()
    {
        // Sends the shared userInfo with request id -1. The local bean is already changed, so a
        // failed save shows the server message but keeps the new value on screen.
        UserManager.getInstance().updateUserInfo(this, new ResultCallback()
        {
            @Override
            public void onSuccess(Object data, int requestId)
            {
            }

            @Override
            public void onFailure(int code, String msg, int requestId)
            {
                tips(msg);
            }
        }, userInfo, -1);
    }

    @Override
    public void showLocation(LocationBean data)
    {
        // Needs a non-empty city and address. The result is stored without a country prefix, e.g.
        // "A-B", which refreshCityText reads as China, matching mode 0.
        if (data != null && !TextUtils.isEmpty(data.getCity()) && !TextUtils.isEmpty(data.getAddress()))
        {
            countryMode = 0;
            stateList.clear();
            String currentCity = data.getProvince() + "-" + data.getCity();
            userInfo.setCity(currentCity);
            saveCity();
            refreshCityText();
        }
        if (progressBar != null)
        {
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void showError(int errCode, String msg)
    {
        // Shows a fixed message and ignores errCode and msg.
        tips(getString(R.string.login_location_request_fail));
        if (progressBar != null)
        {
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * 读取json文件内容
     *
     * @param context Activity
     * @param rawRes  json文件
     * @return json对象
     */
    private JSONObject readRawJson(Context context, int rawRes)
    {

        // Reads the resource as UTF-8 lines joined by "\r\n" and parses them as one JSONObject. It
        // returns null for an empty resource or after a logged IO or JSON error.
        StringBuilder builder = new StringBuilder("");
        Charset inputcode = Charset.forName("UTF-8");
        InputStream in = null;
        JSONObject jsonObject = null;//新建JSONObject
        BufferedReader reader = null;
        try
        {
            //使用raw获取配置文件
            in = context.getResources().openRawResource(rawRes);
            //BufferedReader 获取json中的值
            reader = new BufferedReader(new InputStreamReader(in, inputcode));
            String line;
            //把json中的值循环，赋值到builder里面去
            while ((line = reader.readLine()) != null)
            {
                // The separator is added only once the builder holds text, so leading empty lines
                // add nothing.
                if (!builder.toString().equals(""))
                {
                    builder.append("\r\n");
                }
                builder.append(line);
            }
            if (builder.length() > 0)
            {
                jsonObject = new JSONObject(builder.toString());//新建JSONObject
            }

            // The reader is closed again in finally; closing an already-closed Closeable has no
            // effect.
            reader.close();

        } catch (IOException e)
        {
            Logc.e(TAG, e.toString());
        } catch (JSONException e)
        {
            Logc.e(TAG, e.toString());
        } finally
        {
            if (reader != null)
            {
                try
                {
                    reader.close();
                } catch (IOException e)
                {
                    // A close failure here is rethrown as a RuntimeException, while the other
                    // errors in this method are only logged.
                    throw new RuntimeException("IOException occurred. ", e);
                }
            }
            if (in != null)
            {
                try
                {
                    in.close();
                } catch (IOException e)
                {
                    Logc.e(TAG, e.toString());
                }
            }
        }
        return jsonObject;
    }

    /**
     * 解析城市数据文件
     *
     * @param jsonObject
     */
    private void parseCityList(JSONObject jsonObject)
    {
        // Expects "citylist" entries of the form {"p": province, "c": [{"n": city, "a": [{"s":
        // district}]}]}. A null argument throws NullPointerException, which the JSONException
        // catch does not handle.
        try
        {
            JSONArray provinceArr = jsonObject.getJSONArray("citylist");
            for (int i = 0; i < provinceArr.length(); i++)
            {
                JSONObject proObj = provinceArr.getJSONObject(i);
                String province = proObj.getString("p");//省
                provinceList.add(province);
                JSONArray cityArr;
                try
                {
                    cityArr = proObj.getJSONArray("c");
                } catch (Exception e)
                {
                    Logc.e(TAG, e.toString());
                    // A province without "c" gets no cityMap entry, so the picker has no cities
                    // for it.
                    continue;
                }
                List<String> cityList = new ArrayList<>();
                for (int j = 0; j < cityArr.length(); j++)
                {
                    JSONObject cityObj = cityArr.getJSONObject(j);
                    String city = cityObj.getString("n");
                    cityList.add(city);//加入当前省
                    JSONArray areaArr;
                    try
                    {
                        areaArr = cityObj.getJSONArray("a");
                    } catch (Exception e)
                    {
                        // A city without "a" stays in cityList but gets no districtMap entry.
                        continue;
                    }
                    List<String> areaList = new ArrayList<>();
                    for (int k = 0; k < areaArr.length(); k++)
                    {
                        JSONObject areaObj = areaArr.getJSONObject(k);
                        String area = areaObj.getString("s");
                        areaList.add(area);
                    }

                    districtMap.put(city, areaList);
                }
                cityMap.put(province, cityList);
            }
        } catch (JSONException e)
        {
            // A JSONException stops parsing midway; entries added before it remain.
            Logc.e(TAG, e.toString());
        }
    }

    //解析国家
    private void parseCountryList(JSONObject jsonObject)
    {
        try
        {
            // Expects "countrylist" entries of the form {"country": name, "statelist": [{"state":
            // name}]}; a missing statelist gives an empty state list.
            JSONArray provinceArr = jsonObject.getJSONArray("countrylist");
            countryList = new ArrayList<>();
            for (int i = 0; i < provinceArr.length(); i++)
            {
                JSONObject proObj = provinceArr.getJSONObject(i);
                String countryName = proObj.getString("country");//国家名
                UserCountryBean countryBean = new UserCountryBean();
                countryBean.setName(countryName);
                countryBean.setPinyin(AccountTypeUtil.toPinyin(countryName));
                JSONArray stateArr = null;
                try
                {
                    stateArr = proObj.getJSONArray("statelist");
                } catch (Exception e)
                {
                    Logc.e(TAG, e.toString());
                }
                // This local list shadows the field of the same name.
                List<String> stateList = new ArrayList<>();
                if (stateArr != null)
                {
                    for (int j = 0; j < stateArr.length(); j++)
                    {
                        JSONObject ctryObj = stateArr.getJSONObject(j);
                        String state = ctryObj.getString("state");
                        stateList.add(state);//加入当前国家
                    }
                }
                countryBean.setStates(stateList);
                countryList.add(countryBean);

                // The field and the bean then share the same list object.
                if (currentCountry.equals(countryName))
                {
                    this.stateList = stateList;
                }
            }
        } catch (JSONException e)
        {
            Logc.e(TAG, e.toString());
        }
    }

    private void loadLocationData()
    {
        // hideLoading runs in onCompleted or onError.
        showLoading("");
        Observable.create(new Observable.OnSubscribe<String>()
        {
            @Override
            public void call(Subscriber<? super String> subscriber)
            {
                // The country file is read first but parsed after the city file.
                JSONObject countryObj = readRawJson(mContext, R.raw.het_country);
                JSONObject jsonObject = readRawJson(mContext, R.raw.het_city);
                parseCityList(jsonObject);
                parseCountryList(countryObj);
                subscriber.onCompleted();
            }
        }).compose(RxSchedulers.<String>io_main())
                .subscribe(new Subscriber<String>()
                {
                    @Override
                    public void onCompleted()
                    {
                        hideLoading();
                    }

                    @Override
                    public void onError(Throwable e)
                    {
                        hideLoading();
                        Logc.log(e.getMessage(),false);
                    }

                    // Never called, because the Observable only completes.
                    @Override
                    public void onNext(String str)
                    {

                    }
                });
    }
}
