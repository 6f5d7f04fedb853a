/*
 * Coordinates the in-app upgrade flow and keeps the state its tasks and listeners share in
 * package-visible fields. checkUpdate starts a CheckVersionTask, which calls requestVersion on a
 * background thread and deleteOldApks afterwards; DownloadApkTask writes apkFile and then calls
 * installApk. versionInfo starts as an empty VersionInfo and is replaced after a successful
 * request. context supplies resources and dialogs, and DownloadApkTask and ExitClickListener cast
 * it to Activity.
 */
package com.fenterel.bi.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.fenterel.bi.R;
import com.fenterel.bi.http.HttpUtility;
import com.fenterel.bi.http.JsonHelper;
import com.fenterel.bi.service.log.AppLogger;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * <p>应用程序升级</p>
 */
public final class UpdateManager {
    /**
     * <p>当前连接的上下文</p>
     */
    Context context;
    /**
     * <p>当前最新版本的信息</p>
     */
    VersionInfo versionInfo = new VersionInfo();
    /**
     * <p>升级包文件</p>
     */
    File apkFile;
    /**
     * <p>当执行检查版本任务时,checking为true,任务完成后,checking为false</p>
     */
    boolean checking = false;

    public UpdateManager(Context context) {
        this.context = context;
    }

    /**
     * <p>检查升级版本</p>
     */
    public final void checkUpdate() {
        // checking is set before the task starts and cleared in CheckVersionTask.onPostExecute, so
        // repeated calls during a check start no second task.
        if (!checking) {
            checking = true;
            new CheckVersionTask(this).execute();
        }
    }

    /**
     * <p>请求更新信息</p>
     *
     * @param currentVersionCode 当前版本
     * @return VersionResult
     */
    final VersionResult requestVersion(String currentVersionCode) {
        VersionResult result = null;
        try {
            HttpUtility http = new HttpUtility(HttpUtility.baseUrl + "apps/version.php");
            // Sends a fixed Type of 15 and the installed version code as VerCode.
            http.addParams(new String[]{"Type", "VerCode"}, new String[]{"15", currentVersionCode});
            String stringJson = http.fetch();
            // Returns null when fetch gives null, the JSON is invalid or anything throws. A
            // missing VerCode or Force makes the Integer unboxing throw, so that case also yields
            // null.
            if (stringJson != null) {
                JsonHelper helper = new JsonHelper(stringJson);
                if (helper.isValid()) {
                    int code = helper.getInt("errno");
                    if (code == 0) {
                        VersionInfo info = new VersionInfo();
                        info.versionCode = (Integer) helper.getValue("Object/int", "APP/VerCode");
                        String vn = (String) helper.getValue("Object/String", "APP/VerName");
                        if (vn != null && !vn.equals("")) {
                            try {
                                // Strips one leading V or v, so V2.3 becomes 2.3. A null or empty
                                // name leaves versionName null.
                                if (vn.charAt(0) == 'V' || vn.charAt(0) == 'v') {
                                    info.versionName = vn.substring(1);
                                } else {
                                    info.versionName = vn;
                                }
                            } catch (StringIndexOutOfBoundsException e) {
                                AppLogger.logException("", e);
                            }
                        }
                        info.releaseDate = (String) helper.getValue("Object/String", "APP/Date");
                        info.downloadUrl = (String) helper.getValue("Object/String", "APP/Url");
                        info.forceLevel = (Integer) helper.getValue("Object/int", "APP/Force");
                        info.description = (String) helper.getValue("Object/String", "APP/Description");
                        // Replaces the shared versionInfo only on success. An error result carries
                        // errmsg and leaves versionInfo unchanged.
                        versionInfo = info;
                        result = new VersionResult(code, info);
                    } else {
                        AppLogger.logInfo(helper.getString("errmsg"));
                        result = new VersionResult(code, helper.getString("errmsg"));
                    }
                }
            }
        } catch (Exception e) {
            AppLogger.logException("", e);
        }
        return result;
    }

    /**
     * <p>删除旧的APK文件,只保留最新的一个</p>
     */
    void deleteOldApks() {
        try {
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                String folder = Environment.getExternalStorageDirectory() + File.separator + "download";
                File file = new File(folder);
                if (file.isDirectory()) {
                    List<File> lis = new ArrayList<File>();
                    // listFiles can return null; the exception that follows is logged by the catch
                    // below.
                    for (File f : file.listFiles()) {
                        String fileName = f.getName();
                        // Candidates are regular files with the app_file_name prefix and an .apk
                        // suffix, the same pattern DownloadApkTask uses when naming its file.
                        if (fileName.startsWith(context.getResources().getString(R.string.app_file_name)) && fileName.endsWith(".apk") && f.isFile()) {
                            lis.add(f);
                        }
                    }
                    File[] files = lis.toArray(new File[0]);
                    Arrays.sort(files, new ApkFileComparator(this));
                    // After sorting oldest first, all but the last entry are deleted; for example,
                    // three APKs lose the two oldest. Zero or one file deletes nothing.
                    for (int i = 0; i < files.length - 1; i++) {
                        files[i].delete();
                    }
                }
            }
        } catch (Exception e) {
            AppLogger.logException("", e);
        }
    }

    /**
     * <p>安装下载的升级包</p>
     *
     * @param context 执行下载的上下文
     */
    void installApk(Context context) {
        // A null apkFile does nothing and shows nothing.
        if (apkFile != null) {
            if (!apkFile.exists()) {
                new AlertDialog.Builder(context).setTitle("错误提示").setMessage("找不到安装文件！不能完成升级").setPositiveButton("确定", null).show();
            } else {
                Intent i = new Intent();
                i.setAction(Intent.ACTION_VIEW);
                i.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
                // NEW_TASK lets a non-Activity context start the installer activity.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(i);
            }
        }
    }
}
