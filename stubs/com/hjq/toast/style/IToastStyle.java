// Stand-in for com.hjq.toast.config.IToastStyle of hjq Toaster (not served by any registry): the
// look of a toast; the stand-in shows platform toasts, so a style only has to exist.
package com.hjq.toast.style;

public interface IToastStyle {
}
