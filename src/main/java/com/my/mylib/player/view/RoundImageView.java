/*
 * Draws the view's drawable clipped to a circle, a rounded rectangle or an oval, with a stroked
 * border whose colour and width can be set. The constructor reads the shape, border and radius
 * attributes and builds the paints. onMeasure makes the view square and sets the radius for the
 * circle shape, and onSizeChanged builds the inset content rect. Each onDraw rebuilds a
 * BitmapShader from the current drawable, scaled and centred to cover the shape, then fills the
 * shape with it and strokes the same shape with the border paint.
 */
package com.my.mylib.player.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;

import com.my.mylib.R;

public class RoundImageView extends ImageView {

    /**
     * bitmapPaint fills the shape through the shader, while borderPaint only strokes its outline.
     */
    private Paint bitmapPaint;
    private Paint borderPaint;
    /**
     * Maps bitmap pixels into view coordinates so the image is scaled and centred inside the
     * shape.
     */
    private Matrix shaderMatrix;

    /**
     * Shape codes shared by the type attribute and setType; setType replaces any other value with
     * TYPE_OVAL.
     */
    public static final int TYPE_CIRCLE = 0;
    public static final int TYPE_ROUND_RECT = 1;
    public static final int TYPE_OVAL = 2;

    /**
     * 形状类型
     */
    private int type;
    /**
     * 边框颜色
     */
    private int borderColor;
    /**
     * 边框宽度
     */
    private float borderWidth;
    /**
     * 圆角半径
     */
    private float cornerRadius;
    /**
     * 左上圆角半径
     */
    private float leftTopCornerRadius;
    /**
     * 左下圆角半径
     */
    private float leftBottomCornerRadius;
    /**
     * 右上圆角半径
     */
    private float rightTopCornerRadius;
    /**
     * 右下圆角半径
     */
    private float rightBottomCornerRadius;
    /**
     * view size
     */
    private int viewSize;
    /**
     * 圆形半径
     */
    private float circleRadius;
    /**
     * path is reused for the rounded rectangle and reset on each update; contentRect stays null
     * until onSizeChanged or setBorderWidth builds it.
     */
    private Path path;
    private RectF contentRect;
    private BitmapShader bitmapShader;

    public RoundImageView(Context context) {
        this(context, null);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Defaults when an attribute is absent: oval shape, white border, zero border width, a 10
        // dp corner radius and zero per-corner radii.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundImageView, defStyleAttr, 0);
        type = typedArray.getInt(R.styleable.RoundImageView_type, TYPE_OVAL);
        borderColor = typedArray.getColor(R.styleable.RoundImageView_border_color, Color.WHITE);
        borderWidth = typedArray.getDimension(R.styleable.RoundImageView_border_width, 0);
        cornerRadius = typedArray.getDimension(R.styleable.RoundImageView_corner_radius, dipToPx(10));
        leftTopCornerRadius = typedArray.getDimension(R.styleable.RoundImageView_leftTop_corner_radius, 0);
        leftBottomCornerRadius = typedArray.getDimension(R.styleable.RoundImageView_leftBottom_corner_radius, 0);
        rightTopCornerRadius = typedArray.getDimension(R.styleable.RoundImageView_rightTop_corner_radius, 0);
        rightBottomCornerRadius = typedArray.getDimension(R.styleable.RoundImageView_rightBottom_corner_radius, 0);
        // The TypedArray must be recycled once its values are copied into fields.
        typedArray.recycle();
        initPaints();
    }

    /**
     * dp转px
     */
    private int dipToPx(int dip) {
        // The float result is truncated, so at density 1.5 a 3 dp value gives 4.5 and becomes 4
        // px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, getResources().getDisplayMetrics());
    }

