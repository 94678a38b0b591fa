package app.image.transform;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import d.g.a.b_2;
import d.g.a.l_2;
import d.g.a.r.n;
import d.g.a.r.p.j_2;
import d.g.a.v.h_2;
import d.g.a.v.i_2;
import d.g.a.v.m.p;

import app.util2.BitmapUtils;

/**
 * Builder that holds request options and a tag, then starts a load into a target. The public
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

    private i_2 requestOptions;

    private Object tag;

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
        return new ImageRequestBuilder(context);
    }

    public ImageRequestBuilder setRequestOptions(@NonNull i_2 requestOptions) {
        this.requestOptions = requestOptions;
        return this;
    }

    public ImageRequestBuilder applyDefaultPlaceholder() {
        return this.configure(0, 0, "");
    }

    public ImageRequestBuilder setErrorRes(int errorRes) {
        return this.configure(0, errorRes, "");
    }

    public ImageRequestBuilder configure(int placeholderRes, int errorRes, String type) {
        // Builds fresh options on every call, so anything set earlier through setRequestOptions or
        // transform is dropped.
        this.requestOptions = new i_2().E(j_2.a).N1(true).H();
        // Only "circle" and "round" add a shape transform and shaped default images. Any other
        // type, including "" and null, uses the plain resource ids below.
        if ("circle".equals(type)) {
            this.requestOptions.Q1(new CircleTransform());
            if (placeholderRes == 0) {
                // The circle default is decoded and cropped once per builder and reused on later
                // calls.
                if (this.circleBitmap == null && context != null) {
                    this.circleBitmap = BitmapFactory.decodeResource(this.context.getResources(), app.R.drawable.icon_defult_pic);
                    this.circleBitmap = BitmapUtils.toCircleBitmap(this.circleBitmap);
                    this.circleDrawable = new BitmapDrawable(this.context.getResources(), this.circleBitmap);
                }

                this.requestOptions.V(this.circleDrawable);
            }

            if (errorRes == 0) {
                if (this.circleFallbackDrawable == null) {
                    this.circleFallbackBitmap = BitmapFactory.decodeResource(this.context.getResources(), app.R.drawable.icon_defult_pic);
                    this.circleFallbackBitmap = BitmapUtils.toCircleBitmap(this.circleFallbackBitmap);
                    this.circleFallbackDrawable = new BitmapDrawable(this.context.getResources(), this.circleFallbackBitmap);
                }

                this.requestOptions.V(this.circleFallbackDrawable);
            }
        } else if ("round".equals(type)) {
            // The transform gets 5 in dp. The default images are rounded separately with 5.0F by
            // BitmapUtils.
            this.requestOptions.Q1(new RoundedCornersTransform(5));
            if (placeholderRes == 0) {
                // The rounded default is decoded once per builder and reused on later calls.
                if (this.roundDrawable == null) {
                    this.roundBitmap = BitmapFactory.decodeResource(this.context.getResources(), app.R.drawable.icon_defult_pic);
                    this.roundBitmap = BitmapUtils.toRoundCornerBitmap(5.0F, this.roundBitmap);
                    this.roundDrawable = new BitmapDrawable(this.context.getResources(), this.roundBitmap);
                }

                this.requestOptions.E1(this.roundDrawable);
            }

            if (errorRes == 0) {
                if (this.roundFallbackDrawable == null) {
                    this.roundFallbackBitmap = BitmapFactory.decodeResource(this.context.getResources(), app.R.drawable.icon_defult_pic);
                    this.roundFallbackBitmap = BitmapUtils.toRoundCornerBitmap(5.0F, this.roundFallbackBitmap);
                    this.roundFallbackDrawable = new BitmapDrawable(this.context.getResources(), this.roundFallbackBitmap);
                }

                this.requestOptions.E1(this.roundFallbackDrawable);
            }
        } else {
            // Zero means no resource was given, so both placeholder and error fall back to
            // icon_defult_pic.
            if (placeholderRes != 0) {
                this.requestOptions.D1(placeholderRes);
            } else {
                this.requestOptions.D1(app.R.drawable.icon_defult_pic);
            }

            if (errorRes != 0) {
                this.requestOptions.O(errorRes);
            } else {
                this.requestOptions.O(app.R.drawable.icon_defult_pic);
            }
        }

        return this;
    }

    public ImageRequestBuilder configureShape(String type) {
        return this.configure(0, 0, type);
    }

    /**
     * Replaces all options with ones that hold only this transformation, so placeholders from an
     * earlier configure are lost.
     */
    public ImageRequestBuilder transform(n<Bitmap> bitmapTransformation) {
        this.setRequestOptions(i_2.Z1(bitmapTransformation));
        return this;
    }

    /**
     * Loads with the given context, not the builder's, but still applies this builder's tag and
     * options.
     */
    public p<Drawable> loadInto(Context context, p<Drawable> customTarget) {
        return b_2.E(context).p(this.tag).a(this.requestOptions).o2(customTarget);
    }

    /**
     * Returns null without loading when the target or the builder's context is null.
     */
    public p<Drawable> loadIntoView(ImageView target) {
        if (target == null) {
            return null;
        } else {
            return this.context != null ? b_2.E(this.context).p(this.tag).a(this.requestOptions).r2(target) : null;
        }
    }

    public l_2<Drawable> loadWithTarget(Context context, h_2<Drawable> target) {
        return b_2.E(context).p(this.tag).a(this.requestOptions).t2(target);
    }

    /**
     * The tag is passed to every later load. Null is accepted.
     */
    public ImageRequestBuilder setTag(@Nullable Object businessTag) {
        this.tag = businessTag;
        return this;
    }
}
