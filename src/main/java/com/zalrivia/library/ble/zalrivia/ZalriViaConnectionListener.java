/*
 * Adapter with empty bodies for each connection event, so listeners override only what they need;
 * the helper calls onPowerChange with enabled already decoded.
 */
package com.zalrivia.library.ble.zalrivia;

import com.zalrivia.library.ble.android.a.ConnectListener;

public class ZalriViaConnectionListener implements ConnectListener
{

    @Override
    public void onConnecting ()
    {

    }

    @Override
    public void onConnectSuc ()
    {

    }

    @Override
    public void onConnectFail (int errorCode, String errorMsg)
    {

    }

    @Override
    public void onDisConnect ()
    {

    }

    public void onRelease(){

    }

    public void onPowerChange(boolean enabled, int state){

    }

}