    /**
     * drawable 转化为bitmap
     */
    private Bitmap drawableToBitmap(Drawable drawable) {
        // A BitmapDrawable's own bitmap is used directly. Other drawables are rendered at their
        // intrinsic size, or at the view size when they have none, since createBitmap needs a
        // positive size.
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable)drawable).getBitmap();
        }
        int w = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : Math.max(getWidth(), 1);
        int h = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : Math.max(getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }

    private void initPaints() {
        path = new Path();
        shaderMatrix = new Matrix();
        bitmapPaint = new Paint();
        bitmapPaint.setAntiAlias(true);
        borderPaint = new Paint();
        borderPaint.setAntiAlias(true);
        borderPaint.setStyle(Paint.Style.STROKE);
    }

    /**
     * 重置圆角矩形路径
     */
    private void updatePath() {
        float radius;
        path.reset();
        // Any nonzero per-corner radius makes the per-corner radii replace cornerRadius entirely,
        // so setting only the top-left to 8 leaves the other three corners square.
        if (leftTopCornerRadius != 0 || leftBottomCornerRadius != 0
                || rightTopCornerRadius != 0 || rightBottomCornerRadius != 0) {
            radius = leftTopCornerRadius;
            // Radii are given as x,y pairs in clockwise order: top-left, top-right, bottom-right,
            // bottom-left.
            path.addRoundRect(contentRect, new float[]{
                    radius, radius,
                    rightTopCornerRadius, rightTopCornerRadius,
                    rightBottomCornerRadius, rightBottomCornerRadius,
                    leftBottomCornerRadius, leftBottomCornerRadius
            }, Path.Direction.CW);
        } else {
            radius = cornerRadius;
            path.addRoundRect(contentRect, new float[]{
                    radius, radius,
                    radius, radius,
                    radius, radius,
                    radius, radius
            }, Path.Direction.CW);
        }
    }

    private void updateShader() {
        Drawable drawable = getDrawable();
        // Without a drawable there is nothing to sample, and the previous shader is left on the
        // paint.
        if (drawable == null) {
            return;
        }
        Bitmap bitmap = drawableToBitmap(drawable);
        bitmapShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        float scale = 1.0f;
        float dx;
        float dy;
        if (type == TYPE_CIRCLE) {
            // The shorter bitmap side is scaled to viewSize and the overflow is cropped evenly;
            // for a 200x100 bitmap and viewSize 50, scale is 0.5, giving 100x50, so dx is 25, dy
            // is 0 and the middle 50x50 fills the circle.
            scale = viewSize * 1.0f / Math.min(bitmap.getWidth(), bitmap.getHeight());
            dx = (bitmap.getWidth() * scale - viewSize) / 2;
            dy = (bitmap.getHeight() * scale - viewSize) / 2;
            shaderMatrix.setTranslate(-dx, -dy);
        } else if (type == TYPE_OVAL || type == TYPE_ROUND_RECT) {
            // Cover-style centre crop: the larger ratio makes both sides reach the view. For a
            // 300x200 view and a 150x150 bitmap, scale is max(2, 1.33) = 2, giving 300x300, so dx
            // is 0 and dy is 50. A bitmap that already matches the view keeps scale 1.
            if (bitmap.getWidth() != getWidth() || bitmap.getHeight() != getHeight()) {
                scale = Math.max(getWidth() * 1.0f / bitmap.getWidth(),
                        getHeight() * 1.0f / bitmap.getHeight());
                dx = (bitmap.getWidth() * scale - getWidth()) / 2;
                dy = (bitmap.getHeight() * scale - getHeight()) / 2;
                shaderMatrix.setTranslate(-dx, -dy);
            }
        }
        // preScale puts the scale before the translation set above, so points are scaled first and
        // then shifted by -dx, -dy.
        shaderMatrix.preScale(scale, scale);
        bitmapShader.setLocalMatrix(shaderMatrix);
        bitmapShader.setLocalMatrix(shaderMatrix);
        bitmapPaint.setShader(bitmapShader);
    }

    /**
     * 设置边框颜色
     */
    public RoundImageView setBorderColor(int borderColor) {
        if (this.borderColor != borderColor) {
            this.borderColor = borderColor;
            invalidate();
        }
        return this;
    }

    /**
     * 设置边框宽度
     */
    public RoundImageView setBorderWidth(int borderWidth) {
        // The argument is in dp and is converted to px before the comparison, so a value equal to
        // the current width causes no redraw.
        borderWidth = dipToPx(borderWidth);
        if (this.borderWidth != borderWidth) {
            this.borderWidth = borderWidth;
            // The circle radius and content rect depend on the border width, so they are rebuilt
            // here; invalidate alone triggers neither onMeasure nor onSizeChanged.
            circleRadius = viewSize / 2 - this.borderWidth / 2;
            contentRect = new RectF(this.borderWidth / 2, this.borderWidth / 2,
                    getWidth() - this.borderWidth / 2, getHeight() - this.borderWidth / 2);
            invalidate();
        }
        return this;
    }

    /**
     * 圆角矩形半径
     */
    public RoundImageView setCornerRadius(int cornerRadius) {
        // Like the other radius setters, this takes dp, stores px and redraws only when the px
        // value changes; the path itself is rebuilt in onDraw.
        cornerRadius = dipToPx(cornerRadius);
        if (this.cornerRadius != cornerRadius) {
            this.cornerRadius = cornerRadius;
            invalidate();
        }
        return this;
    }

    /**
     * 左下圆角矩形半径
     */
    public RoundImageView setLeftBottomCornerRadius(int leftBottomCornerRadius) {
        leftBottomCornerRadius = dipToPx(leftBottomCornerRadius);
        if (this.leftBottomCornerRadius != leftBottomCornerRadius) {
            this.leftBottomCornerRadius = leftBottomCornerRadius;
            invalidate();
        }
        return this;
    }

    /**
     * 左上圆角矩形半径
     */
    public RoundImageView setLeftTopCornerRadius(int leftTopCornerRadius) {
        leftTopCornerRadius = dipToPx(leftTopCornerRadius);
        if (this.leftTopCornerRadius != leftTopCornerRadius) {
            this.leftTopCornerRadius = leftTopCornerRadius;
            invalidate();
        }
        return this;
    }

    /**
     * 右下圆角矩形半径
     */
    public RoundImageView setRightBottomCornerRadius(int rightBottomCornerRadius) {
        rightBottomCornerRadius = dipToPx(rightBottomCornerRadius);
        if (this.rightBottomCornerRadius != rightBottomCornerRadius) {
            this.rightBottomCornerRadius = rightBottomCornerRadius;
            invalidate();
        }
        return this;
    }

    /**
     * 右上圆角矩形半径
     */
    public RoundImageView setRightTopCornerRadius(int rightTopCornerRadius) {
        rightTopCornerRadius = dipToPx(rightTopCornerRadius);
        if (this.rightTopCornerRadius != rightTopCornerRadius) {
            this.rightTopCornerRadius = rightTopCornerRadius;
            invalidate();
        }
        return this;
    }

    /**
     * 设置形状 0：圆形 1：圆角矩形 2：椭圆
     */
    public RoundImageView setType(int type) {
        if (this.type != type) {
            this.type = type;
            if (type != TYPE_CIRCLE && type != TYPE_ROUND_RECT && type != TYPE_OVAL) {
                this.type = TYPE_OVAL;
            }
            // requestLayout rather than invalidate, because the circle shape changes the measured
            // size in onMeasure.
            requestLayout();
        }
        return this;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The border paint is refreshed first, so colour and width changes apply on the next draw
        // with a drawable.
        borderPaint.setColor(borderColor);
        borderPaint.setStrokeWidth(borderWidth);
        if (getDrawable() == null) {
            return;
        }
        // The shader is rebuilt on every draw, so a new drawable or a new size is picked up
        // without extra hooks.
        updateShader();
        // The fill is drawn before the stroke so the border covers the image's edge.
        if (type == TYPE_ROUND_RECT) {
            updatePath();
            canvas.drawPath(path, bitmapPaint);
            canvas.drawPath(path, borderPaint);
        } else if (type == TYPE_CIRCLE) {
            // circleRadius is already viewSize / 2 minus half the border, so adding half the
            // border back puts the centre at the middle of the square; viewSize 100 with border 4
            // gives radius 48 and centre 50.
            float cx = circleRadius + borderWidth / 2;
            float cy = circleRadius + borderWidth / 2;
            canvas.drawCircle(cx, cy, circleRadius, bitmapPaint);
            canvas.drawCircle(cx, cy, circleRadius, borderPaint);
        } else {
            // Both the oval and the fallback use contentRect, so the stroke's outer half reaches
            // exactly to the view's edges.
            canvas.drawOval(contentRect, bitmapPaint);
            canvas.drawOval(contentRect, borderPaint);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (type == TYPE_CIRCLE) {
            // The circle shape overrides the parent's measurement with a square of the smaller
            // spec size; a 300x200 spec becomes 200x200, and a border of 4 gives a radius of 98.
            viewSize = Math.min(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
            circleRadius = viewSize / 2 - borderWidth / 2;
            setMeasuredDimension(viewSize, viewSize);
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Insetting by half the stroke keeps the centred border fully inside the view. This rect
        // is built for every type so that a later type change can use it.
        contentRect = new RectF(borderWidth / 2, borderWidth / 2, w - borderWidth / 2, h - borderWidth / 2);
    }
}
