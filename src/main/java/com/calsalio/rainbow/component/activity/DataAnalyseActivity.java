/*
 * Shows a sleep-data analysis page for a set of related devices on a given date. start packs the
 * device ids, sleep type, tips and date into the intent. initParams binds two list adapters, shows
 * the sleep type and tips straight from the extras, then posts a signed request for the analysis.
 * A non-null response is stored in analysisModel and pushed into the assessment text and both
 * lists.
 */
package com.calsalio.rainbow.component.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrivia.library.basecore.http.Api;
import com.zalrivia.library.basecore.http.subscriber.BaseSubscriber;
import com.zalrivia.ui.view.CustomListView;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.utils.ToastUtil;
import com.calsalio.rainbow.R;
import com.calsalio.rainbow.base.ZalriViaBaseActivity;
import com.calsalio.rainbow.component.adapter.SleepMilieuAdapter;
import com.calsalio.rainbow.component.adapter.AnalysisDataAdapter;
import com.calsalio.rainbow.mode.DataAnalysisModel;

public class DataAnalyseActivity extends ZalriViaBaseActivity {

    private LinearLayout gradeCauseLayout;
    private TextView sleepAssessText;
    private TextView sleepTypeText;
    private LinearLayout sleepTypeTipsLayout;
    private TextView sleepTypeTipsText;
    private CustomListView gradeDetailList;
    private CustomListView gradeCauseList;

    private AnalysisDataAdapter analysisAdapter;
    private SleepMilieuAdapter milieuAdapter;

    private DataAnalysisModel analysisModel;


    /**
     * The extra keys written here must match the getStringExtra keys in initParams exactly. Note
     * "sleeptype" is all lowercase.
     */
    public static void start(Context context,String relateDeviceIds,String sleeptype,String sleepTypeTips,String dateTime) {
        Intent intent = new Intent(context, DataAnalyseActivity.class);
        intent.putExtra("relateDeviceIds",relateDeviceIds);
        intent.putExtra("sleeptype",sleeptype);
        intent.putExtra("sleepTypeTips",sleepTypeTips);
        intent.putExtra("dateTime",dateTime);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_data_analyse;
    }

    @Override
    protected void attachWidget() {
        sleepAssessText =(TextView)findViewById(R.id.tv_sleep_assess);
        sleepTypeText =(TextView)findViewById(R.id.tv_sleep_type);
        sleepTypeTipsLayout =(LinearLayout)findViewById(R.id.lly_sleep_type_tips);
        sleepTypeTipsText =(TextView)findViewById(R.id.tv_sleep_type_tips);
        gradeDetailList =(CustomListView)findViewById(R.id.lv_grade_detail);
        gradeCauseLayout =(LinearLayout)findViewById(R.id.lly_grade_cause);
        gradeCauseList =(CustomListView)findViewById(R.id.lv_grade_cause);

    }

    @Override
    protected void initParams() {
        mCustomTitle.setTilte("数据分析及改善");
        mCustomTitle.setBackgroundColor(getResources().getColor(R.color.home_title));
        analysisAdapter =new AnalysisDataAdapter(this);
        gradeDetailList.setAdapter(analysisAdapter);
        gradeDetailList.setFocusable(false);
        milieuAdapter =new SleepMilieuAdapter(this);
        gradeCauseList.setAdapter(milieuAdapter);
        gradeCauseList.setFocusable(false);

        Intent intent = getIntent();
        String relateDeviceIds = intent.getStringExtra("relateDeviceIds");
        String sleepType = intent.getStringExtra("sleeptype");
        // An empty or missing sleep type leaves the layout's default text. Missing tips instead
        // hide the whole tips block.
        if(!TextUtils.isEmpty(sleepType)){
            sleepTypeText.setText("您的睡眠类型：" + sleepType);
        }
        String sleepTypeTips = intent.getStringExtra("sleepTypeTips");
        if(!TextUtils.isEmpty(sleepTypeTips)){
            sleepTypeTipsText.setText(sleepTypeTips);
        }else{
            sleepTypeTipsLayout.setVisibility(View.GONE);
        }
        String dateTime =intent.getStringExtra("dateTime");
        loadAnalysis(relateDeviceIds,dateTime);
    }

    /**
     * The date is sent under the key "dataTime". On failure only a toast is shown, so the views
     * keep their layout defaults.
     */
    private void loadAnalysis(String relateDeviceIds,String datetime){
        new Api().post("/v4/app/sleep/hotel/customization/summary/getDataAnalysis",new HetParamsMerge()
                .setPath("/v4/app/sleep/hotel/customization/summary/getDataAnalysis")
                .add("relateDeviceIds", relateDeviceIds)
                .add("dataTime", datetime)
                .isHttps(true).accessToken(true).timeStamp(true).sign(true)
                .getParams(), DataAnalysisModel.class, new BaseSubscriber(this) {

            public void handleAnalysis(DataAnalysisModel analysisModel) {
                // A null response is ignored, which ensures analysisModel is set before
                // hideProgress reads it.
                if (analysisModel != null) {
                    DataAnalyseActivity.this.analysisModel =analysisModel;
                    DataAnalyseActivity.this.hideProgress();
                }
            }
            @Override
            public void success(Object object) {
                DataAnalysisModel model =(DataAnalysisModel)object;
                handleAnalysis(model);
            }

            @Override
            public void failure(Throwable throwable) {
                ToastUtil.showShortToast(DataAnalyseActivity.this.context,"获取数据失败");
            }
        });

    }

    /**
     * Needs analysisModel to be non-null. An empty analysis list leaves the adapter as it is,
     * while an empty or null milieu list hides the cause section altogether.
     */
    private void hideProgress(){
        if(!TextUtils.isEmpty(analysisModel.sleepQuality)){
            sleepAssessText.setText("睡眠质量" + analysisModel.sleepQuality);
        }
        if(analysisModel.analysisDataList!=null&&analysisModel.analysisDataList.size()>0){
            analysisAdapter.setItems(analysisModel.analysisDataList);
        }
        if(analysisModel.sleepMilieuList!=null&&analysisModel.sleepMilieuList.size()>0){
            gradeCauseLayout.setVisibility(View.VISIBLE);
            milieuAdapter.setMilieus(analysisModel.sleepMilieuList);
        }else{
            gradeCauseLayout.setVisibility(View.GONE);
        }
    }
}
