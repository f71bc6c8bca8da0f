/*
 * Keeps the sleep parameter list in a static cache shared by the single instance. init must store
 * a context first, otherwise getInstance throws. getInstance fills the cache from a JSON string in
 * shared preferences while the cache is empty. The first access to the holder class starts a
 * server fetch, and a non-empty result replaces the cache and is written back to the same
 * preference key.
 */
package com.calsalio.rainbow.utils;

import android.content.Context;

import com.zalrivia.library.basecore.http.Api;
import com.zalrivia.library.basecore.http.subscriber.BaseSubscriber;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.rainbow.mode.SleepParamModel;

import java.lang.reflect.Type;
import java.util.List;

public class SleepParamManager
{
    private static final String CONFIG_KEY = "config_manager_key";

    private static Context appContext;

    private static List<SleepParamModel> cachedParams;

    private SleepParamManager()
    {
    }

    /**
     * Only the first context is kept. Later calls ignore their argument and just go through
     * getInstance, which loads prefs and touches the holder.
     */
    public static void init(Context context)
    {
        if (appContext == null)
        {
            appContext = context;
        }
        else
        {
            getInstance();
        }
    }

    public static SleepParamManager getInstance()
    {
        if (appContext == null)
        {
            throw new RuntimeException("call initialize first");
        }

        // Reads prefs only while the cache is null, so a call after a successful fetch keeps the
        // fetched list. With nothing stored, the cache stays null.
        loadFromPrefs();

        // The JVM initialises the holder class once, on this first access, so its static block
        // sends the automatic fetch once per process.
        return SleepParamManagerHolder.INSTANCE;
    }

    private static void loadFromPrefs()
    {
        if (cachedParams == null)
        {
            String json = SharePreferencesUtil.getString(appContext, CONFIG_KEY);
            if (json != null)
            {
                cachedParams = new Gson().fromJson(json, new TypeToken<List<SleepParamModel>>(){}.getType());
            }
        }
    }

    public List<SleepParamModel> getParams()
    {
        // Null until prefs or a fetch supplies a list.
        return cachedParams;
    }

    public void refresh()
    {
        // Sends a new request; the cache changes later, when the response arrives.
        SleepParamManagerHolder.fetchParams();
    }

    public SleepParamModel getParam(int index)
    {
        if (cachedParams == null)
        {
            return null;
        }

        // Null cache returns null before this check; otherwise only indexes 0 to size-1 are
        // accepted.
        if (index < 0 || index >= cachedParams.size())
        {
            throw new RuntimeException("IndexOutOfBounds");
        }

        return cachedParams.get(index);
    }

    private static class SleepParamManagerHolder
    {
        private static SleepParamManager INSTANCE = new SleepParamManager();

        static
        {
            fetchParams();
        }

        private static void fetchParams()
        {
            Api api = new Api();
            String apiName = "/v1/app/csleep/summary/getSleepParamList";

            HetParamsMerge params = new HetParamsMerge();
            params.setPath(apiName);

            api.get(apiName, params.getParams(), new TypeToken<List<SleepParamModel>>(){}.getType(),
                    new BaseSubscriber<List<SleepParamModel>>(appContext){
                        @Override
                        public void success(List<SleepParamModel> sleepParamModels)
                        {
                            cacheParams(sleepParamModels);
                        }

                        @Override
                        public void failure(Throwable e)
                        {

                        }

                        public void cacheParams(List<SleepParamModel> params)
                        {
                            // A null or empty response leaves both the previous cache and the
                            // stored JSON in place.
                            if (params != null && params.size() > 0)
                            {
                                cachedParams = params;

                                Type type = new TypeToken<List<SleepParamModel>>(){}.getType();
                                Gson gson = new Gson();
                                SharePreferencesUtil.putString(appContext, CONFIG_KEY, gson.toJson(params, type));
                            }
                        }

                    });

        }
    }
}
