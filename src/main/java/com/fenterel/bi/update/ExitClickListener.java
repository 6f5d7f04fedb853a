/*
 * Handles the exit button of the forced-upgrade dialog by finishing the activity held as the
 * update manager's context, so that context must be an Activity.
 */
package com.fenterel.bi.update;

import android.app.Activity;
import android.content.DialogInterface;

/**
* <p>强制退出应用程序</p>
*/
final class ExitClickListener implements DialogInterface.OnClickListener {

  /**
   * <p>当前执行的任务</p>
   */
  final CheckVersionTask task;

  /**
   * <p>构造退出监听器</p>
   * @param task CheckVersionTask
   */
  ExitClickListener(CheckVersionTask task) {
    this.task = task;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    ((Activity) task.manager.context).finish();
  }
}
