/*
 * Checks that the service QR code fetched from the server is stored, shown and saved. After
 * sign-in, WeChatServiceActivity stores the code's JSON in SpUtils under "CreateQyQrCode" plus the
 * user id. The test parses that JSON and checks for a .png url and a future expiry, waits until
 * the image view holds a bitmap, taps save and waits for the success toast. It then compares the
 * activity's wxQrCode with the stored code.
 */
package com.mg.gsd.ui.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.mg.gsd.R;
import com.mg.gsd.ui.bean.WxQrCodeBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.config2.UserInfo;
import app.util2.ArrayUtils;
import app.util2.SpUtils;
import launch.Accounts;
import launch.AppStart;

@RunWith(RobolectricTestRunner.class)
public class WeChatServiceTest {
    @Test
    public void theServiceQrCodeComesFromTheServerIsKeptAndSaves() {
        AppStart.startToHome();
        Accounts.signIn();
        // The key includes UserInfo.userId, so it is built after signIn.
        String key = "CreateQyQrCode" + UserInfo.userId;
        Activity service = Robolectric.buildActivity(WeChatServiceActivity.class).setup().get();
        AppStart.waitUntil(() -> !"".equals(SpUtils.get(service, key, "")));

        WxQrCodeBean kept = ArrayUtils.fromJson((String) SpUtils.get(service, key, ""), WxQrCodeBean.class);
        assertTrue(kept.getQr_code(), kept.getQr_code().endsWith(".png"));
        // 7000 * 1000L is 7,000,000 ms, so the expiry must lie more than about 1.9 hours ahead.
        assertTrue(kept.getExpire_time() > System.currentTimeMillis() + 7000 * 1000L);
        // Glide shows the server's picture in the QR box
        ImageView qr = service.findViewById(R.id.qr_iv);
        AppStart.waitUntil(() -> qr.getDrawable() instanceof BitmapDrawable);

        AppStart.tap(service.findViewById(R.id.save_tv));
        AppStart.waitUntil(() -> "成功保存到相册".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertEquals(kept.getQr_code(), ((WeChatServiceActivity) service).wxQrCode.getQr_code());
    }
}
