/*
 * Shows a speed picker as a full-width panel at the bottom of the screen and returns the chosen
 * speed to the caller. launch passes the current speed under the "volume" extra, setupViews turns
 * it into a seek bar position, and each move of the bar turns back into a speed shown with two
 * decimals. Pressing OK posts a "speed" refresh event on RxBus, returns the speed under "volume"
 * and closes.
 */
package com.mg.gsd.ui.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mg.gsd.R;

import com.hwangjr.rxbus.RxBus;
import app.player.model.CouponHolder;

import java.text.DecimalFormat;

public class MixSettingActivity extends Activity implements View.OnClickListener {

    public TextView speedText;
    private SeekBar speedBar;
    private int progress = 50;
    /**
     * Current speed; updated on every bar move and sent back from onClick.
     */
    private float speed = 1.0f;

    private void setupViews() {
        setContentView(R.layout.activity_speed);
        Display display = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Full display width and content height, anchored to the bottom by the gravity below.
        layoutParams.width = display.getWidth();
        getWindow().setAttributes(layoutParams);
        getWindow().setGravity(Gravity.BOTTOM);
        speedBar = (SeekBar) this.findViewById(R.id.m_speed_bar);
        speedText = (TextView) this.findViewById(R.id.m_speed_tv);
        // A missing extra starts at 1.0x, which is progress 50.
        speed = getIntent().getFloatExtra("volume", 1.0f);
        this.findViewById(R.id.ok).setOnClickListener(this);
        progress = speedToProgress(speed);
        speedBar.setProgress(progress);
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        speedText.setText(decimalFormat.format(speed) + "X");
        speedBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progressValue, boolean fromUser) {
                progress = progressValue;
                DecimalFormat decimalFormat = new DecimalFormat("0.00");
                speed = progressToSpeed(progress);
                String value = decimalFormat.format(speed);
                speedText.setText(value + "X");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    public static final int REQUEST_CODE = 1045;

    /**
     * Opens with the exportopen enter animation; any failure to start is only printed.
     */
    public static void launch(Activity activity, float speed) {
        try {
            Intent intent = new Intent(activity, MixSettingActivity.class);
            intent.putExtra("volume", speed);
            activity.startActivityForResult(intent, REQUEST_CODE);
            activity.overridePendingTransition(R.anim.exportopen, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.ok) {
            RxBus.get().post("refresh", new CouponHolder("speed"));
            Intent intent = new Intent();
            intent.putExtra("volume", speed);
            // The caller gets 1045 as the result code as well as the request code.
            setResult(REQUEST_CODE, intent);
            finish();
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupViews();
    }

    // Progress 50 is 1.0x; above it each step adds 0.06, below it each step removes 0.02
    public int speedToProgress(float speed) {
        // Examples: 2.5 gives 50 + 1.5 / 0.06 = 75, and 0.5 gives 50 - 25 = 25; the int cast
        // truncates any fraction.
        int progress;
        if (speed > 1.0f) {
            progress = (int) (50 + (speed - 1) / 0.06);
        } else {
            progress = 50 - (int) ((1 - speed) * 50);
        }
        return progress;
    }

    /**
     * Inverse of speedToProgress: 75 gives 1 + 25 * 0.06 = 2.5, 25 gives 1 - 25 * 0.02 = 0.5, and
     * 0 gives 0.0; the highest speed depends on the bar's maximum.
     */
    public float progressToSpeed(int progress) {
        float speed;
        if (progress != 50) {
            if (progress > 50) {
                speed = 1.0f + (progress - 50) * 0.06f;
            } else {
                speed = 1.0f - (50 - progress) * 0.02f;
            }
        } else {
            speed = 1;
        }
        return speed;
    }
}
