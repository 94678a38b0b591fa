// Stand-in for com.dmcbig.mediapicker.entity.Media of the dmcbig media picker (not served by any
// registry): one picked file (the extension is taken from the name, with its dot).
package com.dmcbig.mediapicker.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class Media implements Parcelable {
    public String path, name, extension, parentDir;
    public long time, size;
    public int mediaType, id;

    public Media(String path, String name, long time, int mediaType, long size, int id, String parentDir) {
        this.path = path;
        this.name = name;
        int dot = name == null ? -1 : name.lastIndexOf('.');
        this.extension = dot >= 0 ? name.substring(dot) : "";
        this.time = time;
        this.mediaType = mediaType;
        this.size = size;
        this.id = id;
        this.parentDir = parentDir;
    }

    protected Media(Parcel in) {
        this(in.readString(), in.readString(), in.readLong(), in.readInt(), in.readLong(), in.readInt(), in.readString());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeString(name);
        dest.writeLong(time);
        dest.writeInt(mediaType);
        dest.writeLong(size);
        dest.writeInt(id);
        dest.writeString(parentDir);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Media> CREATOR = new Creator<Media>() {
        @Override
        public Media createFromParcel(Parcel in) {
            return new Media(in);
        }

        @Override
        public Media[] newArray(int size) {
            return new Media[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        return o instanceof Media && path != null && path.equals(((Media) o).path);
    }

    @Override
    public int hashCode() {
        return path == null ? 0 : path.hashCode();
    }
}
