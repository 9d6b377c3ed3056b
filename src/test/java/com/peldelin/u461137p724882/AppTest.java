/*
 * Drives the whole app through Start's helpers under Robolectric: the launcher intent, the C2DM
 * REGISTRATION and RECEIVE broadcasts, the notification they raise and the AppBuilder screen that
 * notification opens. Each test delivers intents as the C2DM service would, then checks what left
 * the app: the REGISTER service it started, HTTP queries caught by a local server acting as proxy,
 * posted notifications, broadcasts and the notifications cache file.
 */
package com.peldelin.u461137p724882;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.provider.Settings;

import com.peldelin.u461137p724882.PushNotification.AppPushNotificationReceiver;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Builds a RECEIVE broadcast carrying one push message; Start.deliver adds the package
     * category.
     */
    private static Intent message(String text) {
        return new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("message", text);
    }

    @Test
    public void launcherOpensAppBuilderWhichAsksForRegistration() throws Exception {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Only the app name shows, because the launcher intent carries no hasMessage extra.
        assertEquals("Peldelin\n", Start.screen(Start.open(launcher)));
        Intent register = shadowOf(app).getNextStartedService();
        assertEquals("com.google.android.c2dm.intent.REGISTER", register.getAction());
        assertEquals("dummy@google.com", register.getStringExtra("sender"));
    }

    @Test
    public void registrationSendsDeviceAndTokenToPushServer() throws Exception {
        List<String> queries = new CopyOnWriteArrayList<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/pushns.registration.php", exchange -> {
            queries.add(exchange.getRequestURI().getQuery());
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        // Sending plain HTTP through the local server as a proxy catches the registration request
        // whatever host the app names; the properties are cleared in finally so later tests
        // connect directly.
        System.setProperty("http.proxyHost", "localhost");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        try {
            // A fixed ANDROID_ID makes the device value the app derives and sends predictable, so
            // the query below can be compared exactly.
            Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5e1f0a2b3c4d6e7f");
            Start.deliver(new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("registration_id", "APA91-id"));
        } finally {
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
            server.stop(0);
        }
        assertEquals(List.of("project=YOUR_PROJECT_ID&platform=android"
                + "&device=f586172adc2e6613d12d7957f64f92cb&token=APA91-id"), queries);
    }

    @Test
    public void messagesAreNotifiedThenShownByAppBuilder() throws Exception {
        Start.deliver(message("first"));
        Start.deliver(message("second"));
        Notification notification = Start.notification(0);
        assertEquals(R.drawable.icon_notification, notification.getSmallIcon().getResId());
        assertEquals("Peldelin notification", String.valueOf(notification.tickerText));
        assertEquals("Peldelin notification", Start.text(notification, Notification.EXTRA_TITLE));
        // Two deliveries leave a single notification under id 0, whose text counts every cached
        // message: 2 messages received.
        assertEquals("2 messages received", Start.text(notification, Notification.EXTRA_TEXT));
        assertEquals(Notification.FLAG_AUTO_CANCEL, notification.flags & Notification.FLAG_AUTO_CANCEL);

        Intent opened = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(AppBuilder.class.getName(), opened.getComponent().getClassName());
        assertEquals("Peldelin\nfirst\nsecond\n", Start.screen(Start.open(opened)));
        // Opening from the notification consumes the cache: AppBuilder shows first and second,
        // then deletes the file.
        assertFalse(AppPushNotificationReceiver.getNotificationsCache(app).exists());
    }

    @Test
    public void pluginMessageIsHandedToThePlugin() throws Exception {
        Start.deliver(message("for the map").putExtra("package", "com.drasalix.romanblack.MapPlugin"));
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        Intent push = sent.get(sent.size() - 1);
        assertEquals("com.drasalix.romanblack.MapPlugin.PUSH", push.getAction());
        assertEquals("for the map", push.getStringExtra("message"));
        // A message naming a package goes out as that package's .PUSH broadcast instead and raises
        // no notification.
        assertNull(Start.notification(0));
    }

    @Test
    public void cacheHoldingAnotherClassIsNotRead() throws Exception {
        File cache = AppPushNotificationReceiver.getNotificationsCache(app);
        cache.getParentFile().mkdirs();
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(cache))) {
            // A cache holding a list of integers rather than strings is not read, so one new
            // message gives a count of 1, not 3.
            out.writeObject(new ArrayList<>(List.of(1, 2)));
        }
        Start.deliver(message("third"));
        assertEquals("1 message received", Start.text(Start.notification(0), Notification.EXTRA_TEXT));
    }
}
