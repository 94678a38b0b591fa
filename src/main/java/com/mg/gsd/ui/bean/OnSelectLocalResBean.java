/*
 * Describes one selectable local resource at a fixed index with a selected flag. Separate slots
 * hold one Media, a Media list, an Mp3Info or a PDFFileInfo; nothing here enforces which is
 * filled, and unset ones read back as null.
 */
package com.mg.gsd.ui.bean;

import com.dmcbig.mediapicker.entity.Media;
import com.my.mylib.player.bean.Mp3Info;

import java.util.ArrayList;

public class OnSelectLocalResBean {
	private boolean selected;
	private final int index;
	private Media media;
	private Mp3Info mp3Info;
	private PDFFileInfo pdf;
	private ArrayList<Media> medias;

	public OnSelectLocalResBean(int index) {
		this.index = index;
	}

	public int getIndex() {
		return index;
	}

	public Media getMedia() {
		return media;
	}

	public ArrayList<Media> getMedias() {
		return medias;
	}

	public Mp3Info getMp3Info() {
		return mp3Info;
	}

	public PDFFileInfo getPdf() {
		return pdf;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setMedia(Media media) {
		this.media = media;
	}

	/**
	 * Stores the list reference as given, so later changes to the caller's list show through
	 * getMedias.
	 */
	public void setMedias(ArrayList<Media> medias) {
		this.medias = medias;
	}

	public void setMp3Info(Mp3Info mp3Info) {
		this.mp3Info = mp3Info;
	}

	public void setPdf(PDFFileInfo pdf) {
		this.pdf = pdf;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
