// Stand-in for com.hjq.toast.ToastLogInterceptor of hjq Toaster (not served by any registry): logs
// each toast's text and lets it through.
package com.hjq.toast;

import android.util.Log;

import com.hjq.toast.config.IToastInterceptor;

public class ToastLogInterceptor implements IToastInterceptor {
    @Override
    public boolean intercept(CharSequence text) {
        Log.i("Toaster", String.valueOf(text));
        return false;
    }
}
