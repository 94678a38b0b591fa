/*
 * Builds and shows a confirmation dialog fragment with an optional title, body, yes button and no
 * button, plus static helpers preset for fee details, login, logout, coin shortage and VIP
 * messages. The setters only store strings in fields and return this for chaining. No view is
 * touched until onViewCreated calls bindViews, which hides every part whose value is still null.
 * Clicking yes or no calls the matching ConfirmListener method and then dismisses, while the close
 * view only dismisses. Two VIP helpers build a VipPayDialog instead of this fragment.
 */
package app.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.mg.gsd.R;

public class ConfirmDialog2 extends BaseDialogFragment implements View.OnClickListener {
    public TextView titleView;
    public TextView contentView;
    public TextView yesButton;
    public TextView noButton;
    /**
     * Each of these four texts stays null unless a setter sets it, and bindViews hides the
     * matching view while it is null.
     */
    private String title = null;
    private String content = null;
    private String yesLabel = null;
    private String noLabel = null;
    private ConfirmListener listener;

    /**
     * Public no-argument constructor, fixed to centre gravity and the BottomDialog style. Setter
     * values live only in fields, so a recreated instance starts with all four texts null.
     */
    @SuppressLint("ValidFragment")
    public ConfirmDialog2() {
        super(Gravity.CENTER, R.style.BottomDialog);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.dialog_base;
    }

    /**
     * Must run after the base class has set rootView, which is why onViewCreated calls it. A
     * dialog built without setNoLabel, for example, shows only the yes button.
     */
    private void bindViews() {
        // 绑定控件
        titleView = rootView.findViewById(R.id.title);
        contentView = rootView.findViewById(R.id.content);
        yesButton = rootView.findViewById(R.id.yes);
        noButton = rootView.findViewById(R.id.no);
        // 绑定事件
        yesButton.setOnClickListener(this);
        noButton.setOnClickListener(this);
        // The close view shares this onClick handler, which tells the three views apart by id.
        rootView.findViewById(R.id.close).setOnClickListener(this);

        //展示内容
        if (title != null) {
            titleView.setText(title);
            titleView.setVisibility(View.VISIBLE);
        } else {
            titleView.setVisibility(View.GONE);
        }
        if (content != null) {
            contentView.setText(content);
            contentView.setVisibility(View.VISIBLE);
        } else {
            contentView.setVisibility(View.GONE);
        }
        if (yesLabel != null) {
            yesButton.setText(yesLabel);
            yesButton.setVisibility(View.VISIBLE);
        } else {
            yesButton.setVisibility(View.GONE);
        }
        if (noLabel != null) {
            noButton.setText(noLabel);
            noButton.setVisibility(View.VISIBLE);
        } else {
            noButton.setVisibility(View.GONE);
        }
    }

    public static ConfirmDialog2 newInstance() {
        return new ConfirmDialog2();
    }

    /**
     * The only way to reach the private constructor, for callers who need a gravity or style other
     * than the default.
     */
    public static ConfirmDialog2 createWithStyle(int gravity, int style) {
        return new ConfirmDialog2(gravity, style);
    }

    /**
     * Shared static fields: showRemoveWatermarkDialog overwrites them on every call and passes
     * them straight into the new dialog, so they hold only the most recent values.
     */
    private static String feeContent;
    private static String feeYesLabel;
    private static String feeNoLabel;

