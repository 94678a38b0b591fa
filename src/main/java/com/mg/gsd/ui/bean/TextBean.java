/*
 * Carries one text entry for lists: title, id, several text fields, image ids and URL, a selected
 * flag and an optional nested TextBean used as a preview. It implements Parcelable: writeToParcel
 * flattens every field in a fixed order, and the Parcel constructor used by CREATOR replays that
 * order through readFromParcel. Each of the many constructors fills a different subset of fields;
 * the rest keep null, 0 or false.
 */
package com.mg.gsd.ui.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class TextBean implements Parcelable {
    public String text; //本地数据template内容
    public String firstContent;
    public String secondContent;
    public String contentKey;
    public String content;
    public String title;
    public int type;
    public int id;

    public int imgId;
    public int imgId2;
    public String imgIdKey;
    public String imgUrl; //字幕风格图片 string
    public String styleId; //字幕风格图片id

    /**
     * Starts false unless a constructor taking selected sets it; toggleSelected flips it in place.
     */
    public boolean selected = false;
    public TextBean mTextBean; //子布局预览字幕模版

    public void toggleSelected() {
        selected = !selected;
    }

    public TextBean(String title, String text, int id, int imgId) {
        this.text = text;
        this.title = title;
        this.id = id;
        this.imgId = imgId;
    }

    public TextBean(String title, int id) {
        this.title = title;
        this.id = id;
    }

    public TextBean(String title, int id, boolean selected) {
        this.title = title;
        this.id = id;
        this.selected = selected;
    }

    public TextBean(int id, String title, String text) {
        this.text = text;
        this.title = title;
        this.id = id;
    }

    public TextBean(int id, String title, String text, int imgId) {
        this.id = id;
        this.title = title;
        this.text = text;
        this.imgId = imgId;
    }

    public TextBean(int id, String title, int imgId, TextBean mTextBean) {
        this.id = id;
        this.title = title;
        this.imgId = imgId;
        this.mTextBean = mTextBean;
    }

    public TextBean(int id, String title, int imgId, boolean selected, TextBean mTextBean) {
        this.id = id;
        this.title = title;
        this.imgId = imgId;
        this.selected = selected;
        this.mTextBean = mTextBean;
    }

    public TextBean(int id, String title, int imgId) {
        this.id = id;
        this.title = title;
        this.imgId = imgId;
    }

    public TextBean(int id, String title, int imgId, int imgId2) {
        this.id = id;
        this.title = title;
        this.imgId = imgId;
        this.imgId2 = imgId2;
    }

    @Override
    public int describeContents() {
        // Returning 0 declares that the written contents hold no file descriptors.
        return 0;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; content comes before contentKey
     * here, unlike the field declarations, and both methods must change together or every later
     * field gets a shifted value.
     */
    public void readFromParcel(Parcel dest) {
        text = dest.readString();
        firstContent = dest.readString();
        secondContent = dest.readString();
        content = dest.readString();
        contentKey = dest.readString();
        title = dest.readString();
        type = dest.readInt();
        id = dest.readInt();
        imgId = dest.readInt();
        imgId2 = dest.readInt();
        imgIdKey = dest.readString();
        imgUrl = dest.readString();
        styleId = dest.readString();
        // The flag travels as one byte: true is written as 1, and any nonzero byte reads back as
        // true.
        selected = dest.readByte() != 0;
        // Recurses into the nested bean through CREATOR; a null child written by writeParcelable
        // reads back as null, which ends the chain.
        mTextBean = dest.readParcelable(TextBean.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flag) {
        //写入顺序必须与readFromParcel的读取顺序一致
        dest.writeString(text);
        dest.writeString(firstContent);
        dest.writeString(secondContent);
        dest.writeString(content);
        dest.writeString(contentKey);
        dest.writeString(title);
        dest.writeInt(type);
        dest.writeInt(id);
        dest.writeInt(imgId);
        dest.writeInt(imgId2);
        dest.writeString(imgIdKey);
        dest.writeString(imgUrl);
        dest.writeString(styleId);
        dest.writeByte((byte) (selected ? 1 : 0));
        // Writes the nested bean with the same flags, so a chain of previews is flattened one
        // after another into this Parcel.
        dest.writeParcelable(mTextBean, flag);
    }

    //对应于CREATOR
    public TextBean(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Android looks up this static CREATOR field to rebuild single instances and arrays when
     * unparceling.
     */
    public static final Parcelable.Creator<TextBean> CREATOR = new Creator<TextBean>() {
        @Override
        public TextBean createFromParcel(Parcel source) {
            return new TextBean(source);
        }

        @Override
        public TextBean[] newArray(int size) {
            return new TextBean[size];
        }
    };

}
