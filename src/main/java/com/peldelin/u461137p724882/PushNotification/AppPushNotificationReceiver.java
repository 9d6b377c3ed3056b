/*
 * Handles C2DM push events. On registration it reports the hashed device id and token to a push
 * server. A message either goes to a plugin by rebroadcasting its extras, or its text is added to
 * a serialized ArrayList of String on external storage before a status-bar notification is posted.
 * The static getNotificationsCache and readNotifications let other code find and read that list
 * without an instance. The title and text fields are rewritten on each message before the
 * notification is built.
 */
package com.peldelin.u461137p724882.PushNotification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.provider.Settings;
import android.util.Log;

import com.peldelin.u461137p724882.AppBuilder;
import com.peldelin.u461137p724882.R;
import com.google.android.c2dm.C2DMBaseReceiver;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

/**
 * This file a C2D Messaging Broadcast Receiver
 */
public class AppPushNotificationReceiver extends C2DMBaseReceiver {

    private final String TAG = "AppPushNotificationReceiver";
    /**
     * Variable for notification bar title
     */
    private String notificationBarTitle = "Sitecraft message";
    /**
     * URL used to register the device for push notifications
     */
    private String pushRegistrationUrl = "http://push.example/pushns.registration.php?project=YOUR_PROJECT_ID&platform=android";
    /**
     * Variable for notification title shown after clicking on notification
     */
    private String notificationTitle = "Notification Title";
    /**
     * Variable for notification text shown after clicking on notification
     */
    private String notificationText = "Notification brief description";

    /**
     * Constructor with specified email
     * @param senderID string email to be set
     */
    public AppPushNotificationReceiver(String senderID) {
        super(senderID);
    }

    /**
     * Empty constructor
     */
    public AppPushNotificationReceiver() {
        // Supplies a fixed sender string; the Android framework needs a public no-argument
        // constructor to create this component.
        super("dummy@google.com");
    }

