/*
 * Holds fade-in and fade-out flags and durations in milliseconds, and picks the durations from the
 * track length in applyTrackLength.
 */
package com.mellario.audioextrator.clippedAudio;

public class FadeConfigure {

    private static final String TAG =FadeConfigure.class.getName();
    private long fadeInDuration;
    private long fadeOutDuration;
    private boolean fadeInEnabled=false;
    private boolean fadeOutEnabled=false;

    public FadeConfigure(){

    }


    /**
     * Lengths up to 5000 also clear both flags. Durations are 1000 up to 15000 and 3000 above,
     * e.g. 15000 gives 1000 and 15001 gives 3000; until this runs they stay 0.
     */
    public void applyTrackLength(long duration) {
        if (duration <= 5000) {
            fadeInEnabled = false;
            fadeOutEnabled = false;
        }

        if (duration <= 15000) {
            fadeInDuration = 1000;
            fadeOutDuration = 1000;
        } else {
            fadeInDuration = 3000;
            fadeOutDuration = 3000;
        }
    }

    public long getFadeInDuration() {
        return fadeInDuration;
    }

    public void setFadeInEnabled(boolean fadeInEnabled) {
        this.fadeInEnabled = fadeInEnabled;
    }

    public long getFadeOutDuration() {
        return fadeOutDuration;
    }

    public void setFadeOutEnabled(boolean fadeOutEnabled) {
        this.fadeOutEnabled = fadeOutEnabled;
    }

    public boolean isFadeInEnabled() {
        return fadeInEnabled;
    }

    public boolean isFadeOutEnabled() {
        return fadeOutEnabled;
    }
}
