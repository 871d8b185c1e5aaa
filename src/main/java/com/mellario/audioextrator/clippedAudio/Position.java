/*
 * Per-clip edit state travels with a Music through parcels and clones: selection offsets, cursor,
 * fades, volume, speed, lock, mute, reverse and selection-box limits. The fade flags exist twice,
 * as fields here and inside a FadeConfigure. The setters here change only the Position fields, and
 * the FadeConfigure is brought into line only when a Position is read from a parcel. Defaults are
 * an enabled, unlocked, unmuted clip at volume 100 and speed 1.
 */
package com.mellario.audioextrator.clippedAudio;

import android.os.Parcel;
import android.os.Parcelable;

 public  class Position implements Parcelable,Cloneable{
    private float startOffset;
    private float endOffset;
    private float cursorPosition;
    private float leftOffset = 0;
    private float rightOffset = 0;
    /**
     * Not written to the parcel, so a Position read back gets a fresh FadeConfigure with only its
     * flags restored; its durations are 0 until applyTrackLength runs.
     */
    private FadeConfigure fadeConfigure=new FadeConfigure();
    /**
     * Package-visible, and separate from fadeConfigure's flags except when a Position is
     * unparcelled.
     */
    boolean fadeInEnabled=false;
    boolean fadeOutEnabled=false;
    private boolean enabled=true;
    private boolean locked=false;
    private boolean muted=false;
    private boolean reversed=false;
    private int volume=100;//百分比，默认是原始大小的100%
    private float speed=1;
    private float minSelectWidth = 60;// 音频剪裁框最小宽度
    private float maxSelectWidth = 300;// 音频剪裁框最大宽度
    private String clipPath;
    private int pixelsPerSecond = 300;
    private String clipName;
 public  Position(){

 }
    public float getMinSelectWidth() {
        return minSelectWidth;
    }

    public void setMinSelectWidth(float minSelectWidth) {
        this.minSelectWidth = minSelectWidth;
    }

    public void setPixelsPerSecond(int pixelsPerSecond) {
        this.pixelsPerSecond = pixelsPerSecond;
    }

    public void setClipName(String clipName) {
        this.clipName = clipName;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public float getMaxSelectWidth() {
        return maxSelectWidth;
    }

    public void setMaxSelectWidth(float maxSelectWidth) {
        this.maxSelectWidth = maxSelectWidth;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    public void setClipPath(String clipPath) {
        this.clipPath = clipPath;
    }

    public void setReversed(boolean reversed) {
        this.reversed = reversed;
    }

    public int getPixelsPerSecond() {
        return pixelsPerSecond;
    }

    public void setStartOffset(float offset){
        this.startOffset=offset;
    }
    public void setMuted(boolean muted) {
        this.muted = muted;
    }
    /**
     * super.clone is shallow, so the copy shares this FadeConfigure, and fade changes made through
     * either copy's getFadeConfigure show in both.
     */
    public Object clone(){
        Position ret=null;
        try {
            ret= (Position) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return ret;
    }
    public String getClipName(){
        return this.clipName;
    }
    public void setEndOffset(float offset){
        this.endOffset=offset;
    }
    public void setEnabled(boolean enabled){
        this.enabled=enabled;
    }
    @Override
    public int describeContents() {
        return 0;
    }
    public String getClipPath(){
        return clipPath;
    }
    public void setCursorPosition(float offset){
        this.cursorPosition=offset;
    }
    /**
     * Leaves fadeConfigure unchanged, so code reading fades through getFadeConfigure sees this
     * only after the Position passes through a parcel.
     */
    public void setFadeInEnabled(boolean enable){
        this.fadeInEnabled=enable;
    }

    public float getStartOffset() {
        return this.startOffset;
    }

    public void setLeftOffset(float leftOffset){
        this.leftOffset=leftOffset;
    }

    public void setFadeOutEnabled(boolean fadeOutEnabled) {
        this.fadeOutEnabled = fadeOutEnabled;
    }

    public float getEndOffset() {
        return this.endOffset;
    }

    public void setRightOffset(float rightOffset){
        this.rightOffset=rightOffset;
    }

    public float getCursorPosition() {
        return this.cursorPosition;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public float getLeftOffset() {
        return this.leftOffset;
    }

    public float getRightOffset() {
        return this.rightOffset;
    }
    public FadeConfigure getFadeConfigure() {
        return this.fadeConfigure;
    }

    public boolean isLocked() {
        return locked;
    }

    public boolean isReversed() {
        return reversed;
    }

    public int getVolume() {
        return volume;
    }
    public float getSpeed() {
        return this.speed;
    }
    public boolean isMuted() {
        return muted;
    }
    public boolean isEnabled() {
        return enabled;
    }
    public boolean isFadeInEnabled() {
        return fadeInEnabled;
    }
    public boolean isFadeOutEnabled() {
        return fadeOutEnabled;
    }
    /**
     * This order is the contract for CREATOR: seven floats, six booleans as strings (e.g. reversed
     * false is written as "false"), then volume, speed, clipPath, pixelsPerSecond and clipName.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(minSelectWidth);
        dest.writeFloat(maxSelectWidth);
        dest.writeFloat(startOffset);
        dest.writeFloat(endOffset);
        dest.writeFloat(cursorPosition);
        dest.writeFloat(leftOffset);
        dest.writeFloat(rightOffset);
        dest.writeString(String.valueOf(fadeInEnabled));
        dest.writeString(String.valueOf(fadeOutEnabled));
        dest.writeString(String.valueOf(enabled));
        dest.writeString(String.valueOf(locked));
        dest.writeString(String.valueOf(muted));
        dest.writeString(String.valueOf(reversed));
        dest.writeInt(volume);
        dest.writeFloat(speed);
        dest.writeString(clipPath);
        dest.writeInt(pixelsPerSecond);
        dest.writeString(clipName);
    }
    public static final Creator<Position> CREATOR=new Creator<Position>() {
        @Override
        public Position createFromParcel(Parcel source) {
            // Starts from constructor defaults, so fadeConfigure is a new instance whose durations
            // are 0.
            Position position=new Position();
            position.minSelectWidth=source.readFloat();
            position.maxSelectWidth=source.readFloat();
            position.startOffset=source.readFloat();
            position.endOffset=source.readFloat();
            position.cursorPosition=source.readFloat();
            position.leftOffset=source.readFloat();
            position.rightOffset=source.readFloat();
            position.fadeInEnabled=Boolean.valueOf(source.readString());
            position.fadeOutEnabled=Boolean.valueOf(source.readString());
            position.enabled=Boolean.valueOf(source.readString());
            position.locked=Boolean.valueOf(source.readString());
            position.muted=Boolean.valueOf(source.readString());
            position.reversed=Boolean.valueOf(source.readString());
            // Playback reads the fade flags from FadeConfigure, which mirrors the Position flags.
            position.fadeConfigure.setFadeInEnabled(position.fadeInEnabled);
            position.fadeConfigure.setFadeOutEnabled(position.fadeOutEnabled);
            // The mirroring lines read nothing from the parcel, so reading picks up at volume in
            // the order writeToParcel uses.
            position.volume=source.readInt();
            position.speed=source.readFloat();
            position.clipPath=source.readString();
            position.pixelsPerSecond=source.readInt();
            position.clipName=source.readString();
            return position;
        }
        @Override
        public Position[] newArray(int size) {
            return new Position[size];
        }
    };
}
