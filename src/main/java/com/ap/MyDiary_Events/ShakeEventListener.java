package com.ap.MyDiary_Events;

import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

/**
 * Tells a shake from the accelerometer's readings: a jump in acceleration between two readings
 * larger than the threshold counts as one shake. The threshold follows the sensor sensitivity
 * saved by Settings, so a higher sensitivity lets a lighter shake count.
 */
public class ShakeEventListener implements SensorEventListener
{
	private static final String USER_SHARED_PREFERENCES = "usersharedpreferences";
	private static final String SENSOR_SENSITIVITY = "sensor_sensitivity";
	private static final int DEFAULT_SENSOR_SENSITIVITY = 5;
	// sensitivity 10, the seek bar's top, still needs a jump of 2 m/s^2; 5 needs 12
	private static final int MAX_SENSOR_SENSITIVITY = 10;
	private static final float THRESHOLD_STEP = 2f;
	// readings of one shake closer than this to the last shake count with it
	private static final long MIN_NANOS_BETWEEN_SHAKES = 500000000L;

	private SharedPreferences shPref_userPref;
	private OnShakeListener mShakeListener;
	private float[] lastValues;
	// so that the first shake counts whenever it comes
	private long lastShakeTime = -MIN_NANOS_BETWEEN_SHAKES;

	public interface OnShakeListener
	{
		void onShake();
	}

	public ShakeEventListener(Context context)
	{
		shPref_userPref = context.getSharedPreferences(USER_SHARED_PREFERENCES, Context.MODE_PRIVATE);
	}

	public void setOnShakeListener(OnShakeListener listener)
	{
		mShakeListener = listener;
	}

	@Override
	public void onSensorChanged(SensorEvent se)
	{
		float[] values = se.values.clone();
		if (null != lastValues)
		{
			float dx = values[0] - lastValues[0];
			float dy = values[1] - lastValues[1];
			float dz = values[2] - lastValues[2];
			float jump = (float) Math.sqrt(dx * dx + dy * dy + dz * dz);

			// read on every reading, so a change in Settings counts at once
			int sensitivity = shPref_userPref.getInt(SENSOR_SENSITIVITY, DEFAULT_SENSOR_SENSITIVITY);
			float threshold = (MAX_SENSOR_SENSITIVITY + 1 - sensitivity) * THRESHOLD_STEP;

			if (jump > threshold && se.timestamp - lastShakeTime >= MIN_NANOS_BETWEEN_SHAKES)
			{
				lastShakeTime = se.timestamp;
				if (null != mShakeListener)
					mShakeListener.onShake();
			}
		}
		lastValues = values;
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy)
	{
	}
}
