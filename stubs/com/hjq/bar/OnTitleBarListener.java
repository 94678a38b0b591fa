// Stand-in for com.hjq.bar.OnTitleBarListener of hjq TitleBar (not served by any registry): clicks
// on the title bar's left, title and right views.
package com.hjq.bar;

import android.view.View;

public interface OnTitleBarListener {
    void onLeftClick(View v);

    void onTitleClick(View v);

    void onRightClick(View v);
}
