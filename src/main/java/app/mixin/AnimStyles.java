/*
 * Window animation style IDs, app styles plus the platform toast animation, next to two plain
 * values, NONE at -1 and NO_ANIMATION at 0.
 */
package app.mixin;

import com.mg.gsd.R;

/** 动画 */
public interface AnimStyles {

    int NONE = -1;

    int NO_ANIMATION = 0;
    int SCALE_ANIM = R.style.ScaleAnimStyle;
    int IOS_ANIM = R.style.IOSAnimStyle;
    int TOAST_ANIM = android.R.style.Animation_Toast;
    int TOP_ANIM = R.style.TopAnimStyle;
    int BOTTOM_ANIM = R.style.BottomAnimStyle;
    int LEFT_ANIM = R.style.LeftAnimStyle;
    int RIGHT_ANIM = R.style.RightAnimStyle;
}
