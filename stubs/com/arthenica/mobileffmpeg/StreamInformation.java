// Stand-in for mobile-ffmpeg's com.arthenica.mobileffmpeg.StreamInformation (mobile-ffmpeg is served by no registry):
// one entry of ffprobe's "streams".
package com.arthenica.mobileffmpeg;

import org.json.JSONObject;

public class StreamInformation {
    private final JSONObject jsonObject;

    public StreamInformation(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
    }

    /** "audio", "video", ... */
    public String getType() {
        return jsonObject.has("codec_type") ? jsonObject.optString("codec_type") : null;
    }

    public JSONObject getAllProperties() {
        return jsonObject;
    }
}
