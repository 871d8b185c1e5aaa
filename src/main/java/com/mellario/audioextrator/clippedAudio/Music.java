/*
 * Holds one audio track's metadata, selection and visibility state, and its clip Position, and can
 * be parcelled, cloned and sorted. clone copies the Position too, so offsets set on a copy don't
 * change the original. Both copies still share one FadeConfigure, because Position.clone is
 * shallow. compareTo orders tracks newest first by dateAdded, and writeToParcel and CREATOR must
 * keep the same field order.
 */
package com.mellario.audioextrator.clippedAudio;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**音乐文件类**/
public class Music implements Parcelable,Cloneable,Comparable {
    private static final String TAG =Music.class.getName();
    private long id;
    private String title;
    private String artist;
    private String album;
    private long duration;
    private String fileName;
    private String filePath;
    private boolean selected=false;//是否被选中
    private long dateAdded;
    private long modifiedTime;
    private int trackIndex;//第几个音乐轨道
    private boolean visible=true;
    private Position position=new Position();
    public Music(){

    }
    public String getTitle() {
        // A null or empty title comes back as "", while the other string getters can return null.
        if(TextUtils.isEmpty(this.title)){
            return "";
        }else {
            return this.title;
        }
    }
    public void setTrackIndex(int index) {
        this.trackIndex = index;
    }
    public void setDuration(long duration) {
        this.duration = duration;
    }
    public void setPosition(Position p) {
       this.position=p;
    }
    public void setTitle(String title){
        this.title=title;
    }
    public void setSelected(boolean selected){
        this.selected=selected;
    }
    public String getArtist(){
        return this.artist;
    }
    public void setId(long id) {
        this.id = id;
    }
    public void setArtist(String artist){
        this.artist=artist;
    }
    public void setVisible(boolean visible){
        this.visible=visible;
    }
    public String getAlbum(){
        return this.album;
    }
    public void setDateAdded(long dateAdded){
        this.dateAdded=dateAdded;
    }
    /**
     * super.clone copies the Position reference, so the Position is cloned and swapped in to keep
     * the two tracks' offsets apart.
     */
    public Object clone(){
        Music o=null;
        try {
            o=(Music)super.clone();
            Position p= (Position) this.getPosition().clone();
            o.setPosition(p);
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return  o;
    }
    /**
     * A non-Music argument or an equal date gives 0; e.g. dateAdded 200 against 100 gives -1, so a
     * sort puts the newer track first.
     */
    public int compareTo(Object other) {
        int ret=0;
        if(other instanceof Music){
            Music music= (Music) other;
            if(this.dateAdded>music.dateAdded){
                ret=-1;
            }else if(this.dateAdded<music.dateAdded){
                ret=1;
            }
        }
        return ret;
    }
    public long getDuration(){
        return this.duration;
    }
    public void setModifiedTime(long modifiedTime){
        this.modifiedTime=modifiedTime;
    }
    @Override
    public int describeContents() {
        return 0;
    }
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(title);
        dest.writeString(artist);
        dest.writeString(album);
        dest.writeLong(duration);
        // Booleans are written as "true" or "false" strings and read back with Boolean.valueOf.
        dest.writeString(String.valueOf(selected));
        dest.writeString(fileName);
        dest.writeString(filePath);
        dest.writeLong(dateAdded);
        dest.writeLong(modifiedTime);
        dest.writeInt(trackIndex);
        dest.writeString(String.valueOf(visible));
        // Position nests with its own CREATOR, which the reader finds through Position's class
        // loader.
        dest.writeParcelable(position, flags);
    }
    public static final  Creator<Music> CREATOR=new Creator<Music>() {
        @Override
        public Music createFromParcel(Parcel source) {
            // Fields are read in exactly the order writeToParcel writes them; reordering either
            // side shifts every later value.
            Music music=new Music();
            music.id=source.readLong();
            music.title=source.readString();
            music.artist=source.readString();
            music.album=source.readString();
            music.duration=source.readLong();
            music.selected=Boolean.valueOf(source.readString());
            music.fileName=source.readString();
            music.filePath=source.readString();
            music.dateAdded=source.readLong();
            music.modifiedTime=source.readLong();
            music.trackIndex=source.readInt();
            music.visible=Boolean.valueOf(source.readString());
            music.position=source.readParcelable(Position.class.getClassLoader());
            return music;
        }
        @Override
        public Music[] newArray(int size) {
            return new Music[size];
        }
    };

    public boolean isSelected() {
        return this.selected;
    }
    public String getFileName(){
        return this.fileName;
    }
    public String getFilePath(){
        return this.filePath;
    }
    public long getId(){
        return this.id;
    }
    public long getDateAdded() {
        return dateAdded;
    }
    public long getModifiedTime() {
        return modifiedTime;
    }
    public Position getPosition() {
        return position;
    }
    public boolean isVisible() {
        return visible;
    }
}
