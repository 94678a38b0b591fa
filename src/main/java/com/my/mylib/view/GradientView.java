/*
 * A view that paints a rounded background, an optional bitmap at the left padding, and one line of
 * text. The background is filled with a left-to-right gradient, or drawn as an outline when a
 * stroke color is set. Text sits either after the image or centered. XML attributes seed the
 * colors, radii, image and text. onMeasure stores viewWidth and viewHeight, which onDraw uses for
 * all geometry. With showPress set, onTouchEvent swaps in press colors on down and restores the
 * saved ones on up, or 300 ms after the last move through a posted runnable.
 */
package com.my.mylib.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import com.my.mylib.R;
import app.util2.ScreenUtils;

/**
 * 渐变色的 TextView
 */
public class GradientView extends View {
    /**
     * Kept for setImage and for the dp conversion of the stroke width in onDraw.
     */
    public Context context;
    /**
     * Non-zero switches the background from fill to a 1 dp outline; 0 means filled.
     */
    public int strokeColor;
    public int startColor;
    public int centerColor;
    public int endColor;
    public int contentColor;
    /**
     * Text size in pixels, applied to the paint both for measuring and for drawing.
     */
    public int contentSize;
    public int contentMarginLeft;
    /**
     * Drawn size of the bitmap, or 0 without one; it also shifts left-aligned text and feeds
     * onMeasure.
     */
    public int imageWidth;
    public int imageHeight;
    public Rect bounds;
    public View.OnClickListener clickListener;
    public Paint paint;
    /**
     * Used only when all four per-corner radii are 0; otherwise the corner path replaces it.
     */
    public int cornerRadius;
    public int leftTopRadius;
    public int rightTopRadius;
    public int rightBottomRadius;
    public int leftBottomRadius;
    public String text;
    /**
     * Tight bounds of the text at contentSize, recomputed by the constructor and setText and read
     * by onMeasure.
     */
    public Rect textBounds;
    public Bitmap image;

    /**
     * Set by onMeasure and used by onDraw for the gradient, the shape and the image position.
     */
    public int viewHeight;
    public int viewWidth;

    /**
     * When true, onTouchEvent consumes the gesture and shows press colors.
     */
    public boolean showPress = false;
    public int pressTextColor;
    public int pressStartColor;
    public int pressEndColor;
    /**
     * Snapshot taken on ACTION_DOWN, written back on ACTION_UP or by restoreColorsRunnable.
     */
    public int savedStrokeColor;
    public int savedStartColor;
    public int savedEndColor;
    public int savedContentColor;
    /**
     * 0 means left-aligned after the image; any other value centers the text.
     */
    public int contentGravity;

    public GradientView(Context context) {
        this(context, null);
    }

