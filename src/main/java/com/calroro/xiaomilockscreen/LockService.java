/*
 * Runs as a service that draws a full-screen lock overlay through the WindowManager, with a clock,
 * status icons, quick toggles, a notification list and a four-digit passcode pad. onCreate
 * inflates the layout, wires every listener, registers a system broadcast receiver and a local
 * "Msg" receiver, and adds the view to the window only as its last step. onDestroy undoes each of
 * those steps. Vertical swipes slide the control panel in or out. Most shortcut buttons either
 * unlock at once or reveal the passcode pad, depending on the passcode setting. Unlocking always
 * ends in clearAll, which stops the service and broadcasts "CLEAR".
 */
package com.calroro.xiaomilockscreen;

import android.app.PendingIntent;
import android.app.Service;
import android.app.WallpaperManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Vibrator;
import android.provider.AlarmClock;
import android.provider.CallLog;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import at.favre.lib.dali.Dali;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.calroro.xiaomilockscreen.Adapter.CustomNotificationAdapter;
import com.calroro.xiaomilockscreen.Model.GMailSender;
import com.calroro.xiaomilockscreen.Model.Notification;
import com.crashlytics.android.Crashlytics;
import com.nvanbenschoten.motion.ParallaxImageView;
import com.romainpiel.shimmer.Shimmer;
import com.romainpiel.shimmer.ShimmerTextView;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves as three listeners at once: the touch listener that detects swipes on the top view and
 * the panel, the surface callback that opens the camera behind the torch, and the click listener
 * for the ten digit keys.
 */
public class LockService extends Service implements OnTouchListener, SurfaceHolder.Callback, OnClickListener {

