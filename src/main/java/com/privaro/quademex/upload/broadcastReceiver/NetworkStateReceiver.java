/*
 * Sorts each connectivity broadcast into a code and passes it to one registered listener. The code
 * is 1 when wifi is up, 2 for mobile data and 3 for no connection. On no connection it also clears
 * the shared StaticUtil.isDownLoadApk flag before notifying.
 */
package com.privaro.quademex.upload.broadcastReceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.privaro.quademex.upload.listener.NetworkChangeListener;
import com.privaro.quademex.upload.utils.NetworkStateUtil;
import com.privaro.quademex.upload.utils.StaticUtil;

public class NetworkStateReceiver extends BroadcastReceiver {
    private NetworkChangeListener networkChangeListener;
    @Override
    public void onReceive(Context context, Intent intent) {
        //如果连接了wifi
        if (NetworkStateUtil.isNetWorkConnected(context)&&NetworkStateUtil.isWifiConnected(context)){
            NetworkStateUtil.getWifiInfo(context);

            processCustomMessage(context,1);
        }else if (NetworkStateUtil.isNetWorkConnected(context)&&NetworkStateUtil.isMobileConnected(context)){

            processCustomMessage(context,2);
        }else {
            // The flag is cleared even when no listener is registered, because this runs before
            // processCustomMessage's null check.
            StaticUtil.isDownLoadApk=false;
            processCustomMessage(context,3);

        }
    }

    /**
     * Without a listener the code is dropped, so broadcasts received before
     * setNetworkChangeListener are lost.
     */
    private void  processCustomMessage(Context context,Integer i){
        if (networkChangeListener!=null) {
            networkChangeListener.networkChanger(i);
        }
    }

    public void setNetworkChangeListener(NetworkChangeListener networkChangeListener) {
        this.networkChangeListener = networkChangeListener;
    }
}
