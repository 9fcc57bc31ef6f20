/*
 * Stand-in for the motion library's ParallaxImageView, which no registry serves: an ImageView, drawn a
 * little larger than its bounds, that shifts its image against the device's tilt (read from the
 * accelerometer) between registerSensorManager() and unregisterSensorManager().
 */
package com.nvanbenschoten.motion;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ParallaxImageView extends ImageView implements SensorEventListener {

    private static final float ZOOM = 1.1f;
    private static final float SHIFT_PER_UNIT = 4f;

    private final SensorManager sensorManager;

    public ParallaxImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        setScaleX(ZOOM);
        setScaleY(ZOOM);
    }

    public void registerSensorManager() {
        Sensor accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (accelerometer != null) {
            sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_UI);
        }
    }

    public void unregisterSensorManager() {
        sensorManager.unregisterListener(this);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        setTranslationX(-event.values[0] * SHIFT_PER_UNIT);
        setTranslationY(event.values[1] * SHIFT_PER_UNIT);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
