/*
 * Receives OneSignal notifications that arrive while the app is in the foreground and lets each
 * one through unchanged.
 */
package com.talbefen.moveon_android.service;

import android.content.Context;

import com.onesignal.OSNotification;
import com.onesignal.OSNotificationReceivedEvent;
import com.onesignal.OneSignal;

public class CustomNotificationReceivedHandler implements OneSignal.OSNotificationWillShowInForegroundHandler {
    private Context mContext;
    public CustomNotificationReceivedHandler(Context context){
        mContext = context;
    }
    @Override
    public void notificationWillShowInForeground(OSNotificationReceivedEvent event) {
        OSNotification notification = event.getNotification();
        // The event is completed with the same notification it carried, so nothing about it is
        // edited here.
        event.complete(notification);
    }

}
