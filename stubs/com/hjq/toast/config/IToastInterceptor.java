// Stand-in for com.hjq.toast.config.IToastInterceptor of hjq Toaster (not served by any registry):
// sees each toast's text first; true stops it.
package com.hjq.toast.config;

public interface IToastInterceptor {
    boolean intercept(CharSequence text);
}
