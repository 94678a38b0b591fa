// Stand-in for SimpleRatingBar (com.iarcuschin:simpleratingbar), which no registry serves: five
// stars drawn as squares; a tap sets the rating to the star under it and tells the listener.
package com.iarcuschin.simpleratingbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The AttributeSet goes only to View, so XML settings such as srb_numberOfStars, srb_stepSize and
 * srb_rating are not read here, unlike the library's SimpleRatingBar: this bar always has five
 * stars and starts at rating 0.
 */
public class SimpleRatingBar extends View {
    private static final int STARS = 5;

    public interface OnRatingBarChangeListener {
        void onRatingChanged(SimpleRatingBar ratingBar, float rating, boolean fromUser);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float rating;
    private OnRatingBarChangeListener listener;

    public SimpleRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRatingBarChangeListener(OnRatingBarChangeListener listener) {
        this.listener = listener;
    }

    public void setRating(float rating) {
        change(rating, false);
    }

    private void change(float value, boolean fromUser) {
        rating = value;
        invalidate();
        if (listener != null) {
            listener.onRatingChanged(this, value, fromUser);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && getWidth() > 0) {
            // A tap gives a whole star, never the fractions the library's srb_stepSize allows. For
            // example, on a 500-pixel-wide bar a tap at x 230 gives 230 * 5 / 500 = 2.3, cut to 2,
            // plus one, so the rating is 3.
            int star = (int) (event.getX() * STARS / getWidth()) + 1;
            change(Math.max(1, Math.min(STARS, star)), true);
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = getWidth() / (float) STARS;
        float side = Math.min(cell, getHeight()) * 0.8f;
        for (int i = 0; i < STARS; i++) {
            paint.setColor(i < rating ? Color.rgb(0xFF, 0xB3, 0x00) : Color.LTGRAY);
            float left = i * cell + (cell - side) / 2;
            canvas.drawRect(left, (getHeight() - side) / 2, left + side, (getHeight() + side) / 2, paint);
        }
    }
}
