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

    /** Duration in seconds, as ffprobe prints it ("2.000000"), or null. */
    public String getDuration() {
        JSONObject format = jsonObject.optJSONObject("format");
        return format == null || !format.has("duration") ? null : format.optString("duration");
    }

    public List<StreamInformation> getStreams() {
        return streams;
    }

    public JSONObject getAllProperties() {
        return jsonObject;
    }
}
