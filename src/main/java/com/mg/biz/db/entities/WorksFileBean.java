/*
 * Holds one row of WORKS_FILE_BEAN and carries it between Android components as a Parcelable. The
 * full constructor takes the fields in column order and is what WorksFileBeanDao.readEntity calls;
 * writeToParcel and the Parcel constructor must write and read the same fields in the same order,
 * selected included. getTitle, getTime and getDetail return stored values when present and
 * otherwise derive them: the title from displayName or name, time and detail from the file found
 * through storedFile, which checks the disk on every call.
 */
package com.mg.biz.db.entities;

import android.os.Parcel;
import android.os.Parcelable;

import app.file.util.FileHandleUtils;
import app.util2.FileUtils;

import java.io.File;

/**
 * A document or image file of the PDF tools (table WORKS_FILE_BEAN, key fileId). selected is the
 * list's check mark and is not stored.
 */
public class WorksFileBean implements Parcelable {

    /**
     * Primary key; null until an id is set or the DAO writes back the row id after insert.
     */
    private Long fileId;
    private String name;
    private String fileName;
    private String displayName;
    private String uuid;
    private String dir;
    private String downloadUrl;
    private String uploadUrl;
    private String remoteUrl;
    private String resultUrl;
    private String taskId;
    private String password;
    private String title;
    private String time;
    private String detail;
    private int fileType;
    private int status;
    private int convertStatus;
    private int type;
    private long fileSize;
    private long fileLength;
    /**
     * Not a constructor argument, so beans built from a database row start false; it does survive
     * parceling.
     */
    private boolean selected;

    public WorksFileBean() {
    }

    /**
     * Argument order equals the table's column order, which WorksFileBeanDao.readEntity passes by
     * position; reordering parameters here would swap values of the same type without any error.
     */
    public WorksFileBean(Long fileId, String name, String fileName, String displayName, String uuid, String dir, String downloadUrl, String uploadUrl, String remoteUrl, String resultUrl, String taskId, String password, String title, String time, String detail, int fileType, int status, int convertStatus, int type, long fileSize, long fileLength) {
        this.fileId = fileId;
        this.name = name;
        this.fileName = fileName;
        this.displayName = displayName;
        this.uuid = uuid;
        this.dir = dir;
        this.downloadUrl = downloadUrl;
        this.uploadUrl = uploadUrl;
        this.remoteUrl = remoteUrl;
        this.resultUrl = resultUrl;
        this.taskId = taskId;
        this.password = password;
        this.title = title;
        this.time = time;
        this.detail = detail;
        this.fileType = fileType;
        this.status = status;
        this.convertStatus = convertStatus;
        this.type = type;
        this.fileSize = fileSize;
        this.fileLength = fileLength;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; a Parcel carries no field
     * names, so any mismatch shifts every later value.
     */
    protected WorksFileBean(Parcel in) {
        // readValue pairs with writeValue, which records a type tag, so a null fileId survives,
        // which writeLong and readLong cannot carry.
        fileId = (Long) in.readValue(Long.class.getClassLoader());
        name = in.readString();
        fileName = in.readString();
        displayName = in.readString();
        uuid = in.readString();
        dir = in.readString();
        downloadUrl = in.readString();
        uploadUrl = in.readString();
        remoteUrl = in.readString();
        resultUrl = in.readString();
        taskId = in.readString();
        password = in.readString();
        title = in.readString();
        time = in.readString();
        detail = in.readString();
        fileType = in.readInt();
        status = in.readInt();
        convertStatus = in.readInt();
        type = in.readInt();
        fileSize = in.readLong();
        fileLength = in.readLong();
        // selected travels as one byte, 1 for true and 0 for false.
        selected = in.readByte() != 0;
    }

    /**
     * Android uses CREATOR to rebuild beans from a Parcel and to allocate arrays of them.
     */
    public static final Creator<WorksFileBean> CREATOR = new Creator<WorksFileBean>() {
        @Override
        public WorksFileBean createFromParcel(Parcel in) {
            return new WorksFileBean(in);
        }

        @Override
        public WorksFileBean[] newArray(int size) {
            return new WorksFileBean[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors among the fields, so no content flags.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is the read order of the Parcel constructor; a field added on one side must
        // be added at the same position on the other.
        dest.writeValue(fileId);
        dest.writeString(name);
        dest.writeString(fileName);
        dest.writeString(displayName);
        dest.writeString(uuid);
        dest.writeString(dir);
        dest.writeString(downloadUrl);
        dest.writeString(uploadUrl);
        dest.writeString(remoteUrl);
        dest.writeString(resultUrl);
        dest.writeString(taskId);
        dest.writeString(password);
        dest.writeString(title);
        dest.writeString(time);
        dest.writeString(detail);
        dest.writeInt(fileType);
        dest.writeInt(status);
        dest.writeInt(convertStatus);
        dest.writeInt(type);
        dest.writeLong(fileSize);
        dest.writeLong(fileLength);
        dest.writeByte((byte) (selected ? 1 : 0));
    }

    public Long getFileId() {
        return fileId;
    }

    public void setFileId(Long fileId) {
        this.fileId = fileId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getDir() {
        return dir;
    }

    public void setDir(String dir) {
        this.dir = dir;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getUploadUrl() {
        return uploadUrl;
    }

    public void setUploadUrl(String uploadUrl) {
        this.uploadUrl = uploadUrl;
    }

    public String getRemoteUrl() {
        return remoteUrl;
    }

    public void setRemoteUrl(String remoteUrl) {
        this.remoteUrl = remoteUrl;
    }

    public String getResultUrl() {
        return resultUrl;
    }

    public void setResultUrl(String resultUrl) {
        this.resultUrl = resultUrl;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * The name the lists show: title, else displayName, else name.
     */
    public String getTitle() {
        // Example: title null and displayName "scan.pdf" gives "scan.pdf"; with all three null the
        // result is null.
        return title != null ? title : displayName != null ? displayName : name;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Without a stored time, the last change of the file in the work folder (once it is there).
     */
    public String getTime() {
        // Checks the file on every call, so the derived time follows later changes to the file
        // until a time is set.
        File file = storedFile();
        return time == null && file != null ? FileUtils.getLastModifiedString(file.getPath()) : time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    /**
     * Without a stored detail, the size of the file in the work folder (once it is there).
     */
    public String getDetail() {
        File file = storedFile();
        // Same pattern as getTime: a stored detail wins, otherwise the formatted size of the
        // existing file, and null when there is no such file.
        return detail == null && file != null ? FileUtils.getFormattedFileSize(file.getPath()) : detail;
    }

    private File storedFile() {
        // Without fileName no path is built, and the getters fall back to their stored values.
        if (fileName == null) {
            return null;
        }
        // The path comes from FileHandleUtils.getFilePath for this bean; a missing file counts as
        // not stored.
        File file = new File(FileHandleUtils.getFilePath(this));
        return file.exists() ? file : null;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public int getFileType() {
        return fileType;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getConvertStatus() {
        return convertStatus;
    }

    public void setConvertStatus(int convertStatus) {
        this.convertStatus = convertStatus;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public long getFileLength() {
        return fileLength;
    }

    public void setFileLength(long fileLength) {
        this.fileLength = fileLength;
    }

    /**
     * UI state only; WorksFileBeanDao never binds it, so changing it leaves the row as it is.
     */
    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
