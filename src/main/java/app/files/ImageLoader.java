package app.files;

import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

/**
 * Picture loading for the lists and screens, on Glide.
 */
public class ImageLoader {

    /**
     * Glide sets itself up on first use; nothing to do at start.
     */
    public static void init(Application application) {
    }

    public static RequestManager with(Context context) {
        return Glide.with(context);
    }

    public static void load(Uri uri, ImageView view, int placeholder) {
        Glide.with(view).load(uri).placeholder(placeholder).error(placeholder).into(view);
    }
}
