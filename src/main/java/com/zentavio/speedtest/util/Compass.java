/*
 * Registers for accelerometer and magnetic-field events and keeps the latest three-axis reading of
 * each. Once both exist, it turns them into a rotation matrix and then an azimuth in degrees, from
 * 0 up to but not including 360. Each update goes to every listener twice: first the raw heading,
 * then a low-pass-filtered heading kept in smoothedDegrees. start and stop bracket the sensor
 * registration and reset the filter, and each returns at once when called twice in a row.
 */
package com.zentavio.speedtest.util;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns accelerometer and magnetic-field readings into degrees to north for its listeners.
 */
public class Compass implements SensorEventListener {

    public interface CompassAssistantListener {
        void onNewDegreesToNorth(float degrees);

        void onNewSmoothedDegreesToNorth(float degrees);

        void onCompassStopped();

        void onCompassStarted();
    }

    // Weight of a new reading in the low-pass filter.
    private static final float SMOOTHING = 0.15f;

    private final SensorManager sensorManager;
    private final Sensor accelerometer;
    private final Sensor magnetometer;
    private final List<CompassAssistantListener> listeners = new ArrayList<>();
    /**
     * Scratch arrays reused on every event instead of allocated: gravity and geomagnetic hold the
     * latest readings, while rotation and orientation receive SensorManager output.
     */
    private final float[] gravity = new float[3];
    private final float[] geomagnetic = new float[3];
    private final float[] rotation = new float[9];
    private final float[] orientation = new float[3];
    private boolean hasGravity, hasGeomagnetic, started;
    /**
     * NaN marks that nothing has been filtered yet, so the first heading after a start is taken as
     * is.
     */
    private float smoothedDegrees = Float.NaN;

    public Compass(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        accelerometer = sensorManager != null ? sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) : null;
        magnetometer = sensorManager != null ? sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD) : null;
    }

    public void addListener(CompassAssistantListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void start() {
        if (started || sensorManager == null) {
            return;
        }
        started = true;
        if (accelerometer != null) {
            sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_UI);
        }
        if (magnetometer != null) {
            sensorManager.registerListener(this, magnetometer, SensorManager.SENSOR_DELAY_UI);
        }
        // Iterates over a copy, so a listener calling addListener from its callback does not break
        // the loop.
        for (CompassAssistantListener l : new ArrayList<>(listeners)) {
            l.onCompassStarted();
        }
    }

    public void stop() {
        if (!started) {
            return;
        }
        started = false;
        sensorManager.unregisterListener(this);
        // Cleared so that, after the next start, no heading is computed until both sensors have
        // reported again.
        hasGravity = false;
        hasGeomagnetic = false;
        smoothedDegrees = Float.NaN;
        for (CompassAssistantListener l : new ArrayList<>(listeners)) {
            l.onCompassStopped();
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor == null || event.values == null || event.values.length < 3) {
            return;
        }
        int type = event.sensor.getType();
        if (type == Sensor.TYPE_ACCELEROMETER) {
            System.arraycopy(event.values, 0, gravity, 0, 3);
            hasGravity = true;
        } else if (type == Sensor.TYPE_MAGNETIC_FIELD) {
            System.arraycopy(event.values, 0, geomagnetic, 0, 3);
            hasGeomagnetic = true;
        } else {
            return;
        }
        if (!hasGravity || !hasGeomagnetic) {
            return;
        }
        // getRotationMatrix returns false when the two vectors give no usable matrix, and the
        // event is then dropped.
        if (!SensorManager.getRotationMatrix(rotation, null, gravity, geomagnetic)) {
            return;
        }
        SensorManager.getOrientation(rotation, orientation);
        // orientation[0] is the azimuth in radians, -pi to pi; the modulo maps the degrees to
        // 0..360, so -30 becomes 330 and 45 stays 45.
        float degrees = (float) Math.toDegrees(orientation[0]);
        degrees = (degrees + 360f) % 360f;

        if (Float.isNaN(smoothedDegrees)) {
            smoothedDegrees = degrees;
        } else {
            // Filter along the shortest way round, so 359 -> 1 does not sweep through 180.
            float diff = degrees - smoothedDegrees;
            // Example: smoothed 359 and new 1 give diff -358, wrapped to +2, so smoothed becomes
            // (359 + 0.3 + 360) % 360 = 359.3.
            if (diff > 180f) {
                diff -= 360f;
            } else if (diff < -180f) {
                diff += 360f;
            }
            smoothedDegrees = (smoothedDegrees + SMOOTHING * diff + 360f) % 360f;
        }

        for (CompassAssistantListener l : new ArrayList<>(listeners)) {
            l.onNewDegreesToNorth(degrees);
            l.onNewSmoothedDegreesToNorth(smoothedDegrees);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
