package com.fenterel.bi.update;

/**
 * <p>应用程序升级版本信息</p>
 */
final class VersionInfo {
  /**
   * <p>应用程序版本</p>
   */
  public int versionCode;
  /**
   * <p>应用程序版本名称</p>
   */
  public String versionName;
  /**
   * <p>升级出包日期</p>
   */
  public String releaseDate;
  /**
   * <p>下载URL</p>
   */
  public String downloadUrl;
  /**
   * <p>升级级别</p>&lt;ul&gt;
   *   <li>0：可选升级</li>
   *   <li>1：强制升级</li>
   * &lt;/ul&gt;
   */
  public int forceLevel;

  /**
   * <p>升级包功能说明</p>
   */
  public String description;
}
