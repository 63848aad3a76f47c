/*
 * Posts an EventBusBean of type NETWORK_CHANGE on the default EventBus for each
 * CONNECTIVITY_ACTION broadcast. The event carries no network state, so subscribers have to read
 * it themselves.
 */
package com.drarara.kit.listener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.drarara.kit.bean.EventBusBean;
import com.drarara.kit.type.EventType;

import org.greenrobot.eventbus.EventBus;

/**
 * 网络变化广播，转发为NETWORK_CHANGE事件
 */
public class NetBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            EventBus.getDefault().post(new EventBusBean(EventType.NETWORK_CHANGE));
        }
    }
}
