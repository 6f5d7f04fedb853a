/*
 * Asks the server for the latest version off the UI thread, then on the UI thread compares it with
 * the installed version code and shows an upgrade dialog when the server's code is higher.
 * doInBackground runs checkVersion, which stores the installed code in versionCode for
 * onPostExecute to read. Whatever the outcome, onPostExecute prunes old APKs and clears
 * manager.checking so UpdateManager.checkUpdate can start another check.
 */
package com.fenterel.bi.update;

import android.app.AlertDialog;
import android.os.AsyncTask;

import com.fenterel.bi.activity.PlbsComApp;
import com.fenterel.bi.service.log.AppLogger;

/**
 * <p>检查版本更新任务</p>
 */
final class CheckVersionTask extends AsyncTask<Void, Void, VersionResult> {

  /**
   * <p>当前应用程序的版本</p>
   */
  private int versionCode;

  /**
   * <p>升级管理器</p>
   */
  final UpdateManager manager;

  CheckVersionTask(UpdateManager manager) {
    this.manager = manager;
  }

  @Override
  protected VersionResult doInBackground(Void... params) {
    return checkVersion();
  }

  @Override
  protected void onPostExecute(VersionResult result) {
    try {
      // A null result (the request failed or threw) or a nonzero code skips the dialog but still
      // reaches the cleanup below.
      if (result != null && result.getCode() == 0) {
        manager.versionInfo = result.getVersionInfo();
        // Example: installed code 14 and server code 15 shows the dialog; 15 against 15 shows
        // nothing.
        if (manager.versionInfo.versionCode > versionCode) {
          AlertDialog.Builder dialog = new AlertDialog.Builder(manager.context);
          String description = String.format("本版本更新内容：\n%s", manager.versionInfo.description);
          // A positive forceLevel swaps the dismiss button for one that finishes the activity.
          // Together with setCancelable(false), the user must pick a button.
          if (manager.versionInfo.forceLevel > 0) {
            dialog.setTitle("强制升级提示");
            dialog.setMessage(String.format("发现新版本%s，必须升级才能继续使用\n%s", manager.versionInfo.versionName, description));
            dialog.setNegativeButton("退出应用", new ExitClickListener(this));
          } else {
            dialog.setTitle("升级提示");
            dialog.setMessage(String.format("发现新版本%s\n%s", manager.versionInfo.versionName, description));
            dialog.setNegativeButton("以后再说", null);
          }
          dialog.setPositiveButton("升级", new UpgradeClickListener(this));
          dialog.setCancelable(false);
          dialog.show();
        }
      }
    } catch (Exception e) {
      AppLogger.logException("", e);
    }
    manager.deleteOldApks();
    manager.checking = false;
    super.onPostExecute(result);
  }

  /**
   * <p>检查应用程序的版本</p>
   * @return 版本请求结果
   */
  private VersionResult checkVersion() {
    VersionResult result = null;
    try {
      versionCode = ((PlbsComApp) manager.context.getApplicationContext()).getVersionCode();
      result = manager.requestVersion(Integer.toString(versionCode));
    } catch (Exception e) {
      AppLogger.logException(getClass().getName(), e);
    }
    return result;
  }
}
