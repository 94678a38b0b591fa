/*
 * A GridView that ignores the height offered by its parent and measures itself tall enough for
 * every row.
 */
package com.my.mylib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

//  自定义GridView,高度按全部内容展开
public class MYGridView extends GridView {

    public MYGridView(Context context) {
        super(context);
    }

    public MYGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    //    以 AT_MOST 的最大高度测量,使所有行都显示出来
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE >> 2 is the largest size a MeasureSpec can carry, since its top two
        // bits hold the mode.
        super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST));
    }
}
