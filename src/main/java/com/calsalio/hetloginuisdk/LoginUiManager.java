/*
 * Sets up the login UI module. init stores the application context in the shared ContextHolder and
 * registers the user-info bean class with AppDelegate. setUserAgreement writes the agreement title
 * and the company name to shared preferences.
 */
package com.calsalio.hetloginuisdk;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.calsalio.basic.AppDelegate;
import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.hetloginbizsdk.ContextHolder;
import com.calsalio.hetloginbizsdk.bean.HetUserInfoBean;

public class LoginUiManager {
    public LoginUiManager() {
    }

    public static void init(Context context) {

        // An Activity is replaced by its application context, so the holder does not keep the
        // Activity alive.
        if(context instanceof Activity){
            context = context.getApplicationContext();
        }
        ContextHolder.getInstance().setContext(context);

        registerModelClasses();
    }
    private static void registerModelClasses(){
        AppDelegate.addModelClass(HetUserInfoBean.class);
    }

    public static void setUserAgreement(Context context,String agreementTitle,String companyName){
        // Empty or null values are skipped, which leaves any value stored earlier in place.
        if(!TextUtils.isEmpty(agreementTitle)){
            SharePreferencesUtil.putString(context,"USER_AGREEMENT_TITLE",agreementTitle);
        }
        if(!TextUtils.isEmpty(companyName)){
            SharePreferencesUtil.putString(context," USER_AGREEMENT_COMPANY",companyName);
        }
    }
}
