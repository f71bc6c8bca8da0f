/*
 * Hosts one Fragment chosen at run time, inside a layout with a single container. onCreate reads
 * the Class extra stored under name, creates it through its no-argument constructor and adds it
 * only on a first start, never on a restore. The activity hides the soft keyboard on pause and
 * plays a slide-out animation when leaving by back press.
 */
package com.zalrivia.library.basecore.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.zalrivia.library.basecore.R;
import com.zalrivia.library.basecore.base.BaseActivity;

public class WrapperActivity extends BaseActivity {

    private Fragment fragment;
    private Class<Fragment> fragmentClass;
    /**
     * Key shared with UiSwitch for the Class extra; both sides must use this same constant.
     */
    public static final String name = "class";
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        removeTitle();

        // Unchecked cast: a class that is not a Fragment passes here and fails only at the
        // assignment after newInstance, inside the try.
        fragmentClass = (Class<Fragment>) getIntent().getSerializableExtra(name);

        try {
            if (fragmentClass != null) {
                //初始化加载的fragment
                fragment = fragmentClass.newInstance();
    
                /*
                    在设备重启或者意外被Android系统杀掉的情况下，activity会被重启，
                    重启时会先判断当前savedInstanceState是否为空，
                    如果不为空则会将之前保存下来的savedInstanceState带入并进行fragment恢复。
                    */
                if (savedInstanceState == null) {
                    // When savedInstanceState is non-null, the fragment manager re-adds the saved
                    // fragment by itself, so adding again would stack a second copy; the instance
                    // created above is then left unused.
                    getSupportFragmentManager()
                            .beginTransaction()
                            .add(R.id.container, fragment)
                            .commit();
                }
            } else {
                // Reached when the Intent has no class extra, for example when the activity is
                // started directly rather than through UiSwitch.
                Toast.makeText(this, "请传正确的Class参数!", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            // Failures from newInstance, such as no public no-arg constructor, are only printed,
            // leaving an empty container.
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        // 0 gives the next screen no enter animation, while this one slides out to the right.
        overridePendingTransition(0, R.anim.slide_out_to_right);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_wrapper;
    }

    @Override
    protected void initParams() {

    }

    @Override
    protected void attachWidget() {

    }
    
    @Override
    protected void onPause(){
        // Runs before super.onPause, while the focused view and its window token are still
        // available.
        hideSoftKeyBoard(WrapperActivity.this);
        super.onPause();
    }
    
    protected void hideSoftKeyBoard(Activity activity) {
        if(getCurrentFocus() != null){
            InputMethodManager imm = (InputMethodManager) activity
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
    
    public void finishActivity() {
        // Lets a caller that used startActivityForResult tell this exit apart from a back press.
        setResult(RESULT_OK);
        finish();
    }
}
