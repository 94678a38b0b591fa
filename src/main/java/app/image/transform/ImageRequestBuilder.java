/*
 * Collects Glide request options and a load source, then starts a load into a view or custom
 * target, or returns a request builder with a listener. configure rebuilds the options on each
 * call: disk caching of all data, no memory cache and center crop. It then adds a circle or
 * rounded-corner transform with a matching default image, or plain resource-id placeholders. The
 * shaped default images are decoded once per builder and kept in public fields for reuse. The load
 * methods read the source and options at the moment they are called, so both must be set first.
 */
package app.image.transform;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import app.util2.BitmapUtils;

/**
 * Builder that holds request options and a source, then starts a load into a target. The public
 * bitmap and drawable fields cache decoded default images for this builder.
 */
public class ImageRequestBuilder {

    public Context context;

    public Bitmap placeholderBitmapF;

    public BitmapDrawable placeholderDrawableQ;

    public BitmapDrawable roundDrawable;

    public BitmapDrawable roundFallbackDrawable;

    public BitmapDrawable circleFallbackDrawable;

    public Bitmap placeholderBitmapH;

    public BitmapDrawable placeholderDrawableS;

    private RequestOptions requestOptions;

    private Object source;

    public BitmapDrawable placeholderDrawable;

    public BitmapDrawable placeholderDrawableT;

    public Bitmap placeholderBitmapI;

    public Bitmap roundBitmap;

    public Bitmap circleBitmap;

    public BitmapDrawable placeholderDrawableW;

    public Bitmap placeholderBitmapO;

    public Bitmap roundFallbackBitmap;

    public Bitmap placeholderBitmapN;

    public BitmapDrawable placeholderDrawableV;

    public BitmapDrawable placeholderDrawableZ;

    public BitmapDrawable placeholderDrawableR;

    public Bitmap placeholderBitmapG;

    public Bitmap circleFallbackBitmap;

    public Bitmap placeholderBitmapM;

    public Bitmap placeholderBitmapL;

    public BitmapDrawable circleDrawable;

    private ImageRequestBuilder(Context context) {
        this.context = context;
    }

    public static ImageRequestBuilder of(Context context) {
        // Each call gives a fresh builder with no options and no source.
        return new ImageRequestBuilder(context);
    }

    public ImageRequestBuilder setRequestOptions(@NonNull RequestOptions requestOptions) {
        // Replaces any options built earlier by configure or transform.
        this.requestOptions = requestOptions;
        return this;
    }

    public ImageRequestBuilder applyDefaultPlaceholder() {
        // Plain options with no shape, using the default image as both placeholder and error
        // image.
        return this.configure(0, 0, "");
    }

    public ImageRequestBuilder setErrorRes(int errorRes) {
        // Also rebuilds all the options, so it resets any shape or options set before.
        return this.configure(0, errorRes, "");
    }

