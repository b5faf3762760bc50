/*
 * Callback contract for reporting a changed network status as an integer.
 */
package com.privaro.quademex.upload.listener;

public interface NetworkChangeListener {
    public void networkChanger(int networkStatus);
}
