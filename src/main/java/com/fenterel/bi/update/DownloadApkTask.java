/*
 * Downloads the upgrade APK named in manager.versionInfo into /sdcard/download while a horizontal
 * progress dialog tracks the bytes received, then hands the file to UpdateManager.installApk or
 * offers a retry. download runs on the background thread and publishes a running byte total, which
 * onProgressUpdate applies to the bar. The file is stored in manager.apkFile, and the failure and
 * cancel paths delete it. Cancelling the dialog cancels the task, so onCancelled runs instead of
 * onPostExecute.
 */
package com.fenterel.bi.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.fenterel.bi.R;
import com.fenterel.bi.service.log.AppLogger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * <p>下载升级包任务</p>
 */
public final class DownloadApkTask extends AsyncTask<Void, Integer, Boolean> {

  /**
   * <p>升级管理器</p>
   */
  final UpdateManager manager;

  /**
   * <p>当前执行下载的Activity</p>
   */
  Context context;
  /**
   * <p>显示下载进度</p>
   */
  private ProgressDialog progressDialog;

  /**
   * <p>错误描述信息</p>
   */
  private String errorMessage;

  /**
   * <p>执行下载升级功能</p>
   * @param manager 升级管理器
   * @param context 当前执行下载的上下文
   */
  public DownloadApkTask( UpdateManager manager, Context context) {
    this.manager = manager;
    this.context = context;
  }

  @Override
  protected void onPreExecute() {
    progressDialog = new ProgressDialog(context);
    progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
    progressDialog.setMessage("准备下载安装文件，请稍候...");
    progressDialog.show();
    progressDialog.setCanceledOnTouchOutside(false);
    // Only outside touches are disabled, so the back key still cancels the dialog and, through
    // this listener, the task.
    progressDialog.setOnCancelListener(new DownloadCancelListener(this));
    super.onPreExecute();
  }

  @Override
  protected Boolean doInBackground(Void... params) {
    return download();
  }

  /**
   * <p>下载升级包</p>
   * @return 是否下载成功
   */
  private Boolean download() {
    Boolean downloadSuccess;
    if (manager.versionInfo.downloadUrl == null) {
      downloadSuccess = false;
    } else {
      try {
        URL url = new URL(manager.versionInfo.downloadUrl);
        try {
          HttpURLConnection conn = (HttpURLConnection) url.openConnection();
          conn.connect();
          int readableBytes = conn.getContentLength();
          // The maximum comes from Content-Length, which HttpURLConnection reports as -1 when the
          // server omits it.
          progressDialog.setMax(readableBytes);
          InputStream is = conn.getInputStream();
          File file = new File("/sdcard/download");
          if (!file.exists() && !file.mkdirs()) {
            errorMessage = "创建目录失败,SD卡不可用";
            return false;
          }
          // The name is app_file_name plus the version name plus .apk; for example, version 2.3
          // gives <app_file_name>2.3.apk, the prefix and suffix that deleteOldApks looks for.
          manager.apkFile = new File("/sdcard/download", context.getResources().getString(R.string.app_file_name) + manager.versionInfo.versionName + ".apk");
          if (manager.apkFile != null) {
            manager.apkFile.createNewFile();
            if (manager.apkFile.exists()) {
              manager.apkFile.delete();
            }
          }
          FileOutputStream fos = new FileOutputStream(manager.apkFile);
          try {
            int totalBytes = 0;
            int readBytes = 0;
            byte[] buffer = new byte[1024];
            // Writes each chunk and publishes the cumulative total; for example, a 2500-byte body
            // read in full 1024-byte chunks publishes 1024, 2048 and 2500.
            while ((readBytes = is.read(buffer)) > 0) {
              totalBytes += readBytes;
              fos.write(buffer, 0, readBytes);
              publishProgress(totalBytes);
            }
          } finally {
            is.close();
            fos.close();
          }
        } catch (IOException e) {
          errorMessage = "下载安装程序异常";
          AppLogger.logException(getClass().getName(), e);
          return false;
        }
      } catch (MalformedURLException e) {
        errorMessage = "网络通信异常";
        AppLogger.logException(getClass().getName(), e);
        e.printStackTrace();
        return false;
      } catch (Exception e) {
        errorMessage = "下载安装程序异常";
        AppLogger.logException(getClass().getName(), e);
        return false;
      }
      downloadSuccess = true;
    }
    return downloadSuccess;
  }

  @Override
  protected void onProgressUpdate(Integer... progress) {
    progressDialog.setMessage("下载安装文件中...");
    progressDialog.setProgress(progress[0]);
    super.onProgressUpdate(progress);
  }

  @Override
  protected void onPostExecute(Boolean result) {
    try {
      // Dismisses only while the activity in manager.context is not finishing. The cast requires
      // that context to be an Activity, and any failure is logged so the result handling below
      // still runs.
      if (manager.context != null && !((Activity) manager.context).isFinishing()) {
        progressDialog.dismiss();
      }
    } catch (Exception e) {
      AppLogger.logException("", e);
    }
    try {
      if (result) {
        manager.installApk(context);
      } else {
        // Deletes any partial file before the retry dialog appears.
        if (manager.apkFile != null && manager.apkFile.exists()) {
          manager.apkFile.delete();
        }
        AlertDialog.Builder dia = new AlertDialog.Builder(context);
        dia.setTitle("升级提示：");
        dia.setMessage("下载文件失败:" + errorMessage);
        dia.setPositiveButton("重试", new DownloadRetryListener(this));
        dia.setNegativeButton("以后再说", null);
        dia.show();
      }
      super.onPostExecute(result);
    } catch (Exception e) {
      AppLogger.logException("", e);
    }
  }

  @Override
  protected void onCancelled() {
    if (manager.apkFile != null && manager.apkFile.exists()) {
      manager.apkFile.delete();
    }
    // For a forced upgrade, cancelling also finishes the activity, as the exit button in
    // CheckVersionTask's dialog does.
    if (manager.versionInfo.forceLevel > 0) {
      Toast.makeText(context, "您已取消升级，退出应用", Toast.LENGTH_SHORT).show();
      ((Activity) manager.context).finish();
    } else {
      Toast.makeText(context, "您已取消升级", Toast.LENGTH_SHORT).show();
    }
    super.onCancelled();
  }
}
