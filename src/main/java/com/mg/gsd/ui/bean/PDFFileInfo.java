/*
 * A PDF found on the device, carried between components as a Parcelable with name, path, size in
 * bytes, time text and a selected flag. Only the selected flag can change after construction. The
 * parcel constructor reads the fields in exactly the order writeToParcel writes them.
 */
package com.mg.gsd.ui.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A PDF file found on the device: name, path, size in bytes and its time as text; select marks the
 * row ticked in the PDF tab.
 */
public class PDFFileInfo implements Parcelable {
    private String fileName;
    private String filePath;
    private long fileSize;
    private String time;
    private boolean select;

    public PDFFileInfo(String fileName, String filePath, long fileSize, String time) {
        this.fileName = fileName;
        this.filePath = filePath;
        this.fileSize = fileSize;
        this.time = time;
    }

    /**
     * The read order must match writeToParcel field by field; a change to one side without the
     * other would shift every later value.
     */
    protected PDFFileInfo(Parcel in) {
        fileName = in.readString();
        filePath = in.readString();
        fileSize = in.readLong();
        time = in.readString();
        // The boolean travels as one byte: 1 for selected, 0 otherwise, and any non-zero byte
        // reads back as true.
        select = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(fileName);
        dest.writeString(filePath);
        dest.writeLong(fileSize);
        dest.writeString(time);
        dest.writeByte((byte) (select ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcelable classes need this static CREATOR so Android can rebuild objects and arrays from a
     * parcel.
     */
    public static final Creator<PDFFileInfo> CREATOR = new Creator<PDFFileInfo>() {
        @Override
        public PDFFileInfo createFromParcel(Parcel in) {
            return new PDFFileInfo(in);
        }

        @Override
        public PDFFileInfo[] newArray(int size) {
            return new PDFFileInfo[size];
        }
    };

    public String getFileName() {
        return fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public long getFileSize() {
        return fileSize;
    }

    public String getTime() {
        return time;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
