/*
 * Connects the recorder screen's layout to AudioRecorderActivity: the constructor looks up nine
 * views by id under a source view, assigns them to the activity's public fields, and gives the
 * five tappable ones a debouncing click listener that calls onViewClicked. Those five views are
 * also kept in private fields so unbind can detach their listeners after clearing the activity's
 * fields; unbind works once and throws on a second call.
 */
package com.mg.gsd.ui.main;

import android.view.View;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import butterknife.Unbinder;

import com.mg.gsd.R;
import com.my.mylib.view.WaveView;

public class AudioRecorderActivity_ViewBinding implements Unbinder {
    /**
     * Cleared by unbind, which treats null as the already-unbound marker.
     */
    private AudioRecorderActivity target;

    private View restartView;

    private View startView;

    private View saveView;

    private View confirmView;

    private View backView;

    @UiThread
    public AudioRecorderActivity_ViewBinding(AudioRecorderActivity target) {
        // Uses the window's decor view as the search root, so any view in the activity's layout
        // can be found.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public AudioRecorderActivity_ViewBinding(final AudioRecorderActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws, naming the quoted field, if the id is absent or the view
        // has another type.
        target.waveView = Utils.findRequiredViewAsType(source, R.id.wave_view, "field 'waveView'", WaveView.class);
        target.waveEmptyView = Utils.findRequiredViewAsType(source, R.id.wave_unstart_view, "field 'waveEmptyView'", TextView.class);
        target.chronometer = Utils.findRequiredViewAsType(source, R.id.chronometer, "field 'chronometer'", Chronometer.class);
        // Clickable views are found and cast in two steps so the same View object is kept for both
        // the listener and unbind.
        view = Utils.findRequiredView(source, R.id.restart_record, "field 'restartBtn' and method 'onViewClicked'");
        target.restartBtn = Utils.castView(view, R.id.restart_record, "field 'restartBtn'", ImageView.class);
        restartView = view;
        // DebouncingOnClickListener drops further clicks until its reset runs, so a double tap
        // reaches onViewClicked once; all five buttons share onViewClicked, which branches on the
        // view id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.start_record, "field 'startBtn' and method 'onViewClicked'");
        target.startBtn = Utils.castView(view, R.id.start_record, "field 'startBtn'", ImageView.class);
        startView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.save_record, "field 'saveBtn' and method 'onViewClicked'");
        target.saveBtn = Utils.castView(view, R.id.save_record, "field 'saveBtn'", ImageView.class);
        saveView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.confirm_radio, "field 'tryBtn' and method 'onViewClicked'");
        target.tryBtn = Utils.castView(view, R.id.confirm_radio, "field 'tryBtn'", Button.class);
        confirmView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.back, "field 'backBtn' and method 'onViewClicked'");
        target.backBtn = Utils.castView(view, R.id.back, "field 'backBtn'", ImageView.class);
        backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // status gets no listener, so only the five clickable views need detaching in unbind.
        target.status = Utils.findRequiredViewAsType(source, R.id.record_status, "field 'status'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        AudioRecorderActivity target = this.target;
        // A second unbind fails at once instead of clearing the fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing the fields drops the activity's references to the views after unbinding.
        target.waveView = null;
        target.waveEmptyView = null;
        target.chronometer = null;
        target.restartBtn = null;
        target.startBtn = null;
        target.saveBtn = null;
        target.tryBtn = null;
        target.backBtn = null;
        target.status = null;

        // Listeners are removed so the views no longer call into the activity.
        restartView.setOnClickListener(null);
        restartView = null;
        startView.setOnClickListener(null);
        startView = null;
        saveView.setOnClickListener(null);
        saveView = null;
        confirmView.setOnClickListener(null);
        confirmView = null;
        backView.setOnClickListener(null);
        backView = null;
    }
}