    /**
     * Set to this service in onCreate. Every listener and helper uses it for settings, toasts,
     * media and the mail sender.
     */
    Context mContext;
    LinearLayout top, bottom;
    RelativeLayout content, lnum0, lnum1, lnum2, lnum3, lnum4, lnum5, lnum6, lnum7, lnum8, lnum9;
    View view;
    ImageView imgPass1, imgPass2, imgPass3, imgPass4, iv_wifiInfo, iv_batteryInfo;
    private ImageView iv_wifi, iv_bluetooth, iv_torch, iv_camera;
    /**
     * Holds the last intent delivered to mInfoReceiver. batteryInfo, levels and isWifiOn read
     * their extras from it, so they depend on the receiver storing it before dispatching.
     */
    private Intent RecIntent;
    RelativeLayout lout_lock_bg;
    ToggleButton tg_flight, tg_mute, tg_lock, hot_spot, data_connt;
    SeekBar seekbar_brightness;
    /**
     * The brightness slider sets this to its progress divided by 100, so 60 becomes 0.6. levels()
     * sets it to 0.5.
     */
    float BackLightValue;
    TextView txt_emergency, txt_delete, txt_cancel, txt_enter_password;
    private ImageView iv_maps, iv_fingure;
    Button btn_stopwatch, btn_calcultor, btn_camera, playtore;
    AudioManager audioManager;
    private BroadcastReceiver mInfoReceiver;
    IntentFilter filter;
    SurfaceView surfaceView;
    SurfaceHolder surfaceHolder;
    Camera cam;
    Camera.Parameters params;
    Animation fadeIn;
    private Vibrator vibrator;
    /**
     * Holds the digits typed so far, appended by onClick. Delete, a wrong four-digit entry and the
     * start of the service all reset it to empty.
     */
    private String passcode = "";
    boolean onlyOne = true;
    /**
     * Tracks whether the torch flash mode is on. Any button that releases the camera also resets
     * it to false and restores the off icon, so the toggle starts from off the next time.
     */
    boolean isFlashOn = false;
    Drawable wallpaperDrawable;
    ParallaxImageView main_bg;
    Shimmer shimmer;
    ShimmerTextView txt_slidetounlock;
    /**
     * Grows by one entry for each "Msg" broadcast and shrinks when a row is swiped away. The
     * adapter wraps this same list, so the list must change before notifyDataSetChanged is called.
     */
    ArrayList<Notification> notificationList = new ArrayList<>();
    SwipeMenuListView lv_notifications;
    CustomNotificationAdapter adapter;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = this;
        // Builds full-screen, translucent overlay parameters at a system window type.
        // FLAG_NOT_FOCUSABLE keeps key input with the window behind. The parameters are only used
        // by the addView call at the end of onCreate.
        final WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.TYPE_SYSTEM_ERROR, WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        // Inflates with no parent because the view becomes the root of its own window rather than
        // part of an existing hierarchy.
        view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.lock_screen, null);
        lv_notifications = (SwipeMenuListView) view.findViewById(R.id.lv_notifications);
        // Routes touches on topView and content to onTouch so swipes can open and close the
        // control panel.
        setDragListeners();
        // Runs 500 ms after onCreate, after the 100 ms runnable below has put the wallpaper into
        // main_bg. The blur therefore works from the wallpaper instead of an empty view. Posted
        // runnables only run after onCreate returns, so main_bg has been looked up by then.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                Dali.create(mContext).load(main_bg).blurRadius(6).downScale(2).concurrent().reScale().skipCache().into((ImageView) view.findViewById(R.id.blur_img));
            }
        }, 500);

        // Marks the lock as showing. clearAll sets this flag back to false when the screen is
        // unlocked.
        Settings.setDemo(mContext, true);
        lnum1 = (RelativeLayout) view.findViewById(R.id.lnum1);
        lnum2 = (RelativeLayout) view.findViewById(R.id.lnum2);
        lnum3 = (RelativeLayout) view.findViewById(R.id.lnum3);
        lnum4 = (RelativeLayout) view.findViewById(R.id.lnum4);
        lnum5 = (RelativeLayout) view.findViewById(R.id.lnum5);
        lnum6 = (RelativeLayout) view.findViewById(R.id.lnum6);
        lnum7 = (RelativeLayout) view.findViewById(R.id.lnum7);
        lnum8 = (RelativeLayout) view.findViewById(R.id.lnum8);
        lnum9 = (RelativeLayout) view.findViewById(R.id.lnum9);
        lnum0 = (RelativeLayout) view.findViewById(R.id.lnum0);

        imgPass1 = (ImageView) view.findViewById(R.id.imgpass1);
        imgPass2 = (ImageView) view.findViewById(R.id.imgpass2);
        imgPass3 = (ImageView) view.findViewById(R.id.imgpass3);
        imgPass4 = (ImageView) view.findViewById(R.id.imgpass4);

        txt_emergency = (TextView) view.findViewById(R.id.txt_emergency);
        txt_delete = (TextView) view.findViewById(R.id.txt_delete);
        txt_cancel = (TextView) view.findViewById(R.id.txt_cancel);


        // The emergency link appears only when a recovery email has been stored, because the mail
        // it sends needs a destination.
        if (!Constants.getUserEmail(mContext).equals("")) {
            txt_emergency.setVisibility(View.VISIBLE);
        }

        vibrator = (Vibrator) getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);

        // Shows the email dialog and attaches its button handlers each time the link is tapped,
        // replacing the previous handlers. Enter starts bgTask to mail the PIN in the background,
        // then hides the dialog without waiting for the result.
        txt_emergency.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                view.findViewById(R.id.email_dilaoge).setVisibility(View.VISIBLE);
                view.findViewById(R.id.mail_enter).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        bgTask runner = new bgTask();
                        runner.execute();
                        view.findViewById(R.id.email_dilaoge).setVisibility(View.GONE);
                    }
                });
                view.findViewById(R.id.mail_cancel).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        view.findViewById(R.id.email_dilaoge).setVisibility(View.GONE);
                    }
                });
                view.findViewById(R.id.addmail).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        view.findViewById(R.id.email_passcode_cc).setVisibility(View.VISIBLE);
                    }
                });
            }
        });

        // Shows a masked version of the stored address: the first two characters of the part
        // before "@", eight x's, then the domain. For local part "qwerty" and domain d it prints
        // "qwxxxxxxxx@d". A local part shorter than two characters is kept whole because of
        // Math.min. With no "@" the domain part is empty.
        if (!Constants.getUserEmail(mContext).equals("")) {
            TextView alredy_email_id = (TextView) view.findViewById(R.id.already_mail_id);
            String email = Constants.getUserEmail(mContext);
            String separated[] = email.split("@");
            String email_x1, email_x2;
            email_x1 = separated[0];
            email_x2 = separated.length > 1 ? separated[1] : "";
            String a1 = email_x1.substring(0, Math.min(2, email_x1.length()));
            alredy_email_id.setText(a1 + "xxxxxxxx@" + email_x2);

        }
        // Clears the whole entry, not just the last digit. It swaps the delete link back to cancel
        // and redraws all four dots as empty through FeelDot("").
        txt_delete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                passcode = "";
                txt_cancel.setVisibility(View.VISIBLE);
                txt_delete.setVisibility(View.GONE);
                FeelDot(passcode);
                if (Settings.getVibrate(mContext)) {
                    vibrator.vibrate(50);
                }
            }
        });

        // Returns from the passcode pad to the clock screen. It hides downView and the control
        // panel, shows the slide hint again and restarts the parallax sensor that the swipe-up
        // stopped.
        txt_cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                view.findViewById(R.id.topView).setVisibility(View.VISIBLE);
                view.findViewById(R.id.downView).setVisibility(View.GONE);
                view.findViewById(R.id.content).setVisibility(View.GONE);
                view.findViewById(R.id.txt_slidetounlock).setVisibility(View.VISIBLE);
                onlyOne = true;
                main_bg.registerSensorManager();
            }
        });

        iv_maps = (ImageView) view.findViewById(R.id.iv_maps);
        // Follows the shortcut pattern used by most buttons here: unlock at once when no passcode
        // is set, otherwise show the pad, then launch the target. Here the target is the call-log
        // viewer. FLAG_ACTIVITY_NEW_TASK is required because the activity is started from a
        // Service context.
        iv_maps.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!Settings.getPasscode(mContext)) {
                    clearAll();
                } else {
                    downLayoutVisible();
                }
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setType(CallLog.Calls.CONTENT_TYPE);
                startActivity(intent);
            }
        });


        iv_fingure = (ImageView) view.findViewById(R.id.iv_fingure);
        // The unlock button. Without a passcode it gives optional haptic and sound feedback. When
        // sound is on, unlocking waits until the clip finishes, and the player is released in its
        // completion callback. With a passcode set it only reveals the pad.
        iv_fingure.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!Settings.getPasscode(mContext)) {
                    if (Settings.getVibrate(mContext)) {
                        Vibrator vibrator = (Vibrator) LockService.this.getSystemService(Context.VIBRATOR_SERVICE);
                        vibrator.vibrate(50);
                    }
                    if (Settings.getSound(mContext)) {
                        MediaPlayer mediaplayer = MediaPlayer.create(mContext, R.raw.screen_sound);
                        mediaplayer.start();
                        mediaplayer.setOnCompletionListener(new OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                mp.release();
                                clearAll();
                            }
                        });
                    } else {
                        clearAll();
                    }
                } else {
                    downLayoutVisible();
                }
            }
        });


        // All ten digit keys share the service's onClick, which tells them apart by view id.
        lnum1.setOnClickListener(this);
        lnum2.setOnClickListener(this);
        lnum3.setOnClickListener(this);
        lnum4.setOnClickListener(this);
        lnum5.setOnClickListener(this);
        lnum6.setOnClickListener(this);
        lnum7.setOnClickListener(this);
        lnum8.setOnClickListener(this);
        lnum9.setOnClickListener(this);
        lnum0.setOnClickListener(this);

        //Telephony
        TelephonyInfo telephonyInfo = TelephonyInfo.getInstance(mContext);
        // Reads the SIM identifiers and ready flags once at startup to decide which SIM icons to
        // show. The dual-SIM flag is read but the icon logic below uses only the IMSI comparison.
        String imsiSIM1 = telephonyInfo.getImsiSIM1();
        String imsiSIM2 = telephonyInfo.getImsiSIM2();
        boolean isSIM1Ready = telephonyInfo.isSIM1Ready();
        boolean isSIM2Ready = telephonyInfo.isSIM2Ready();
        boolean isDualSIM = telephonyInfo.isDualSIM();


        tv_time = (TextView) view.findViewById(R.id.tv_time);
        tv_time_mint = (TextView) view.findViewById(R.id.tv_time_mint);
        tv_date = (TextView) view.findViewById(R.id.tv_date);

        // Loads the clock and date fonts from the app's assets. Both are needed before setTime
        // first draws text.
        Typeface timeFace = Typeface.createFromAsset(getAssets(), "clock_2.ttf");
        Typeface dateFace = Typeface.createFromAsset(getAssets(), "clock_1.ttf");
        tv_time.setTypeface(timeFace);
        tv_time_mint.setTypeface(timeFace);
        tv_date.setTypeface(dateFace);

        // Draws the clock immediately. After this, ACTION_TIME_TICK redraws it once a minute
        // through mInfoReceiver.
        setTime();

        tg_flight = (ToggleButton) view.findViewById(R.id.img_flightmode);
        // Opens the airplane-mode settings screen, then re-reads the real setting. The toggle
        // therefore reflects the system state, not the tap itself.
        tg_flight.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                modifyAirplanemode();
                isAirplaneModeOn();
            }
        });

        ImageView iv_simInfo1 = (ImageView) view.findViewById(R.id.iv_simInfo1);
        ImageView iv_simInfo2 = (ImageView) view.findViewById(R.id.iv_simInfo2);
        iv_wifiInfo = (ImageView) view.findViewById(R.id.iv_wifiInfo);

        // When both slots report the same IMSI, only the first SIM icon can appear. Different
        // IMSIs let each ready slot show its own icon.
        if (!imsiSIM1.equals(imsiSIM2)) {
            if (isSIM1Ready) {
                iv_simInfo1.setVisibility(View.VISIBLE);
            }
            if (isSIM2Ready) {
                iv_simInfo2.setVisibility(View.VISIBLE);
            }
        } else {
            if (isSIM1Ready) {
                iv_simInfo1.setVisibility(View.VISIBLE);
            }
        }

        iv_batteryInfo = (ImageView) view.findViewById(R.id.iv_batteryInfo);
        // Opens the system battery usage screen. NEW_TASK is needed because the caller is a
        // Service.
        iv_batteryInfo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intentBatteryUsage = new Intent(Intent.ACTION_POWER_USAGE_SUMMARY);
                intentBatteryUsage.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intentBatteryUsage);
            }
        });

        iv_wifi = (ImageView) view.findViewById(R.id.iv_wifi);
        // Flips Wi-Fi on or off. The icon is not changed here; it follows later through
        // NETWORK_STATE_CHANGED and isWifiOn.
        iv_wifi.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                WifiManager wifi = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                if (!wifi.isWifiEnabled()) {
                    wifi.setWifiEnabled(true);
                } else {
                    wifi.setWifiEnabled(false);
                }
            }
        });

        iv_bluetooth = (ImageView) view.findViewById(R.id.iv_bluetooth);
        // Flips the Bluetooth adapter state. The icon is updated when ACTION_STATE_CHANGED arrives
        // and isBluetoothOn runs.
        iv_bluetooth.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                if (mBluetoothAdapter.isEnabled()) {
                    mBluetoothAdapter.disable();
                } else {
                    mBluetoothAdapter.enable();
                }
            }
        });


        /*Camera work*/
        surfaceView = (SurfaceView) view.findViewById(R.id.surfaceView);
        // Registers this service for surface callbacks. The camera used by the torch is only
        // opened once this preview surface exists.
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.addCallback(this);

        audioManager = (AudioManager) getBaseContext().getSystemService(Context.AUDIO_SERVICE);
        tg_mute = (ToggleButton) view.findViewById(R.id.img_mute);
        seekbar_brightness = (SeekBar) view.findViewById(R.id.seekbar_birghtness);
        // Checked means the normal ringer and unchecked means silent. isAudioOn applies the same
        // mapping when the ringer changes elsewhere.
        tg_mute.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
                } else {
                    audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
                }
            }
        });
        tg_lock = (ToggleButton) view.findViewById(R.id.img_lock);
        // Reads the current rotation and brightness settings into the controls. A missing setting
        // throws, and that is caught and printed. Because the rotation listener is attached only
        // after this block, these setChecked calls do not write the setting back. isRotationOn
        // later sets the toggle again from the live value.
        try {
            int rotation = android.provider.Settings.System.getInt(getContentResolver(), android.provider.Settings.System.ACCELEROMETER_ROTATION);
            if (rotation != 1) {
                tg_lock.setChecked(true);
            } else {
                tg_lock.setChecked(false);
            }
            float curBrightnessValue = android.provider.Settings.System.getInt(
                    mContext.getContentResolver(), android.provider.Settings.System.SCREEN_BRIGHTNESS);
            seekbar_brightness.setProgress((int) curBrightnessValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Checked writes 1 to accelerometer_rotation and unchecked writes 0. isRotationOn reads
        // back the same key with the same meaning.
        tg_lock.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton compoundbutton, boolean flag) {
                if (flag) {
                    android.provider.Settings.System.putInt(getContentResolver(), "accelerometer_rotation", 1);
                } else {
                    android.provider.Settings.System.putInt(getContentResolver(), "accelerometer_rotation", 0);
                }
            }
        });
        seekbar_brightness.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekbar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekbar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekbar, int i, boolean flag) {
                // Progress of 10 or less is never written. For 60, BackLightValue becomes 0.6,
                // SCREEN_BRIGHTNESS is set to 60 and the mode is switched to manual so automatic
                // brightness does not override the choice.
                if (i > 10) {
                    BackLightValue = ((float) i) / 100;
                    android.provider.Settings.System.putInt(getContentResolver(),
                            android.provider.Settings.System.SCREEN_BRIGHTNESS, i);
                    try {
                        android.provider.Settings.System.putInt(getContentResolver(),
                                android.provider.Settings.System.SCREEN_BRIGHTNESS_MODE, android.provider.Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        hot_spot = (ToggleButton) view.findViewById(R.id.hotspot);
        // Delegates to the no-argument isHotSpotOn, which unlocks or shows the pad, opens
        // tethering settings and re-reads the hotspot state. It then collapses the control panel.
        hot_spot.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                isHotSpotOn();
                content.setVisibility(View.GONE);
            }
        });

        data_connt = (ToggleButton) view.findViewById(R.id.data_connection);
        // Unlocks or shows the pad, then opens the general settings screen.
        data_connt.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!Settings.getPasscode(mContext)) {
                    clearAll();
                } else {
                    downLayoutVisible();
                }
                Intent intent = new Intent("android.settings.SETTINGS");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });

        // Unlocks or shows the pad, then launches the store app by its package's launcher intent.
        playtore = (Button) view.findViewById(R.id.play_store);
        playtore.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!Settings.getPasscode(mContext)) {
                    clearAll();
                } else {
                    downLayoutVisible();
                }
                Intent launchIntent = getPackageManager().getLaunchIntentForPackage("com.android.vending");
                startActivity(launchIntent);
            }
        });

        iv_torch = (ImageView) view.findViewById(R.id.iv_torch);
        // Works only while surfaceCreated holds an open camera, and returns early otherwise.
        // Turning on sets the torch flash mode and starts the preview; turning off clears the
        // flash mode and stops it. The icon and isFlashOn change together so the next tap knows
        // which way to go.
        iv_torch.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The camera may be unavailable or already released
                if (cam == null) {
                    return;
                }
                if (!isFlashOn) {
                    params = cam.getParameters();
                    params.setFlashMode(Parameters.FLASH_MODE_TORCH);
                    cam.setParameters(params);
                    cam.startPreview();
                    iv_torch.setImageResource(R.drawable.flash_on);
                    isFlashOn = true;
                } else {
                    params = cam.getParameters();
                    params.setFlashMode(Parameters.FLASH_MODE_OFF);
                    cam.setParameters(params);
                    cam.stopPreview();
                    iv_torch.setImageResource(R.drawable.flash_off);
                    isFlashOn = false;
                }
            }
        });


        // Unlocks or shows the pad, opens the system alarm-setting screen, then collapses the
        // control panel.
        btn_stopwatch = (Button) view.findViewById(R.id.stopwatch_btn);
        btn_stopwatch.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!Settings.getPasscode(mContext)) {
                    clearAll();
                } else {
                    downLayoutVisible();
                }
                Intent openClockIntent = new Intent(AlarmClock.ACTION_SET_ALARM);
                openClockIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(openClockIntent);
                content.setVisibility(View.GONE);
            }
        });

        iv_camera = (ImageView) view.findViewById(R.id.iv_camera);
        // Releases the preview camera before asking for a capture app so that app can open the
        // camera itself. Torch state is reset to off to match. Any failure, such as no capture
        // activity, is shown as a toast.
        iv_camera.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                try {
                    if (cam != null) {
                        cam.stopPreview();
                        cam.release();
                        cam = null;
                        iv_torch.setImageResource(R.drawable.flash_off);
                        isFlashOn = false;
                    }
                    if (!Settings.getPasscode(mContext)) {
                        clearAll();
                    } else {
                        downLayoutVisible();
                    }
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } catch (Exception e) {
                    Toast toast = Toast.makeText(mContext, e.getMessage(),
                            Toast.LENGTH_SHORT);
                    toast.show();
                }
            }
        });

        btn_calcultor = (Button) view.findViewById(R.id.claculator_btn);
        // Looks for installed packages whose lowercase name contains "calcul" and launches the
        // first match. With no match nothing happens and the screen stays locked. Exceptions from
        // the launch are printed, not shown.
        btn_calcultor.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                List<Map<String, Object>> allApps = new ArrayList<>();
                final PackageManager packagemanager = getPackageManager();
                final List<PackageInfo> packageInfo = packagemanager
                        .getInstalledPackages(0);
                for (PackageInfo pi : packageInfo) {
                    if (pi.packageName.toLowerCase().contains("calcul")) {
                        Map<String, Object> item = new HashMap<>();
                        item.put("appName",
                                pi.applicationInfo.loadLabel(packagemanager));
                        item.put("packageName", pi.packageName);
                        allApps.add(item);
                    }
                }
                int appIndex = 0;
                final int numberOfApps = allApps.size();
                try {
                    if (numberOfApps >= 1) {
                        final Intent launchIntent = packagemanager
                                .getLaunchIntentForPackage((String) allApps
                                        .get(appIndex).get("packageName"));
                        // This view is the clicked button passed to onClick, which shadows the
                        // overlay field. The lock decision and launch happen only inside this
                        // check.
                        if (view != null) {
                            if (!Settings.getPasscode(mContext)) {
                                clearAll();
                            } else {
                                downLayoutVisible();
                            }
                            startActivity(launchIntent);
                            content.setVisibility(View.GONE);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Does the same as iv_camera, and also collapses the control panel after starting the
        // capture intent.
        btn_camera = (Button) view.findViewById(R.id.cam_btn);
        btn_camera.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (cam != null) {
                        cam.stopPreview();
                        cam.release();
                        cam = null;
                        iv_torch.setImageResource(R.drawable.flash_off);
                        isFlashOn = false;
                    }
                    if (!Settings.getPasscode(mContext)) {
                        clearAll();
                    } else {
                        downLayoutVisible();
                    }
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    content.setVisibility(View.GONE);
                } catch (Exception e) {
                    Toast toast = Toast.makeText(mContext, e.getMessage(),
                            Toast.LENGTH_SHORT);
                    toast.show();
                }
            }
        });

        // The fade-in used by downLayoutVisible each time the passcode pad is revealed.
        fadeIn = AnimationUtils.loadAnimation(getBaseContext(), R.anim.icon_fade_in);

        txt_slidetounlock = (ShimmerTextView) view.findViewById(R.id.txt_slidetounlock);
        Typeface slideFace = Typeface.createFromAsset(getAssets(), "san_francisco_thin_regular.ttf");
        txt_slidetounlock.setTypeface(slideFace);
        main_bg = (ParallaxImageView) view.findViewById(R.id.main_bg);

        // The swipe-up control panel. onTouch shows and hides it, and several shortcuts hide it
        // after launching.
        content = (RelativeLayout) view.findViewById(R.id.content);

        shimmer = new Shimmer();
        // Runs 100 ms after onCreate. It fetches the system wallpaper, blurs a copy with
        // BlurBuilder as the passcode pad background, and puts the original into the parallax view
        // with its sensor started. setBackgroundDrawable is used below API 16 because
        // setBackground only exists from that level.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                WallpaperManager myWallpaperManager = WallpaperManager.getInstance(mContext);
                wallpaperDrawable = myWallpaperManager.getDrawable();
                Bitmap originalBitmap = ((BitmapDrawable) wallpaperDrawable).getBitmap();
                Bitmap blurredBitmap = BlurBuilder.blur(mContext, originalBitmap);
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    view.findViewById(R.id.bg_passcode).setBackgroundDrawable(new BitmapDrawable(getResources(), blurredBitmap));
                } else {
                    view.findViewById(R.id.bg_passcode).setBackground(new BitmapDrawable(getResources(), blurredBitmap));
                }

                main_bg.setImageDrawable(wallpaperDrawable);
                main_bg.registerSensorManager();
            }
        }, 100);

        // Stores the intent in RecIntent before dispatch because several handlers read their
        // extras from it. The rotation toggle is refreshed on every delivery, so even the
        // once-a-minute TIME_TICK keeps it in step. The filter below has no rotation action.
        mInfoReceiver = new BroadcastReceiver() {
            public void onReceive(Context ctxt, Intent intent) {
                RecIntent = intent;
                isRotationOn();
                if (intent.getAction().matches(Intent.ACTION_BATTERY_CHANGED)) {
                    batteryInfo();
                }
                if (intent.getAction().matches(WifiManager.RSSI_CHANGED_ACTION)) {
                    wifiLevel();
                }
                if (intent.getAction().matches(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
                    isWifiOn();
                }
                if (intent.getAction().matches(Intent.ACTION_AIRPLANE_MODE_CHANGED)) {
                    isAirplaneModeOn();
                }
                if (intent.getAction().matches(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                    isBluetoothOn();
                }
                // compareTo returning 0 is the same test as equality; TIME_TICK arrives once a
                // minute.
                if (intent.getAction().compareTo(Intent.ACTION_TIME_TICK) == 0) {
                    setTime();
                }
                if (intent.getAction().matches(Intent.ACTION_CONFIGURATION_CHANGED)) {
                    isRotationOn();
                }
                if (intent.getAction().matches(AudioManager.RINGER_MODE_CHANGED_ACTION)) {
                    isAudioOn();
                }
                if (intent.getAction().matches("android.net.wifi.WIFI_AP_STATE_CHANGED")) {
                    // Passes the delivered intent so the hotspot toggle is set from its
                    // "wifi_state" extra, without opening any screen.
                    isHotSpotOn(intent);
                }
            }
        };
        filter = new IntentFilter();
        filter.addAction(Intent.ACTION_BATTERY_CHANGED);
        filter.addAction(WifiManager.RSSI_CHANGED_ACTION);
        filter.addAction(Intent.ACTION_AIRPLANE_MODE_CHANGED);
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        filter.addAction(AudioManager.RINGER_MODE_CHANGED_ACTION);
        filter.addAction(Intent.ACTION_TIME_TICK);
        filter.addAction("android.net.wifi.WIFI_AP_STATE_CHANGED");
        // ACTION_TIME_TICK is delivered only to receivers registered at runtime like this one.
        // ACTION_BATTERY_CHANGED is sticky, so the battery icon is filled in as soon as
        // registration happens.
        registerReceiver(mInfoReceiver, filter);
        // Syncs the toggles once at startup, because broadcasts only report later changes. At this
        // point every listener above is attached, so setChecked calls here run their listeners.
        isAirplaneModeOn();
        isAudioOn();
        isRotationOn();
        mobilecheack();
        setDragListeners();
        // Starts signal-strength updates. onDestroy stops them with LISTEN_NONE.
        GSMLevel();
        shimmer.start(txt_slidetounlock);
        shimmer.setDuration(2000);
        // Listens on the app-local bus for "Msg" broadcasts that carry notification data into the
        // list.
        LocalBroadcastManager.getInstance(mContext).registerReceiver(onNotice, new IntentFilter("Msg"));
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // Adds the overlay last, so it appears only after every view is wired. The window type
        // needs the overlay permission, and addView fails without it.
        wm.addView(view, layoutParams);
    }

    /**
     * Both the top clock area and the control panel send touches to onTouch, so the panel can be
     * opened from one and closed from the other.
     */
    private void setDragListeners() {
        View topView = view.findViewById(R.id.topView);
        View contView = view.findViewById(R.id.content);
        topView.setOnTouchListener(this);
        contView.setOnTouchListener(this);
    }

    /**
     * Undoes onCreate in full. It removes the overlay window, stops and releases the camera if
     * still open, unregisters both receivers, cancels signal listening and stops the parallax
     * sensor. unregisterReceiver throws for a receiver that is not registered; onCreate always
     * registers mInfoReceiver.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (view != null) {
            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            wm.removeView(view);
        }
        if (cam != null) {
            cam.stopPreview();
            cam.setPreviewCallback(null);
            cam.release();
            cam = null;
        }
        unregisterReceiver(mInfoReceiver);
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(onNotice);
        ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        main_bg.unregisterSensorManager();
    }

    /**
     * Slides a view from one parent-height below into place over 800 ms, accelerating as it goes.
     */
    private Animation inFromBottomAnimation() {
        Animation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 1.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f);
        animation.setDuration(800);
        animation.setInterpolator(new AccelerateInterpolator());
        return animation;
    }

    /**
     * The reverse of inFromBottomAnimation: moves from place to one parent-height below over 800
     * ms.
     */
    private Animation outFromBottomAnimation() {
        Animation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 1.0f);
        animation.setDuration(800);
        animation.setInterpolator(new AccelerateInterpolator());
        return animation;
    }


    /**
     * Touch-down point (x1, y1) and latest move point (x2, y2), which onTouch compares to find a
     * vertical swipe.
     */
    private float x1, x2;
    private float y1, y2;
    private TextView tv_time, tv_time_mint, tv_date;

    /**
     * A move more than 20 px up from the down point opens the panel, and more than 20 px down
     * closes it. For example, down at y=500 and move to y=470 gives 30, which opens it. Returning
     * true consumes ACTION_DOWN, which is what lets the later MOVE events reach this method.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                x1 = event.getX();
                y1 = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                x2 = event.getX();
                y2 = event.getY();
                if (y1 - y2 > 20) {
                    content.setVisibility(View.VISIBLE);
                    content.setAnimation(inFromBottomAnimation());
                    // Refreshes the mobile-data toggle on each swipe so the panel shows the
                    // current state when it opens.
                    mobilecheack();
                    txt_slidetounlock.setVisibility(View.GONE);
                    main_bg.unregisterSensorManager();
                } else if (y2 - y1 > 20) {
                    content.setVisibility(View.GONE);
                    content.setAnimation(outFromBottomAnimation());
                    mobilecheack();
                    txt_slidetounlock.setVisibility(View.VISIBLE);
                    main_bg.registerSensorManager();
                }
                break;
        }
        return true;
    }

    /**
     * Maps the current RSSI into four buckets (0 to 3), each with its own icon from weakest to
     * full. It is only called on RSSI_CHANGED broadcasts.
     */
    public void wifiLevel() {
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        int numberOfLevels = 4;
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        int level = WifiManager.calculateSignalLevel(wifiInfo.getRssi(), numberOfLevels);
        Log.i("Level", String.valueOf(level));

        if (level == 0) {
            iv_wifiInfo.setImageResource(R.drawable.wifi_level_one);
        } else if (level == 1) {
            iv_wifiInfo.setImageResource(R.drawable.wifi_level_two);
        } else if (level == 2) {
            iv_wifiInfo.setImageResource(R.drawable.wifi_level_three);
        } else if (level == 3) {
            iv_wifiInfo.setImageResource(R.drawable.wifi_level_full);
        }

    }

    /**
     * Reads the "status" extra from the battery broadcast. Both the charging and the full status
     * show the charging icon; otherwise the level decides the icon.
     */
    public void batteryInfo() {
        int status = RecIntent.getIntExtra("status", 0);
        boolean isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING ||
                status == BatteryManager.BATTERY_STATUS_FULL;

        if (isCharging) {
            iv_batteryInfo.setImageResource(R.drawable.charging);
        } else {
            levels();
        }
    }

    /**
     * Picks an icon from the level extra: under 20, 20 to 44, 45 to 64, 65 to 89, and 90 to 100. A
     * level of 50 shows level three. A missing extra defaults to 0 and shows the lowest icon. A
     * value above 100 leaves the icon unchanged.
     */
    public void levels() {
        BackLightValue = .5F;
        int level = RecIntent.getIntExtra("level", 0);

        if (level < 20) {
            iv_batteryInfo.setImageResource(R.drawable.battery_level_one);
        } else if (level >= 20 && level < 45) {
            iv_batteryInfo.setImageResource(R.drawable.battery_level_two);
        } else if (level >= 45 && level < 65) {
            iv_batteryInfo.setImageResource(R.drawable.battery_level_three);
        } else if (level >= 65 && level < 90) {
            iv_batteryInfo.setImageResource(R.drawable.battery_level_four);
        } else if (level >= 90 && level <= 100) {
            iv_batteryInfo.setImageResource(R.drawable.battery_full);
        }

    }

    /**
     * Uses the NetworkInfo carried by NETWORK_STATE_CHANGED. When disconnected it hides the signal
     * icon and shows Wi-Fi off; when connected it shows both.
     */
    private void isWifiOn() {
        NetworkInfo networkInfo = RecIntent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
        if (!networkInfo.isConnected()) {
            iv_wifiInfo.setVisibility(View.GONE);
            iv_wifi.setImageResource(R.drawable.wifi_off);
        } else {
            iv_wifiInfo.setVisibility(View.VISIBLE);
            iv_wifi.setImageResource(R.drawable.wifi_on);
        }
    }

    /**
     * Pattern "h" yields 1 to 12. Single-digit hours get a leading zero, so 7 becomes "07", while
     * 10, 11 and 12 stay as they are. The date line is weekday, day of month, comma and month, all
     * abbreviated in the default locale, such as weekday then "5, " then month.
     */
    private void setTime() {
        SimpleDateFormat time = new SimpleDateFormat("h");
        SimpleDateFormat time_mint = new SimpleDateFormat("mm");
        String hour = time.format(new Date());

        if (hour.equals("10") || (hour.equals("11") || (hour.equals("12")))) {
            tv_time.setText(hour);
        } else {
            tv_time.setText("0" + hour);
        }
        tv_time_mint.setText(time_mint.format(new Date()));

        int day = Calendar.getInstance().get(Calendar.DATE);
        String month_name = new SimpleDateFormat("MMM").format(Calendar.getInstance().getTime());
        SimpleDateFormat simpleDate = new SimpleDateFormat("EE");
        String weekday = simpleDate.format(new Date());

        tv_date.setText(weekday + " " + String.valueOf(day) + ", " + month_name);
    }

    /**
     * Opens the default camera once the preview surface exists and binds it to the surface. It is
     * a no-op if a camera is already held. If binding fails the camera is released and cam returns
     * to null. Any other failure is shown as a toast and logged.
     */
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        if (cam == null) {
            try {
                cam = Camera.open();
                params = cam.getParameters();
                try {
                    cam.setPreviewDisplay(surfaceHolder);
                } catch (IOException e) {
                    cam.release();
                    cam = null;
                }
            } catch (Exception c) {
                Toast.makeText(mContext, "" + c, Toast.LENGTH_LONG).show();
                Crashlytics.logException(c);
            }
        }
    }

    public void surfaceChanged(SurfaceHolder arg0, int arg1, int arg2, int arg3) {
    }

    /**
     * Releases the camera when the surface goes away. The torch then hits its null check and
     * ignores taps until a new surface opens a camera.
     */
    public void surfaceDestroyed(SurfaceHolder arg0) {
        if (cam != null) {
            cam.stopPreview();
            cam.setPreviewCallback(null);
            cam.release();
            cam = null;
        }
    }

    /**
     * Unlocks or shows the pad, then opens the airplane-mode settings screen below API 17 and the
     * wireless settings screen from API 17 on. A missing activity is logged rather than thrown.
     */
    public void modifyAirplanemode() {
        if (!Settings.getPasscode(mContext)) {
            clearAll();
        } else {
            downLayoutVisible();
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            try {
                Intent intentAirplaneMode = new Intent(android.provider.Settings.ACTION_AIRPLANE_MODE_SETTINGS);
                intentAirplaneMode.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intentAirplaneMode);
            } catch (ActivityNotFoundException e) {
                Log.e("exception", "" + e);
            }

        } else {
            try {
                Intent intent = new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Log.e("exception", "" + e);
            }
        }
    }

    /**
     * AIRPLANE_MODE_ON moved from Settings.System to Settings.Global at API 17, so the lookup
     * follows the running version. A missing value counts as off.
     */
    public void isAirplaneModeOn() {
        boolean isEnabled;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            isEnabled = android.provider.Settings.System.getInt(getContentResolver(), android.provider.Settings.System.AIRPLANE_MODE_ON, 0) != 0;
        } else {
            isEnabled = android.provider.Settings.Global.getInt(getContentResolver(), android.provider.Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
        }
        if (isEnabled) {
            tg_flight.setChecked(true);
        } else {
            tg_flight.setChecked(false);
        }

    }

    /**
     * Sets the Bluetooth icon from the adapter's current enabled state each time its state-change
     * broadcast arrives.
     */
    private void isBluetoothOn() {
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBluetoothAdapter.isEnabled()) {
            iv_bluetooth.setImageResource(R.drawable.bloutoth_on);
        } else {
            iv_bluetooth.setImageResource(R.drawable.bloutoth_off);
        }
    }

    /**
     * Normal mode checks the toggle and silent mode unchecks it. Vibrate mode matches neither
     * branch and leaves the toggle as it was.
     */
    public void isAudioOn() {
        if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
            tg_mute.setChecked(true);
        } else if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT) {
            tg_mute.setChecked(false);
        }
    }

    /**
     * Reads auto-rotate with a default of 0, so a missing setting shows the toggle unchecked.
     */
    public void isRotationOn() {
        if (android.provider.Settings.System.getInt(getContentResolver(), android.provider.Settings.System.ACCELEROMETER_ROTATION, 0) == 1) {
            tg_lock.setChecked(true);
        } else {
            tg_lock.setChecked(false);
        }
    }

    /**
     * Subscribes phoneStateListener to signal-strength changes. The same listener object is
     * unsubscribed in onDestroy.
     */
    private void GSMLevel() {
        TelephonyManager TelephonyMgr = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
        TelephonyMgr.listen(phoneStateListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
        int simState = TelephonyMgr.getSimState();
    }

    /**
     * Converts the GSM reading arithmetically: a reading of 20 gives 20 * 2 - 113 = -73, and a
     * reading of 99 is kept unchanged. The result is only logged, and non-GSM signals leave it at
     * 0.
     */
    PhoneStateListener phoneStateListener = new PhoneStateListener() {
        @Override
        public void onSignalStrengthsChanged(SignalStrength signalStrength) {
            super.onSignalStrengthsChanged(signalStrength);
            int level = 0;

            if (signalStrength.isGsm()) {
                if (signalStrength.getGsmSignalStrength() != 99) {
                    level = (signalStrength.getGsmSignalStrength() * 2) - 113;
                } else {
                    level = signalStrength.getGsmSignalStrength();
                }
                Log.i("GSM", String.valueOf(level));
            }
        }
    };

    /**
     * Takes the "wifi_state" extra modulo 10 and checks for 3. Values 13 and 3 both check the
     * toggle, while 11 or a missing extra (0) uncheck it.
     */
    public void isHotSpotOn(Intent intent) {
        if (3 == intent.getIntExtra("wifi_state", 0) % 10) {
            hot_spot.setChecked(true);
        } else {
            hot_spot.setChecked(false);
        }
    }


    /**
     * Unlocks or shows the pad, then opens the tethering settings screen by explicit component. It
     * then reads the hotspot state through reflection, because getWifiApState is not public API.
     * If reflection fails the value stays 0 and the toggle unchecks; only 13 checks it.
     */
    public void isHotSpotOn() {
        if (!Settings.getPasscode(mContext)) {
            clearAll();
        } else {
            downLayoutVisible();
        }

        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        ComponentName cn = new ComponentName("com.android.settings", "com.android.settings.TetherSettings");
        intent.setComponent(cn);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);

        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        int statusRflect = 0;
        try {
            Method method = wifiManager.getClass().getMethod("getWifiApState");
            statusRflect = (Integer) method.invoke(wifiManager);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        if (statusRflect == 13) {
            hot_spot.setChecked(true);

        } else {
            hot_spot.setChecked(false);
        }
    }

    /**
     * Mirrors isMobileDataEnable onto the data toggle. It runs at startup and on each panel swipe
     * rather than on a broadcast.
     */
    private void mobilecheack() {
        boolean state = isMobileDataEnable();
        if (state) {
            data_connt.setChecked(true);
        } else {
            data_connt.setChecked(false);
        }
    }

    /**
     * Calls the non-public getMobileDataEnabled through reflection on the ConnectivityManager's
     * runtime class. getDeclaredMethod only finds methods declared on that exact class. Any
     * failure is swallowed and reported as false.
     */
    public boolean isMobileDataEnable() {
        boolean mobileDataEnabled = false;
        ConnectivityManager cm = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        try {
            Class<?> cmClass = Class.forName(cm.getClass().getName());
            Method method = cmClass.getDeclaredMethod("getMobileDataEnabled");
            method.setAccessible(true);
            mobileDataEnabled = (Boolean) method.invoke(cm);
        } catch (Exception e) {
        }
        return mobileDataEnabled;
    }

    /**
     * Fills one more dot per digit. Length 0 empties all four, and lengths 1 to 3 fill only the
     * newest dot. At length 4 the entry is compared with the stored password. A match unlocks,
     * after the sound if sound is on. A mismatch shakes the pad, optionally vibrates for 200 ms,
     * resets the field and recurses with "" to empty every dot. The parameter shadows the field,
     * hence the this.passcode reset.
     */
    private void FeelDot(String passcode) {
        Bitmap dot = ((BitmapDrawable) getResources().getDrawable(R.drawable.feelpass)).getBitmap();
        Bitmap bitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.openpass)).getBitmap();
        if (passcode.length() == 0) {
            imgPass1.setImageBitmap(bitmap);
            imgPass2.setImageBitmap(bitmap);
            imgPass3.setImageBitmap(bitmap);
            imgPass4.setImageBitmap(bitmap);
        } else if (passcode.length() == 1) {
            imgPass1.setImageBitmap(dot);
        } else if (passcode.length() == 2) {
            imgPass2.setImageBitmap(dot);
        } else if (passcode.length() == 3) {
            imgPass3.setImageBitmap(dot);
        } else if (passcode.length() == 4) {
            imgPass4.setImageBitmap(dot);
            if (Settings.getPassword(mContext).equals(passcode)) {
                if (Settings.getSound(mContext)) {
                    MediaPlayer mp = MediaPlayer.create(mContext, R.raw.screen_sound);
                    mp.start();
                    mp.setOnCompletionListener(new OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            mp.release();
                            clearAll();
                        }
                    });
                } else {
                    clearAll();
                }
            } else {
                try {
                    Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.shake);
                    view.findViewById(R.id.shakelayout).startAnimation(anim);
                    if (Settings.getVibrate(mContext)) {
                        final Vibrator vibe = (Vibrator) mContext.getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
                        vibe.vibrate(200);
                    }
                    txt_cancel.setVisibility(View.VISIBLE);
                    txt_delete.setVisibility(View.GONE);
                    this.passcode = "";
                    FeelDot(this.passcode);
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Appends the tapped digit, swaps cancel for delete and gives a short optional vibration. The
     * length check keeps FeelDot from seeing more than four digits, for example taps made while
     * the unlock sound is still playing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lnum1:
                passcode += "1";
                break;
            case R.id.lnum2:
                passcode += "2";
                break;
            case R.id.lnum3:
                passcode += "3";
                break;
            case R.id.lnum4:
                passcode += "4";
                break;
            case R.id.lnum5:
                passcode += "5";
                break;
            case R.id.lnum6:
                passcode += "6";
                break;
            case R.id.lnum7:
                passcode += "7";
                break;
            case R.id.lnum8:
                passcode += "8";
                break;
            case R.id.lnum9:
                passcode += "9";
                break;
            case R.id.lnum0:
                passcode += "0";
                break;
        }
        txt_delete.setVisibility(View.VISIBLE);
        txt_cancel.setVisibility(View.GONE);
        if (Settings.getVibrate(mContext)) {
            vibrator.vibrate(20);
        }
        if (passcode.length() <= 4) {
            FeelDot(passcode.trim());
        }
    }

    /**
     * stopSelf leads to onDestroy, which removes the overlay. The "CLEAR" broadcast goes out 500
     * ms later through a Handler on the calling thread's looper. The demo flag is reset straight
     * away.
     */
    public void clearAll() {
        LockService.this.stopSelf();
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                Intent i = new Intent();
                i.setAction("CLEAR");
                sendBroadcast(i);
            }
        }, 500);
        Settings.setDemo(mContext, false);
    }

    /**
     * Reveals the passcode pad with the fade-in. The shortcut buttons call this when a passcode is
     * required before they launch their target.
     */
    public void downLayoutVisible() {
        view.findViewById(R.id.downView).setVisibility(View.VISIBLE);
        view.findViewById(R.id.downView).startAnimation(fadeIn);
    }

    //Send Mail Code
    public Exception task() {
        GMailSender sender = new GMailSender(Constants.EMAIl, Constants.PASS);
        try {
            sender.sendMail(getString(R.string.app_name) + "Recovery", "PIN : " + Settings.getPassword(mContext), Constants.EMAIl, Constants.getUserEmail(mContext));
        } catch (Exception e) {
            e.printStackTrace();
            return e;
        }
        return null;
    }

    /**
     * Runs task off the main thread, since network I/O on the main thread is rejected by Android.
     * Only the result handling runs back on the main thread.
     */
    private class bgTask extends AsyncTask {
        @Override
        protected Object doInBackground(Object[] params) {
            return task();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            // A non-null result is the exception returned by task, and its message is shown as a
            // toast. Success shows nothing.
            if (o != null) {
                Toast toast = Toast.makeText(mContext, ((Exception) o).getMessage(), Toast.LENGTH_SHORT);
                toast.show();
            }
        }
    }

    /**
     * Each "Msg" broadcast adds one Notification built from its package, title, text, icon and
     * pendingIntent extras. It then rebuilds the adapter and re-attaches the swipe and click
     * listeners, so the list always reflects the full notificationList.
     */
    private BroadcastReceiver onNotice = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String pack = intent.getStringExtra("package");
            String title = intent.getStringExtra("title");
            String text = intent.getStringExtra("text");
            Bitmap icon = intent.getParcelableExtra("icon");
            PendingIntent pendingIntent = intent.getParcelableExtra("pendingIntent");
            notificationList.add(new Notification(icon, title, text, 1, pack, pendingIntent));
            adapter = new CustomNotificationAdapter(mContext, notificationList);
            lv_notifications.setAdapter(adapter);
            lv_notifications.setSwipeDirection(SwipeMenuListView.DIRECTION_LEFT);
            lv_notifications.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {
                @Override
                public void onSwipeStart(int position) {
                }

                @Override
                public void onSwipeEnd(int position) {
                    // The bounds check keeps a swipe end reported for a stale or invalid position
                    // from removing the wrong entry or throwing.
                    if (position >= 0 && position < notificationList.size()) {
                        notificationList.remove(position);
                        adapter.notifyDataSetChanged();
                    }
                }
            });
            // Tapping a row unlocks or shows the pad, then fires the notification's stored
            // PendingIntent. One that was cancelled by its owner is logged and ignored.
            lv_notifications.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        if (!Settings.getPasscode(mContext)) {
                            clearAll();
                        } else {
                            downLayoutVisible();
                        }
                        notificationList.get(position).pendingIntent.send();
                    } catch (PendingIntent.CanceledException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    };
}
