/*
 * Starts social shares of a web link or an image through the Umeng ShareAction API. getInstance
 * keeps one shared helper and, on each call, replaces its weak reference to the caller's context.
 * The share methods read that reference first and use the constructor's context only when no
 * reference was set. The context must be an Activity, since each share casts it to one, and every
 * share reports to the one listener below.
 */
package app.file.util;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import app.config2.StoragePaths;

import java.io.File;
import java.lang.ref.WeakReference;

public class ShareHelper {

    private static ShareHelper instance;
    private Context context;
    private WeakReference<Context> contextRef;

    public ShareHelper(Context context) {
        this.context = context;
    }

    public static synchronized ShareHelper getInstance(Context context) {
        if (instance == null) {
            // The shared instance is built with a null context, so it relies only on contextRef.
            // That reference is renewed with each caller's context and does not keep the Activity
            // alive.
            instance = new ShareHelper(null);
        }
        instance.contextRef = new WeakReference<>(context);
        return instance;
    }

    public void shareWeb(SHARE_MEDIA platform,String url, String title, String content) {
        // Uses the weakly held context from getInstance. A helper built through the constructor
        // has no reference and uses its own field instead.
        Context context = contextRef != null ? contextRef.get() : this.context;
        UMWeb web = new UMWeb(url);
        UMImage thumb =  new UMImage(context, "https://static.example/app/logo/logo_s.png");
        web.setThumb(thumb);

        web.setTitle(title);//标题
        web.setDescription(content);//描述
        new ShareAction((Activity) context)
                .setPlatform(platform)
                .withMedia(web)
                .setCallback(shareListener)
                .share();
    }

    public void shareImage(String savePath,SHARE_MEDIA platform, String content) {
        Context context = contextRef != null ? contextRef.get() : this.context;
        UMImage image;
        if(TextUtils.isEmpty(savePath)){
           // With no path given, the image is read from invite.jpg in the StoragePaths image
           // directory and passed as a File. A path that is given is passed to UMImage as a string
           // instead.
           savePath = StoragePaths.getImagePath()+"invite.jpg";
            image = new UMImage(context, new File(savePath));
        }else{
            image = new UMImage(context, savePath);
        }
        new ShareAction((Activity) context)
                .setPlatform(platform)
                .withMedia(image)
                .setCallback(shareListener)
                .share();
    }

    //发送回调
    private UMShareListener shareListener = new UMShareListener() {
        // All four callbacks are empty, so the start, success, error and cancel of a share are not
        // reported back to callers.
        @Override
        public void onStart(SHARE_MEDIA share_media) {
            //分享开始的回调
        }
        @Override
        public void onResult(SHARE_MEDIA platform) {
        }
        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
        }
        @Override
        public void onCancel(SHARE_MEDIA platform) {
        }
    };

}
