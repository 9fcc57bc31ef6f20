/*
 * Robolectric tests that run LockService end to end. The app is launched through MainActivity, the
 * service it starts is created, and the service's overlay view (service.view) is then driven
 * through clicks, touches and system broadcasts. Results are checked on views, preferences,
 * shadows and a local SMTP server. The app, controller and service fields are shared: start() sets
 * them, and every helper that looks up views needs it to have run first. Tests write preferences
 * with prefs() before start().
 */
package com.calroro.xiaomilockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.hardware.Camera;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.provider.AlarmClock;
import android.provider.CallLog;
import android.provider.MediaStore;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.SeekBar;
import android.widget.ToggleButton;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.Process;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.service.notification.StatusBarNotification;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calroro.xiaomilockscreen.Model.Notification;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetupTest;
import jakarta.mail.internet.MimeMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowWifiManager;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class LockServiceTest {

    private Application app;
    private ServiceController<LockService> controller;
    private LockService service;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // An opaque 2x2 bitmap in four colours is used as the wallpaper. The launcher test checks
        // that the background shows this very object, and the notification test reuses it as a
        // large icon.
        ShadowWallpaper.wallpaper = Bitmap.createBitmap(new int[]{
                0xFFFF0000, 0xFF0000FF, 0xFF00FF00, 0xFFFFFFFF}, 2, 2, Bitmap.Config.ARGB_8888);
    }

    /** Starts the app from its launcher, as the phone does, and creates the service it starts. */
    private void start() {
        // The launch goes through MainActivity, so the test also checks that the launcher really
        // starts LockService. The intent it sent is then used to create the service.
        Robolectric.buildActivity(MainActivity.class).setup();
        Intent started = shadowOf(app).getNextStartedService();
        controller = Robolectric.buildService(LockService.class, started).create();
        service = controller.get();
    }

    private void prefs(String key, Object value) {
        // Only Boolean and String values are handled; anything else fails the String cast.
        // commit() writes synchronously, so the value is in place before the next step runs.
        if (value instanceof Boolean) {
            PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(key, (Boolean) value).commit();
        } else {
            PreferenceManager.getDefaultSharedPreferences(app).edit().putString(key, (String) value).commit();
        }
    }

    private View find(int id) {
        return service.view.findViewById(id);
    }

    /**
     * Idling the main looper after the click lets any posted work run before the test checks
     * state.
     */
    private void click(int id) {
        find(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private long vibrated() {
        // Gives the duration of the vibration the shadow last recorded.
        return shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds();
    }

    private boolean unlocked() {
        // Waits 600 ms of looper time for delayed unlock steps. An unlock needs all three signs:
        // the service stopped itself, a "CLEAR" broadcast went out, and "demo" was saved as false.
        // Its default of true makes a missing key count as still locked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        boolean cleared = false;
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            cleared |= "CLEAR".equals(intent.getAction());
        }
        return shadowOf(service).isStoppedBySelf() && cleared
                && !PreferenceManager.getDefaultSharedPreferences(app).getBoolean("demo", true);
    }

    private String clock() {
        // Gives 12-hour hour, minutes and date, matching the format that tv_time, tv_time_mint and
        // tv_date together are expected to show.
        Date now = new Date();
        return new SimpleDateFormat("hh").format(now) + " " + new SimpleDateFormat("mm").format(now) + " "
                + new SimpleDateFormat("EEE d, MMM").format(now);
    }

    private String shownClock() {
        return ((TextView) find(R.id.tv_time)).getText() + " " + ((TextView) find(R.id.tv_time_mint)).getText()
                + " " + ((TextView) find(R.id.tv_date)).getText();
    }

    private static void drag(View view, float fromY, float toY) {
        // Y falls from fromY to toY for an upward drag. No ACTION_UP is sent.
        // dragUpOpensAndDragDownClosesControlCentre shows a 10 px drag leaves the panel shut while
        // a 100 px one opens it.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 100, toY, 0));
    }

    private void enterPin(String pin) {
        for (char digit : pin.toCharArray()) {
            // Digit buttons are looked up by resource name, so lnum1 is found for '1'. Each digit
            // is clicked and the looper idled, so the dots update between presses.
            click(getId("lnum" + digit));
        }
    }

    private int getId(String name) {
        // getIdentifier gives 0 for an unknown name.
        return app.getResources().getIdentifier(name, "id", app.getPackageName());
    }

    private Bitmap dot(int id) {
        // These two let a PIN dot be compared with a drawable pixel by pixel through sameAs.
        return ((BitmapDrawable) ((ImageView) find(id)).getDrawable()).getBitmap();
    }

    private Bitmap resource(int id) {
        return ((BitmapDrawable) app.getResources().getDrawable(id)).getBitmap();
    }

    @Test
    public void launcherShowsLockScreen() {
        String before = clock();
        start();
        assertTrue(service.view.isAttachedToWindow());
        String shown = shownClock();
        // The clock is read both before and after start(), so the test still passes if the minute
        // changes while the service is created.
        assertTrue(shown, shown.equals(before) || shown.equals(clock()));
        // SIM slot 0 is ready, slot 1 is not
        assertEquals(View.VISIBLE, find(R.id.iv_simInfo1).getVisibility());
        assertEquals(View.GONE, find(R.id.iv_simInfo2).getVisibility());
        // the wallpaper behind all, its blurred copies behind the PIN pad and over the background
        Drawable background = ((ImageView) find(R.id.main_bg)).getDrawable();
        assertSame(ShadowWallpaper.wallpaper, ((BitmapDrawable) background).getBitmap());
        assertTrue(((ImageView) find(R.id.blur_img)).getDrawable() instanceof BitmapDrawable);
        Bitmap blurred = ((BitmapDrawable) find(R.id.bg_passcode).getBackground()).getBitmap();
        assertNotEquals(0, blurred.getPixel(0, 0) >>> 24);
        // no recovery address saved: no Emergency
        assertNotEquals(View.VISIBLE, find(R.id.txt_emergency).getVisibility());
    }

    @Test
    public void dualSimShowsTwoIcons() {
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // Slot 1 is made ready and both slots get identifiers, so the dual-SIM branch shows two
        // SIM icons.
        shadowOf(telephony).setSimState(1, TelephonyManager.SIM_STATE_READY);
        shadowOf(telephony).setImei(0, "111");
        shadowOf(telephony).setImei(1, "222");
        start();
        assertEquals(View.VISIBLE, find(R.id.iv_simInfo1).getVisibility());
        assertEquals(View.VISIBLE, find(R.id.iv_simInfo2).getVisibility());
    }

    @Test
    public void timeTickUpdatesClock() {
        start();
        ((TextView) find(R.id.tv_time)).setText("");
        ((TextView) find(R.id.tv_date)).setText("");
        // The clock views are blanked first, so only the tick receiver can refill them. idle()
        // delivers the broadcast before the views are read.
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        String before = clock();
        shadowOf(Looper.getMainLooper()).idle();
        String shown = shownClock();
        assertTrue(shown, shown.equals(before) || shown.equals(clock()));
    }

    @Test
    public void dragUpOpensAndDragDownClosesControlCentre() {
        start();
        // A 10 px upward drag leaves the control centre shut. A 100 px one opens it and hides the
        // unlock hint, and dragging content back down restores both.
        drag(find(R.id.topView), 500, 490);
        assertEquals(View.GONE, find(R.id.content).getVisibility());
        drag(find(R.id.topView), 500, 400);
        assertEquals(View.VISIBLE, find(R.id.content).getVisibility());
        assertEquals(View.GONE, find(R.id.txt_slidetounlock).getVisibility());
        drag(find(R.id.content), 400, 500);
        assertEquals(View.GONE, find(R.id.content).getVisibility());
        assertEquals(View.VISIBLE, find(R.id.txt_slidetounlock).getVisibility());
    }

    @Test
    public void fingerprintUnlocksWithoutPasscode() {
        prefs("vibrate", true);
        start();
        click(R.id.iv_fingure);
        // With vibrate on and no passcode, a fingerprint tap gives a 50 ms buzz and unlocks.
        assertEquals(50, vibrated());
        assertTrue(unlocked());
    }

    @Test
    public void fingerprintWithSoundUnlocksWhenSoundEnds() {
        // Every media source reports a 1000 ms length. The service must not stop right after the
        // tap; it does so only once 1100 ms of looper time has passed, after the sound ends.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        prefs("sound", true);
        start();
        click(R.id.iv_fingure);
        assertFalse(shadowOf(service).isStoppedBySelf());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertTrue(unlocked());
    }

    @Test
    public void rightPinUnlocks() {
        prefs("passcode", true);
        prefs("password", "1905");
        start();
        click(R.id.iv_fingure);
        // With passcode on, the fingerprint tap opens the PIN pad instead of unlocking.
        assertEquals(View.VISIBLE, find(R.id.downView).getVisibility());
        enterPin("190");
        // After three of four digits the third dot shows feelpass and the fourth still shows
        // openpass. Unlocking needs the fourth digit.
        assertTrue(dot(R.id.imgpass3).sameAs(resource(R.drawable.feelpass)));
        assertTrue(dot(R.id.imgpass4).sameAs(resource(R.drawable.openpass)));
        assertFalse(shadowOf(service).isStoppedBySelf());
        enterPin("5");
        assertTrue(unlocked());
    }

    @Test
    public void wrongPinShakesVibratesAndClears() {
        prefs("passcode", true);
        prefs("password", "1905");
        prefs("vibrate", true);
        start();
        click(R.id.iv_fingure);
        enterPin("190");
        // performClick without idling keeps the shake animation attached long enough for the next
        // line to see it. A wrong PIN gives a 200 ms vibration, resets the dots and swaps Delete
        // for Cancel.
        find(R.id.lnum6).performClick();
        assertTrue(find(R.id.shakelayout).getAnimation() != null);
        assertEquals(200, vibrated());
        assertTrue(dot(R.id.imgpass1).sameAs(resource(R.drawable.openpass)));
        assertEquals(View.VISIBLE, find(R.id.txt_cancel).getVisibility());
        assertEquals(View.GONE, find(R.id.txt_delete).getVisibility());
        assertFalse(shadowOf(service).isStoppedBySelf());
        // the digits start again from the first dot
        enterPin("1905");
        assertTrue(unlocked());
    }

    @Test
    public void deleteClearsDigitsAndCancelClosesPinPad() {
        prefs("passcode", true);
        prefs("password", "1905");
        start();
        click(R.id.iv_fingure);
        enterPin("19");
        assertEquals(View.VISIBLE, find(R.id.txt_delete).getVisibility());
        // Delete clears every digit, so the full PIN must be entered from the first dot
        // afterwards.
        click(R.id.txt_delete);
        assertTrue(dot(R.id.imgpass1).sameAs(resource(R.drawable.openpass)));
        enterPin("1905");
        assertTrue(shadowOf(service).isStoppedBySelf());

        // The first service stopped itself on unlock, so start() builds a fresh one. Here Cancel
        // closes the pad and brings back the top view and unlock hint.
        start();
        click(R.id.iv_fingure);
        click(R.id.txt_cancel);
        assertEquals(View.GONE, find(R.id.downView).getVisibility());
        assertEquals(View.VISIBLE, find(R.id.topView).getVisibility());
        assertEquals(View.VISIBLE, find(R.id.txt_slidetounlock).getVisibility());
    }

    @Test
    public void emergencyMailsPinToSavedAddress() throws Exception {
        // A local SMTP server accepts the sender account's login. The two system properties point
        // the GMailSender built later at it instead of Gmail.
        GreenMail smtp = new GreenMail(ServerSetupTest.SMTP);
        smtp.start();
        smtp.setUser(Constants.EMAIl, Constants.PASS);
        System.setProperty("mail.smtp.host", "127.0.0.1");
        System.setProperty("mail.smtp.port", String.valueOf(ServerSetupTest.SMTP.getPort()));
        try {
            prefs("user_email", "o@example.org");
            start();
            // The saved address is masked to at most two leading characters plus eight x's: "o"
            // gives "oxxxxxxxx" and "owner" gives "owxxxxxxxx". The first service is destroyed so
            // the next start() reads the new address.
            assertEquals("oxxxxxxxx@example.org", ((TextView) find(R.id.already_mail_id)).getText().toString());
            controller.destroy();

            prefs("user_email", "owner@example.org");
            prefs("password", "1905");
            start();
            assertEquals(View.VISIBLE, find(R.id.txt_emergency).getVisibility());
            assertEquals("owxxxxxxxx@example.org", ((TextView) find(R.id.already_mail_id)).getText().toString());
            click(R.id.txt_emergency);
            click(R.id.addmail);
            assertEquals(View.VISIBLE, find(R.id.email_passcode_cc).getVisibility());
            click(R.id.mail_cancel);
            assertEquals(View.GONE, find(R.id.email_dilaoge).getVisibility());
            // Cancelling the dialog closes it without sending anything.
            assertEquals(0, smtp.getReceivedMessages().length);

            click(R.id.txt_emergency);
            click(R.id.mail_enter);
            assertEquals(View.GONE, find(R.id.email_dilaoge).getVisibility());
            // Enter sends the mail. The test waits up to 10 s for it and checks the recipient is
            // the saved address and the body contains the stored PIN.
            assertTrue(smtp.waitForIncomingEmail(10000, 1));
            MimeMessage mail = smtp.getReceivedMessages()[0];
            assertEquals("owner@example.org", mail.getAllRecipients()[0].toString());
            assertTrue(GreenMailUtil.getBody(mail).contains("PIN : 1905"));
        } finally {
            smtp.stop();
        }
    }

    private void post(NotificationService listener, String title, PendingIntent tap) {
        // The title is also used to build the text. The wallpaper bitmap becomes the large icon,
        // so the row gets a non-null image.
        android.app.Notification notification = new android.app.Notification.Builder(app)
                .setSmallIcon(R.drawable.sim).setContentTitle(title).setContentText(title + " text")
                .setLargeIcon(ShadowWallpaper.wallpaper).setContentIntent(tap).build();
        // onNotificationPosted is called directly instead of through the system, so each post
        // becomes one local "Msg" broadcast to the running service.
        listener.onNotificationPosted(new StatusBarNotification("com.example.chat", "com.example.chat", 1, null,
                0, 0, notification, Process.myUserHandle(), null, 0));
    }

    @Test
    public void postedNotificationsAreListedSwipedAndOpened() {
        start();
        NotificationService listener = Robolectric.setupService(NotificationService.class);
        Intent chat = new Intent("com.example.chat.OPEN");
        // The two request codes differ, so the two PendingIntents stay separate even though they
        // wrap the same Intent.
        post(listener, "Ann", PendingIntent.getActivity(app, 0, chat, PendingIntent.FLAG_IMMUTABLE));
        post(listener, "Bob", PendingIntent.getActivity(app, 1, chat, PendingIntent.FLAG_IMMUTABLE));
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = (ListView) find(R.id.lv_notifications);
        assertEquals(2, list.getChildCount());
        View row = list.getChildAt(0);
        assertEquals("Ann", ((TextView) row.findViewById(R.id.notification_title)).getText().toString());
        assertTrue(((ImageView) row.findViewById(R.id.notification_icon)).getDrawable() != null);

        // The finger starts 10 px inside the right edge of the first row and moves 200 px left
        // before lifting. That swipe removes only that row from the adapter, and the second
        // notification moves to position 0.
        float x = row.getRight() - 10, y = row.getTop() + row.getHeight() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x - 200, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, x - 200, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Bob", ((Notification) list.getAdapter().getItem(0)).title);

        // A tap on the remaining row fires its PendingIntent, starting the chat activity, and also
        // unlocks.
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals(chat.getAction(), shadowOf(app).getNextStartedActivity().getAction());
        assertTrue(unlocked());
    }

    @Test
    public void togglesChangePhoneState() {
        start();
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        boolean wifiOn = wifi.isWifiEnabled();
        // Wi-Fi is flipped from whatever state it starts in. Bluetooth is turned on and then off
        // again.
        click(R.id.iv_wifi);
        assertEquals(!wifiOn, wifi.isWifiEnabled());
        click(R.id.iv_bluetooth);
        assertTrue(BluetoothAdapter.getDefaultAdapter().isEnabled());
        click(R.id.iv_bluetooth);
        assertFalse(BluetoothAdapter.getDefaultAdapter().isEnabled());

        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        ((ToggleButton) find(R.id.img_mute)).setChecked(false);
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
        ((ToggleButton) find(R.id.img_mute)).setChecked(true);
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
        ((ToggleButton) find(R.id.img_lock)).setChecked(true);
        assertEquals(1, android.provider.Settings.System.getInt(app.getContentResolver(), "accelerometer_rotation", 0));
        ((ToggleButton) find(R.id.img_lock)).setChecked(false);
        assertEquals(0, android.provider.Settings.System.getInt(app.getContentResolver(), "accelerometer_rotation", 1));

        String brightness = android.provider.Settings.System.SCREEN_BRIGHTNESS;
        ((SeekBar) find(R.id.seekbar_birghtness)).setProgress(120);
        // A brightness of 120 is written to the system setting, but a progress of 5 leaves 120 in
        // place, so low values are not saved.
        assertEquals(120, android.provider.Settings.System.getInt(app.getContentResolver(), brightness, 0));
        ((SeekBar) find(R.id.seekbar_birghtness)).setProgress(5);
        assertEquals(120, android.provider.Settings.System.getInt(app.getContentResolver(), brightness, 0));

        // the torch works once the camera preview surface exists
        click(R.id.iv_torch);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) find(R.id.surfaceView)).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        click(R.id.iv_torch);
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, service.cam.getParameters().getFlashMode());
        click(R.id.iv_torch);
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, service.cam.getParameters().getFlashMode());
    }

    private void installLauncher(String packageName) {
        // Registers a fake "<package>.Main" activity with a MAIN/LAUNCHER filter, so the package
        // manager can resolve a launch intent for that package.
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        ShadowPackageManager packages = shadowOf(app.getPackageManager());
        packages.addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addIntentFilterForActivity(main, launcher);
    }

    @Test
    public void shortcutsShowPinPadAndOpenTheirApps() {
        installLauncher("com.android.vending");
        installLauncher("com.example.calculator");
        prefs("passcode", true);
        start();
        // Each row pairs a shortcut with what the started intent is expected to name. That is the
        // component class when there is one, otherwise the MIME type, otherwise the action.
        Object[][] shortcuts = {
                {R.id.img_flightmode, android.provider.Settings.ACTION_WIRELESS_SETTINGS},
                {R.id.hotspot, "com.android.settings.TetherSettings"},
                {R.id.data_connection, "android.settings.SETTINGS"},
                {R.id.iv_camera, MediaStore.ACTION_IMAGE_CAPTURE},
                {R.id.cam_btn, MediaStore.ACTION_IMAGE_CAPTURE},
                {R.id.stopwatch_btn, AlarmClock.ACTION_SET_ALARM},
                {R.id.claculator_btn, "com.example.calculator.Main"},
                {R.id.play_store, "com.android.vending.Main"},
                {R.id.iv_maps, CallLog.Calls.CONTENT_TYPE},
                {R.id.iv_batteryInfo, Intent.ACTION_POWER_USAGE_SUMMARY},
        };
        for (Object[] shortcut : shortcuts) {
            // downView is hidden before every click, so seeing it afterwards proves that click
            // opened the PIN pad. Battery info is the one shortcut that does not. The service
            // stays running throughout.
            find(R.id.downView).setVisibility(View.GONE);
            click((Integer) shortcut[0]);
            Intent opened = shadowOf(app).getNextStartedActivity();
            String target = opened.getComponent() != null ? opened.getComponent().getClassName()
                    : opened.getType() != null ? opened.getType() : opened.getAction();
            assertEquals(shortcut[1], target);
            if ((Integer) shortcut[0] != R.id.iv_batteryInfo) {
                assertEquals(View.VISIBLE, find(R.id.downView).getVisibility());
            }
        }
        assertFalse(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void shortcutWithoutPasscodeUnlocks() {
        start();
        click(R.id.stopwatch_btn);
        // Without a passcode, a shortcut opens its app and unlocks at once.
        assertEquals(AlarmClock.ACTION_SET_ALARM, shadowOf(app).getNextStartedActivity().getAction());
        assertTrue(unlocked());
    }

    private int shownResource(int id) {
        // Gives the resource id that the shown drawable was inflated from.
        return shadowOf(((ImageView) find(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void statusIconsFollowBroadcasts() {
        start();
        // A charging status shows the charging icon. A later broadcast with level 50 and no status
        // shows battery_level_three.
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("status", BatteryManager.BATTERY_STATUS_CHARGING));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.drawable.charging, shownResource(R.id.iv_batteryInfo));
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 50));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.drawable.battery_level_three, shownResource(R.id.iv_batteryInfo));

        // These broadcasts set Wi-Fi as connected at half signal, airplane mode on, Bluetooth on,
        // ringer silent, the hotspot state and auto-rotate on. A single idle() then delivers them
        // all before the icons and toggles are checked.
        NetworkInfo connected = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        app.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO, connected));
        ShadowWifiManager.setSignalLevelInPercent(0.5f);
        app.sendBroadcast(new Intent(WifiManager.RSSI_CHANGED_ACTION));
        android.provider.Settings.Global.putInt(app.getContentResolver(), android.provider.Settings.Global.AIRPLANE_MODE_ON, 1);
        app.sendBroadcast(new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED));
        BluetoothAdapter.getDefaultAdapter().enable();
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED));
        ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_SILENT);
        app.sendBroadcast(new Intent(AudioManager.RINGER_MODE_CHANGED_ACTION));
        app.sendBroadcast(new Intent("android.net.wifi.WIFI_AP_STATE_CHANGED").putExtra("wifi_state", 13));
        android.provider.Settings.System.putInt(app.getContentResolver(), "accelerometer_rotation", 1);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(View.VISIBLE, find(R.id.iv_wifiInfo).getVisibility());
        assertEquals(R.drawable.wifi_on, shownResource(R.id.iv_wifi));
        assertEquals(R.drawable.wifi_level_two, shownResource(R.id.iv_wifiInfo));
        assertTrue(((ToggleButton) find(R.id.img_flightmode)).isChecked());
        assertEquals(R.drawable.bloutoth_on, shownResource(R.id.iv_bluetooth));
        // A silent ringer leaves the mute toggle unchecked, matching the inverted meaning used in
        // togglesChangePhoneState.
        assertFalse(((ToggleButton) find(R.id.img_mute)).isChecked());
        assertTrue(((ToggleButton) find(R.id.hotspot)).isChecked());
        assertTrue(((ToggleButton) find(R.id.img_lock)).isChecked());
    }

    @Test
    public void destroyRemovesOverlayAndReceiver() {
        start();
        int receivers = shadowOf(app).getRegisteredReceivers().size();
        // Destroying the service detaches the overlay and unregisters one receiver. A "Msg" sent
        // afterwards no longer reaches it, so the list never gets an adapter.
        controller.destroy();
        assertFalse(service.view.isAttachedToWindow());
        assertEquals(receivers - 1, shadowOf(app).getRegisteredReceivers().size());
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("Msg").putExtra("title", "Ann"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, ((ListView) find(R.id.lv_notifications)).getAdapter());
    }
}
