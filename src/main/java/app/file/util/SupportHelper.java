/*
 * Opens the Unicorn customer-service chat for the current user. It also reads and clears the
 * clipboard, fills a list of sample reviews and sets a drawable on one side of a TextView.
 * openSupportChat compares the Unicorn user id saved through SpUtils under "UnicornId" with
 * UserInfo.userId, where a saved "1" means no user is recorded. When they differ, or when
 * registering a new user fails, retryUnicornSetup clears the Unicorn user and calls
 * openSupportChat again with attempt plus one. Attempts above 3 end the chain.
 */
package app.file.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;

import app.config2.UserInfo;
import app.util2.ArrayUtils;
import app.util2.SpUtils;
import app.util2.StringUtils;

import com.mg.gsd.MyApplication;
import com.mg.gsd.ui.bean.CommentBean;
import com.mg.gsd.ui.bean.KFBean;
import com.qiyukf.nimlib.sdk.RequestCallback;
import com.qiyukf.unicorn.api.ConsultSource;
import com.qiyukf.unicorn.api.Unicorn;
import com.qiyukf.unicorn.api.YSFUserInfo;
import com.mg.gsd.R;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class SupportHelper {
    /**
     * A public route into retryUnicornSetup. The attempt count is raised there, and only after the
     * reset succeeds.
     */
    public static void startSupportWithRetry(int attempt, Context activity) {
        retryUnicornSetup(attempt, activity);
    }

    public static void clearClipboard() {
        ClipboardManager cm = (ClipboardManager) MyApplication.getInstance().getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm == null) {
            return;
        }

        try {
            ClipData data = cm.getPrimaryClip();
            // Sets the current clip back and then sets null text as the primary content, so the
            // earlier text is replaced.
            cm.setPrimaryClip(data);
            cm.setText(null);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static String readClipboardText() {
        ClipboardManager cmb = (ClipboardManager) MyApplication.getInstance().getSystemService(Context.CLIPBOARD_SERVICE);
        if (cmb == null) {
            return "";
        }
        // Only the first item of the primary clip is read. A missing clip, a clip with no items or
        // blank text all give an empty string, so the result is never null.
        if(cmb.hasPrimaryClip() && cmb.getPrimaryClip().getItemCount()>0){
            ClipData.Item item = cmb.getPrimaryClip().getItemAt(0);
            // An item with no text becomes an empty string here, so it fails the emptiness
            // check.
            String text = item.getText() == null ? "" : String.valueOf(item.getText());
            if(!TextUtils.isEmpty(text)){
                return text;
            }
        }
        return "";
    }

    /**
     * 打开客服窗口
     * @param activity 窗口
     */
    public static void openSupportChat(int attempt, Context activity) {
        // Caps the retry chain. Starting from 0, the calls with attempts 0 to 3 run, and the call
        // with attempt 4 returns without doing anything.
        if (attempt > 3) {
            return;
        }

        // The default "1" stands for no Unicorn user recorded on this device.
        String unicornId = (String) SpUtils.get(activity, "UnicornId", "1");
        UserInfo.getInstance();
        // The reset is skipped when no one is logged in, when the saved id matches the user, or
        // when no id is saved. Otherwise, for example with saved "abc" and user "xyz", the old
        // user is cleared and this call ends, because the reset callback reopens the chat.
        if (StringUtils.isEmpty(UserInfo.userId)
            || unicornId.equals(UserInfo.userId)
            || "1".equals(unicornId)) {
            // 本地记录的客服用户与当前用户一致
        } else {
            retryUnicornSetup(attempt, activity);
            return;
        }

        // A saved id that reaches this point can only equal the logged-in user id, so the chat
        // opens without registering again.
        if (!unicornId.equals("1") && !StringUtils.isEmpty(UserInfo.userId)) {
            // 启动客服咨询
            ConsultSource source = new ConsultSource("来源页面的url", "来源页面标题", "来源扩展参数");
            Unicorn.openServiceActivity(activity, "智能客服", source);
        } else {

            YSFUserInfo userInfo = new YSFUserInfo();

            // A logged-out user gets a new random UUID each time. An empty UserInfo.userId skips
            // the reset check, so the next logged-out call reaches this branch again and registers
            // another new id.
            userInfo.userId = StringUtils.isEmpty(UserInfo.userId) ? UUID.randomUUID().toString() : UserInfo.userId;
            userInfo.authToken = "auth-token-from-user-server";


            List<KFBean> list = new ArrayList<KFBean>();
            // The data sent to Unicorn is a JSON list of two entries: the app name with an Android
            // suffix, and the account id, shown as 未登录 when there is none.
            list.add(new KFBean("real_name", activity.getString(R.string.app_name) + "_Android"));
            list.add(new KFBean(0, "account", "账号", StringUtils.isEmpty(UserInfo.userId)?"未登录":UserInfo.userId));
            userInfo.data = ArrayUtils.toJson(list);

            Unicorn.setUserInfo(userInfo, new RequestCallback<Void>() {
                @Override
                public void onSuccess(Void p) {
                    // The id is saved only after Unicorn accepts it, so a later call can compare
                    // it with the current user.
                    SpUtils.put(activity, "UnicornId", userInfo.userId);
                    ConsultSource source = new ConsultSource("来源页面的url", "来源页面标题", "来源扩展参数");
                    Unicorn.openServiceActivity(activity, "智能客服", source);
                }

                @Override
                public void onFailed(int p) {
                    // A failed registration takes the reset path, which raises attempt only if
                    // clearing the user succeeds.
                    startSupportWithRetry(attempt, activity);
                }

                @Override
                public void onException(Throwable p) {
                    startSupportWithRetry(attempt, activity);
                }
            });
        }
    }

    private static void retryUnicornSetup(int attempt, Context activity) {
        // Passing null clears the Unicorn user. On success, the saved id returns to "1" before the
        // chat is tried again.
        Unicorn.setUserInfo(null, new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                SpUtils.put(activity, "UnicornId", "1");
                openSupportChat(attempt + 1, activity);
            }

            @Override
            public void onFailed(int i) {

            }

            @Override
            public void onException(Throwable throwable) {

            }
        });
    }


    /**
     * Appends five fixed sample reviews to the caller's list without clearing it, so two calls add
     * ten. The first review text includes the app name read from resources.
     */
    public static void addDefaultComments(List<CommentBean> comments){
        CommentBean bean = new CommentBean();
        bean.name = "我爱babby";
        bean.hint = "公司文员";
        bean.comment = MyApplication.getInstance().getString(R.string.app_name)+"这个软件用了一段时间，我觉得非常好用，工具很完善，各种格式相互完美转换。";
        bean.head = com.mg.gsd.R.mipmap.ic_comment_1;
        comments.add(bean);

        bean = new CommentBean();
        bean.name = "小泡泡";
        bean.hint = "短视频编辑者";
        bean.comment = "转换出来的音质很棒,工作中经常用到，推荐";
        bean.head = com.mg.gsd.R.mipmap.ic_comment_2;
        comments.add(bean);

        bean = new CommentBean();
        bean.name = "sunnymaple";
        bean.hint = "保密";
        bean.comment = "支持的格式有很多种，还有一些辅助功能，挺好的";
        bean.head = com.mg.gsd.R.mipmap.ic_comment_3;
        comments.add(bean);

        bean = new CommentBean();
        bean.name = "小红狼";
        bean.hint = "路人甲";
        bean.comment = "去水印很棒，完美解决";
        bean.head = com.mg.gsd.R.mipmap.ic_comment_4;
        comments.add(bean);

        bean = new CommentBean();
        bean.name = "鼬";
        bean.hint = "公司文员";
        bean.comment = "用了很久了，加背景音，转换音频格式，去水印，蛮不错的。";
        bean.head = com.mg.gsd.R.mipmap.ic_comment_5;
        comments.add(bean);
    }

    public static boolean setDrawableStart(Context ctx, TextView view, int start) {
        if (view == null) {
            return false;
        }

        // AppCompatResources also loads vector drawables on older platforms. A null drawable makes
        // the method return false.
        Drawable dr = AppCompatResources.getDrawable(ctx, start);
        if (dr == null) {
            return false;
        }
        // A drawable with unset bounds has zero size, so its intrinsic size is applied first.
        // setCompoundDrawables also replaces the other three slots and fills the left slot
        // whatever the layout direction is, so any end drawable is removed.
        dr.setBounds(0, 0, dr.getIntrinsicWidth(), dr.getIntrinsicHeight());
        view.setCompoundDrawables(dr, null, null, null);
        return true;
    }

    public static boolean setDrawableEnd(Context ctx, TextView view, int end) {
        if (view == null) {
            return false;
        }

        Drawable dr = AppCompatResources.getDrawable(ctx, end);
        if (dr == null) {
            return false;
        }

        dr.setBounds(0, 0, dr.getIntrinsicWidth(), dr.getIntrinsicHeight());
        // Works like setDrawableStart but fills the right slot, and it also clears the other
        // slots, including any start drawable.
        view.setCompoundDrawables(null, null, dr, null);
        return true;
    }
}
