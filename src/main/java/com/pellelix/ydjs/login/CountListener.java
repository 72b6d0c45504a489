/*
 * Callback pair a countdown uses to report each remaining-time tick and its end.
 */
package com.pellelix.ydjs.login;

/**
 * 倒计时回调
 */

public interface CountListener {
    void onFinish();

    void onTick(long millisUntilFinished);
}
