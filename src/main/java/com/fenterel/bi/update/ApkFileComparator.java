/*
 * Orders files oldest to newest by last-modified time, so UpdateManager.deleteOldApks can delete
 * every entry but the newest.
 */
package com.fenterel.bi.update;

import java.io.File;
import java.util.Comparator;

/**
 * <p>按修改时间比较APK文件</p>
 */
final class ApkFileComparator implements Comparator<File> {

  /**
   * <p>升级管理器</p>
   */
  final UpdateManager manager;

  ApkFileComparator(UpdateManager manager) {
    this.manager = manager;
  }

  @Override
  public int compare(File file, File file2) {
    int returnValue = 0;
    long file1_lastModified = file.lastModified();
    long file2_lastModified = file2.lastModified();
    // Compares rather than subtracts, because the long difference cannot be narrowed to an int
    // without overflow; equal times give 0.
    if (file1_lastModified < file2_lastModified) {
      returnValue = -1;
    } else if (file1_lastModified > file2_lastModified) {
      returnValue = 1;
    }
    return returnValue;
  }
}
