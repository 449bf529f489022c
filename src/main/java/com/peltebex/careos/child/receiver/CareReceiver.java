/*
 * Starts CareService for any broadcast this receiver gets, so any system or app event it is
 * registered for can bring the service back up.
 */
package com.peltebex.careos.child.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.peltebex.careos.CareConstant;
import com.peltebex.careos.child.service.CareService;

public class CareReceiver extends BroadcastReceiver {

    private static final String TAG = CareConstant.TAG;

    /**
     * Every broadcast starts CareService, whatever its action.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        startService(context);
    }

    private void startService(Context context) {
        Log.e(TAG, "重启一个服务");
        Intent intent = new Intent(context, CareService.class);
        // If CareService is already running, Android delivers another start command to it rather
        // than creating a second instance.
        context.startService(intent);
    }
}
