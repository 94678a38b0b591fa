/*
 * Draws a crop frame with a thirds grid and thick corner marks, and lets the user move or resize
 * it by touch. The frame lives in the public cut* fields, in view pixels within a reference area
 * of rectWidth by rectHeight that is taken from the first measure. An aspectRatio of -1 allows
 * free resizing; setAspect fixes a width/height ratio and recentres the frame through
 * updateCutRect. onTouchEvent sorts the down point into thirds of the frame, then each move
 * translates the frame, moves the touched edges freely, or resizes from one latched edge while
 * keeping the ratio. formatCutForVideo and formatCoords scale the frame to media pixels as
 * width:height:x:y.
 */
package com.mg.gsd.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.mg.gsd.R;

import app.util.CommonHelper;
import app.util2.FileUtils;

public class CutView extends View {
    public CutView(Context context) {
        super(context);
        initPaints();
    }

    public CutView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public CutView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();

    }

    /**
     * Stroke width of the corner marks; frameStrokeWidth is used for the outer border.
     */
    private int lineWidth;
    private int frameStrokeWidth;
    private Paint strokePaint;

    /**
     * Added to every move delta in onTouchEvent; nothing in this class assigns them, so they stay
     * zero unless set from outside.
     */
    public float offsetX, offsetY;

    private void initPaints() {
        lineWidth = (int) getResources().getDimension(R.dimen.dp3);
        frameStrokeWidth = (int) getResources().getDimension(R.dimen.dp1);

        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setColor(Color.WHITE);
        strokePaint.setStyle(Paint.Style.STROKE);
    }

    /**
     * Reference area for the frame; it is filled from the measured size only while zero, so later
     * layout changes leave it as it is.
     */
    private int rectWidth;
    private int rectHeight;
    /**
     * Length of each corner mark; twice this value is the smallest width or height a resize
     * allows.
     */
    private int minSize;
    public float cutTop;
    public float cutBottom;
    public float cutLeft;
    public float cutRight;

    /**
     * -1 means no fixed ratio; any other value is width divided by height.
     */
    private float aspectRatio = -1;

    /**
     * Set by a down in the frame's central cell; the whole frame then follows the finger.
     */
    public boolean moving;

    /**
     * In fixed-ratio mode, the one edge that drives the resize, latched for the rest of the
     * gesture.
     */
    public boolean dragLeft;
    public boolean dragRight;
    public boolean dragTop;
    public boolean dragBottom;

    /**
     * Which outer thirds of the frame the down landed in; a corner sets one horizontal and one
     * vertical flag.
     */
    public boolean touchLeft;
    public boolean touchRight;
    public boolean touchTop;
    public boolean touchBottom;


    /**
     * Maps the frame onto the video's pixel size and returns width:height:left:top, each truncated
     * to int. Example: a 1080x608 area, a frame from left 0 to right 540 and top 0 to bottom 608,
     * and a 720x1280 video swapped to 1280x720 give 640:720:0:0.
     */
    public String formatCutForVideo(String videoPath) {
        int videoWidth = FileUtils.getVideoWidth(videoPath);
        int videoHeight = FileUtils.getVideoHeight(videoPath);
        // Swaps the media sides so a wider-than-tall area uses the longer side as width and any
        // other area uses the shorter side as width.
        if (rectWidth > rectHeight) {
            if (videoWidth < videoHeight) {
                int temp = videoWidth;
                videoWidth = videoHeight;
                videoHeight = temp;
            }
        } else {
            if (videoWidth >= videoHeight) {
                int temp = videoWidth;
                videoWidth = videoHeight;
                videoHeight = temp;
            }
        }
        return ((int) ((cutRight - cutLeft) / rectWidth * videoWidth)) + ":" +
                ((int) ((cutBottom - cutTop) / rectHeight * videoHeight)) + ":" +
                ((int) (cutLeft / rectWidth * videoWidth)) + ":" +
                ((int) (cutTop / rectHeight * videoHeight));
    }


    /**
     * Replaces the ratio and rebuilds the frame from scratch, so any adjustment the user made is
     * dropped.
     */
    public void setAspect(float aspect) {

        aspectRatio = aspect;
        updateCutRect();
        invalidate();
    }

    @Override
    public
    void onDraw(Canvas canvas) {
        // The stroke width is reset on each draw because drawGrid leaves the paint at lineWidth.
        strokePaint.setStrokeWidth(frameStrokeWidth);
        canvas.drawRect(cutLeft, cutTop, cutRight, cutBottom, strokePaint);
        drawGrid(canvas, cutLeft, cutTop, cutRight, cutBottom);
    }

    /**
     * The thirds lines use a 1 px stroke; the corner marks run minSize along both edges from every
     * corner.
     */
    private void drawGrid(Canvas canvas, float left, float top, float right, float bottom) {
        float width = right - left;
        float height = bottom - top;
        strokePaint.setStrokeWidth(1);
        canvas.drawLine(left + width / 3, top, left + width / 3, bottom, strokePaint);
        canvas.drawLine(left + width / 3 * 2, top, left + width / 3 * 2, bottom, strokePaint);

        canvas.drawLine(left, top + height / 3, right, top + height / 3, strokePaint);
        canvas.drawLine(left, top + height / 3 * 2, right, top + height / 3 * 2, strokePaint);


        // 加强线
        strokePaint.setStrokeWidth(lineWidth);
        // Horizontal marks reach lineWidth / 2 past the corner so they cover the thick vertical
        // mark's half width and the corner is filled square.
        canvas.drawLine(left - lineWidth / 2, top, left + minSize, top, strokePaint);
        canvas.drawLine(left, top, left, top + minSize, strokePaint);

        canvas.drawLine(right + lineWidth / 2, top, right - minSize, top, strokePaint);
        canvas.drawLine(right, top, right, top + minSize, strokePaint);

        canvas.drawLine(left, bottom, left, bottom - minSize, strokePaint);
        canvas.drawLine(left - lineWidth / 2, bottom, left + minSize, bottom, strokePaint);

        canvas.drawLine(right + lineWidth / 2, bottom, right - minSize, bottom, strokePaint);
        canvas.drawLine(right, bottom, right, bottom - minSize, strokePaint);

    }

    @Override
    public
    void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Only the first measure sets up the frame; later passes leave the user's crop alone.
        if (rectWidth == 0) {
            updateCutRect();
        }
    }

    public void updateCutRect() {
        // The measured size fills only zero dimensions, so values given earlier to setRectWidth or
        // setRectHeight take precedence.
        if (rectWidth == 0) {
            rectWidth = getMeasuredWidth();
        }
        if (rectHeight == 0) {
            rectHeight = getMeasuredHeight();
        }
        if (aspectRatio == -1) {
            // Free mode: the frame covers the whole area and the corner marks are a sixth of the
            // width.
            minSize = rectWidth / 6;
            cutLeft = 0;
            cutRight = rectWidth;
            cutTop = 0;
            cutBottom = rectHeight;
        } else {
            // The area's own ratio; a requested ratio wider than this is limited by width,
            // otherwise by height.
            float vertical = rectWidth * 1.0f / rectHeight;
            if (aspectRatio > 1) {
                minSize = rectWidth / 6;
            } else {
                minSize = rectHeight / 6;
            }
            // Example: on a 1000x1000 area, ratio 16/9 (about 1.78) exceeds 1, so the frame spans
            // the full width with height 562.5, top 218.75 and bottom 781.25.
            if (aspectRatio > vertical) {
                cutLeft = 0;
                cutRight = rectWidth;

                float cutRectHeight = rectWidth / aspectRatio;
                cutTop = (rectHeight - cutRectHeight) / 2;
                cutBottom = cutTop + cutRectHeight;
            } else {
                cutTop = 0;
                cutBottom = rectHeight;

                float cutRectWidth = rectHeight * aspectRatio;
                cutLeft = (rectWidth - cutRectWidth) / 2;
                cutRight = cutLeft + cutRectWidth;
            }
        }
    }

    public float touchX, touchY;


    /**
     * Returns left, top, right and bottom in a new array.
     */
    public float[] getCutArr() {
        return (new float[]{cutLeft, cutTop, cutRight, cutBottom});
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchX = event.getX();
                touchY = event.getY();
                // A down outside the frame sets no flag, so the moves that follow change nothing
                // until release.
                if (touchX >= cutLeft && touchX <= cutRight && touchY >= cutTop && touchY <= cutBottom) {
                    // Each axis is split into thirds: the outer thirds select an edge and the
                    // middle selects none. The zone size is truncated to int, so on a 100 px frame
                    // the left zone reaches 33 px from cutLeft.
                    int clickAreaWidth = (int) ((cutRight - cutLeft) / 3);
                    if (touchX >= cutLeft && touchX <= cutLeft + clickAreaWidth) {
                        touchLeft = true;
                    } else if (touchX <= cutRight && touchX >= cutRight - clickAreaWidth) {
                        touchRight = true;
                    }
                    int clickAreaHeight = (int) ((cutBottom - cutTop) / 3);
                    if (touchY >= cutTop && touchY <= cutTop + clickAreaHeight) {
                        touchTop = true;
                    } else if (touchY <= cutBottom && touchY >= cutBottom - clickAreaHeight) {
                        touchBottom = true;
                    }
                    // The centre cell, with no edge selected, starts a translate.
                    if (!touchLeft && !touchTop && !touchRight && !touchBottom) {
                        moving = true;
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float moveX = event.getX();
                float moveY = event.getY();

                // Deltas count from the last applied point, which each branch updates after it
                // changes the frame.
                float offsetX = moveX - touchX + this.offsetX;
                float offsetY = moveY - touchY + this.offsetY;
                if (moving) {
                    cutLeft += offsetX;
                    cutRight += offsetX;
                    cutTop += offsetY;
                    cutBottom += offsetY;
                    // An axis that would leave the area has its step undone rather than clamped,
                    // so the frame can stop short of the border by up to one step while the other
                    // axis still moves.
                    if (cutLeft < 0 || cutRight > rectWidth) {
                        cutLeft -= offsetX;
                        cutRight -= offsetX;
                    }
                    if (cutTop < 0 || cutBottom > rectHeight) {
                        cutTop -= offsetY;
                        cutBottom -= offsetY;
                    }
                    invalidate();
                    touchX = moveX;
                    touchY = moveY;
                } else {
                    // Free mode: each selected edge moves on its own, clamped to the area and kept
                    // at least 2 * minSize from the opposite edge. Example: with cutRight 600 and
                    // minSize 100, dragging the left edge to 450 pulls it back to 400.
                    if (aspectRatio == -1) {
                        if (touchLeft) {
                            cutLeft += offsetX;
                            if (cutLeft < 0) {
                                cutLeft = 0;
                            }
                            if (cutLeft > cutRight - minSize * 2) {
                                cutLeft = cutRight - minSize * 2;
                            }
                        } else if (touchRight) {
                            cutRight += offsetX;
                            if (cutRight > rectWidth) {
                                cutRight = rectWidth;
                            }
                            if (cutRight < cutLeft + minSize * 2) {
                                cutRight = cutLeft + minSize * 2;
                            }
                        }
                        if (touchTop) {
                            cutTop += offsetY;
                            if (cutTop < 0) {
                                cutTop = 0;
                            }
                            if (cutTop > cutBottom - minSize * 2) {
                                cutTop = cutBottom - minSize * 2;
                            }
                        } else if (touchBottom) {
                            cutBottom += offsetY;
                            if (cutBottom > rectHeight) {
                                cutBottom = rectHeight;
                            }
                            if (cutBottom < cutTop + minSize * 2) {
                                cutBottom = cutTop + minSize * 2;
                            }
                        }
                        invalidate();
                        touchX = moveX;
                        touchY = moveY;
                    } else {
                        // A corner touch in fixed-ratio mode waits until one axis dominates and
                        // has moved more than 10 px, then latches that axis's edge. Until then no
                        // drag flag is set, touchX and touchY stay at the down point, and the
                        // delta keeps growing from there.
                        if (touchLeft && (touchTop || touchBottom)) {
                            if (!dragLeft && !dragTop && !dragBottom) {
                                float absX = Math.abs(offsetX);
                                float absY = Math.abs(offsetY);
                                if (absX > absY && absX > 10) {
                                    dragLeft = true;
                                } else if (absX < absY && absY > 10) {
                                    if (touchTop) {
                                        dragTop = true;
                                    } else {
                                        dragBottom = true;
                                    }
                                }
                            }
                        } else if (touchRight && (touchTop || touchBottom)) {
                            if (!dragRight && !dragTop && !dragBottom) {
                                float absX = Math.abs(offsetX);
                                float absY = Math.abs(offsetY);
                                if (absX > absY && absX > 10) {
                                    dragRight = true;
                                } else if (absX < absY && absY > 10) {
                                    if (touchTop) {
                                        dragTop = true;
                                    } else {
                                        dragBottom = true;
                                    }
                                }
                            }
                        } else if (touchLeft && !dragLeft) {
                            // A touch on one edge only latches that edge on the first move.
                            dragLeft = true;
                        } else if (touchRight && !dragLeft) {
                            dragRight = true;
                        } else if (touchTop && !dragTop) {
                            dragTop = true;
                        } else if (touchBottom && !dragBottom) {
                            dragBottom = true;
                        }
                        float cutWidth;
                        float cutHeight;
                        // With the left edge driving, width sets the height as width / aspectRatio
                        // after both minimums are applied, and the height is placed against the
                        // touched top or bottom or around the old vertical centre. Example: ratio
                        // 2, cutRight 800 and the left edge dragged to 200 give width 600 and
                        // height 300; with the top held at 100 the bottom becomes 400.
                        if (dragLeft) {
                            cutLeft += offsetX;
                            if (cutLeft < 0) {
                                cutLeft = 0;
                            }
                            cutWidth = cutRight - cutLeft;
                            if (cutWidth < minSize * 2) {
                                cutWidth = minSize * 2;
                                cutLeft = cutRight - cutWidth;
                            }
                            cutHeight = cutWidth / aspectRatio;
                            if (cutHeight < minSize * 2) {
                                cutHeight = minSize * 2;
                                // When the height minimum wins, the width is rebuilt from it so
                                // the ratio holds.
                                cutLeft = cutRight - cutHeight * aspectRatio;
                            }
                            if (touchTop) {
                                cutBottom = cutTop + cutHeight;
                            } else if (touchBottom) {
                                cutTop = cutBottom - cutHeight;
                            } else {
                                // For an edge-only drag the height changes equally above and
                                // below, keeping the vertical centre.
                                float shift = (cutBottom - cutTop - cutHeight) / 2;
                                cutTop += shift;
                                cutBottom -= shift;
                            }
                            // If the height no longer fits vertically, it is pinned inside the
                            // area and cutLeft is rebuilt from the resulting height so the ratio
                            // holds against the fixed right edge.
                            if (cutTop < 0) {
                                cutTop = 0;
                                cutBottom = cutHeight;
                                if (cutHeight > rectHeight) {
                                    cutBottom = rectHeight;
                                }
                                cutLeft = cutRight - cutBottom * aspectRatio;
                            } else if (cutBottom > rectHeight) {
                                cutBottom = rectHeight;
                                cutTop = cutBottom - cutHeight;
                                if (cutTop < 0) {
                                    cutTop = 0;
                                }
                                cutLeft = cutRight - (cutBottom - cutTop) * aspectRatio;
                            }
                            invalidate();
                            touchX = moveX;
                            touchY = moveY;
                        } else if (dragRight) {
                            cutRight += offsetX;
                            if (cutRight > rectWidth) {
                                cutRight = rectWidth;
                            }
                            cutWidth = cutRight - cutLeft;
                            if (cutWidth < minSize * 2) {
                                cutWidth = minSize * 2;
                                cutRight = cutLeft + cutWidth;
                            }
                            cutHeight = cutWidth / aspectRatio;
                            if (cutHeight < minSize * 2) {
                                cutHeight = minSize * 2;
                                cutRight = cutLeft + cutHeight * aspectRatio;
                            }
                            if (touchTop) {
                                cutBottom = cutTop + cutHeight;
                            } else if (touchBottom) {
                                cutTop = cutBottom - cutHeight;
                            } else {
                                float shift = (cutBottom - cutTop - cutHeight) / 2;
                                cutTop += shift;
                                cutBottom -= shift;
                            }
                            if (cutTop < 0) {
                                cutTop = 0;
                                cutBottom = cutHeight;
                                if (cutHeight > rectHeight) {
                                    cutBottom = rectHeight;
                                }
                                cutRight = cutLeft + cutBottom * aspectRatio;
                            } else if (cutBottom > rectHeight) {
                                cutBottom = rectHeight;
                                cutTop = cutBottom - cutHeight;
                                if (cutTop < 0) {
                                    cutTop = 0;
                                }
                                cutRight = CommonHelper.scaleOffset(cutBottom, cutTop, aspectRatio, cutLeft);
                            }
                            invalidate();
                            touchX = moveX;
                            touchY = moveY;
                        } else if (dragTop) {
                            cutTop += offsetY;
                            if (cutTop < 0) {
                                cutTop = 0;
                            }
                            cutHeight = cutBottom - cutTop;
                            if (cutHeight < minSize * 2) {
                                cutHeight = minSize * 2;
                                cutTop = cutBottom - cutHeight;
                            }
                            cutWidth = cutHeight * aspectRatio;
                            if (cutWidth < minSize * 2) {
                                cutWidth = minSize * 2;
                                cutTop = cutBottom - cutWidth / aspectRatio;
                            }
                            if (touchLeft) {
                                cutRight = cutLeft + cutWidth;
                            } else if (touchRight) {
                                cutLeft = cutRight - cutWidth;
                            } else {
                                float shift = (cutRight - cutLeft - cutWidth) / 2;
                                cutLeft += shift;
                                cutRight -= shift;
                            }
                            // Horizontal overflow pins the frame inside the area and rebuilds
                            // cutTop from the final width so the ratio holds against the fixed
                            // bottom.
                            if (cutLeft < 0) {
                                cutLeft = 0;
                                cutRight = cutWidth;
                                if (cutWidth > rectWidth) {
                                    cutRight = rectWidth;
                                }
                                cutTop = cutBottom - cutRight / aspectRatio;
                            } else if (cutRight > rectWidth) {
                                cutRight = rectWidth;
                                cutLeft = cutRight - cutWidth;
                                if (cutLeft < 0) {
                                    cutLeft = 0;
                                    cutWidth = rectWidth;
                                }
                                cutTop = cutBottom - cutWidth / aspectRatio;
                            }
                            invalidate();
                            touchX = moveX;
                            touchY = moveY;
                        } else if (dragBottom) {
                            cutBottom += offsetY;
                            if (cutBottom > rectHeight) {
                                cutBottom = rectHeight;
                            }
                            cutHeight = cutBottom - cutTop;
                            if (cutHeight < minSize * 2) {
                                cutHeight = minSize * 2;
                                cutBottom = cutTop + cutHeight;
                            }
                            cutWidth = cutHeight * aspectRatio;
                            if (cutWidth < minSize * 2) {
                                cutWidth = minSize * 2;
                                cutBottom = cutTop + cutWidth / aspectRatio;
                            }
                            if (touchLeft) {
                                cutRight = cutLeft + cutWidth;
                            } else if (touchRight) {
                                cutLeft = cutRight - cutWidth;
                            } else {
                                float shift = (cutRight - cutLeft - cutWidth) / 2;
                                cutLeft += shift;
                                cutRight -= shift;
                            }
                            if (cutLeft < 0) {
                                cutLeft = 0;
                                cutRight = cutWidth;
                                if (cutWidth > rectWidth) {
                                    cutRight = rectWidth;
                                }
                                cutBottom = cutTop + cutRight / aspectRatio;
                            } else if (cutRight > rectWidth) {
                                cutRight = rectWidth;
                                cutLeft = cutRight - cutWidth;
                                if (cutLeft < 0) {
                                    cutLeft = 0;
                                    cutWidth = rectWidth;
                                }
                                cutBottom = cutTop + cutWidth / aspectRatio;
                            }
                            invalidate();
                            touchX = moveX;
                            touchY = moveY;
                        }
                        break;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Every flag clears on release or cancel so the next down is sorted afresh.
                touchLeft = false;
                touchRight = false;
                touchTop = false;
                touchBottom = false;
                moving = false;
                dragLeft = false;
                dragRight = false;
                dragTop = false;
                dragBottom = false;
        }
        return true;
    }

    public int getRectWidth() {
        return rectWidth;
    }

    public int getRectHeight() {
        return rectHeight;
    }


    /**
     * Same mapping as formatCutForVideo, with the dimensions supplied by the caller.
     */
    public String formatCoords(int width, int height) {
        if (rectWidth > rectHeight) {
            if (width < height) {
                int temp = width;
                width = height;
                height = temp;
            }
        } else {
            if (width >= height) {
                int temp = width;
                width = height;
                height = temp;
            }
        }

        // Each part is truncated on its own, so x plus width can fall a pixel below the exact
        // scaled right edge.
        return ((int) ((cutRight - cutLeft) / rectWidth * width)) + ":" +
                ((int) ((cutBottom - cutTop) / rectHeight * height)) + ":" +
                ((int) (cutLeft / rectWidth * width)) + ":" +
                ((int) (cutTop / rectHeight * height));
    }

    /**
     * Changing the area does not move the frame until the next updateCutRect, and a nonzero value
     * set here is not overwritten by measuring.
     */
    public void setRectHeight(int height) {
        rectHeight = height;
    }

    public void setRectWidth(int width) {
        rectWidth = width;
    }
}
