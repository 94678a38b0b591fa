/*
 * Shows a full-width dialog anchored to the bottom that lists the Media items it was given and
 * reports which row the user taps through an IndexCallback. The caller sets the list and the
 * listener before the dialog is shown. onCreate reads mediaList once to build both the count in
 * the title and the adapter, so the title reflects only the list set before then. A tap on the
 * root layout dismisses the dialog.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dmcbig.mediapicker.entity.Media;
import com.mg.gsd.R;

import app.ui.adapter.AudioAdapter;
import app.util.CommonHelper;
import d.t.a.callback.IndexCallback;

import java.util.ArrayList;
import java.util.List;

public class AudioPickerDialog extends Dialog {
    public TextView titleView;
    public ListView listView;
    public AudioAdapter adapter;
    /**
     * Starts as an empty list, so if setMediaList is never called the title shows a count of 0 and
     * the list is empty.
     */
    public List<Media> mediaList = new ArrayList<>();
    public RelativeLayout rootLayout;
    public IndexCallback listener;
    public Context context;

    public AudioPickerDialog(Context context) {
        super(context, R.style.TranslucentStyle);
        this.context = context;
    }

    public void setListener(IndexCallback listener) {
        this.listener = listener;
    }

    /**
     * Stores the reference as given, so it must be non-null by the time onCreate runs, because
     * that method reads its size.
     */
    public void setMediaList(List<Media> list) {
        this.mediaList = list;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_select_audio);
        Window dialogWindow = getWindow();
        if (dialogWindow != null) {
            // Full width and content height at the bottom of the screen, shown with the bottom
            // animation style.
            dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialogWindow.setWindowAnimations(R.style.BottomAnimStyle);
            dialogWindow.setGravity(Gravity.BOTTOM);
        }

        titleView = findViewById(R.id.m_title_tv);
        listView = findViewById(R.id.m_audio_lv);
        rootLayout = findViewById(R.id.root);

        titleView.setText(CommonHelper.newBuilderFromString("已选").append(mediaList.size()).append("个").toString());
        adapter = new AudioAdapter(context);
        adapter.setMedias(mediaList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position is the row index into mediaList as handed to the adapter, and
                // setListener must have been called before the first tap.
                listener.onIndexChanged(position);
            }
        });

        // Taps on the root layout close the dialog; taps that the list rows consume go to the item
        // click handler instead.
        rootLayout.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
