/*
 * Shows a full-width, bottom-aligned menu for one saved work, with two entries: rename and delete.
 * start packs the Mp3Info into a Bundle under WORK_DATA_KEY, and onCreate reads it back from there
 * before setupMenu builds the grid. Rename opens the rename dialog for the work loaded from
 * DbManager by its id and closes the menu on confirm. Delete removes the work by that id and
 * closes the menu. The activity registers with RxBus in onCreate and unregisters in onDestroy.
 */
package com.mg.gsd.ui.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.SimpleAdapter;

import com.mg.gsd.R;
import com.my.mylib.player.bean.Mp3Info;
import com.my.mylib.view.MYGridView;

import app.util.CommonHelper;
import app.db.DbManager;
import app.dialog.DialogHelper;
import com.hwangjr.rxbus.RxBus;

import java.util.ArrayList;
import java.util.HashMap;

public class MoreToolsActivity extends Activity implements View.OnClickListener {
    private MYGridView gridView;
    private static final String WORK_DATA_KEY = "work_data";

    private Mp3Info audioInfo;

    /**
     * menuIcons and menuLabels are parallel arrays: index i pairs an icon with a label, and the
     * grid position equals that index, so 0 is rename and 1 is delete.
     */
    private int[] menuIcons = {R.mipmap.menu_rename, R.mipmap.menu_del};
    private String[] menuLabels = {"重命名", "删除"};

    /**
     * Holds the single item from the intent, added once in onCreate.
     */
    public ArrayList<Mp3Info> selectedAudios = new ArrayList<>();

    private void setupMenu() {
        setContentView(R.layout.activity_more_tools);

        Display windowManager = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // The window spans the display width and wraps its height, and bottom gravity places it at
        // the screen's foot.
        layoutParams.width = windowManager.getWidth();
        getWindow().setAttributes(layoutParams);
        getWindow().setGravity(Gravity.BOTTOM);

        gridView = (MYGridView) findViewById(R.id.audio_gridview);

        ArrayList<HashMap<String, Object>> menuData = new ArrayList<HashMap<String, Object>>();

        // The loop runs over menuLabels, so menuIcons must have at least as many entries.
        for (int i = 0, length = menuLabels.length; i < length; i++) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("ItemImageView", menuIcons[i]);
            map.put("ItemTextView", menuLabels[i]);
            menuData.add(map);
        }


        findViewById(R.id.btn_cancel).setOnClickListener(this);


        // The two keys map in order to menu_img and menu_name in each home_menu_item row.
        SimpleAdapter adapter = new SimpleAdapter(this, menuData, R.layout.home_menu_item,
                new String[]{"ItemImageView", "ItemTextView"}, new int[]{R.id.menu_img, R.id.menu_name});

        gridView.setAdapter(adapter);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                if (position == 0) {
                    exportAudio();
                } else {
                    if (position == 1) {
                        // Deletion uses the work id from the passed item; any position other than
                        // 0 closes the menu.
                        DbManager.getInstance().deleteWorkById(audioInfo.getWorkId());
                        MoreToolsActivity.this.finish();
                    }
                    MoreToolsActivity.this.finish();
                }
            }
        });
    }

    public static void start(Activity activity, Mp3Info audioInfo) {
        try {
            Intent intent = new Intent(activity, MoreToolsActivity.class);
            Bundle bundle = new Bundle();
            bundle.putParcelable("audio", audioInfo);
            // The item is nested in a Bundle under WORK_DATA_KEY, and onCreate reads it with
            // getBundleExtra on the same key, so a launch without this extra fails there. Launch
            // errors are only printed.
            intent.putExtra(WORK_DATA_KEY, bundle);
            activity.startActivityForResult(intent, 0x3e8);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void exportAudio() {
        // The work is reloaded from the database by id rather than taken from the passed item.
        // Cancel leaves the menu open.
        DialogHelper.showRenameDialogWithName(this, DbManager.getInstance().getWorkById(audioInfo.getWorkId()), true, null, new DialogHelper.ConfirmListener() {
            @Override
            public void onConfirm() {
                Intent intent = CommonHelper.newActionIntent("com.mg.gsd.switch_tab");
                sendBroadcast(intent);
                finish();
            }

            @Override
            public void onCancel() {

            }
        });
    }


    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        // Paired with the unregister call in onDestroy.
        RxBus.get().register(this);

        audioInfo = getIntent().getBundleExtra(WORK_DATA_KEY).getParcelable("audio");

        selectedAudios.add(audioInfo);

        setupMenu();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        RxBus.get().unregister(this);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_cancel) {
            finish();
        }
    }
}
