// Stand-in for mobile-ffmpeg's com.arthenica.mobileffmpeg.MediaInformation (mobile-ffmpeg is served by no registry):
// ffprobe's json ("format" and "streams").
package com.arthenica.mobileffmpeg;

import org.json.JSONObject;

import java.util.List;

public class MediaInformation {
    private final JSONObject jsonObject;
    private final List<StreamInformation> streams;

    public MediaInformation(JSONObject jsonObject, List<StreamInformation> streams) {
        this.jsonObject = jsonObject;
        this.streams = streams;
    }

    /** Duration in seconds, as ffprobe prints it ("2.000000"). */
    public String getDuration() {
        return getStringProperty("duration");
    }

    public String getSize() {
        return getStringProperty("size");
    }

    public String getBitrate() {
        return getStringProperty("bit_rate");
    }

    public JSONObject getTags() {
        return getMediaProperties() == null ? null : getMediaProperties().optJSONObject("tags");
    }

    public List<StreamInformation> getStreams() {
        return streams;
    }

    public String getStringProperty(String key) {
        JSONObject format = getMediaProperties();
        return format == null || !format.has(key) ? null : format.optString(key);
    }

    public JSONObject getMediaProperties() {
        return jsonObject.optJSONObject("format");
    }

    public JSONObject getAllProperties() {
        return jsonObject;
    }
}
