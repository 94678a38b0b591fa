/*
 * Click handler that shows the "converting, please wait patiently" tip through the activity's
 * showMessageText, whatever view triggered it.
 */
package app.listener;

import android.view.View;

import com.mg.gsd.ui.activity.StartProcessingActivity;

public final class ConvertingTipOnClickListener implements View.OnClickListener {
  public final StartProcessingActivity activity;

  public ConvertingTipOnClickListener(StartProcessingActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(View view) {
    activity.showMessageText("正在转换，请耐心等待");
  }
}
