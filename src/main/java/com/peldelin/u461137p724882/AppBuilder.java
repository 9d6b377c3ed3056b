/*
 * Builds the launch screen in code: a vertical layout with the app name and, when the launching
 * intent's pushNotificationMessage extra is "hasMessage", one line per message read from the
 * receiver's notifications cache, which is then deleted so the same messages are not shown again.
 * It then asks C2DM to register.
 */
package com.peldelin.u461137p724882;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.c2dm.C2DMessaging;
import com.peldelin.u461137p724882.PushNotification.AppPushNotificationReceiver;

import java.io.File;

/**
 * The app's start: shows the app name, asks C2DM for a registration,
 * and shows the push messages received when opened from their notification
 */
public class AppBuilder extends Activity {

    private final String TAG = "AppBuilder";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView name = new TextView(this);
        name.setText(R.string.app_name);
        layout.addView(name);

        // Comparing from the literal means a launch without the extra, as from the launcher,
        // simply skips the messages.
        if ("hasMessage".equals(getIntent().getStringExtra("pushNotificationMessage"))) {
            File notificationsCache = AppPushNotificationReceiver.getNotificationsCache(this);
            try {
                for (String message : AppPushNotificationReceiver.readNotifications(notificationsCache)) {
                    TextView text = new TextView(this);
                    text.setText(message);
                    layout.addView(text);
                }
            } catch (Exception e) {
                // A cache that can't be read is only logged: the name still shows and the cache is
                // still deleted below.
                Log.w(TAG, e);
            }
            notificationsCache.delete();
        }
        setContentView(layout);

        C2DMessaging.register(this, "dummy@google.com");
    }
}
