/*
 * Holds one media entry as plain fields that travel between screens either as a Parcelable or
 * through Java serialization. Several getter and setter pairs are aliases onto the same field, so
 * a value set under one name is read under the others. Identity rests on path and the nullable id:
 * equals and hashCode use both, and entries with no path fall back to object identity.
 */
package com.my.mylib.player.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.Objects;

/**
 * One audio (or work) file handed between screens: a MediaStore song, a chosen file or a saved work.
 * The path is one field whatever the caller calls it (path, url, full path); the work id is the id.
 * The name is one field too, whichever of name, file name or display name the caller sets or reads.
 * type 1 = music, 2 = silence (merge editor rows).
 */
public class Mp3Info implements Parcelable, Serializable {
    /**
     * A fixed serialVersionUID stops the JVM from computing one from the class shape, so
     * serialized entries are not rejected merely because a method changes.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Kept as a boxed Long so a work can have no id; getId turns that into 0, while getWorkId
     * returns the null.
     */
    private Long id;
    private long albumId;
    private int index;
    /**
     * Defaults to 1, and volume defaults to 1.0, so a fresh entry is a music row at volume 1.0.
     */
    private int type = 1;
    private long duration;
    private long size;
    private float volume = 1.0f;
    private String title;
    private String artist;
    private String album;
    private String author;
    private String name;
    private String path;
    private String lastModified;
    private String createTime;

    public Mp3Info() {
    }

    /**
     * Copy constructor that copies each of the fifteen fields one by one; setting a field on the
     * copy afterwards does not change the source.
     */
    public Mp3Info(Mp3Info o) {
        id = o.id;
        albumId = o.albumId;
        index = o.index;
        type = o.type;
        duration = o.duration;
        size = o.size;
        volume = o.volume;
        title = o.title;
        artist = o.artist;
        album = o.album;
        author = o.author;
        name = o.name;
        path = o.path;
        lastModified = o.lastModified;
        createTime = o.createTime;
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them. Adding, removing or reordering a
     * field in one method without the other shifts every later value.
     */
    protected Mp3Info(Parcel in) {
        // readValue with Long's loader restores a null id, which readLong could not.
        id = (Long) in.readValue(Long.class.getClassLoader());
        albumId = in.readLong();
        index = in.readInt();
        type = in.readInt();
        duration = in.readLong();
        size = in.readLong();
        volume = in.readFloat();
        title = in.readString();
        artist = in.readString();
        album = in.readString();
        author = in.readString();
        name = in.readString();
        path = in.readString();
        lastModified = in.readString();
        createTime = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue tags the value's type first, so a null id is written and read back as null.
        dest.writeValue(id);
        dest.writeLong(albumId);
        dest.writeInt(index);
        dest.writeInt(type);
        dest.writeLong(duration);
        dest.writeLong(size);
        dest.writeFloat(volume);
        dest.writeString(title);
        dest.writeString(artist);
        dest.writeString(album);
        dest.writeString(author);
        dest.writeString(name);
        dest.writeString(path);
        dest.writeString(lastModified);
        dest.writeString(createTime);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Required by Parcelable: it rebuilds an entry through the Parcel constructor and allocates
     * typed arrays.
     */
    public static final Creator<Mp3Info> CREATOR = new Creator<Mp3Info>() {
        @Override
        public Mp3Info createFromParcel(Parcel in) {
            return new Mp3Info(in);
        }

        @Override
        public Mp3Info[] newArray(int size) {
            return new Mp3Info[size];
        }
    };

    public long getId() {
        return id == null ? 0 : id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    /**
     * Both overloads exist so callers can pass a primitive or a possibly null boxed id; this one
     * boxes its argument.
     */
    public void setId(long id) {
        this.id = id;
    }

    public Long getWorkId() {
        return id;
    }

    public long getAlbumId() {
        return albumId;
    }

    public void setAlbumId(long albumId) {
        this.albumId = albumId;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public float getVolume() {
        return volume;
    }

    public void setVolume(float volume) {
        this.volume = volume;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getAlbum() {
        return album;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFileName() {
        return name;
    }

    public void setFileName(String fileName) {
        this.name = fileName;
    }

    public String getDisplayName() {
        return name;
    }

    public void setDisplayName(String displayName) {
        this.name = displayName;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getUrl() {
        return path;
    }

    public void setUrl(String url) {
        this.path = url;
    }

    public void setFullPath(String fullPath) {
        this.path = fullPath;
    }

    public String getLastModified() {
        return lastModified;
    }

    public void setLastModified(String lastModified) {
        this.lastModified = lastModified;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    @Override
    public boolean equals(Object o) {
        // Example: two entries with path "/a.mp3" and id 5 are equal, but with ids 5 and null they
        // are not, because Objects.equals treats null only as equal to null.
        if (this == o) return true;
        if (!(o instanceof Mp3Info)) return false;
        Mp3Info that = (Mp3Info) o;
        // a row without a file (silence) is only equal to itself
        return path != null && path.equals(that.path) && Objects.equals(id, that.id);
    }

    @Override
    public int hashCode() {
        // Matches equals: equal entries share id and path and so hash alike, while an entry with
        // no path, equal only to itself, hashes by identity.
        return path == null ? System.identityHashCode(this) : Objects.hash(id, path);
    }
}
