/*
 * Runs the countdown on its own thread and sends each remaining second to the given handler, which
 * runs the update on its own thread.
 */
package com.wellano.app.ddservice.custom;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
 * Verification code countdown: once a second sends what 1000 with "second" from 60 down to 0.
 */
public class CheckCodeThread extends Thread {
    private Handler handler;

    public CheckCodeThread(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        // Sends 61 messages with 60 pauses between them, so the 0 arrives about 60 seconds after
        // start with no wait after it.
        for (int second = 60; second >= 0; second--) {
            Message msg = handler.obtainMessage(1000);
            Bundle data = new Bundle();
            data.putInt("second", second);
            msg.setData(data);
            handler.sendMessage(msg);
            if (second > 0) {
                try {
                    // An interrupt is only printed and the loop continues.
                    sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