    /**
     * 收费明细弹窗：去除水印的金币及字符配音的金币
     */
    public static ConfirmDialog2 showRemoveWatermarkDialog(FragmentManager fragmentManager, int feeTotal, int charCount, ConfirmListener listener) {
        // 创建弹窗
        ConfirmDialog2 dialog = ConfirmDialog2.newInstance().setTitle("收费明细");
        // When feeTotal is exactly 10 or charCount is 0, only the flat watermark fee is shown and
        // the no button saves for free. Otherwise feeTotal is split into 10 plus the rest. For
        // example, feeTotal 25 and charCount 30 give 10 and 15 coins in the body, a yes label of
        // 25 and a no label of 15.
        if (10 == feeTotal || charCount == 0) {
            feeContent = "去除水印，需要消费10金币， 您也可以选择免费带水印保存！";
            feeYesLabel = "确认支付";
            feeNoLabel = "带水印免费保存";
        } else {
            feeContent = String.format("  去除水印：%d金币\n  字符配音：%d金币（共%d个字）", 10, feeTotal - 10, charCount);
            feeYesLabel = String.format("去除水印保存(%d金币)", feeTotal);
            feeNoLabel = String.format("带水印保存(%d金币)", feeTotal - 10);
        }
        dialog.setContent(feeContent)
                .setYesLabel(feeYesLabel)
                .setNoLabel(feeNoLabel)
                .setListener(listener);
        // The fragment tag identifies this dialog in the FragmentManager.
        dialog.show(fragmentManager, "change_dialog");
        return dialog;
    }

    /**
     * 去除水印的付费提示
     */
    public static ConfirmDialog2 showWatermarkTip(FragmentManager fragmentManager, ConfirmListener listener) {
        // 创建弹窗
        ConfirmDialog2 dialog = ConfirmDialog2.newInstance().setTitle("温馨提示")
                .setContent("选择去除水印后，在导出或者分享时需要支付个金币, 您也可以选择保留水印，这样就可以免费导出或分享了。")
                .setYesLabel("我要移出水印")
                .setNoLabel("不去除水印")
                .setListener(listener);
        dialog.show(fragmentManager, "water_mask_pay");
        return dialog;
    }

    /**
     * 金币不足时弹出
     */
    public static ConfirmDialog2 showLackCoins(FragmentManager fragmentManager, final int consumed, final int remaining, ConfirmListener listener) {
        // 创建弹窗
        ConfirmDialog2 dialog = ConfirmDialog2.newInstance().setTitle("金币不足")
                .setContent(String.format("本次消费%d个金币，账号剩余%d个金币，请充值！", consumed, remaining))
                .setYesLabel("去充值")
                .setNoLabel("暂不充值")
                .setListener(listener);
        dialog.show(fragmentManager, "lack_coins");
        return dialog;
    }

    /**
     * 是否登录
     */
    public static ConfirmDialog2 showLoginTip(FragmentManager fragmentManager, ConfirmListener listener) {
        // 创建弹窗
        ConfirmDialog2 dialog = ConfirmDialog2.newInstance().setTitle("温馨提示")
                .setContent("您还未登录，请使用微信、QQ快速登录。")
                .setYesLabel("去登录")
                .setNoLabel("暂不登录")
                .setListener(listener);
        // showLoginRequired uses this same "login" tag, so a tag lookup cannot tell the two login
        // dialogs apart.
        dialog.show(fragmentManager, "login");
        return dialog;
    }

    /**
     * 当功能需要登录后才能使用时
     */
    public static ConfirmDialog2 showLoginRequired(FragmentManager fragmentManager, ConfirmListener listener) {
        // 创建弹窗
        ConfirmDialog2 dialog = ConfirmDialog2.newInstance().setTitle("温馨提示")
                .setContent("您还未登录，该功能登录后方可使用。")
                .setYesLabel("去登录")
                .setNoLabel("暂不登录")
                .setListener(listener);
        dialog.show(fragmentManager, "login");
        return dialog;
    }

    public static ConfirmDialog2 showLogoutConfirm(FragmentManager fragmentManager, ConfirmListener listener) {
        // 创建弹窗
        ConfirmDialog2 dialog = ConfirmDialog2.newInstance().setTitle("退出登录").setContent("是否要退出登录？")
                .setYesLabel("确定").setNoLabel("取消")
                .setListener(listener);
        dialog.show(fragmentManager, "logout");
        return dialog;
    }

