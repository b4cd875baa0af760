/*
 * A callback that receives one string result through onResult.
 */
package com.renbevik.ssms.group;

public interface StringListener {
    public void onResult(String result);
}
