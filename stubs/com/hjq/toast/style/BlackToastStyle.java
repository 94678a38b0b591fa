// Stand-in for com.hjq.toast.style.BlackToastStyle of hjq Toaster (not served by any registry).
package com.hjq.toast.style;

public class BlackToastStyle implements IToastStyle {
}
