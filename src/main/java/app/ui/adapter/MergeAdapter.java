/*
 * Feeds a ListView with PlaybackState rows and picks one of two layouts per row: a compact one
 * with a seconds bar, or a full one with waveform range cutting, playback progress, volume, speed,
 * fade switches and time pickers. getView inflates or reuses a row by view type and hands it to
 * bindSimpleHolder or bindFullHolder. These copy the item's values into the widgets and attach
 * listeners that edit the item in place. Changes go out as actionListener codes (1, 2 and 3 from
 * the up, down and close buttons, 4 after a value change) and as itemClickListener calls for play
 * taps and bar releases. The item's prepared flag is set while a bar or the waveform is held, and
 * updateItemDuration skips its list refresh while that flag is set.
 */
package app.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.mg.gsd.R;
import com.mg.gsd.ui.view.TimeView;
import com.my.mylib.player.bean.Mp3Info;
import com.my.mylib.view.WaveCutView2;

import app.util.CommonHelper;
import app.file.util.SupportHelper;
import app.util2.MediaUtil;
import app.media.playlist.LyricLine;
import app.media.playlist.PlaybackState;
import app.base.DialogBuilder;
import ui.picker.TimePickers;
import app.ui.popup.FadePopup;

import java.util.ArrayList;
import java.util.List;

public class MergeAdapter extends BaseAdapter {
    private static final String TAG = "MergeAdapter2";
    public Context context;
    /**
     * Set by setItems and changed in place by the update methods; getCount treats null as an empty
     * list.
     */
    public List<PlaybackState> items;
    /**
     * Receives (position, code) pairs; each call site checks for null, so leaving it unset only
     * silences the events.
     */
    public ActionListener actionListener;
    public ItemClickListener itemClickListener;

    public MergeAdapter(Context context) {
        this.context = context;
    }

