/*
 * Static entry points that build and show the app's dialogs: a privacy consent sheet, a
 * save-and-rename form for processed media, tip, info, coin and confirm dialogs, and progress
 * dialogs that can swallow key input. The rename flow carries most of the logic: it fills a name
 * and description from the MediaItem, and on OK picks a free name in the works folder, copies the
 * source there, deletes the source only when copiedWhole sees equal sizes, checks the media
 * duration and stores the item through DbManager. showTipDialog keeps its last ConfirmDialog in a
 * static field so a new tip replaces the previous one. Methods that cast context need an Activity.
 */
package app.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;

import d.t.a.callback.IndexCallback;
import app.config2.StoragePaths;
import app.config2.UrlConfig;
import app.db.DbManager;
import app.media.data.MediaItem;
import app.util2.DateUtils;
import app.util2.FileUtils;
import app.util2.MediaUtil;
import app.util2.ScreenUtils;
import app.util2.StringUtils;
import app.util2.ToastUtils;
import app.base.DialogBuilder;
import app.mixin.AnimStyles;
import com.mg.gsd.MyApplication;
import com.mg.gsd.R;
import com.mg.gsd.ui.main.WebviewActivity;
import com.my.mylib.view.ClearEditText;

import com.google.gson.Gson;

public class DialogHelper {

    public static ConfirmDialog getCurrentDialog() {
        return currentDialog;
    }
    /**
     * Set only by showTipDialog, which dismisses and replaces it; a dismissal by the user leaves
     * it pointing at the closed dialog, so getCurrentDialog may return one that is no longer
     * showing.
     */
    private static ConfirmDialog currentDialog;


    /**
     * Shows the consent sheet from the bottom; the close button dismisses, the two links open
     * in-app web pages with fixed titles, and the OK button calls listener, if any, before
     * dismissing.
     */
    public static void showPrivacyDialog(Activity activity, DialogBuilder.DialogClickListener<View> listener) {
        DialogBuilder.BaseDialogBuilder<?> dialogBuilder = new DialogBuilder.BaseDialogBuilder<>(activity);
                dialogBuilder
                .setLayoutRes(R.layout.dialog_consent_privacy)
                .setGravity(Gravity.BOTTOM)
                .setAnimation(AnimStyles.BOTTOM_ANIM)
                .setCanceledOnTouchOutside(true)
                .setCancelable(true)
                .setOnViewClick(R.id.iv_close, DialogHelper::dismissDialog)
                .setOnViewClick(R.id.user_statement, new DialogBuilder.DialogClickListener<View>() {
                    @Override
                    public void onClick(DialogBuilder dialog, View view) {
                        WebviewActivity.launchWithTitle(activity, "用户服务条款", UrlConfig.getProductUrl());
                    }
                })
                .setOnViewClick(R.id.privacy, new DialogBuilder.DialogClickListener<View>() {
                    @Override
                    public void onClick(DialogBuilder dialog, View view) {
                        WebviewActivity.launchWithTitle(activity, "隐私政策", UrlConfig.getPrivacyUrl());
                    }
                })
                .setOnViewClick(R.id.tv_ok, new DialogBuilder.DialogClickListener<View>() {
                    @Override
                    public void onClick(DialogBuilder dialog, View view) {
                        if (listener != null) {
                            listener.onClick(dialog, view);
                        }
                        dialog.dismiss();
                    }
                });
        dialogBuilder.show();
    }

    /**
     * Null-tolerant dismiss, used as a method reference for the close button.
     */
    public static void dismissDialog(DialogBuilder dialog, View view) {
        if (dialog != null)
            dialog.dismiss();

    }

    @Deprecated
    public static void showRenameDialog(Context context, final MediaItem item, final ConfirmListener listener) {

        // Same as showRenameDialogWithName with direct false and no preset name, so the copy
        // source is the item's path with its extension removed.
        showRenameDialogWithName(context, item, false, null, listener);
    }

