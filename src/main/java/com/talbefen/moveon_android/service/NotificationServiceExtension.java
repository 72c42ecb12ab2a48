/*
 * Handles remote OneSignal notifications as they arrive, passing each one on unaltered.
 */
package com.talbefen.moveon_android.service;

import android.content.Context;

import com.onesignal.OSNotification;
import com.onesignal.OSNotificationReceivedEvent;
import com.onesignal.OneSignal;

public class NotificationServiceExtension implements OneSignal.OSRemoteNotificationReceivedHandler {
    @Override
    public void remoteNotificationReceived(Context context, OSNotificationReceivedEvent notificationReceivedEvent) {
        OSNotification notification = notificationReceivedEvent.getNotification();
        // Completing with the received notification itself means no content is changed before
        // OneSignal continues.
        notificationReceivedEvent.complete(notification);
    }
}