    /**
     * 提示充值VIP
     */
    public static ConfirmDialog2 showVipRechargeTip(FragmentManager fragmentManager, ConfirmListener listener) {
        // 创建弹窗
        ConfirmDialog2 dialog = ConfirmDialog2.newInstance().setTitle("温馨提示")
                .setContent("请充值VIP后再使用，终身会员，一次充值，终身使用！")
                .setYesLabel("去充值")
                .setNoLabel("暂不充值")
                .setListener(listener);
        // This shares the "lack_coins" tag with showLackCoins.
        dialog.show(fragmentManager, "lack_coins");
        return dialog;
    }


    /**
     * Takes a Context instead of a FragmentManager, shows a VipPayDialog at once and returns it,
     * and takes no listener. The expiration text is inserted as given.
     */
    public static Dialog showVipExpiringAlert(Context context, String expiration) {
        VipPayDialog vipPayDialog = new VipPayDialog(context);
        vipPayDialog.setContent("VIP会员即将过期", String.format("您的VIP到期时间为：%s，为了您可以正常使用本软件，请及时充值！", expiration));
        vipPayDialog.show();
        return vipPayDialog;
    }

    /**
     * Same message as showVipExpiringAlert, but as this fragment with yes and no buttons that
     * report to the listener.
     */
    public static ConfirmDialog2 showVipExpiringPrompt(FragmentManager fragmentManager, String expiration, ConfirmListener listener) {
        // 创建弹窗
        ConfirmDialog2 dialog = ConfirmDialog2.newInstance().setTitle("VIP会员即将过期")
                .setContent(String.format("您的VIP到期时间为：%s，为了您可以正常使用本软件，请及时充值！", expiration))
                .setYesLabel("去充值")
                .setNoLabel("暂不充值")
                .setListener(listener);
        dialog.show(fragmentManager, "vip_expired");
        return dialog;
    }

    public static Dialog showVipExpiredAlert(Context context, String expiration) {
        VipPayDialog vipPayDialog = new VipPayDialog(context);
        vipPayDialog.setContent("VIP会员已经过期", String.format("您的VIP到期时间为：%s，为了您可以正常使用本软件，请及时充值！", expiration));
        vipPayDialog.show();
        return vipPayDialog;
    }

    public static ConfirmDialog2 showVipExpiredPrompt(FragmentManager fragmentManager, String expiration, ConfirmListener listener) {
        // 创建弹窗
        ConfirmDialog2 dialog = ConfirmDialog2.newInstance().setTitle("VIP会员已经过期")
                .setContent(String.format("您的VIP到期时间为：%s，为了您可以正常使用本软件，请及时充值！", expiration))
                .setYesLabel("去充值")
                .setNoLabel("暂不充值")
                .setListener(listener);
        dialog.show(fragmentManager, "vip_has_expired");
        return dialog;
    }

    private ConfirmDialog2(int gravity, int styleResId) {
        super(gravity, styleResId);
    }

    /**
     * Like the other setters, this returns this for chaining, and it takes effect only if called
     * before onViewCreated, because bindViews reads the fields once.
     */
    public ConfirmDialog2 setContent(String content) {
        this.content = content;
        return this;
    }

    public ConfirmDialog2 setListener(ConfirmListener listener) {
        this.listener = listener;
        return this;
    }

    public ConfirmDialog2 setNoLabel(String noLabel) {
        this.noLabel = noLabel;
        return this;
    }

    public ConfirmDialog2 setTitle(String title) {
        this.title = title;
        return this;
    }

    public ConfirmDialog2 setYesLabel(String yesLabel) {
        this.yesLabel = yesLabel;
        return this;
    }

    @Override
    public void onClick(View v) {
        // The listener is called before dismiss and may be null, in which case yes and no only
        // close the dialog.
        switch (v.getId()) {
            case R.id.yes:
                if (listener != null) listener.onPositive();
                dismiss();
                break;
            case R.id.no:
                if (listener != null) listener.onNegative();
                dismiss();
                break;
            case R.id.close:
                dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews();
    }

    // 确定任务监听器
    public interface ConfirmListener {
        /**
         * onPositive is called for the yes button and onNegative for the no button. The close view
         * calls neither.
         */
        void onPositive();
        void onNegative();
    }
}
