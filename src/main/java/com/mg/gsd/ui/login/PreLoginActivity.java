package com.mg.gsd.ui.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.config2.AppConfig;

/**
 * Where every "please sign in" leads: it opens the SMS sign-in when the remote config says so
 * (smsLogin), else the one-key/WeChat sign-in, and closes.
 */
public class PreLoginActivity extends Activity {
    public static void start(Context context) {
        Intent intent = new Intent(context, PreLoginActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (AppConfig.getInstance(this).isSmsLogin()) {
            startActivity(new Intent(this, MobileLoginActivity.class));
        } else {
            startActivity(new Intent(this, LoginActivity.class));
        }
        finish();
    }
}
