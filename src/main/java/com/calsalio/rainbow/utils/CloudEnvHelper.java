/*
 * Chooses the backend environment and points the app at it. restoreCloudEnv derives the
 * environment from the fixed BUILD_TYPE constant and reads the persisted choice only for build
 * types it does not recognise. It hands the result to applyCloudEnv, which sets the web-page host,
 * the API host and the bind-flow logic type, then persists the environment name. currentEnv holds
 * whatever was applied last, and getCurrentEnv returns it.
 */
package com.calsalio.rainbow.utils;

import android.content.Context;

import com.zalrivia.library.basecore.BaseCore;
import com.zalrivia.library.basecore.config.HttpUrl;
import com.calsalio.basic.constact.AppGlobalHost;
import com.calsalio.bind.ui.BindFlowManager;
import com.calsalio.log.Logc;
import com.calsalio.rainbow.mode.ZalriViaConfig;

public class CloudEnvHelper
{
    private static final String ENV_DEBUG = "debug";

    private static final String ENV_PRERELEASE = "prerelease";

    private static final String ENV_RELEASE = "release";

    private static final String ENV_DEVELOP = "develop";

    private static final String ENV_PRODUCT = "product";

    private static final String CLOUD_ENV_KEY = "CloudEnv";

    // 当前包的构建类型
    private static final String BUILD_TYPE = "release";

    private static Context appContext;

    /**
     * Reports RELEASE until restoreCloudEnv or applyCloudEnv runs.
     */
    private static CloudEnv currentEnv = CloudEnv.RELEASE;


    public static void restoreCloudEnv(Context context)
    {
        appContext = context;

        // With BUILD_TYPE set to release, the second branch is taken, so the persisted choice is
        // consulted only for unrecognised build types such as debug.
        if ("prerelease".equals(BUILD_TYPE))
        {
            currentEnv = CloudEnv.PRERELEASE;
            Logc.i("===>>>restoreCloudEnv, PRERELEASE");
        }
        else if ("release".equals(BUILD_TYPE) || "product".equals(BUILD_TYPE))
        {
            currentEnv = CloudEnv.RELEASE;
            Logc.i("===>>>restoreCloudEnv, RELEASE");
        }
        else if ("develop".equals(BUILD_TYPE))
        {
            currentEnv = CloudEnv.DEVELOP;
            Logc.i("===>>>restoreCloudEnv, DEVELOP");
        }
        else
        {
            Logc.i("===>>>restoreCloudEnv, debug");
            currentEnv = readCloudEnvConfig();
        }

        applyCloudEnv(currentEnv);
    }

    /**
     * Any value other than PRERELEASE, RELEASE or DEVELOP, including TEST and null, takes the last
     * branch, and currentEnv is forced to TEST. The logic types passed on are 1 for pre-release, 0
     * for release, and 2 for both develop and test.
     */
    public static void applyCloudEnv(CloudEnv env)
    {
        currentEnv = env;
        if (CloudEnv.PRERELEASE == env)
        {
            //预发布环境
            Logc.debug("设置环境CloudEnv.PRERELEASE");
            HttpUrl.H5_SERVER_HOST = "https://pre.cms.appcloud.example";
            BaseCore.helper().changeHost("pre.api.appcloud.example");
            BindFlowManager.getInstance().setLogicType(1);
        }
        else if (CloudEnv.RELEASE == env)
        {
            //正式环境
            Logc.debug("设置环境CloudEnv.RELEASE");
            HttpUrl.H5_SERVER_HOST = "https://cms.appcloud.example";
            BaseCore.helper().changeHost("api.appcloud.example");
            BindFlowManager.getInstance().setLogicType(0);
        }
        else if (CloudEnv.DEVELOP == env)
        {
            Logc.debug("设置环境CloudEnv.DEVELOP");
            HttpUrl.H5_SERVER_HOST = "https://dp.appcloud-dev.example";
            BaseCore.helper().changeHost("10.8.9.13");
            BindFlowManager.getInstance().setLogicType(2);
        }
        else
        {
            Logc.debug("设置环境CloudEnv.TEST");
            currentEnv = CloudEnv.TEST;
            HttpUrl.H5_SERVER_HOST = "https://dp.appcloud-dev.example";
            BaseCore.helper().changeHost("dp.appcloud-dev.example");
            BindFlowManager.getInstance().setLogicType(2);
        }
        Logc.i("===>>>===>>>setValue, env: " + env);
        Logc.i("===>>>===>>>setCloudEnv, hostUrl: " + BaseCore.helper().getHostUrl());
        Logc.i("===>>>===>>>setCloudEnv, host: " + AppGlobalHost.getHost());
        // Persists the name through envName, which writes TEST as debug. readCloudEnvConfig maps
        // debug back to TEST, so all four environments come back unchanged when restoreCloudEnv
        // takes its config-reading branch.
        ZalriViaConfig.getIntance().setValue(CLOUD_ENV_KEY, envName(env));
    }