    /**
     * "circle" or "round" selects a shape; any other string, "" included, gives plain options. In
     * the shape branches a non-zero placeholderRes or errorRes is not applied; only 0 adds the
     * shaped default image.
     */
    public ImageRequestBuilder configure(int placeholderRes, int errorRes, String type) {
        // Always a fresh options object, so whatever an earlier call set is gone.
        this.requestOptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).skipMemoryCache(true).centerCrop();
        if ("circle".equals(type)) {
            this.requestOptions.transform(new CircleCrop());
            if (placeholderRes == 0) {
                // Decoded and cropped once per builder; with a null context the drawable stays
                // null and null is passed as the placeholder.
                if (this.circleBitmap == null && context != null) {
                    this.circleBitmap = BitmapFactory.decodeResource(this.context.getResources(), app.R.drawable.icon_defult_pic);
                    this.circleBitmap = BitmapUtils.toCircleBitmap(this.circleBitmap);
                    this.circleDrawable = new BitmapDrawable(this.context.getResources(), this.circleBitmap);
                }

                this.requestOptions.placeholder(this.circleDrawable);
            }

            if (errorRes == 0) {
                // Cached separately from the placeholder, though decoded from the same resource.
                if (this.circleFallbackDrawable == null && context != null) {
                    this.circleFallbackBitmap = BitmapFactory.decodeResource(this.context.getResources(), app.R.drawable.icon_defult_pic);
                    this.circleFallbackBitmap = BitmapUtils.toCircleBitmap(this.circleFallbackBitmap);
                    this.circleFallbackDrawable = new BitmapDrawable(this.context.getResources(), this.circleFallbackBitmap);
                }

                this.requestOptions.error(this.circleFallbackDrawable);
            }
        } else if ("round".equals(type)) {
            // The same value of 5 is used for the transform and for rounding the default images.
            this.requestOptions.transform(new RoundedCornersTransform(5));
            if (placeholderRes == 0) {
                if (this.roundDrawable == null && context != null) {
                    this.roundBitmap = BitmapFactory.decodeResource(this.context.getResources(), app.R.drawable.icon_defult_pic);
                    this.roundBitmap = BitmapUtils.toRoundCornerBitmap(5.0F, this.roundBitmap);
                    this.roundDrawable = new BitmapDrawable(this.context.getResources(), this.roundBitmap);
                }

                this.requestOptions.placeholder(this.roundDrawable);
            }

            if (errorRes == 0) {
                if (this.roundFallbackDrawable == null && context != null) {
                    this.roundFallbackBitmap = BitmapFactory.decodeResource(this.context.getResources(), app.R.drawable.icon_defult_pic);
                    this.roundFallbackBitmap = BitmapUtils.toRoundCornerBitmap(5.0F, this.roundFallbackBitmap);
                    this.roundFallbackDrawable = new BitmapDrawable(this.context.getResources(), this.roundFallbackBitmap);
                }

                this.requestOptions.error(this.roundFallbackDrawable);
            }
        } else {
            // Plain case: ids are used as given, and 0 falls back to the default image.
            if (placeholderRes != 0) {
                this.requestOptions.placeholder(placeholderRes);
            } else {
                this.requestOptions.placeholder(app.R.drawable.icon_defult_pic);
            }

            if (errorRes != 0) {
                this.requestOptions.error(errorRes);
            } else {
                this.requestOptions.error(app.R.drawable.icon_defult_pic);
            }
        }

        return this;
    }

    public ImageRequestBuilder configureShape(String type) {
        return this.configure(0, 0, type);
    }

    public ImageRequestBuilder transform(Transformation<Bitmap> bitmapTransformation) {
        // Replaces all options with ones holding only this transformation, dropping the
        // placeholder, error image and cache settings from configure.
        this.setRequestOptions(RequestOptions.bitmapTransform(bitmapTransformation));
        return this;
    }

    /**
     * Loads with the given context, not the builder's, but still applies this builder's source and
     * options.
     */
    public Target<Drawable> loadInto(Context context, Target<Drawable> customTarget) {
        // Returns the target that Glide loads into.
        return Glide.with(context).load(this.source).apply(this.requestOptions).into(customTarget);
    }

    public Target<Drawable> loadIntoView(ImageView target) {
        // Returns null and starts nothing when the view or the builder's context is null.
        if (target == null) {
            return null;
        } else {
            return this.context != null ? Glide.with(this.context).load(this.source).apply(this.requestOptions).into(target) : null;
        }
    }

    public RequestBuilder<Drawable> loadWithTarget(Context context, RequestListener<Drawable> listener) {
        // Only builds the request; nothing loads until the caller calls into on the result.
        return Glide.with(context).load(this.source).apply(this.requestOptions).listener(listener);
    }

    /**
     * What to load (a Uri, resource id, path ...), used by every later load. Null is accepted.
     */
    public ImageRequestBuilder setSource(@Nullable Object source) {
        this.source = source;
        return this;
    }
}
