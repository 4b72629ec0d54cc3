/*
 * Watches connectivity: the constructor registers a receiver for connectivity broadcasts on the
 * given context, and each broadcast updates the app-wide LAppLication.netWrokFlag and netWrokType
 * and notifies the single listener, if one is set. netIsEnable answers the same question once,
 * without the receiver.
 */
package com.norvarex.util.http;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.norvarex.util.app.LAppLication;

public class NetWorkState {

    private NetWrokisAvailableListener netWrokisAvailableListener;
    private ConnectivityManager connectivityManager;
    private NetworkInfo info;

    /**
     * Runs on the main thread, as the receiver is registered without a handler.
     */
    private BroadcastReceiver networkStateBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                Log.d("类名:NetWorkState", "网络状态已经改变");
                connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                info = connectivityManager.getActiveNetworkInfo();
                // No active network gives null info, treated as unavailable; netWrokType then
                // keeps its previous value.
                if (info != null && info.isAvailable()) {
                    LAppLication.netWrokFlag = true;
                    LAppLication.netWrokType = info.getType();
                    info.getType();
                    // Broadcasts before setNetWrokisAvailableListener update only the shared
                    // flags.
                    if (netWrokisAvailableListener != null) {
                        netWrokisAvailableListener.isAvailable();
                    }
                } else {
                    LAppLication.netWrokFlag = false;
                    if (netWrokisAvailableListener != null) {
                        netWrokisAvailableListener.isUnAvailable();
                    }
                }
            }
        }
    };
    
    /**
     * Checks the active network at the moment of the call; SGHttpClient.doPost relies on it before
     * starting a task.
     */
    public static boolean netIsEnable(Context context){
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        if (info != null && info.isAvailable()) {
            return true;
        } else {
            return false;
        }
    }
    
    /**
     * Only CONNECTIVITY_ACTION is registered, so the action check in onReceive passes for every
     * broadcast this receiver gets.
     */
    public NetWorkState(Context context) {
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        context.registerReceiver(networkStateBroadcastReceiver, mFilter);
    }


    public void setNetWrokisAvailableListener(NetWrokisAvailableListener netWrokisAvailableListener) {
        this.netWrokisAvailableListener = netWrokisAvailableListener;
    }

}
