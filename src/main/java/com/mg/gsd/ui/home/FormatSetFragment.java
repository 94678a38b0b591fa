/*
 * Lets the user pick an output format: index 0 offers the video list and any other index the audio
 * list. The chosen name is shown in tvDesFormat and kept for getFormat. newInstance packs the
 * index and an initial format into the arguments, and onCreateView binds the views before
 * readArguments writes to them.
 */
package com.mg.gsd.ui.home;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mg.gsd.R;

import d.t.a.fragment.BaseFragment;
import app.dialog.SelectDialog;

public class FormatSetFragment extends BaseFragment {

    /**
     * A selection stores the array entry at the chosen position, so the dialog's positions must
     * index these arrays: seven audio entries, five video.
     */
    private String[] audioFormats = {"mp3", "aac", "mov", "wav", "flac", "m4a", "wma",};
    private String[] videoFormats = {"mp4", "avi", "mov", "flv", "mpeg"};
    public int index;
    private String format;

    private void showVideoFormatDialog() {
        // The video dialog is hosted by the child fragment manager, while the audio dialog uses
        // the parent's.
        SelectDialog.showOptions(getChildFragmentManager(), videoFormats, (position, selectResult) -> {
            tvDesFormat.setText(selectResult);
            format = videoFormats[position];
        });
    }

    private void readArguments() {
        if (getArguments() != null) {
            index = getArguments().getInt("index");
            // A null or empty format leaves the label as laid out but is still copied, so
            // getFormat returns that null or empty value until the user chooses.
            String format = getArguments().getString("format");
            if (!TextUtils.isEmpty(format)) {
                tvDesFormat.setText(format);
            }

            this.format = format;
        }
    }

    public static FormatSetFragment newInstance(int index, String format) {

        FormatSetFragment fragment = new FormatSetFragment();
        Bundle args = new Bundle();

        args.putInt("index", index);
        args.putString("format", format);
        fragment.setArguments(args);
        return fragment;
    }

    @BindView(R.id.tv_des_format)
    public TextView tvDesFormat;

    @BindView(R.id.tv_encoder)
    public TextView tvEncoder;

    @BindView(R.id.rl_des_format)
    public RelativeLayout rlDesFormat;

    @BindView(R.id.rl_encoder)
    public RelativeLayout rlEncoder;

    @Override
    public int getLayoutId(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return R.layout.fragment_format_set;
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.fragment_format_set, null);
        // Binding must come before readArguments, which sets text on tvDesFormat.
        ButterKnife.bind(this, rootView);
        readArguments();
        return rootView;
    }

    private void showAudioFormatDialog() {

        SelectDialog.showOptions(getParentFragmentManager(), audioFormats, (position, selectResult) -> {
            tvDesFormat.setText(selectResult);
            format = audioFormats[position];
        });
    }

    @OnClick({R.id.rl_des_format, R.id.rl_encoder})
    public void OnClick(View view) {
        // Only rl_des_format has an action; clicks on rl_encoder are routed here but match no
        // case.
        switch (view.getId()) {
            case R.id.rl_des_format:
                if (index == 0) {
                    showVideoFormatDialog();
                } else {
                    showAudioFormatDialog();
                }
                break;
        }
    }

    /**
     * Returns the initial argument until a dialog choice replaces it.
     */
    public String getFormat() {
        return this.format;
    }

}
