/*
 * Bottom-anchored export sheet for one MediaItem handed over by launch. onCreate reads the item,
 * registers with RxBus and builds the window at full display width, and onDestroy unregisters.
 * Only the save-to-phone entry is left visible. Each entry hands the item to the shared
 * ExportHandler with its matching ExportType.
 */
package com.mg.gsd.ui.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.mg.gsd.R;

import app.media.data.MediaItem;
import app.ui.listener.ExportHandler;
import com.hwangjr.rxbus.RxBus;

public class ExportActivity extends Activity implements View.OnClickListener {
    private static final String EXTRA_DATA = "data";
    private MediaItem exportData;

    /**
     * Export buttons are ignored while this is true. onPause resets it to false.
     */
    private boolean exporting = false;

    private void setupViews() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_export);

        final Display display = getWindowManager().getDefaultDisplay();
        final WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Full display width with BOTTOM gravity makes the window span the foot of the screen edge
        // to edge, at the height of its content.
        layoutParams.width = display.getWidth();
        getWindow().setAttributes(layoutParams);
        getWindow().setGravity(Gravity.BOTTOM);

        findViewById(R.id.exitBtn).setOnClickListener(this);
        findViewById(R.id.export_phone).setOnClickListener(this);
        findViewById(R.id.export_qq).setOnClickListener(this);
        findViewById(R.id.export_wx).setOnClickListener(this);
        findViewById(R.id.export_other).setOnClickListener(this);
        // Of the four export entries, only export_phone stays visible.
        findViewById(R.id.export_qq).setVisibility(View.GONE);
        findViewById(R.id.export_wx).setVisibility(View.GONE);
        findViewById(R.id.export_other).setVisibility(View.GONE);
    }


    /**
     * Starts the sheet for a result with request code 1000 and the open animation. Any exception
     * while launching is printed and swallowed.
     */
    public static void launch(final Activity activity, MediaItem data) {
        try {
            final Intent intent = new Intent(activity, ExportActivity.class);
            // The MediaItem goes in as a Serializable extra under EXTRA_DATA, which onCreate reads
            // back.
            intent.putExtra(EXTRA_DATA, data);
            activity.startActivityForResult(intent, 1000);
            activity.overridePendingTransition(R.anim.exportopen, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.export_phone:
                // Only the phone export passes a listener. It closes the sheet whether or not the
                // export succeeded.
                if (!exporting)
                    ExportHandler.getInstance(this).handleExport(ExportHandler.ExportType.ExportToSD,
                            exportData, new ExportHandler.ExportListener() {
                                @Override
                                public void onFinished(boolean success) {
                                    ExportActivity.this.finish();
                                }
                            });
                break;
            case R.id.export_wx:
                // The other targets pass no listener, so the sheet stays open after they start.
                if (!exporting)
                    ExportHandler.getInstance(this).handleExport(ExportHandler.ExportType.ExportToWX,
                            exportData, null);
                break;
            case R.id.export_qq:
                if (!exporting)
                    ExportHandler.getInstance(this).handleExport(ExportHandler.ExportType.ExportToQQ,
                            exportData, null);
                break;
            case R.id.export_other:
                if (!exporting)
                    ExportHandler.getInstance(this).handleExport(ExportHandler.ExportType.ExportToOther,
                            exportData, null);
                break;
            case R.id.exitBtn:
                finish();
                // The close animation is applied right after finish.
                overridePendingTransition(R.anim.exportclose, 0);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister call in onDestroy.
        RxBus.get().register(this);
        exportData = (MediaItem) getIntent().getSerializableExtra(EXTRA_DATA);
        setupViews();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        exporting = false;
    }
}
