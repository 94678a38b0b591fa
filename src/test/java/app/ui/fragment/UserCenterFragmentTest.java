/*
 * Opens HomeActivity's user tab as a guest, checks the sign-in prompt, and checks that the VIP row
 * starts PreLoginActivity. It then signs in through Screens.signIn and broadcasts the user-info
 * update. Once the name changes, it checks that the name is fully on screen, that the id and
 * non-VIP text are shown, and that the VIP row now starts VipActivity. The w360dp-h640dp qualifier
 * fixes the screen size, so the visibility check runs on a known layout.
 */
package app.ui.fragment;

import static app.ui.Screens.find;
import static app.ui.Screens.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.widget.TextView;

import app.ui.Screens;

import com.mg.gsd.R;
import com.mg.gsd.ui.home.HomeActivity;
import com.mg.gsd.ui.login.PreLoginActivity;
import com.mg.gsd.ui.main.usercenter.VipActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Home, 我的 tab: the signed-in user's name and VIP state; the VIP row asks a guest to sign in. */
@RunWith(RobolectricTestRunner.class)
public class UserCenterFragmentTest {

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void guestIsAskedToSignInAndASignedInUserSeesTheirAccount() throws Exception {
        Screens.grantStorage();
        Screens.agreedAndInitialised();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.tab_user).performClick();
        idleUntil(() -> find(home.getSupportFragmentManager(), UserCenterFragment.class) != null);
        UserCenterFragment user = find(home.getSupportFragmentManager(), UserCenterFragment.class);
        TextView name = user.getView().findViewById(R.id.m_name_tv);
        assertEquals("点击登录", name.getText().toString());
        user.getView().findViewById(R.id.member_top_up).performClick();
        // getNextStartedActivity removes the intent it returns, so the later check sees only the
        // one from the second click.
        assertEquals(PreLoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // signing in tells the page, which shows the account
        Screens.signIn(7, "阿明");
        // signIn only writes the user row and the conf file; this broadcast is what the page is
        // expected to react to.
        UserCenterFragment.sendActionBroadcast("gsd_user_info_update");
        idleUntil(() -> "阿明".contentEquals(name.getText()));
        assertEquals("阿明", name.getText().toString());
        // on the screen whole, not cut off by the status bar's height
        Rect shown = new Rect();
        // getGlobalVisibleRect returns false when nothing is visible; equal heights then show that
        // nothing is clipped at the top or bottom.
        assertTrue(name.getGlobalVisibleRect(shown));
        assertEquals(name.getHeight(), shown.height());
        // The id 7 passed to signIn is shown as plain text.
        assertEquals("7", ((TextView) user.getView().findViewById(R.id.m_userinfo_tv)).getText().toString());
        assertEquals("你还不是VIP会员哦〜", ((TextView) user.getView().findViewById(R.id.m_viptime_tv)).getText().toString());
        user.getView().findViewById(R.id.member_top_up).performClick();
        assertEquals(VipActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
