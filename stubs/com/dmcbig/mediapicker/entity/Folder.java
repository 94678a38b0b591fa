// Stand-in for com.dmcbig.mediapicker.entity.Folder of the dmcbig media picker (not served by any
// registry): a named group of media; the loaders' first folder holds every file found.
package com.dmcbig.mediapicker.entity;

import java.util.ArrayList;

public class Folder {
    public String name;
    public int count;
    private final ArrayList<Media> medias = new ArrayList<>();

    public Folder(String name) {
        this.name = name;
    }

    public void addMedias(Media media) {
        medias.add(media);
        count = medias.size();
    }

    public ArrayList<Media> getMedias() {
        return medias;
    }
}