    /**
     * 按下或移动时标记为拖动中，抬起或取消时清除标记
     *
     * @param state 当前播放状态
     * @param v     当前视图
     * @param event touch事件
     * @return 始终返回 false，不消费事件
     */
    public static boolean onSeekTouch(PlaybackState state, View v, MotionEvent event) {
        // Every branch returns false so the waveform view still handles the gesture itself. While
        // the finger is down, the prepared flag set here makes updateItemDuration hold back its
        // notifyDataSetChanged.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                state.setPrepared(true);
                return false;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                state.setPrepared(false);
                return false;
            default:
                return false;
        }
    }

    /**
     * 展开或收起更多设置
     *
     * @param item       数据
     * @param viewHolder 视图持有者
     * @param v          当前事件
     */
    private void toggleMore(PlaybackState item, FullMusicHolder viewHolder, View v) {
        // The item's looping flag records whether the more panel is open. It becomes true when the
        // panel is currently not visible, and updateMoreArrow then draws panel and arrow from that
        // flag.
        item.setLooping(viewHolder.moreLayout.getVisibility() != View.VISIBLE);
        updateMoreArrow(item, viewHolder);
    }


    /**
     * 更多 收起
     *
     * @param item       数据
     * @param viewHolder 视图持有者
     * @param v          当前事件
     */
    private void collapseMore(PlaybackState item, FullMusicHolder viewHolder, View v) {
        // Clears the same flag toggleMore sets, so the pull-up button only ever closes the panel.
        item.setLooping(false);
        updateMoreArrow(item, viewHolder);
    }


    /**
     * 向上移动
     *
     * @param position 当前位置
     * @param v        当前事件
     */
    private void onMoveUpClick(int position, View v) {
        if (actionListener != null) {
            // Code 1 is the same code the up buttons in both bind methods send.
            actionListener.onActionClick(position, 1);
        }
    }

    /**
     * 向下移动
     *
     * @param position 当前位置
     * @param v        当前事件
     */
    private void onMoveDownClick(int position, View v) {
        if (actionListener != null) {
            // Code 2 matches the down buttons in both bind methods.
            actionListener.onActionClick(position, 2);
        }
    }

    /**
     * 移除
     *
     * @param position 当前位置
     * @param v        当前事件
     */
    private void onRemoveClick(int position, View v) {
        if (actionListener != null) {
            // Code 3 matches the close buttons in both bind methods.
            actionListener.onActionClick(position, 3);
        }
    }

    /**
     * 播放点击事件
     *
     * @param item       播放项
     * @param position   当前位置
     * @param v 当前事件
     */
    private void onPlayClick(PlaybackState item, int position, View v) {
        // Clears prepared before notifying, so progress pushed through updateItemDuration after
        // the tap refreshes the list again.
        item.setPrepared(false);
        if (itemClickListener != null) {
            itemClickListener.onItemClick(position, v);
        }
    }


    /**
     * 渐入面板点击事件
     *
     * @param viewHolder 视图持有者
     * @param item       播放项
     * @param v          当前事件
     */
    private void onFadeInCheckedClick(FullMusicHolder viewHolder, PlaybackState item, View v) {
        // Opens the popup only when the switch is already on; tapping the panel with fade-in off
        // does nothing. Type 0 selects the fade-in list and start time.
        boolean checked = viewHolder.fadeInSwitch.isChecked();
        if (checked) {
            showVolumeFadePopup(v, item, 0);
        }
    }


    /**
     * 更新更多按钮箭头状态
     *
     * @param item       播放项
     * @param viewHolder 视图持有者
     */
    private void updateMoreArrow(PlaybackState item, FullMusicHolder viewHolder) {
        // Reads the item's flag instead of the panel's visibility, so a recycled row is drawn from
        // the bound item's state and not from the previous one.
        if (item.isLooping()) {
            viewHolder.moreLayout.setVisibility(View.VISIBLE);
            SupportHelper.setDrawableStart(context, viewHolder.moreButton, R.mipmap.ic_drop_up);
        } else {
            viewHolder.moreLayout.setVisibility(View.GONE);
            SupportHelper.setDrawableStart(context, viewHolder.moreButton, R.mipmap.ic_drop_down);
        }
    }

    /**
     * 绑定 简单的音频数据
     *
     * @param position 索引位置
     * @param item     数据实体
     * @param record   音频数据
     * @param holder   视图持有者
     */
    @SuppressLint("ClickableViewAccessibility")
    private void bindSimpleHolder(int position, PlaybackState item, Mp3Info record, SimpleMusicHolder holder) {
        //向上
        holder.upButton.setOnClickListener(v -> {
            if (actionListener != null) {
                actionListener.onActionClick(position, 1);
            }
        });
        //向下
        holder.downButton.setOnClickListener(v -> {
            if (actionListener != null) {
                actionListener.onActionClick(position, 2);
            }
        });
        //移除
        holder.closeButton.setOnClickListener(v -> {
            if (actionListener != null) {
                actionListener.onActionClick(position, 3);
            }
        });
        // The compact bar counts whole seconds. Each callback writes progress × 1000 ms into the
        // item's Mp3Info duration and shows it again as text: progress 12 gives 12000 and the
        // label 12秒. When called from getView, record is item.getInfo(), so record.getDuration()
        // already returns the value just written.
        holder.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Runs on every progress change, including the setProgress call at the end of this
                // method, so binding a value that differs from the bar's current progress also
                // sets prepared.
                item.setPrepared(true);
                item.getInfo().setDuration(seekBar.getProgress() * 1000);
                holder.durationText.setText((record.getDuration() / 1000) + "秒");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                item.getInfo().setDuration(seekBar.getProgress() * 1000);
                holder.durationText.setText((record.getDuration() / 1000) + "秒");
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                item.setPrepared(false);
                item.getInfo().setDuration(seekBar.getProgress() * 1000);
                holder.durationText.setText((record.getDuration() / 1000) + "秒");
            }
        });

        // The cast applies to getDuration() before the division; 12000 ms restores progress 12.
        holder.seekBar.setProgress((int) record.getDuration() / 1000);
        holder.durationText.setText((record.getDuration() / 1000) + "秒");
    }

    /**
     * Rebinds every widget of a full row and replaces all of its listeners, because a recycled row
     * still holds closures over the item it showed before. Stored values are written after the
     * listeners are attached, so any listener these writes trigger acts on the current item and
     * position. If holder, item or record is null, the method returns with nothing bound.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void bindFullHolder(int position, PlaybackState item, Mp3Info record, FullMusicHolder holder) {
        if (holder == null || item == null || record == null) return;
        // 标题
        holder.titleText.setText(record.getTitle());
        //更多按钮
        updateMoreArrow(item, holder);
        //设置最大值
        holder.waveCutView.setTotalDur(record.getDuration());
        //当前播放状态
        if (item.getIndex() == 1) {
            // Index 1 shows the pause icon; updateItemState keeps at most one row at 1, so at most
            // one row shows it.
            holder.playButton.setImageResource(R.mipmap.cover_pause);
        } else {
            holder.playButton.setImageResource(R.mipmap.cover_play);
        }
        //设置 在滑动条中的进度
        if (record.getDuration() == 0) {
            // A zero duration is handled apart to avoid dividing by it. Otherwise progress is the
            // resume position as a percentage: 30000 of 120000 ms gives 25.
            holder.progressSeekBar.setProgress(0);
        } else {
            holder.progressSeekBar.setProgress((int) (item.getResumePosition() * 100 / record.getDuration()));
        }
        holder.startTimeText.setText(MediaUtil.formatMinutesSeconds(item.getResumePosition()));
        //设置渐变
        holder.fadeInSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> onFadeInChanged(item, holder, position, buttonView, isChecked));
        holder.fadeOutSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> onFadeOutChanged(item, holder, position, buttonView, isChecked));
        // Fade-in is stored in the item's muted flag and fade-out in its favorite flag.
        holder.fadeInSwitch.setChecked(item.isMuted());
        holder.fadeOutSwitch.setChecked(item.isFavorite());


        // 设置拖动监听
        holder.waveCutView.setDragListener(new WaveCutView2.DragListener() {
            @Override
            public void onRangeChanged(int startDur, int endDur) {
                // Only a real change of either bound updates the item, adjusts the two time views
                // and reports code 4. The start view's maximum becomes the end and the end view's
                // minimum the start, so the pickers cannot cross. Prepared is cleared in every
                // case, ending the hold that onSeekTouch began.
                if (item.getDuration() != endDur || item.getOffset() != startDur) {
                    item.setOffset(startDur);
                    item.setDuration(endDur);
                    //赋值
                    holder.startTimeView.setMaxValue(item.getDuration());
                    holder.endTimeView.setMinValue(item.getOffset());
                    holder.startTimeView.setValue(item.getOffset());
                    holder.endTimeView.setValue(item.getDuration());
                    if (actionListener != null) {
                        actionListener.onActionClick(position, 4);
                    }
                }
                item.setPrepared(false);
            }
        });


        // 拖动波形时标记为拖动中
        holder.waveCutView.setOnTouchListener((v, event) -> onSeekTouch(item, v, event));

        holder.progressSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Holding the bar sets prepared so updateItemDuration stops redrawing under the
                // finger. Release clears it, passes the bar to itemClickListener as its view, and
                // reports code 4.
                item.setPrepared(true);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                item.setPrepared(false);
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(position, seekBar);
                }
                if (actionListener != null) {
                    actionListener.onActionClick(position, 4);
                }
            }
        });
        holder.volumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                item.setPrepared(true);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Volume is stored as a fraction of the percentage progress: 80 becomes 0.8f and
                // the label 80%.
                item.setPrepared(false);
                holder.volumeText.setText(seekBar.getProgress() + "%");
                item.setVolume(seekBar.getProgress() / 100f);
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(position, seekBar);
                }
                if (actionListener != null) {
                    actionListener.onActionClick(position, 4);
                }
            }
        });
        holder.speedSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                item.setPrepared(true);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                item.setPrepared(false);
                // Speed uses the same percentage scale shown with two decimals: progress 150 is
                // stored as 1.5f and shown as x1.50.
                float speed = seekBar.getProgress() / 100f;
                String speedStr = String.format("x%.2f", speed);
                holder.speedText.setText(speedStr);
                item.setSpeed(speed);
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(position, seekBar);
                }
                if (actionListener != null) {
                    actionListener.onActionClick(position, 4);
                }
            }
        });
        //展开收起
        holder.moreButton.setOnClickListener(v -> toggleMore(item, holder, v));
        holder.pullUpButton.setOnClickListener(v -> collapseMore(item, holder, v));
        //向上
        holder.upButton.setOnClickListener(v -> {
            if (actionListener != null) {
                actionListener.onActionClick(position, 1);
            }
        });
        //向下
        holder.downButton.setOnClickListener(v -> {
            if (actionListener != null) {
                actionListener.onActionClick(position, 2);
            }
        });
        //移除
        holder.closeButton.setOnClickListener(v -> {
            if (actionListener != null) {
                actionListener.onActionClick(position, 3);
            }
        });
        //播放
        holder.playButton.setOnClickListener(v -> onPlayClick(item, position, v));
        // 启用渐变
        holder.fadeInLayout.setOnClickListener(v -> onFadeInCheckedClick(holder, item, v));
        holder.fadeOutLayout.setOnClickListener(v -> onFadeOutCheckedClick(holder, item, v));
        //以当前播放进度设置起止位置
        holder.startTimeLabel.setOnClickListener(v -> {
            // Turns the playback bar's percentage back into milliseconds of the track: progress 25
            // on a 120000 ms track puts the cut start at 30000. Only the waveform is moved here.
            int progress = holder.progressSeekBar.getProgress();
            int startDur = (int) (progress * item.getInfo().getDuration() / 100);
            holder.waveCutView.setStartDur(startDur);
        });
        holder.endTimeLabel.setOnClickListener(v -> {
            int progress = holder.progressSeekBar.getProgress();
            int endDur = (int) (progress * item.getInfo().getDuration() / 100);
            holder.waveCutView.setEndDur(endDur);
        });

        // 绑定监听
        holder.startTimeView.setOnChangeListener(value -> holder.waveCutView.setStartDur((int) value));
        holder.endTimeView.setOnChangeListener(value -> holder.waveCutView.setEndDur((int) value));

        //时间选择
        holder.startTimeView.setOnClickListener(v -> onStartTimeTap(position, item, holder, v));
        holder.endTimeView.setOnClickListener(v -> onEndTimeTap(position, item, holder, v));
        //初始化裁剪区间
        holder.waveCutView.updateDurations((int) item.getOffset(), (int) item.getDuration());
        holder.volumeSeekBar.setProgress((int) (item.getVolume() * 100));
        holder.speedSeekBar.setProgress((int) (item.getSpeed() * 100));
        holder.volumeText.setText((int) ((item.getVolume() * 100)) + "%");
        holder.speedText.setText(String.format("x%.2f", item.getSpeed()));

        //设置最大值 最小值
        holder.startTimeView.setMaxValue(item.getDuration());
        holder.endTimeView.setMinValue(item.getOffset());
        holder.startTimeView.setValue(item.getOffset());
        holder.endTimeView.setValue(item.getDuration());

        //数据
        CommonHelper.setTrackDuration(record, holder.endTimeText);
    }

    /**
     * 初始化渐入选项
     */
    private void initFadeInOptions(PlaybackState item) {
        // Builds nine choices from 1秒 to 9秒 (the loop stops before 10). The first gets the extra
        // true argument, matching the start time of 1 set just above. Any earlier list is
        // replaced, not appended to.
        item.setLyricLines(new ArrayList<>());
        item.setStartTime(1);
        for (int i = 1; i < 10; i++) {
            if (i == 1) {
                item.getLyricLines().add(new LyricLine(i, i + "秒", true));
            } else {
                item.getLyricLines().add(new LyricLine(i, i + "秒"));
            }
        }
    }

    /**
     * 初始化渐出选项
     */
    private void initFadeOutOptions(PlaybackState item) {
        // Mirrors initFadeInOptions for the fade-out list and the end time.
        item.setSecondaryLyrics(new ArrayList<>());
        item.setEndTime(1);
        for (int i = 1; i < 10; i++) {
            if (i == 1) {
                item.getSecondaryLyrics().add(new LyricLine(i, i + "秒", true));
            } else {
                item.getSecondaryLyrics().add(new LyricLine(i, i + "秒"));
            }
        }
    }

    private void onFadeInChanged(PlaybackState item, FullMusicHolder viewHolder, int position,
                                 CompoundButton buttonView, boolean isChecked) {
        // The option list is built only while it is null, so a time chosen in the popup survives
        // switching fade-in off and on again. The icon becomes INVISIBLE rather than GONE and
        // keeps its space in the row.
        item.setMuted(isChecked);
        if (isChecked) {
            viewHolder.fadeInIcon.setVisibility(View.VISIBLE);
            if (item.getLyricLines() == null) {
                initFadeInOptions(item);
            }
        } else {
            viewHolder.fadeInIcon.setVisibility(View.INVISIBLE);
        }
        if (actionListener != null) {
            actionListener.onActionClick(position, 4);
        }
    }

    /**
     * 开启渐出
     *
     * @param item         当前数据
     * @param viewHolder   视图持有者
     * @param position     当前位置
     * @param buttonView   当前视图
     * @param isChecked    是否选中
     */
    private void onFadeOutChanged(PlaybackState item, FullMusicHolder viewHolder, int position,
                                  CompoundButton buttonView, boolean isChecked) {
        // Same flow as onFadeInChanged, writing the favorite flag and the secondary list instead.
        item.setFavorite(isChecked);
        if (isChecked) {
            viewHolder.fadeOutIcon.setVisibility(View.VISIBLE);
            if (item.getSecondaryLyrics() == null) {
                initFadeOutOptions(item);
            }
        } else {
            viewHolder.fadeOutIcon.setVisibility(View.INVISIBLE);
        }
        if (actionListener != null) {
            actionListener.onActionClick(position, 4);
        }
    }

    /**
     * 渐出面板点击事件
     *
     * @param viewHolder  视图持有者
     * @param item        当前数据
     * @param v           当前事件
     */
    private void onFadeOutCheckedClick(FullMusicHolder viewHolder, PlaybackState item, View v) {
        // Type 1 makes showVolumeFadePopup use the secondary list and write the end time.
        boolean checked = viewHolder.fadeOutSwitch.isChecked();
        if (checked) {
            showVolumeFadePopup(v, item, 1);
        }
    }

    /**
     * 开始时间
     *
     * @param position   当前位置
     * @param item       当前数据
     * @param viewHolder 视图持有者
     * @param v          当前事件
     */
    private void onStartTimeTap(int position, PlaybackState item, FullMusicHolder viewHolder, View v) {
        // Type 1 makes the picker write the item's offset, which may not exceed its end.
        showTimePicker(position, item, viewHolder.startTimeView, 1);
    }

    /**
     * 结束时间
     *
     * @param position   当前位置
     * @param item       当前播放项
     * @param viewHolder 视图持有者
     * @param v          当前事件
     */
    private void onEndTimeTap(int position, PlaybackState item, FullMusicHolder viewHolder, View v) {
        // Type 2 makes the picker write the item's end, which may not fall below its offset.
        showTimePicker(position, item, viewHolder.endTimeView, 2);
    }

    /**
     * 向上
     *
     * @param position 当前位置
     * @param v        当前事件
     */
    private void onUpItemClick(int position, View v) {
        if (actionListener != null) {
            actionListener.onActionClick(position, 1);
        }
    }

    /**
     * 向下
     *
     * @param position 当前位置
     * @param v        当前事件
     */
    private void onDownItemClick(int position, View v) {
        if (actionListener != null) {
            actionListener.onActionClick(position, 2);
        }
    }

    /**
     * 关闭
     *
     * @param position 当前位置
     * @param v        当前事件
     */
    private void onCloseItemClick(int position, View v) {
        if (actionListener != null) {
            actionListener.onActionClick(position, 3);
        }
    }


    public void setItems(List<PlaybackState> items) {
        this.items = items;
    }

    public void setActionListener(ActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * 更新条目状态
     * @param index 当前索引
     * @param state 当前状态
     */
    public void updateItemState(int index, int state) {
        // A null or empty list, or an index at or past the end, is ignored and nothing is
        // refreshed.
        if (items == null || items.isEmpty()) return;
        if (index >= items.size()) return;
        // 状态为 1 时，把其他状态为 1 的条目改为 2
        if (state == 1) {
            // When a row becomes state 1, its prepared flag is cleared and every other row at 1
            // drops to 2, leaving exactly one row at 1. For example, indexes [1, 0, 2] with
            // updateItemState(2, 1) become [2, 0, 1].
            PlaybackState playbackState = items.get(index);
            playbackState.setPrepared(false);
            for (int i = 0; i < items.size(); i++) {
                if (i != index) {
                    if (items.get(i).getIndex() == 1) {
                        items.get(i).setIndex(2);
                    }
                }
            }
        }
        items.get(index).setIndex(state);
        // Refreshes the whole list whenever the index passes the checks, unlike
        // updateItemDuration.
        notifyDataSetChanged();
    }

    public void updateItemDuration(int index, long duration) {
        // Stores a new resume position and refreshes only if the value changed and the row's
        // prepared flag is clear. While a bar or the waveform is held, the value is saved but the
        // views keep what the user is dragging.
        if (items != null && index < items.size()) {
            if (items.get(index) == null) return;
            if (items.get(index).getResumePosition() != duration) {
                items.get(index).setResumePosition(duration);
                if (!items.get(index).isPrepared()) {
                    notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * 弹出渐变时长选择
     *
     * @param anchor 锚点视图
     * @param item   当前播放项
     * @param type   类型 0 渐入，1 渐出
     */
    public void showVolumeFadePopup(View anchor, PlaybackState item, int type) {
        // This local list hides the items field. Type 0 takes the fade-in list and writes the
        // start time; any other type takes the fade-out list and writes the end time.
        List<LyricLine> items = type == 0 ? item.getLyricLines() : item.getSecondaryLyrics();
        new FadePopup.Builder(context)
                .setItems(items)
                .onShow(popup -> Log.d(TAG, "PopupWindow 显示了"))
                .onDismiss(popup -> Log.d(TAG, "PopupWindow 销毁了"))
                .setSelectListener((FadePopup.SelectListener<LyricLine>) (popup, position, line) -> {
                    if (type == 0) {
                        // The choice is stored only on the item; no action code is reported.
                        item.setStartTime(line.time);
                    } else {
                        item.setEndTime(line.time);
                    }
                }).show(anchor);
    }


    /**
     * 显示时间选择器
     *
     * @param position 当前选择项 索引
     * @param item     当前播放项
     * @param timeView 设置时间视图
     * @param type     类型 1 开始时间，2 结束时间
     */
    public void showTimePicker(int position, PlaybackState item, TimeView timeView, int type) {
        TimePickers.TimePickerDialog pickerDialog = new TimePickers.TimePickerDialog(context)
                .setTitle("选择时间")
                .setConfirmText(context.getString(R.string.ok))
                .setCancelText(context.getString(R.string.cancel))
                .setTime(timeView.getValue())
                .setListener(new TimePickers.TimePickerListener() {
                    @Override
                    public void onConfirm(DialogBuilder dialog, int minute, int second, int milliSecondIndex) {
                        // Rebuilds milliseconds from the picker fields, where the third field
                        // counts 50 ms steps: 1 min, 5 s and index 4 give 60000 + 5000 + 200 =
                        // 65200.
                        long time = milliSecondIndex * 50L + second * 1000L + minute * 60 * 1000L;
                        if (type == 1) {
                            // A start past the end, or an end before the start, is dropped without
                            // notice: the return skips the item, the time view and the code 4
                            // report.
                            if (time > item.getDuration()) {
                                return;
                            }
                            item.setOffset(time);
                        } else {
                            if (time < item.getOffset()) {
                                return;
                            }
                            item.setDuration(time);
                        }
                        // The view shows the millisecond step converted back to milliseconds, e.g.
                        // index 4 as 200.
                        timeView.setMinute(minute);
                        timeView.setSecond(second);
                        timeView.setMillisecond(milliSecondIndex * 50);
                        if (actionListener != null) {
                            actionListener.onActionClick(position, 4);
                        }
                    }

                    @Override
                    public void onCancel(DialogBuilder dialog) {

                    }
                });
        pickerDialog.show();
    }

    public List<PlaybackState> getItems() {
        return items;
    }

    public List<Mp3Info> getMp3Infos() {
        List<Mp3Info> infos = new ArrayList<>();
        // Returns one Mp3Info per item in list order; a null info is added as null.
        for (PlaybackState item : items) {
            infos.add(item.getInfo());
        }
        return infos;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // getItemViewType must return values below this count, and the row types are 1 and 2, so 3
        // is the smallest count that admits both.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        PlaybackState item = items.get(position);
        Mp3Info record = item.getInfo();
        // The row type comes from the Mp3Info's own type. A null info falls back to 1, the full
        // row, whose bind method then returns at its null guard.
        return record == null ? 1 : record.getType();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type;
        type = getItemViewType(position);
        PlaybackState item = items.get(position);
        Mp3Info record = item.getInfo();
        View itemView = convertView;
        // Inflates only when the ListView has no view to reuse. The holder with every child looked
        // up is saved as the row's tag, so later binds skip findViewById.
        if (itemView == null) {
            SimpleMusicHolder holder;
            FullMusicHolder fullHolder;
            switch (type) {
                case 1:
                    fullHolder = new FullMusicHolder();
                    // Inflating with a null parent means the layout root's own layout parameters
                    // are not applied.
                    itemView = LayoutInflater.from(context).inflate(R.layout.adapter_audio_merge2, null);
                    // 标题
                    fullHolder.titleText = (TextView) itemView.findViewById(R.id.tv_title);
                    // 基础的控制按钮
                    fullHolder.upButton = (ImageView) itemView.findViewById(R.id.m_up_music_iv);
                    fullHolder.downButton = (ImageView) itemView.findViewById(R.id.m_down_music_iv);
                    fullHolder.closeButton = (ImageView) itemView.findViewById(R.id.m_close_music_iv);
                    // 波形
                    fullHolder.waveCutView = (WaveCutView2) itemView.findViewById(R.id.wcv_cut_view);
                    // 更多设置与播放按钮
                    fullHolder.moreButton = (TextView) itemView.findViewById(R.id.tv_more_setting);
                    fullHolder.playButton = (ImageView) itemView.findViewById(R.id.play_btn);
                    fullHolder.progressSeekBar = (SeekBar) itemView.findViewById(R.id.seekbar1);
                    // 开始时间
                    fullHolder.startTimeText = (TextView) itemView.findViewById(R.id.tv_start_time1);
                    // 结束时间
                    fullHolder.endTimeText = (TextView) itemView.findViewById(R.id.tv_end_time1);
                    //音量音速条
                    fullHolder.volumeSeekBar = (SeekBar) itemView.findViewById(R.id.sb_volume);
                    fullHolder.speedSeekBar = (SeekBar) itemView.findViewById(R.id.sb_speed);
                    fullHolder.volumeText = (TextView) itemView.findViewById(R.id.tv_volume);
                    fullHolder.speedText = (TextView) itemView.findViewById(R.id.tv_speed);
                    //更多 与 开启渐变
                    fullHolder.moreLayout = (ConstraintLayout) itemView.findViewById(R.id.cl_more);
                    fullHolder.fadeInLabel = (TextView) itemView.findViewById(R.id.tv_fade_in);
                    fullHolder.fadeOutLabel = (TextView) itemView.findViewById(R.id.tv_fade_out);
                    fullHolder.fadeInIcon = (ImageView) itemView.findViewById(R.id.iv_fade_in);
                    fullHolder.fadeOutIcon = (ImageView) itemView.findViewById(R.id.iv_fade_out);
                    fullHolder.fadeInSwitch = (SwitchCompat) itemView.findViewById(R.id.sc_fade_in);
                    fullHolder.fadeOutSwitch = (SwitchCompat) itemView.findViewById(R.id.sc_fade_out);
                    // 时间选择器
                    fullHolder.startTimeView =
                            (TimeView) itemView.findViewById(R.id.time_view_start);
                    fullHolder.endTimeView =
                            (TimeView) itemView.findViewById(R.id.time_view_end);
                    // 起止时间标签
                    fullHolder.startTimeLabel = (TextView) itemView.findViewById(R.id.tv_start_time);
                    fullHolder.endTimeLabel = (TextView) itemView.findViewById(R.id.tv_end_time);
                    //拉起
                    fullHolder.pullUpButton = (ImageView) itemView.findViewById(R.id.iv_pull_up);
                    //渐变的面板
                    fullHolder.fadeInLayout = (LinearLayoutCompat) itemView.findViewById(R.id.llc_fade_in);
                    fullHolder.fadeOutLayout = (LinearLayoutCompat) itemView.findViewById(R.id.llc_fade_out);
                    // 保存 ViewHolder
                    itemView.setTag(fullHolder);
                    // 绑定数据
                    bindFullHolder(position, item, record, fullHolder);
                    break;
                case 2:
                    holder = new SimpleMusicHolder();
                    itemView = LayoutInflater.from(context).inflate(R.layout.adapter_audio_merge3, null);
                    //基础的控制按钮
                    holder.upButton = (ImageView) itemView.findViewById(R.id.m_up_music_iv);
                    holder.downButton = (ImageView) itemView.findViewById(R.id.m_down_music_iv);
                    holder.closeButton = (ImageView) itemView.findViewById(R.id.m_close_music_iv);

                    //时长
                    holder.seekBar = (SeekBar) itemView.findViewById(R.id.seekbar1);
                    holder.durationText = (TextView) itemView.findViewById(R.id.tv_duration1);
                    // 保存 ViewHolder
                    itemView.setTag(holder);
                    // 绑定数据
                    bindSimpleHolder(position, item, record, holder);
                    break;
            }
        } else {
            SimpleMusicHolder holder;
            FullMusicHolder fullHolder;
            switch (type) {
                case 1:
                    // 绑定数据
                    fullHolder = (FullMusicHolder) itemView.getTag();
                    bindFullHolder(position, item, record, fullHolder);
                    break;
                case 2:
                    // 绑定数据
                    holder = (SimpleMusicHolder) itemView.getTag();
                    bindSimpleHolder(position, item, record, holder);
                    break;
            }

        }
        return itemView;
    }

    /**
     * Public counterparts of onStartTimeTap and onEndTimeTap, using the same picker types 1 and 2.
     */
    public void onStartTimeClick(int position,PlaybackState item, FullMusicHolder viewHolder,View v){
        showTimePicker(position, item, viewHolder.startTimeView, 1);
    }

    public void onEndTimeClick(int position,PlaybackState item, FullMusicHolder viewHolder,View v) {
        showTimePicker(position, item, viewHolder.endTimeView, 2);
    }

    /**
     * Views of the compact row, filled once in getView and kept as the row's tag.
     */
    public static class SimpleMusicHolder {
        public ImageView upButton;
        public ImageView downButton;
        public ImageView closeButton;
        public SeekBar seekBar;
        public TextView durationText;
    }

    /**
     * 完整音频条目的视图
     */
    public static class FullMusicHolder {
        public TextView titleText;
        public ImageView upButton;
        public ImageView downButton;
        public ImageView closeButton;
        public WaveCutView2 waveCutView;
        public TextView moreButton;
        public ImageView playButton;
        public SeekBar progressSeekBar;
        public TextView startTimeText;
        public TextView endTimeText;
        public SeekBar volumeSeekBar;
        public SeekBar speedSeekBar;
        public TextView volumeText;
        public TextView speedText;
        public ConstraintLayout moreLayout;
        public TextView fadeInLabel;
        public TextView fadeOutLabel;
        public SwitchCompat fadeInSwitch;
        public SwitchCompat fadeOutSwitch;
        public ImageView fadeInIcon;
        public ImageView fadeOutIcon;
        public TimeView startTimeView;
        public TimeView endTimeView;
        public TextView startTimeLabel;
        public TextView endTimeLabel;
        public ImageView pullUpButton;
        public LinearLayoutCompat fadeInLayout;
        public LinearLayoutCompat fadeOutLayout;
    }

    /**
     * Codes sent by this adapter: 1 from up buttons, 2 from down, 3 from close, and 4 after a
     * range, fade, progress, volume, speed or picker change.
     */
    public interface ActionListener {
        void onActionClick(int position, int type);
    }

    /**
     * Called for play taps and bar releases, with the row position and the view involved.
     */
    public interface ItemClickListener {
        void onItemClick(int index, View v);
    }


}
