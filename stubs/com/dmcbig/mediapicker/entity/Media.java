// Stand-in for com.dmcbig.mediapicker.entity.Media of the dmcbig media picker (not served by any
// registry): one picked file. The app reads its fields under their own names and under the
// obfuscated one-letter names (a=path, b=name, c=extension with its dot, d=time, e=mediaType,
// f=size, g=id, h=parentDir); both names hold the same value, set once by the constructor.
package com.dmcbig.mediapicker.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class Media implements Parcelable {
    public String path, name, extension, parentDir;
    public long time, size;
    public int mediaType, id;
    public String a, b, c, h;
    public long d, f;
    public int e, g;

    public Media(String path, String name, long time, int mediaType, long size, int id, String parentDir) {
        this.path = a = path;
        this.name = b = name;
        int dot = name == null ? -1 : name.lastIndexOf('.');
        this.extension = c = dot >= 0 ? name.substring(dot) : "";
        this.time = d = time;
        this.mediaType = e = mediaType;
        this.size = f = size;
        this.id = g = id;
        this.parentDir = h = parentDir;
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
