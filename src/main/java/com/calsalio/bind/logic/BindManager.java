/*
 * Gives the guided bind one shared way into the bind logic: every call goes straight through to
 * the BindLogicManager singleton. This class itself keeps only an SsidManager, which forwards the
 * router calls there.
 */
package com.calsalio.bind.logic;

import android.content.Context;

import com.calsalio.bind.logic.bean.SSidInfoBean;

import rx.functions.Action1;

/** The guided bind's view of the bind logic: its router and guide pages. */
public class BindManager {
    private static BindManager instance;
    private final SsidManager ssidManager = new SsidManager();

    /**
     * Created lazily; synchronized so that two threads cannot each create their own instance.
     */
    public static synchronized BindManager getInstance() {
        if (instance == null) {
            instance = new BindManager();
        }
        return instance;
    }

    public SsidManager getSsidManager() {
        return ssidManager;
    }

    public BindLogicManager.GuideManager getGuideManager() {
        return BindLogicManager.getInstance().getGuideManager();
    }

    /** The router manager under the guided bind's names. */
    public static class SsidManager {
        /**
         * Fetched on every call rather than stored, so each call reaches whatever router manager
         * BindLogicManager holds at that moment.
         */
        private BindLogicManager.RouterManager router() {
            return BindLogicManager.getInstance().getRouterManager();
        }

        public void requestSsidInfo(Context context, Action1<SSidInfoBean> onSsid, Action1<Throwable> onError) {
            router().loadSsidInfo(context, onSsid, onError);
        }

        public SSidInfoBean saveSsidInfo(String password, boolean remember) {
            return router().saveRouter(password, remember);
        }

        public void release() {
            router().release();
        }
    }
}