    /**
     * Method expect what registration ID arrived.
     * @param context application context
     * @param registrationId generated registration id
     */
    @Override
    public void onRegistration(Context context, String registrationId) {
        Log.d(TAG, "Registration ID arrived: Fantastic!!!");
        Log.d(TAG, registrationId);
        // The server receives the MD5 hex of ANDROID_ID, 32 lowercase characters, not the raw id.
        // If md5 returns null, the URL carries the text "null".
        String UID = md5(Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
        String registrationUrl = pushRegistrationUrl;
        registrationUrl += "&device=" + UID;
        registrationUrl += "&token=" + registrationId;
        Log.d(TAG, registrationUrl);
        try {
            // Opening the stream sends the request. The response is read fully and discarded, so
            // only a failure to connect or read is noticed.
            BufferedReader in = new BufferedReader(
                    new InputStreamReader(new URL(registrationUrl).openStream()));

            try {
                String inputLine;
                StringBuilder strBuilder = new StringBuilder();
                while ((inputLine = in.readLine()) != null) {
                    strBuilder.append(inputLine);
                }
            } finally {
                in.close();
            }
        } catch (Exception e) {
            Log.w(TAG, "Registration on the push server failed", e);
        }
    }

    /**
     * Method called when unregistered
     * @param context application context
     */
    @Override
    public void onUnregistered(Context context) {
        Log.w(TAG, "onUnregistered");
    }

    /**
     * Method called when message was received
     * @param context application context
     * @param intent message intent
     */
    @SuppressWarnings("deprecation")
    @Override
    protected void onMessage(Context context, Intent intent) {

        // A non-empty package extra routes the push to a plugin: all extras are rebroadcast with
        // the action "<package>.PUSH", and no notification is shown here.
        String plugin = intent.getStringExtra("package");
        if (plugin != null && plugin.length() > 0) {
            Intent it = new Intent(plugin + ".PUSH");
            it.putExtras(intent.getExtras());
            sendBroadcast(it);
            return;
        }

        String message = intent.getStringExtra("message");

        // A push with neither a package nor a message extra is ignored.
        if (null != message) {
            Log.w(TAG, message);
            notificationBarTitle = getResources().getString(R.string.app_name)
                    + " notification";
            notificationTitle = getResources().getString(R.string.app_name)
                    + " notification";

            try {
                ArrayList<String> messArray = new ArrayList<String>();
                File notificationsCache = getNotificationsCache(this);

                File dirPath = notificationsCache.getParentFile();
                if (!dirPath.exists()) {
                    dirPath.mkdirs();
                }

                // An IOException while reading leaves the list empty, and the file is overwritten
                // below. A ClassNotFoundException reaches the outer catch instead, so the new
                // message is not saved.
                if (!notificationsCache.exists()) {
                    notificationsCache.createNewFile();
                } else {
                    try {
                        messArray = readNotifications(notificationsCache);
                    } catch (IOException e) {
                        Log.w(TAG, "Notifications cache unreadable, written anew", e);
                    }
                }
                // Example: two cached messages plus this one give n = 3 and "3 messages received";
                // only n = 1 takes the singular.
                messArray.add(message);
                int n = messArray.size();

                if (n == 1) {
                    notificationText = n + " message received";
                } else {
                    notificationText = n + " messages received";
                }

                // The whole list replaces the file each time, so the file always holds exactly one
                // serialized ArrayList.
                ObjectOutputStream objOut =
                        new ObjectOutputStream(new FileOutputStream(notificationsCache));
                objOut.writeObject(messArray);
                objOut.close();
            } catch (Exception ex) {
                Log.w(TAG, "Message not kept in the notifications cache", ex);
            }
            // Runs even when caching failed; the text is then whatever notificationText held
            // before.
            try {
                Intent madeIntent = new Intent(this, AppBuilder.class);
                madeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                madeIntent.putExtra("pushNotificationMessage", "hasMessage");
                NotificationManager notificationManager =
                        (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                Notification notification = new Notification(R.drawable.icon_notification,
                        notificationBarTitle, System.currentTimeMillis());
                notification.flags = Notification.FLAG_AUTO_CANCEL | Notification.FLAG_SHOW_LIGHTS;
                notification.defaults = Notification.DEFAULT_SOUND;

                PendingIntent pi = PendingIntent.getActivity(getBaseContext(), 0, madeIntent, 0);
                // recoverBuilder turns the Notification built above into a Builder, so the content
                // title, text and tap intent can be set on it.
                notification = Notification.Builder.recoverBuilder(context, notification).setContentTitle(notificationTitle)
                        .setContentText(notificationText).setContentIntent(pi).build();

                // The fixed id 0 makes each message replace the previous notification, so the
                // running count stands for all cached messages.
                notificationManager.notify(0, notification);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Method return the cache file of received messages
     * @param context application context
     * @return file holding the messages as an ArrayList of String
     */
    public static File getNotificationsCache(Context context) {
        // The path includes the package name, so apps sharing this code keep separate caches on
        // shared storage.
        return new File(Environment.getExternalStorageDirectory() + "/" + "AppBuilder/"
                + context.getPackageName() + "/.notifications");
    }

    /**
     * Method read the received messages from the cache, where only ArrayList and String resolve
     * @param notificationsCache cache file of received messages
     * @return messages, oldest first
     * @throws IOException when the file can't be read or holds another class
     * @throws ClassNotFoundException when a class of the file can't be found
     */
    @SuppressWarnings("unchecked")
    public static ArrayList<String> readNotifications(File notificationsCache)
            throws IOException, ClassNotFoundException {
        ObjectInputStream objIn =
                new ObjectInputStream(new FileInputStream(notificationsCache)) {
                    @Override
                    protected Class<?> resolveClass(ObjectStreamClass desc)
                            throws IOException, ClassNotFoundException {
                        // Checked for every class descriptor before it is loaded. Any class other
                        // than ArrayList and String, subclasses included, fails with
                        // InvalidClassException, which is an IOException.
                        String name = desc.getName();
                        if (!ArrayList.class.getName().equals(name)
                                && !String.class.getName().equals(name)) {
                            throw new InvalidClassException(name, "Unexpected class");
                        }
                        return super.resolveClass(desc);
                    }
                };
        try {
            // A file holding only a String passes the class filter but fails this cast with
            // ClassCastException.
            return (ArrayList<String>) objIn.readObject();
        } finally {
            objIn.close();
        }
    }

    /**
     * Method called on error
     * @param context application context
     * @param errorId error id
     */
    @Override
    public void onError(Context context, String errorId) {
        Log.w(TAG, "onError: " + errorId);
    }

    /**
     * Method return hashed MD5 with specified input
     * @param in string that needs to be convert to MD5 encode
     * @return hex encoded MD5 string
     */
    private String md5(String in) {
        MessageDigest digest;
        String result = null;
        try {
            digest = MessageDigest.getInstance("MD5");
            digest.reset();
            digest.update(in.getBytes());
            byte[] hash = digest.digest();
            int len = hash.length;
            // Two hex digits per byte: the 16 digest bytes give 32 characters, matching capacity
            // len << 1.
            StringBuilder sb = new StringBuilder(len << 1);
            for (int i = 0; i < len; i++) {
                // Example: byte 0xA3 gives (0xA3 & 0xf0) >> 4 = 10, written "a", then 0x03,
                // written "3", so "a3". Masking keeps negative bytes in the 0 to 15 range.
                sb.append(Character.forDigit((hash[i] & 0xf0) >> 4, 16));
                sb.append(Character.forDigit(hash[i] & 0x0f, 16));
            }
            result = sb.toString();
        } catch (NoSuchAlgorithmException e) {
            Log.w("WebPlugin CREATE MD5", e);
        }

        return result;
    }
}
