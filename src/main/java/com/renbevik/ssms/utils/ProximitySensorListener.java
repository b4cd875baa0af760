/*
 * Combines accelerometer and proximity events into messages for a Handler. Accelerometer samples
 * update a low-pass estimate of gravity and store the magnitude of the remaining linear
 * acceleration. A proximity reading uses that stored value: arg1 0 is sent when something is near
 * and the device is moving strongly, and arg1 1 is sent whenever nothing is near. The listener
 * must be registered for both sensors for the motion check to take effect.
 */
package com.renbevik.ssms.utils;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.os.Handler;
import android.os.Message;

/**
 * 对运动传感器的取值处理监听类
 */
public class ProximitySensorListener implements SensorEventListener {
    // 用来存放重力单位值
    private float[] gravity = new float[3];
    // 用来存放运动加速度单位值
    private float[] linearValues = new float[3];
    // 用来存放线性加速度单位值
    private float linearAcceleration;
    // 声明一个Handler
    private Handler handler;

    public ProximitySensorListener(Handler handler){
        this.handler = handler;
    }

    // 当传感器发出的值的精度发生变化时调用此方法
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    // 当传感器获得的值相对变化时调用此方法
    @Override
    public void onSensorChanged(SensorEvent event){
        Sensor sensor = event.sensor;
        if (sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            // Each new sample carries a weight of 0.2. gravity starts at zero, so the first
            // readings count mostly as linear motion.
            final float alpha = (float) 0.8;
            // Isolate the force of gravity with the low-pass filter.
            gravity[0] = alpha * gravity[0] + (1 - alpha) * event.values[0];
            gravity[1] = alpha * gravity[1] + (1 - alpha) * event.values[1];
            gravity[2] = alpha * gravity[2] + (1 - alpha) * event.values[2];

            // Remove the gravity contribution with the high-pass filter.
            linearValues[0] = event.values[0] - gravity[0];
            linearValues[1] = event.values[1] - gravity[1];
            linearValues[2] = event.values[2] - gravity[2];

            // Euclidean magnitude. For example, linear values of (1, 2, 2) give 3, which passes
            // the threshold of 2 below.
            linearAcceleration = (float) Math.sqrt(linearValues[0]
                    * linearValues[0] + linearValues[1] * linearValues[1]
                    + linearValues[2] * linearValues[2]);

        } else if (sensor.getType() == Sensor.TYPE_PROXIMITY) {
            // 检测到物体接近，且设备运动明显时发送 arg1 = 0
            if (event.values[0] < (sensor.getMaximumRange() / 100)) {
                // A near reading without strong motion sends nothing.
                if (linearAcceleration > 2) {
                    Message message = Message.obtain();
                    message.arg1 = 0;
                    handler.sendMessage(message);
                }

            }
            // 物体远离时发送 arg1 = 1
            else {
                // Every far reading sends arg1 1, whatever the motion.
                Message message = Message.obtain();
                message.arg1 = 1;
                handler.sendMessage(message);
            }
        }
    }
}
