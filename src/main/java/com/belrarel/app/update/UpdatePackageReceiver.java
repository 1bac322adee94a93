/*
 * Broadcast receiver whose onReceive takes no action on any intent delivered to it.
 */
package com.belrarel.app.update;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class UpdatePackageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
