package com.mellario.audioextrator;

import android.content.Context;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;
import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.Media;
import org.videolan.libvlc.MediaPlayer;

import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;

/**
 * The device's player, libvlc's native part, which can't load here (Robolectric shadows of LibVLC, Media, MediaPlayer
 * and VLCObject, registered in robolectric.properties). play() on a readable file reports Playing; from then the time
 * runs from the last setTime with the real clock (as the app's progress Timer does), times the rate, until stop(),
 * release() or the media's end (its duration read by ffprobe, as MediaScanner reads it), where it stops and reports
 * EndReached. A file that can't be read reports EncounteredError. Events go through VLCObject's own dispatch, which
 * posts them to the listener on the main thread.
 */
public class VlcPlayer {

    @Implements(className = "org.videolan.libvlc.VLCObject", isInAndroidSdk = false)
    public static class ShadowVLCObject {
        @Implementation
        public void release() {
        }
    }

    @Implements(value = LibVLC.class, isInAndroidSdk = false)
    public static class ShadowLibVLC extends ShadowVLCObject {
        @Implementation
        protected void __constructor__(Context context) {
        }
    }

    @Implements(value = Media.class, isInAndroidSdk = false)
    public static class ShadowMedia extends ShadowVLCObject {
        private String path;

        @Implementation
        protected void __constructor__(LibVLC libVLC, String path) {
            this.path = path;
        }
    }

    @Implements(value = MediaPlayer.class, isInAndroidSdk = false)
    public static class ShadowMediaPlayer extends ShadowVLCObject {
        @RealObject
        private MediaPlayer player;
        private String path;
        private Thread playback; // from play() until stop, release, the end or an error
        private boolean playing; // from Playing on
        private long duration;
        private long time; // at since
        private long since = System.nanoTime();
        private float rate = 1;

        @Implementation
        protected void __constructor__(LibVLC libVLC) {
        }

        @Implementation
        protected synchronized void setMedia(Media media) {
            path = ((ShadowMedia) Shadow.extract(media)).path;
        }

        @Implementation
        protected synchronized void play() {
            if (playback != null) return;
            playback = new Thread(new Runnable() {
                @Override
                public void run() {
                    long length;
                    try {
                        length = Math.round(1000 * Double.parseDouble(MediaScanner.ffprobe(path)));
                    } catch (RuntimeException unreadable) {
                        length = -1;
                    }
                    synchronized (ShadowMediaPlayer.this) {
                        if (playback != Thread.currentThread()) return;
                        if (length < 0) {
                            playback = null;
                            dispatch(MediaPlayer.Event.EncounteredError);
                            return;
                        }
                        duration = length;
                        since = System.nanoTime();
                        playing = true;
                        dispatch(MediaPlayer.Event.Playing);
                    }
                    while (true) {
                        try {
                            Thread.sleep(10);
                        } catch (InterruptedException e) {
                            return;
                        }
                        synchronized (ShadowMediaPlayer.this) {
                            if (playback != Thread.currentThread()) return;
                            if (getTime() >= duration) {
                                stop();
                                time = duration;
                                dispatch(MediaPlayer.Event.EndReached);
                                return;
                            }
                        }
                    }
                }
            });
            playback.setDaemon(true);
            playback.start();
        }

        private void dispatch(int event) {
            ReflectionHelpers.callInstanceMethod(player.getClass().getSuperclass(), player, "dispatchEventFromNative",
                    from(int.class, event), from(long.class, 0L), from(long.class, 0L), from(float.class, 0f));
        }

        @Implementation
        protected synchronized void stop() {
            time = getTime();
            playing = false;
            playback = null;
        }

        @Implementation
        public synchronized void release() {
            stop();
        }

        @Implementation
        protected synchronized boolean isPlaying() {
            return playing;
        }

        @Implementation
        protected synchronized long getTime() {
            return playing ? time + (long) ((System.nanoTime() - since) / 1e6 * rate) : time;
        }

        @Implementation
        protected synchronized long setTime(long time) {
            this.time = time;
            since = System.nanoTime();
            return time;
        }

        @Implementation
        protected synchronized int setVolume(int volume) {
            return 0;
        }

        @Implementation
        protected synchronized void setRate(float rate) {
            setTime(getTime());
            this.rate = rate;
        }
    }
}