    /**
     * Only looks up a host string and, unlike applyCloudEnv, changes no state. TEST and null fall
     * to the last branch.
     */
    public static String getHostForEnv(CloudEnv env)
    {
        if (CloudEnv.PRERELEASE == env)
        {
            return "test.api.appcloud.example";
        }
        else if (CloudEnv.RELEASE == env)
        {
            return "api.appcloud.example";
        }
        else if (CloudEnv.DEVELOP == env)
        {
            return "10.8.9.13";
        }
        else
        {
            return "dp.appcloud-dev.example";
        }
    }

    public static CloudEnv getCurrentEnv()
    {
        return currentEnv;
    }

    public enum AppBuildType
    {
        DEBUG, PRERELEASE, RELEASE, DEVELOP;
    }

    public enum CloudEnv
    {
        TEST, PRERELEASE, RELEASE, DEVELOP;
    }

    /**
     * Unlike restoreCloudEnv, this ignores stored config: product counts as RELEASE and any
     * unrecognised build type counts as DEBUG.
     */
    public static AppBuildType getBuildType()
    {
        if (ENV_PRERELEASE.equals(BUILD_TYPE))
            return AppBuildType.PRERELEASE;
        else if (ENV_RELEASE.equals(BUILD_TYPE) || "product".equals(BUILD_TYPE))
            return AppBuildType.RELEASE;
        else if (ENV_DEVELOP.equals(BUILD_TYPE))
            return AppBuildType.DEVELOP;
        else
            return AppBuildType.DEBUG;
    }

    /**
     * When nothing is stored, the default debug matches none of the three names and so returns
     * TEST. An unknown stored name does the same.
     */
    public static CloudEnv readCloudEnvConfig()
    {

        String env = ZalriViaConfig.getIntance().getValue(CLOUD_ENV_KEY, "debug");

        Logc.i("===>>>===>>>getEnvConfig, env: " + env);
        if (env.equals(ENV_PRERELEASE))
        {
            Logc.i("===>>>getEnvConfig, PRERELEASE");
            return CloudEnv.PRERELEASE;
        }

        if (env.equals(ENV_RELEASE))
        {
            Logc.i("===>>>getEnvConfig, RELEASE");
            return CloudEnv.RELEASE;
        }

        if (env.equals(ENV_DEVELOP))
        {
            Logc.i("===>>>getEnvConfig, DEVELOP");
            return CloudEnv.DEVELOP;
        }

        Logc.i("===>>>getEnvConfig, TEST");
        return CloudEnv.TEST;
    }

    /**
     * Inverse of readCloudEnvConfig: TEST and null both return debug.
     */
    private static String envName(CloudEnv env)
    {
        if (env == CloudEnv.RELEASE)
            return ENV_RELEASE;
        else if (env == CloudEnv.PRERELEASE)
            return ENV_PRERELEASE;
        else if (env == CloudEnv.DEVELOP)
            return ENV_DEVELOP;
        else
            return ENV_DEBUG;
    }
}
