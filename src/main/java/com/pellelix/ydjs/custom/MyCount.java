/*
 * A CountDownTimer that forwards every tick and the final finish to the CountListener given at
 * construction.
 */
package com.pellelix.ydjs.custom;

import android.os.CountDownTimer;

import com.pellelix.ydjs.login.CountListener;

/**
 * 倒计时，回调转给 CountListener
 */
public class MyCount extends CountDownTimer {
    private final CountListener listener;

    public MyCount(long millisInFuture, long countDownInterval, CountListener listener) {
        super(millisInFuture, countDownInterval);
        this.listener = listener;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // The listener is called without a null check, so it must be non-null.
        listener.onTick(millisUntilFinished);
    }

    @Override
    public void onFinish() {
        listener.onFinish();
    }
}
