package app.main.module.ui.sticker.model;

/**
 * Maps a point on the screen to video pixels in proportion to the two sizes.
 */
public class CoordinateConverter {

    public static float[] toVideoCoordinates(float x, float y, int videoWidth, int videoHeight, int screenWidth, int screenHeight) {
        return new float[]{x / screenWidth * videoWidth, y / screenHeight * videoHeight};
    }
}