    public GradientView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GradientView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.gradientView);
        if (typedArray != null) {
            strokeColor = typedArray.getColor(R.styleable.gradientView_strokeColor, 0);
            startColor = typedArray.getColor(R.styleable.gradientView_startColor, 0);
            centerColor = typedArray.getColor(R.styleable.gradientView_centerColor, 0);
            endColor = typedArray.getColor(R.styleable.gradientView_endColor, 0);
            showPress = typedArray.getBoolean(R.styleable.gradientView_isShowPress, false);
            pressTextColor = typedArray.getColor(R.styleable.gradientView_pressTextColor, 0);
            pressStartColor = typedArray.getColor(R.styleable.gradientView_pressStartColor, 0);
            pressEndColor = typedArray.getColor(R.styleable.gradientView_pressEndColor, 0);
            contentGravity = typedArray.getInteger(R.styleable.gradientView_content_gravity, 0);
            int imageResID = typedArray.getResourceId(R.styleable.gradientView_image, 0);
            // When decoding yields no bitmap, the null check below resets both sizes to 0.
            image = BitmapFactory.decodeResource(getResources(), imageResID);
            // The styleable has no image size, so a layout image keeps the picture's own size;
            // setImage takes an explicit one.
            imageWidth = image != null ? image.getWidth() : 0;
            imageHeight = image != null ? image.getHeight() : 0;
            text = typedArray.getString(R.styleable.gradientView_contents);
            // The default radius is 5 dp converted to pixels, for example 10 px at density 2.
            cornerRadius = typedArray.getDimensionPixelSize(R.styleable.gradientView_radius, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics()));
            leftTopRadius = typedArray.getDimensionPixelSize(R.styleable.gradientView_left_top_radius, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, getResources().getDisplayMetrics()));
            rightTopRadius = typedArray.getDimensionPixelSize(R.styleable.gradientView_right_top_radius, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, getResources().getDisplayMetrics()));
            rightBottomRadius = typedArray.getDimensionPixelSize(R.styleable.gradientView_right_bottom_radius, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, getResources().getDisplayMetrics()));
            leftBottomRadius = typedArray.getDimensionPixelSize(R.styleable.gradientView_left_bottom_radius, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, getResources().getDisplayMetrics()));
            // The default text size is 16 sp in pixels, for example 32 px when the scaled density
            // is 2.
            contentSize = typedArray.getDimensionPixelSize(R.styleable.gradientView_contentSize, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics()));
            contentMarginLeft = typedArray.getDimensionPixelSize(R.styleable.gradientView_contentMarginLeft, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, getResources().getDisplayMetrics()));
            contentColor = typedArray.getColor(R.styleable.gradientView_contentColor, 0);
            typedArray.recycle();
        }
        if (image == null) {
            imageWidth = 0;
            imageHeight = 0;
        }
        // 未设置文本内容时使用空字符串
        if (text == null) {
            text = "";
        }
        paint = new Paint();
        textBounds = new Rect();
        // The size must be on the paint before getTextBounds, which measures at the paint's
        // current size.
        paint.setTextSize(contentSize);
        paint.getTextBounds(text, 0, text.length(), textBounds);
    }

    /**
     * Clears the stroke and makes both gradient ends equal, so the background becomes a flat fill.
     */
    public void setBgColor(int color) {
        this.strokeColor = 0;
        this.startColor = color;
        this.endColor = color;
        invalidate();
    }

    /**
     * These setters do not invalidate; the change shows on the next redraw.
     */
    public void setContentColor(int contentColor) {
        this.contentColor = contentColor;
    }

    public void setContentMarginLeft(int contentMarginLeft) {
        this.contentMarginLeft = contentMarginLeft;
    }

    public void setEndColor(int endColor) {
        this.endColor = endColor;
    }

    public void setStartColor(int startColor) {
        this.startColor = startColor;
    }

    /**
     * The gradient shader stays on the paint and supplies its color, so the outline takes the
     * color set here through startColor and endColor.
     */
    public void setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
        this.startColor = strokeColor;
        this.endColor = strokeColor;
        invalidate();
    }

    /**
     * Width and height are pixel sizes given by the caller, not the bitmap's. Nothing is re-laid
     * out or redrawn here.
     */
    public void setImage(int res, int width, int height) {
        image = BitmapFactory.decodeResource(context.getResources(), res);
        imageWidth = width;
        imageHeight = height;
    }

    public String getText() {
        return text;
    }

    /**
     * Null or empty text is ignored, so the text cannot be cleared through this method. Otherwise
     * the bounds are recomputed and a layout requested, since the measured size depends on them.
     */
    public void setText(String text) {
        if (!TextUtils.isEmpty(text)) {
            this.text = text;
            paint.getTextBounds(text, 0, text.length(), textBounds);
            requestLayout();
            invalidate();
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setAntiAlias(true);
        // A new horizontal gradient is made on each draw, spanning the current width; CLAMP holds
        // the end colors past the edges.
        LinearGradient linearGradient = new LinearGradient(0, viewHeight / 2, viewWidth, viewHeight / 2, startColor, endColor, Shader.TileMode.CLAMP);
        paint.setShader(linearGradient);
        // The paint stays in STROKE style until the text section switches it back to FILL.
        if (strokeColor != 0) {
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(strokeColor);
            paint.setStrokeWidth(ScreenUtils.dp2px(context, 1.0F));
        }
        // 绘制渐变背景
        if (leftBottomRadius == 0 && leftTopRadius == 0 && rightBottomRadius == 0 && rightTopRadius == 0) {
            // The 2.5 px inset keeps the outline inside the view, and one radius serves both axes.
            RectF rectF = new RectF(2.5f, 2.5f, viewWidth - 2.5f, viewHeight - 2.5f);
            canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, paint);
        } else {
            // The path runs clockwise, each corner a quadratic curve whose control point is the
            // corner itself. With width 200 and rightTopRadius 20, the top edge stops at x 180 and
            // curves to (200, 20).
            Path path = new Path();
            path.moveTo(leftTopRadius, 0);
            path.lineTo(viewWidth - rightTopRadius, 0);
            path.quadTo(viewWidth, 0, viewWidth, rightTopRadius);
            path.lineTo(viewWidth, viewHeight - rightBottomRadius);
            path.quadTo(viewWidth, viewHeight, viewWidth - rightBottomRadius, viewHeight);
            path.lineTo(leftBottomRadius, viewHeight);
            path.quadTo(0, viewHeight, 0, viewHeight - leftBottomRadius);
            path.lineTo(0, leftTopRadius);
            path.quadTo(0, 0, leftTopRadius, 0);
            // The clip stays for the rest of onDraw, so the image and text drawn later are also
            // cut to this shape.
            canvas.clipPath(path);
            canvas.drawPath(path, paint);
        }
        if (image != null) {
            //绘制图片
            RectF imageRectF = new RectF();
            // The image sits at the left padding, centered vertically; with viewHeight 100 and
            // imageHeight 40 it spans 30 to 70.
            imageRectF.set(getPaddingLeft(), viewHeight / 2 - imageHeight / 2, getPaddingLeft() + imageWidth, viewHeight / 2 + imageHeight / 2);
            canvas.drawBitmap(image, null, imageRectF, paint);
        }
        // 设置文本内容
        paint.setStyle(Paint.Style.FILL);
        // Removing the shader lets the text use contentColor rather than the gradient.
        paint.setShader(null);
        paint.setColor(contentColor);
        paint.setTextSize(contentSize);
        paint.setFakeBoldText(false);
        if (contentGravity == 0) {  // left
            paint.setTextAlign(Paint.Align.LEFT);
            Paint.FontMetricsInt fm = paint.getFontMetricsInt();
            // This baseline centers the font's top-to-bottom box. With height 100, top -30 and
            // bottom 8: (100 - 8 - 30) / 2 + 30 = 61, leaving 31 px above and below.
            int top = (viewHeight - fm.bottom + fm.top) / 2 - fm.top;
            canvas.drawText(text, imageWidth + contentMarginLeft + getPaddingLeft(), top, paint);
        } else {    // center
            paint.setTextAlign(Paint.Align.CENTER);
            // Centered mode uses the canvas size and centers the ascent-to-descent span. With
            // height 100, ascent -28 and descent 7: 50 + 10.5 gives 60.
            int y = (int) (canvas.getHeight() / 2 - (paint.ascent() + paint.descent()) / 2);
            canvas.drawText(text, canvas.getWidth() / 2, y, paint);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The superclass result is replaced by the setMeasuredDimension call at the end.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        // EXACTLY takes the spec size. AT_MOST sums image, text, both paddings and the margin,
        // limited to the spec size.
        // UNSPECIFIED leaves viewWidth from the previous pass, which is 0 at first.
        if (widthMode == MeasureSpec.EXACTLY) {
            viewWidth = widthSize;
        } else {
            int imageWidth = this.imageWidth;
            int textWidth = textBounds.width();
            if (widthMode == MeasureSpec.AT_MOST) {
                viewWidth = Math.min(imageWidth + textWidth + getPaddingLeft() + getPaddingRight() + contentMarginLeft, widthSize);
            }
        }
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        if (heightMode == MeasureSpec.EXACTLY) {
            viewHeight = heightSize;
        } else {
            // Height stacks both paddings, the image height and the text height. Paddings 10 and
            // 10, image 40 and text 20 give 80, capped by the spec size under AT_MOST.
            int imageHeight = getPaddingTop() + getPaddingBottom() + this.imageHeight;
            int textHeight = imageHeight + textBounds.height();
            if (heightMode == MeasureSpec.AT_MOST) {
                viewHeight = Math.min(textHeight, heightSize);
            } else {
                viewHeight = textHeight;
            }
        }
        setMeasuredDimension(viewWidth, viewHeight);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without showPress, every delivered event calls performClick and returns false. Returning
        // false on ACTION_DOWN stops the rest of the gesture from arriving, so the click fires on
        // the first touch.
        if (showPress) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if (showPress) {
                        // The current colors are saved and the stroke turned off, so the press
                        // gradient is drawn as a fill.
                        savedStrokeColor = strokeColor;
                        savedStartColor = startColor;
                        savedEndColor = endColor;
                        savedContentColor = contentColor;
                        strokeColor = 0;
                        startColor = pressStartColor;
                        endColor = pressEndColor;
                        contentColor = pressTextColor;
                        invalidate();
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (showPress) {
                        // Each move restarts a 300 ms timer, so colors come back 300 ms after the
                        // last move even while the finger stays down.
                        handler.removeCallbacks(restoreColorsRunnable);
                        handler.postDelayed(restoreColorsRunnable, 300);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // The click fires on release, before the saved colors are put back.
                    performClick();
                    if (showPress) {
                        // Any pending restore is cancelled, then the saved colors are restored
                        // right away.
                        handler.removeCallbacks(restoreColorsRunnable);
                        strokeColor = savedStrokeColor;
                        startColor = savedStartColor;
                        endColor = savedEndColor;
                        contentColor = savedContentColor;
                        invalidate();
                    }
                    break;
            }
            return true;
        }
        performClick();
        return false;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /**
     * Created when the view is built, bound to the looper of the constructing thread; the restore
     * runnable runs there.
     */
    public Handler handler = new Handler();
    /**
     * Performs the same restore as ACTION_UP, used for the delayed restore after moves.
     */
    public Runnable restoreColorsRunnable = new Runnable() {
        @Override
        public void run() {
            strokeColor = savedStrokeColor;
            startColor = savedStartColor;
            endColor = savedEndColor;
            contentColor = savedContentColor;
            invalidate();
        }
    };
}
