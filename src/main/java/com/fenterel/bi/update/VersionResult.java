/*
 * Carries a version request's result code and, on success, the parsed VersionInfo. The message
 * constructor leaves versionInfo null, so error results return null from getVersionInfo.
 */
package com.fenterel.bi.update;

import com.fenterel.bi.net.api.BaseResult;

/**
 * <p>请求Web Service返回结果</p>
 */
final class VersionResult extends BaseResult {

  /**
   * <p>当前版本升级信息</p>
   */
  private VersionInfo versionInfo;

  public VersionResult(int code, VersionInfo versionInfo) {
    super(code);
    this.versionInfo = versionInfo;
  }

  public VersionResult(int code, String message) {
    super(code, message);
  }

  public VersionInfo getVersionInfo() {
    return versionInfo;
  }
}
