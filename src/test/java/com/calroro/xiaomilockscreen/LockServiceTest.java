package com.calroro.xiaomilockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;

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
        ShadowWallpaper.wallpaper = Bitmap.createBitmap(new int[]{
                0xFFFF0000, 0xFF0000FF, 0xFF00FF00, 0xFFFFFFFF}, 2, 2, Bitmap.Config.ARGB_8888);
    }

    /** Starts the app from its launcher, as the phone does, and returns the service it starts. */
    private LockService start() {
        Robolectric.buildActivity(MainActivity.class).setup();
        Intent started = shadowOf(app).getNextStartedService();
        controller = Robolectric.buildService(LockService.class, started).create();
        service = controller.get();
        return service;
    }

    private void prefs(String key, Object value) {
        if (value instanceof Boolean) {
            PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(key, (Boolean) value).commit();
        } else {
            PreferenceManager.getDefaultSharedPreferences(app).edit().putString(key, (String) value).commit();
        }
    }

    private View find(int id) {
        return service.view.findViewById(id);
    }

    private void click(int id) {
        find(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private long vibrated() {
        return shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds();
    }

    private boolean unlocked() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        boolean cleared = false;
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            cleared |= "CLEAR".equals(intent.getAction());
        }
        return shadowOf(service).isStoppedBySelf() && cleared
                && !PreferenceManager.getDefaultSharedPreferences(app).getBoolean("demo", true);
    }

    private String clock() {
        Date now = new Date();
        return new SimpleDateFormat("hh").format(now) + " " + new SimpleDateFormat("mm").format(now) + " "
                + new SimpleDateFormat("EEE d, MMM").format(now);
    }

    private String shownClock() {
        return ((TextView) find(R.id.tv_time)).getText() + " " + ((TextView) find(R.id.tv_time_mint)).getText()
                + " " + ((TextView) find(R.id.tv_date)).getText();
    }

    private static void drag(View view, float fromY, float toY) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 100, toY, 0));
    }

    private void enterPin(String pin) {
        for (char digit : pin.toCharArray()) {
            click(getId("lnum" + digit));
        }
    }

    private int getId(String name) {
        return app.getResources().getIdentifier(name, "id", app.getPackageName());
    }

    private Bitmap dot(int id) {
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
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        String before = clock();
        shadowOf(Looper.getMainLooper()).idle();
        String shown = shownClock();
        assertTrue(shown, shown.equals(before) || shown.equals(clock()));
    }

    @Test
    public void dragUpOpensAndDragDownClosesControlCentre() {
        start();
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
        assertEquals(50, vibrated());
        assertTrue(unlocked());
    }

    @Test
    public void fingerprintWithSoundUnlocksWhenSoundEnds() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        prefs("sound", true);
        start();
        click(R.id.iv_fingure);
        assertFalse(shadowOf(service).isStoppedBySelf());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertTrue(unlocked());
    }

    @Test
    public void fingerprintWithPasscodeShowsPinPad() {
        prefs("passcode", true);
        start();
        click(R.id.iv_fingure);
        assertEquals(View.VISIBLE, find(R.id.downView).getVisibility());
        assertFalse(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void rightPinUnlocks() {
        prefs("passcode", true);
        prefs("password", "1905");
        start();
        click(R.id.iv_fingure);
        enterPin("190");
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
        click(R.id.txt_delete);
        assertTrue(dot(R.id.imgpass1).sameAs(resource(R.drawable.openpass)));
        enterPin("1905");
        assertTrue(shadowOf(service).isStoppedBySelf());

        start();
        click(R.id.iv_fingure);
        click(R.id.txt_cancel);
        assertEquals(View.GONE, find(R.id.downView).getVisibility());
        assertEquals(View.VISIBLE, find(R.id.topView).getVisibility());
        assertEquals(View.VISIBLE, find(R.id.txt_slidetounlock).getVisibility());
    }

    @Test
    public void destroyRemovesOverlayAndReceiver() {
        start();
        int receivers = shadowOf(app).getRegisteredReceivers().size();
        controller.destroy();
        assertFalse(service.view.isAttachedToWindow());
        assertEquals(receivers - 1, shadowOf(app).getRegisteredReceivers().size());
    }
}
