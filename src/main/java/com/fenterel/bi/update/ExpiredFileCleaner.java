/*
 * Caps the number of files in the app's cache folder on external storage. The constructor builds
 * the folder path, creates the folder when storage is mounted and registers a receiver for media
 * mount and unmount broadcasts, passing this cleaner to it. cleanExpiredFiles, which CleanupThread
 * calls, deletes the oldest files once the count reaches a threshold, holding lock so that calls
 * on one instance do not interleave.
 */
package com.fenterel.bi.update;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;

import java.io.File;
import java.util.Arrays;

import com.fenterel.bi.service.log.AppLogger;

/**
 * <p>超过设定数量,删除过期文件</p>
 */
public final class ExpiredFileCleaner {

  /**
   * <p>当前上下文</p>
   */
  private Context context;

  /**
   * <p>同步锁</p>
   */
  private Object lock;
  /**
   * <p>外部存储是否可用</p>
   */
  boolean storageAvailable;

  /**
   * <p>缓存目录</p>
   */
  private static String cacheDir;

  /**
   * <p>构造缓存文件清除工具</p>
   * @param context 当前应用程序上下文
   */
  public ExpiredFileCleaner(Context context) {
    this.context = context;
    lock = new Object();
    // cacheDir is static, so each construction replaces the path seen by every instance.
    cacheDir = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "Android/data" +
    File.separator + context.getPackageName() + File.separator + "i0";
    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
      File sdroot = new File(cacheDir);
      if (!sdroot.isDirectory()) {
        sdroot.mkdirs();
      }
      storageAvailable = true;
    } else {
      storageAvailable = false;
    }
    IntentFilter intentFilter = new IntentFilter();
    intentFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
    intentFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
    intentFilter.addDataScheme("file");
    this.context.registerReceiver(new StorageStateReceiver(this), intentFilter);
  }

  /**
   * <p>清理缓存文件,单线程执行</p>
   */
  public final void cleanExpiredFiles() {
    if (storageAvailable) {
      File[] files = new File[]{};
      try {
        File file = new File(cacheDir);
        if (file.isDirectory()) {
          synchronized (lock) {
            files = file.listFiles();
            /* max = 900 files, min = 600 files */
            if (files != null && files.length >= 900) {
              Arrays.sort(files, new CacheFileComparator(this));
              for (int i = 0; i < files.length - 600; i++) {
                files[i].delete();
              }
            }
          }
        }
      } catch (Exception e) {
        AppLogger.logException(files.length + "files", e);
      }
    }
  }
}
