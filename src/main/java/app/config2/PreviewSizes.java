/*
 * Picks a standard preview resolution near a requested width: getClosestSize sorts the
 * width-to-height ratio into square, portrait or landscape 4:3 or 16:9, then walks that family's
 * ascending size table. SIZE_TABLE lists the same sizes as strings tagged with their ratio label.
 */
package app.config2;

import android.util.Size;

public class PreviewSizes {

    /**
     * Each row is {ratio label, width, height} as strings; getClosestSize reads the int tables
     * below, not this one.
     */
    public static final String[][] SIZE_TABLE = {

            {"4:3", "640", "480"},
            {"4:3", "800", "600"},
            {"4:3", "1024", "768"},
            {"4:3", "1280", "1024"},
            {"4:3", "1400", "1050"},
            {"4:3", "1600", "1200"},
            {"4:3", "2048", "1536"},


            {"3:4", "480", "640"},
            {"3:4", "600", "800"},
            {"3:4", "768", "1024"},
            {"3:4", "1024", "1280"},
            {"3:4", "1050", "1400"},
            {"3:4", "1200", "1600"},
            {"3:4", "1536", "2048"},

            {"9:16", "540", "960"},
            {"9:16", "576", "1024"},
            {"9:16", "720", "1280"},
            {"9:16", "768", "1366"},
            {"9:16", "1080", "1920"},
            {"9:16", "1440", "2560"},

            {"16:9", "960", "540"},
            {"16:9", "1024", "576"},
            {"16:9", "1280", "720"},
            {"16:9", "1366", "768"},
            {"16:9", "1920", "1080"},
            {"16:9", "2560", "1440"},

            {"1:1", "960", "960"},
            {"1:1", "1024", "1024"},
            {"1:1", "1080", "1080"},
            {"1:1", "1280", "1280"},
            {"1:1", "1920", "1920"},

    };

    private static final int[][] LANDSCAPE_4_3 = {
            {640, 480}, {800, 600}, {1024, 768}, {1280, 1024}, {1400, 1050}, {1600, 1200}, {2048, 1536},
    };

    private static final int[][] PORTRAIT_4_3 = {
            {480, 640}, {600, 800}, {768, 1024}, {1024, 1280}, {1050, 1400}, {1200, 1600}, {1536, 2048},
    };

    private static final int[][] LANDSCAPE_16_9 = {
            {960, 540}, {1024, 576}, {1280, 720}, {1366, 768}, {1920, 1080}, {2560, 1440},
    };

    private static final int[][] PORTRAIT_16_9 = {
            {540, 960}, {576, 1024}, {720, 1280}, {768, 1366}, {1080, 1920}, {1440, 2560},
    };
    private static final int[][] SQUARE_SIZES = {
            {960, 960}, {1024, 1024}, {1080, 1080}, {1280, 1280}, {1920, 1920}
    };


    /**
     * Exactly 1 is square; below 0.75 is portrait 16:9, so 3:4 (0.75) lands in portrait 4:3; 1.5
     * and above is landscape 16:9. The first entry whose width is at least the requested width
     * wins and height is not compared, so 1000x700 (about 1.43) gives 1024x768; a width above
     * every entry gives the largest, so 3000x1600 gives 2560x1440. A zero height with non-negative
     * width gives an infinite or NaN ratio, and both select landscape 16:9.
     */
    public static final Size getClosestSize(final int width, final int height) {
        final float ratio = (float) width / height;
        final int[][] sizes = ratio == 1f ? SQUARE_SIZES
                : (ratio < 1
                ? (ratio < 0.75f ? PORTRAIT_16_9 : PORTRAIT_4_3)
                : (ratio < 1.5f ? LANDSCAPE_4_3 : LANDSCAPE_16_9));
        final int ns = sizes.length;
        // 逐项检查
        for (int i = 0; i < ns; i++) {
            if (width <= sizes[i][0]) {
                return new Size(sizes[i][0], sizes[i][1]);
            }
        }
        return new Size(sizes[ns - 1][0], sizes[ns - 1][1]);
    }

}
