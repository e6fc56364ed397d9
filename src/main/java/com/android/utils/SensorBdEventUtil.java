/*
 * Samples the accelerometer in bursts and reports them as "u_sensor_event". initSensor must run
 * first to obtain the SensorManager. registerListener clears the buffers and starts listening at
 * SENSOR_DELAY_UI. Each event appends x, y and z as strings. Once ten or more samples are buffered
 * and over 1000 ms have passed since the last report, the three lists and the gap to the previous
 * event are sent and the buffers cleared. The listener is then unregistered and re-registered 60 s
 * later; unRegisterListener(true) instead cancels any pending re-register.
 */
package com.android.utils;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SensorBdEventUtil {
    private static SensorBdEventUtil mInstance = null;

    public static SensorBdEventUtil instance() {
        if (mInstance == null) {
            // lock is a static field set at class initialisation, so it exists before the first
            // instance() call.
            synchronized (lock) {
                if (mInstance == null) {
                    mInstance = new SensorBdEventUtil();
                }
            }
        }
        return mInstance;
    }

    private static final byte[] lock = new byte[0];

    private SensorManager sm;
    private Sensor sensor;

    /**
     * 初始化
     */
    public void initSensor(Context context) {
        try {
            // Any exception is swallowed. If sm stays null, registerListener and
            // unRegisterListener both skip the manager.
            sm = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
            sensor = sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        } catch (Exception e) {
        }
    }

    /**
     * 定义监听器
     * 传感器数据变化时触发onSensorChanged方法
     */
    public SensorEventListener sensorListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            try {
                float x = event.values[SensorManager.DATA_X];
                float y = event.values[SensorManager.DATA_Y];
                float z = event.values[SensorManager.DATA_Z];

                sensorX.add(String.valueOf(x));
                sensorY.add(String.valueOf(y));
                sensorZ.add(String.valueOf(z));

                // A report is considered once ten samples have arrived.
                if (sensorX.size() >= 10) {
                    long time2 = System.currentTimeMillis();
                    //判断距离上一次事件是否超过间隔时间（1000代表1秒），超过则记录
                    if (time2 - bdTime > 1000) {
                        // rate is this event's time in ms minus the previous event's. For example,
                        // 5,000,000,000 ns after 4,980,000,000 ns gives "20".
                        bdMap.put("rate", "" + (((event.timestamp / 1000000)) - timestamp));
                        bdMap.put("x", JSON.parseArray(JSON.toJSONString(sensorX)).toString());
                        bdMap.put("y", JSON.parseArray(JSON.toJSONString(sensorY)).toString());
                        bdMap.put("z", JSON.parseArray(JSON.toJSONString(sensorZ)).toString());
                        MultiProcessBoxTracker.onEvent("u_sensor_event", bdMap);

                        bdTime = time2;
                        sensorX.clear();
                        sensorY.clear();
                        sensorZ.clear();
                        // bdMap is reused for every report and emptied right after onEvent
                        // returns.
                        bdMap.clear();

                        //取消监听，节约资源
                        unRegisterListener(false);
                    }
                }

                // Updated after the report check, so rate always compares against the previous
                // event rather than this one.
                timestamp = (event.timestamp / 1000000);
            } catch (Exception e) {

            }

        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }
    };

    /**
     * 注册监听器
     */
    public void registerListener() {
        // Each re-register clears the buffers again, so one batch never spans two listening
        // periods.
        sensorX.clear();
        sensorY.clear();
        sensorZ.clear();
        bdMap.clear();

        if (sm != null) {
            //只获取TYPE_ACCELEROMETER事件，并注册监听
            sm.registerListener(sensorListener, sensor, SensorManager.SENSOR_DELAY_UI);
        }
    }

    /**
     * 取消监听
     */
    public void unRegisterListener(boolean isUnregCanceled) {
        if (sm != null) {
            sm.unregisterListener(sensorListener);
        }

        //不彻底取消时，60秒后重新注册监听
        if (isUnregCanceled) {
            // Passing null removes every callback on this shared handler, which cancels a
            // scheduled re-register.
            handler.removeCallbacksAndMessages(null);
        } else {
            if (handler != null) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        registerListener();
                    }
                }, 1000 * 60);
            }
        }
    }

    /**
     * Static main-looper handler, so the delayed re-register always runs on the main thread.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Wall-clock time of the last report. Starting at 0 lets the first full batch report at once.
     */
    private long bdTime = 0;

    private List<String> sensorX = new ArrayList<>();
    private List<String> sensorY = new ArrayList<>();
    private List<String> sensorZ = new ArrayList<>();

    private long timestamp = 0;

    private HashMap<String, String> bdMap = new HashMap<>();



}