    /**
     * direct chooses the copy source: true copies item.getFullPath() as is, false copies that path
     * with its extension removed. name, when non-empty, replaces the default name. listener must
     * be non-null, since both buttons call it without a check.
     */
    public static void showRenameDialogWithName(Context context, final MediaItem item, boolean direct, String name, final ConfirmListener listener) {
        AlertDialog dialog = new AlertDialog.Builder(context, R.style.DialogStyle).setTitle("").setMessage("").create();
        LayoutInflater inflater = LayoutInflater.from(context);
        View tipView = inflater.inflate(R.layout.dialog_note, null);
        dialog.setView(tipView);
        dialog.show();
        // The dialog is shown first, then its width is set to 90% of the screen, e.g. 1080 px
        // gives 972, and the window content is replaced by the note layout, which is why every
        // view below is looked up through getWindow().
        dialog.getWindow().setLayout((int) (ScreenUtils.getScreenWidth(context) * 0.9), ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setContentView(R.layout.dialog_note);

        final ClearEditText nameView = dialog.getWindow().findViewById(R.id.titleId);
        final ClearEditText descView = dialog.getWindow().findViewById(R.id.descId);


        Handler handler;
        // Runs on the main thread; message 1 focuses the name field, puts the cursor at its end
        // and asks the input method to show the soft keyboard.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 1:
                        nameView.setFocusable(true);
                        nameView.setFocusableInTouchMode(true);
                        nameView.requestFocus();
                        nameView.setSelection(nameView.getText().length());
                        if (context != null) {
                            InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                            inputManager.showSoftInput(nameView, 0);
                        }

                        break;
                }
            }
        };

        TextView title = dialog.getWindow().findViewById(R.id.title);
        title.setText(R.string.text_input_title);
        // The focus and keyboard request run 100 ms after this point, not immediately.
        handler.sendEmptyMessageDelayed(1, 100);


        // Default name is the item's own name, or a compact timestamp from DateUtils when it has
        // none; a non-empty name argument overrides both.
        String defaultFormat = item.getName() != null && !item.getName().isEmpty()
                ? item.getName() : DateUtils.formatNowCompact();

        nameView.setText(TextUtils.isEmpty(name) ? defaultFormat : name);

        // An existing description wins; otherwise the item's action code picks a preset text, 38
        // hides the field, and a code with no case, such as 15, leaves the layout's own text.
        if (item.getDescription() != null && !item.getDescription().isEmpty()) {
            descView.setText(item.getDescription());
        } else {
            switch (item.getAction()) {
                case 1:
                    descView.setText(context.getString(R.string.title_audio_concat));
                    break;
                case 2:
                    descView.setText(context.getString(R.string.title_audio_format));
                    break;
                case 3:
                    descView.setText(context.getString(R.string.title_audio_cut));
                    break;
                case 4:
                    descView.setText(context.getString(R.string.title_audio_mix));
                    break;
                case 5:
                    descView.setText(context.getString(R.string.title_audio_fifo));
                    break;
                case 6:
                    descView.setText(context.getString(R.string.title_audio_voice_change));
                    break;
                case 7:
                    descView.setText(context.getString(R.string.title_audio_volume));
                    break;
                case 8:
                    descView.setText(context.getString(R.string.title_audio_speed));
                    break;
                case 9:
                    descView.setText(context.getString(R.string.title_audio_track));
                    break;
                case 10:
                    descView.setText(context.getString(R.string.title_audio_extract));
                    break;
                case 11:
                    descView.setText(context.getString(R.string.title_audio_recorder2));
                    break;
                case 12:
                    descView.setText(context.getString(R.string.title_audio_blank));
                    break;
                case 13:
                    descView.setText(context.getString(R.string.title_audio_add_cover));
                    break;
                case 14:
                    descView.setText(context.getString(R.string.title_audio_to_mp4));
                    break;
                case 18:
                    descView.setText(context.getString(R.string.title_audio_zip));
                    break;
                case 16:
                    descView.setText(context.getString(R.string.remove_watermark));
                    break;
                case 37:
                    descView.setText(context.getString(R.string.add_watermark));
                    break;

                case 17:
                    descView.setText(context.getString(R.string.title_md5_modification));
                    break;
                case 19:
                    descView.setText(context.getString(R.string.title_video_speed));
                    break;
                case 20:
                    descView.setText(context.getString(R.string.title_video_no_volume));
                    break;
                case 21:
                    descView.setText(context.getString(R.string.title_video_volume));
                    break;
                case 22:
                    descView.setText(context.getString(R.string.title_video_rotate));
                    break;
                case 23:
                    descView.setText(context.getString(R.string.title_video_ratio));
                    break;
                case 24:
                    descView.setText(context.getString(R.string.title_video_cut));
                    break;
                case 25:
                    descView.setText(context.getString(R.string.title_video_split));
                    break;
                case 26:
                    descView.setText(context.getString(R.string.title_video_format));
                    break;
                case 27:
                    descView.setText(context.getString(R.string.title_video_merge));
                    break;
                case 28:
                    descView.setText(context.getString(R.string.title_image_rotate));
                    break;
                case 29:
                    descView.setText(context.getString(R.string.title_image_format));
                    break;
                case 30:
                    descView.setText(context.getString(R.string.title_image_zip));
                    break;
                case 31:
                    descView.setText(context.getString(R.string.title_image_cut));
                    break;
                case 32:
                    descView.setText(context.getString(R.string.title_image_ratio));
                    break;
                case 33:
                    descView.setText(context.getString(R.string.title_image_to_gif));
                    break;
                case 34:
                    descView.setText(context.getString(R.string.title_video_to_gif));
                    break;
                case 35:
                    descView.setText(context.getString(R.string.title_gif_to_video));
                    break;
                case 36:
                    descView.setText(context.getString(R.string.title_gif_to_image));
                    break;
                case 38:
                    descView.setVisibility(View.GONE);
                    break;
            }
        }

        LinearLayout cancelBtn = dialog.getWindow().findViewById(R.id.cancelBtn);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The dialog is dismissed first and then onCancel runs; nothing is copied or
                // stored.
                listener.onCancel();

            }
        });

        LinearLayout okBtn = dialog.getWindow().findViewById(R.id.okBtn);
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // An empty name keeps the dialog open after the toast, so the user can type one.
                if (TextUtils.isEmpty(nameView.getText().toString())) {
                    ToastUtils.showText(v.getContext(), "请输入新名称！");
                    return;
                }


                // Appends _1, _2 and so on until works path plus name plus format is not an
                // existing file; e.g. if song with that format exists and song_1 does not, newName
                // becomes song_1.
                int index = 1;
                String value = StringUtils.formatFileName(nameView.getText().toString());
                String newName = value;
                while (FileUtils.isFile(StoragePaths.getWorksPath() + newName + item.getFormat())) {
                    newName = String.format("%s_%s", value, index);
                    index++;
                }


                // The source is deleted only when copiedWhole finds the target with the same total
                // size, so a copy of another size leaves the source in place. Action 36 is copied
                // as a whole directory named newName, without the format suffix.
                if (direct) {
                    if (item.getAction() == 36) {
                        FileUtils.copyDirectoryRecursive(item.getFullPath(), StoragePaths.getWorksPath() + newName);
                        if (copiedWhole(item.getFullPath(), StoragePaths.getWorksPath() + newName))
                            FileUtils.deleteDirectoryByPath(item.getFullPath());
                    } else {
                        FileUtils.copyFileSafely(item.getFullPath(), StoragePaths.getWorksPath() + newName + item.getFormat());
                        if (copiedWhole(item.getFullPath(), StoragePaths.getWorksPath() + newName + item.getFormat()))
                            FileUtils.deleteFileByPath(item.getFullPath());
                    }

                } else {
                    if (item.getAction() == 36) {
                        FileUtils.copyDirectoryRecursive(item.getFullPath(), StoragePaths.getWorksPath() + newName);
                        if (copiedWhole(item.getFullPath(), StoragePaths.getWorksPath() + newName))
                            FileUtils.deleteDirectoryByPath(item.getFullPath());
                    } else {
                        // In the non-direct case the item's full path with its extension removed
                        // is used for the copy, the size check and the delete alike.
                        FileUtils.copyFileSafely(FileUtils.removeExtension(item.getFullPath()), StoragePaths.getWorksPath() + newName + item.getFormat());
                        if (copiedWhole(FileUtils.removeExtension(item.getFullPath()), StoragePaths.getWorksPath() + newName + item.getFormat()))
                            FileUtils.deleteFileByPath(FileUtils.removeExtension(item.getFullPath()));
                    }
                }
                // From here getFullPath is read after the name and path were moved to the works
                // folder copy.
                item.setName(newName);
                item.setPath(StoragePaths.getWorksPath());

                int duration = MediaUtil.getAudioDuration(item.getFullPath());


                // image and gif outputs have no duration to check
                if (item.getAction() != 28
                        && item.getAction() != 29
                        && item.getAction() != 30
                        && item.getAction() != 31
                        && item.getAction() != 32
                        && item.getAction() != 34
                        && item.getAction() != 36
                        && item.getAction() != 33
                        && item.getAction() != 26
                        && item.getAction() != 38) {
                    // A duration of 100 or less aborts with a toast, onCancel and dismiss; the
                    // copy and any source delete have already happened, so only the description
                    // update, database insert and onConfirm are skipped.
                    if (duration <= 100) {
                        Toast.makeText(MyApplication.getInstance(), "文件已损坏，保存失败", Toast.LENGTH_SHORT).show();
                        listener.onCancel();
                        dialog.dismiss();
                        return;
                    }
                    item.setDuration(duration);
                }


                // The description is taken from the field even when action 38 hid it.
                item.setDescription(descView.getText().toString());

                Gson serializer = new Gson();

                Log.e("################", "data==" + serializer.toJson(item));
                // The insert is skipped when DbManager has no instance, yet onConfirm is still
                // called.
                if (DbManager.getInstance() != null)
                    DbManager.getInstance().insertWork(item);
                // Here onConfirm runs before dismiss, the reverse of the cancel button's order.
                listener.onConfirm();
                dialog.dismiss();
            }
        });
    }

    /**
     * Shows a dialog as wide as the screen with the required and remaining coin counts filled into
     * the two %d placeholders, e.g. needCoin 50 and currentCoin 20; the second button dismisses
     * it.
     */
    public static void showCoinShortageDialog(Context context, int needCoin, int currentCoin) {
        AlertDialog dialog = new AlertDialog.Builder(context).setTitle("").setMessage("").create();
        LayoutInflater inflater = LayoutInflater.from(context);
        View tipView = inflater.inflate(R.layout.dialog_base, null);
        dialog.setView(tipView);
        dialog.show();
        dialog.getWindow().setLayout((int) (ScreenUtils.getScreenWidth(context) * 1.0), ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.setContentView(R.layout.dialog_base);
        TextView title = dialog.findViewById(R.id.title);
        title.setText("金币不足");

        TextView contentView = dialog.findViewById(R.id.content);
        String msg = String.format("本次消费%d个金币，账号剩余%d个金币，请充值！", needCoin, currentCoin);
        contentView.setText(msg);

        TextView yes = dialog.findViewById(R.id.yes);
        yes.setText("去充值");

        TextView no = dialog.findViewById(R.id.no);
        no.setText("暂不充值");

        dialog.findViewById(R.id.yes).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });

        dialog.findViewById(R.id.no).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * @param context 上下文
     * @param info    提示信息
     */
    public static void showTipDialog(final Context context, String info, String negative, String positive, IndexCallback callback) {

        // context must be an Activity because of this cast; a finishing Activity gets no dialog.
        if (((Activity) context).isFinishing()) {
            return;
        }

        // Closes any tip dialog still tracked, so showing a new tip replaces the previous one.
        if (currentDialog != null) {
            currentDialog.dismiss();
            currentDialog = null;
        }
        final ConfirmDialog dialog = new ConfirmDialog(context);
        currentDialog = dialog;
        currentDialog.setTitleText("温馨提示");
        currentDialog.setMessageText(info);
        // The callback receives 0 for the negative button and 1 for the positive; ConfirmDialog's
        // own click wrapper also dismisses after these listeners.
        currentDialog.setNegativeButton(negative, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onIndexChanged(0);
                }
                dialog.dismiss();
            }
        });
        // Color resource ids are passed, as ConfirmDialog resolves them with ContextCompat in
        // onCreate.
        currentDialog.setPositiveButton(positive, R.color.blue, R.color.white, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onIndexChanged(1);
                }
                dialog.dismiss();
            }
        });
        currentDialog.show();
    }

    /**
     * @param context 上下文
     * @param info    提示信息
     */
    public static void showInfoDialog(Context context, CommonTipsDialog.TipsActionListener callback, String info) {

        // context must be an Activity; the info text and the dialog_common_i_know string are
        // passed to showWithRightButton.
        CommonTipsDialog commonTipsDialog = new CommonTipsDialog(callback, (Activity) context);
        commonTipsDialog.setCancelable(true);
        commonTipsDialog.showWithRightButton(info, context.getString(R.string.dialog_common_i_know));
    }


    /**
     * @param context 上下文
     * @param info    提示信息
     */
    public static void showSimpleInfoDialog(Context context, String info) {

        // Same as showInfoDialog, with a listener whose two methods do nothing.
        CommonTipsDialog commonTipsDialog = new CommonTipsDialog(new CommonTipsDialog.TipsActionListener() {
            @Override
            public void onRightClick() {

            }

            @Override
            public void onLeftClick() {

            }
        }, (Activity) context);
        commonTipsDialog.setCancelable(true);
        commonTipsDialog.showWithRightButton(info, context.getString(R.string.dialog_common_i_know));
    }

    /**
     * @param context 上下文
     * @param info    提示信息
     */
    public static void showInfoDialogWithCallback(Context context, String info, CommonTipsDialog.TipsActionListener callback) {

        // Same as showInfoDialog with the callback as the last parameter.
        CommonTipsDialog commonTipsDialog = new CommonTipsDialog(callback, (Activity) context);
        commonTipsDialog.setCancelable(true);
        commonTipsDialog.showWithRightButton(info, context.getString(R.string.dialog_common_i_know));
    }

    /**
     * 显示进度条窗口，按键事件被消费
     *
     * @return 进度条弹出框
     */
    public static AlertDialog showProgressDialog(Context context, String message) {
        // The dialog is shown before its window is changed; the window is then sized to
        // getScreenSize, index 0 as width and index 1 as height, centered, and its content
        // replaced by the progress layout.
        AlertDialog progressDialog = new AlertDialog.Builder(context, R.style.DialogStyle).setTitle("").setMessage("").show();
        Window window = progressDialog.getWindow();
        int[] wh = ScreenUtils.getScreenSize(context);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.width = wh[0];
        layoutParams.height = wh[1];
        window.setAttributes(layoutParams);
        window.setContentView(R.layout.dialog_progressbar);
        ProgressBar bar = progressDialog.findViewById(R.id.dialog_progress_round);
        TextView tips = progressDialog.findViewById(R.id.dialog_progress_tips);
        // A null or empty message keeps the tip text from the layout.
        if (!TextUtils.isEmpty(message)) {
            tips.setText(message);
        }

        //消费掉事件
        progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return true;
            }
        });
        // Every key, back included, is consumed, so the caller must dismiss the returned dialog
        // itself.
        return progressDialog;
    }

    /**
     * 显示进度条窗口，listener 不为空时可取消
     *
     * @return 进度条弹出框
     */
    public static AlertDialog showCancelableProgressDialog(Context context, String message, DialogInterface.OnCancelListener listener) {
        AlertDialog progressDialog = new AlertDialog.Builder(context, R.style.DialogStyle).setTitle("").setMessage("").show();
        // The window fills its parent, and touches outside do not cancel it.
        progressDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        progressDialog.getWindow().setContentView(R.layout.dialog_progressbar);
        progressDialog.setCanceledOnTouchOutside(false);
        ProgressBar bar = progressDialog.findViewById(R.id.dialog_progress_round);
        TextView tips = progressDialog.findViewById(R.id.dialog_progress_tips);
        if (!TextUtils.isEmpty(message)) {
            tips.setText(message);
        }

        // With no listener every key is consumed and nothing cancels the dialog; with a listener
        // the back key cancels it and the listener is called.
        if (listener == null) {
            //消费掉事件
            progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    return true;
                }
            });
        } else {
            progressDialog.setOnCancelListener(listener);
        }
        return progressDialog;
    }

    /**
     * 显示确认对话框
     */
    public static void showConfirmDialog(final Context context, String title, String message, final ConfirmListener listener) {
        // Uses the platform AlertDialog, whose buttons also close it; listener must be non-null,
        // as both buttons call it without a check.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onConfirm();
            }
        });

        builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onCancel();
            }
        });
        builder.show();
    }

    /**
     * True only when dst exists and its total size equals that of src; a missing src counts as
     * size 0.
     */
    private static boolean copiedWhole(String src, String dst) {
        File target = new File(dst);
        return target.exists() && sizeOf(target) == sizeOf(new File(src));
    }

    /**
     * A file gives its length; a directory gives the sum over all nested files, e.g. files of 10
     * and 20 bytes give 30; a path that listFiles cannot read gives 0.
     */
    private static long sizeOf(File f) {
        if (f.isFile()) return f.length();
        long size = 0;
        File[] children = f.listFiles();
        if (children != null) {
            for (File child : children) size += sizeOf(child);
        }
        return size;
    }

    /**
     * Result callback for the rename and confirm dialogs: onConfirm on acceptance, onCancel on
     * cancel or a failed duration check.
     */
    public interface ConfirmListener {
        void onConfirm();

        void onCancel();
    }

}
