/*
 * Orders cache files oldest to newest by last-modified time. ExpiredFileCleaner sorts with it so
 * the oldest files come first in the array it deletes from.
 */
package com.fenterel.bi.update;

import java.io.File;
import java.util.Comparator;

/**
 * <p>按修改时间比较缓存文件</p>
 */
final class CacheFileComparator implements Comparator<File> {

  /**
   * <p>缓存文件清理工具</p>
   */
  final ExpiredFileCleaner cleaner;

  /**
   * <p>构造缓存文件比较器</p>
   * @param cleaner ExpiredFileCleaner
   */
  CacheFileComparator(ExpiredFileCleaner cleaner) {
    this.cleaner = cleaner;
  }

  @Override
  public int compare(File file, File file2) {
    int returnValue = 0;
    long file1Mt = file.lastModified();
    long file2Mt = file2.lastModified();
    // Equal times yield 0, and Arrays.sort on objects is stable, so such files keep their listed
    // order.
    if (file1Mt < file2Mt) {
      returnValue = -1;
    } else if (file1Mt > file2Mt) {
      returnValue = 1;
    }
    return returnValue;
  }
}
