/*
 * Audio and toast helpers. openSpeaker and closeSpeaker bracket a call, and the second restores
 * the mode the first returned.
 */
package com.fenrorex.callcenterui.util;

import android.content.Context;
import android.media.AudioManager;
import android.widget.Toast;

public class UiCommon {
    /** Turns the speaker on in communication mode; returns the mode it replaced. */
    public static int openSpeaker(Context c) {
        AudioManager am = (AudioManager) c.getSystemService(Context.AUDIO_SERVICE);
        int mode = am.getMode();
        am.setMode(AudioManager.MODE_IN_COMMUNICATION);
        am.setSpeakerphoneOn(true);
        return mode;
    }

    public static void closeSpeaker(Context c, int mode) {
        AudioManager am = (AudioManager) c.getSystemService(Context.AUDIO_SERVICE);
        am.setSpeakerphoneOn(false);
        // Turns the speaker off before the mode is restored, the reverse of openSpeaker's order.
        am.setMode(mode);
    }

    public static void showToast(Context c, String text) {
        Toast.makeText(c, text, Toast.LENGTH_SHORT).show();
    }
}
