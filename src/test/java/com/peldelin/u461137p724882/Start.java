/*
 * Holds the Robolectric helpers that AppTest and the start run share: open builds an activity from
 * an intent's component, deliver pushes a broadcast through the receiver into the service it
 * starts, notification and text read what was posted, and screen flattens an activity's views into
 * lines. The start method chains them in order, printing each step to standard output.
 */
package com.peldelin.u461137p724882;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.c2dm.C2DMBaseReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start under Robolectric, the Android host here; left out of the plain test run.
 * It does the host's part: opens AppBuilder as Android's launcher would and prints its screen;
 * with -Dstart.registration=ID it delivers C2DM's REGISTRATION broadcast, with -Dstart.message=TEXT
 * its RECEIVE broadcast, as the C2DM service would, and runs the service intent that this starts;
 * for a message it then prints the notification and opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        System.out.println("Screen:\n" + screen(open(launcher)));

        String registrationId = System.getProperty("start.registration");
        if (registrationId != null) {
            // The same fixed ANDROID_ID that AppTest uses, so a registration sends the same device
            // value.
            Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5e1f0a2b3c4d6e7f");
            deliver(new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("registration_id", registrationId));
            System.out.println("Registration delivered: " + registrationId);
        }
        String message = System.getProperty("start.message");
        if (message != null) {
            deliver(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("message", message));
            Notification notification = notification(0);
            System.out.println("Notification: " + text(notification, Notification.EXTRA_TITLE)
                    + " / " + text(notification, Notification.EXTRA_TEXT));
            System.out.println("Screen:\n" + screen(open(shadowOf(notification.contentIntent).getSavedIntent())));
        }
    }

    /** Starts the activity that an intent names, as Android would. */
    static Activity open(Intent intent) throws ClassNotFoundException {
        // asSubclass throws ClassCastException if the named class is not an Activity, and an
        // intent without a component fails with NullPointerException.
        Class<? extends Activity> activity = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup runs create, start and resume and makes the view visible, so the layout built in
        // onCreate is in place when get returns.
        return Robolectric.buildActivity(activity, intent).setup().get();
    }

    /** Sends a C2DM broadcast to this package, then runs the service intent that its receiver starts. */
    static void deliver(Intent broadcast) throws ClassNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        // Clearing first makes getNextStartedService below return the service this broadcast
        // starts, not one left over, such as the REGISTER service started at launch.
        shadowOf(app).clearStartedServices();
        app.sendBroadcast(broadcast.addCategory(app.getPackageName()));
        // Broadcasts are delivered on the main looper; idling it runs the receiver now, which
        // starts the service.
        shadowOf(Looper.getMainLooper()).idle();
        Intent service = shadowOf(app).getNextStartedService();
        Class<? extends C2DMBaseReceiver> receiver =
                Class.forName(service.getComponent().getClassName()).asSubclass(C2DMBaseReceiver.class);
        // The service is created but never started; calling onHandleIntent directly runs its work
        // synchronously on the test thread instead of a worker thread.
        Robolectric.buildService(receiver, service).create().get().onHandleIntent(service);
    }

    static Notification notification(int id) {
        Context app = RuntimeEnvironment.getApplication();
        // Returns null when nothing was posted under that id, which
        // pluginMessageIsHandedToThePlugin relies on.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
    }

    static String text(Notification notification, String extra) {
        // String.valueOf turns a missing extra into the text "null" instead of throwing.
        return String.valueOf(notification.extras.getCharSequence(extra));
    }

    /** The texts that the activity shows, a line each. */
    static String screen(Activity activity) {
        StringBuilder texts = new StringBuilder();
        // android.R.id.content is the frame that holds the view passed to setContentView, so the
        // walk covers only the app's own views.
        collect(activity.findViewById(android.R.id.content), texts);
        return texts.toString();
    }

    private static void collect(View view, StringBuilder texts) {
        // Depth-first in child order, so for a vertical layout like AppBuilder's the lines come
        // out top to bottom.
        if (view instanceof TextView) {
            texts.append(((TextView) view).getText()).append('\n');
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
