/*
 * Writes log lines to logcat and, once init has run, to a LogFileManager, and ships zipped logs to
 * the server. init prepares the file logger and directory, trims old files, then starts
 * LogUploadThread, which calls uploadLogs on a background thread. uploadLogs sends existing zip
 * files through uploadPendingZips, zips the current log directory when a flag is set and eight
 * hours have passed, and uploads again. Each upload is a multipart form POST built by
 * postMultipart, and a zip is deleted after a 200 response or after an exception. All state is
 * static and shared between the caller threads and the upload thread.
 */
package com.fenterel.bi.service.log;

import android.os.Build;
import android.os.Environment;
import android.util.Log;

import com.fenterel.bi.activity.AppPreferences;
import com.fenterel.bi.activity.PlbsComApp;
import com.fenterel.bi.http.HttpUtility;
import com.fenterel.bi.update.LogFileManager;
import com.fenterel.bi.update.ZipHelper;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/*
 * 应用日志
 */
public final class AppLogger {

    /**
     * Null until init runs; each logging method checks it, so calls made earlier go only to
     * logcat.
     */
    static LogFileManager fileLogger = null;

    static String logDir;

    static SimpleDateFormat dateFormat = new SimpleDateFormat(
            "");

    static SimpleDateFormat fileNameFormat = new SimpleDateFormat(
            "");

    private static PlbsComApp app;

    private static boolean enabled = false;

    /**
     * Sixteen slots filled by init and printed by dumpEntries; slots whose stack is still null are
     * skipped.
     */
    private static LogEntry[] entries = new LogEntry[16];

    /**
     * Incremented by logPrefix on every prefixed write.
     */
    private static int counter;

    /**
     * Set to 0 by init and read by dumpEntries, which prints it before the entries.
     */
    private static int dotIndex;

    private static final int dotCount = 16;

    public static void init() {
        dotIndex = counter = 0;
        app = PlbsComApp.getInstance();

        // 初始化点记录数组
        for (int idx = 0; idx < dotCount; idx++)
            entries[idx] = new LogEntry();
        // 设置日志记录器
        fileLogger = new LogFileManager("", "", "log");
        fileLogger.resetMaxSize();
        fileLogger.keepLatestThree();
        logDir = fileLogger.getBaseDir() + File.separator + "";
        // 确保日志目录存在
        ensureDirectory(logDir);
        // 先清理旧日志, 再由上传线程打包, 以免清理删掉正在打包的文件
        trimLogFiles();
        // The upload thread reads logDir and fileLogger, so both must be set before it starts.
        LogUploadThread ul = new LogUploadThread();
        ul.start();
        fileLogger.write(String.format("\n\n***App start at %s",
                fileNameFormat.format(new Date())));
        enabled = true;
    }

    /**
     * 输出日志信息
     */
    public static void logInfo(String msg) {
        // Captured inside the logging method itself, so the caller frames sit at the fixed depth
        // that buildCallerInfo relies on; the same stack feeds both logcat and the file.
        StackTraceElement[] stack = Thread.currentThread().getStackTrace();
        Log.w("queue", msg + buildCallerInfo(stack));

        if (fileLogger != null)
            fileLogger.write(logPrefix() + msg + buildCallerInfo(stack));
    }

    public static void logException(String msg, Throwable e) {
        StackTraceElement[] stack = Thread.currentThread().getStackTrace();
        Log.w("queue", msg + buildCallerInfo(stack), e);

        if (fileLogger != null) {
            String cause;
            // A null cause or message becomes an empty string, so the formatted line does not
            // print "null".
            if (e.getCause() == null)
                cause = "";
            else
                cause = e.getCause().toString();
            String failMsg;
            if (e.getMessage() == null)
                failMsg = "";
            else
                failMsg = e.getMessage();

            fileLogger.write(String.format("%s %s %s\nCause:%s\nMessage:%s",
                    logPrefix(), msg, buildCallerInfo(stack), cause, failMsg));
        }
    }

    /**
     * 记录错误到日志
     */
    public static void logError(String msg) {
        Log.e("queue", msg);

        if (fileLogger != null)
            fileLogger.write(logPrefix() + msg);
    }

    /**
     * 立即输出所有待命日志到日志文件
     */
    public static void dumpEntries() {
        // Any exception while dumping is swallowed, so a dump never throws to its caller.
        try {
            if (fileLogger != null) {
                fileLogger.write(String.format("\n\nNext dotIdx is %d",
                        dotIndex));
                // 写点记录到日志文件
                for (LogEntry entry : entries) {
                    if (entry == null)
                        continue;
                    if (entry.stack == null)
                        continue;
                    String msg = entry.toString();
                    fileLogger.write(msg);
                }
                fileLogger.write("");
            }
        } catch (Exception e) {
        }
    }

    // 创建点的标识信息
    private static String buildCallerInfo(StackTraceElement[] stack) {
        // At most three frames are reported, indexes 3 to 5: a stack of 10 frames gives 3, 4 and
        // 5, a stack of 4 gives only index 3, and 3 or fewer give an empty string.
        final int maxStackDepth = 6;
        int stackDepth;
        if (stack.length < maxStackDepth)
            stackDepth = stack.length;
        else
            stackDepth = maxStackDepth;
        String callerInfo = "";
        for (int i = 3; i < stackDepth; i++)
            callerInfo += "\n" + stack[i].getClassName() + ", "
                    + stack[i].getMethodName() + "(), "
                    + stack[i].getLineNumber() + ", " + stack[i].getFileName();
        return callerInfo;
    }

    // 确保路径指向的目录存在(包括SD卡)
    static void ensureDirectory(String dirPath) {
        File logDirFile = new File(dirPath);
        // mkdirs is tried a second time if the first call returns false.
        if (!logDirFile.isDirectory())
            if (!logDirFile.mkdirs())
                logDirFile.mkdirs();
        // When external storage is mounted, the same path is checked and created again.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            File sdp = new File(dirPath);
            if (!sdp.isDirectory())
                sdp.mkdirs();
        }
    }

    /*
     * 清除不需要的输出日志文件
     */
    private static void trimLogFiles() {
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            File fl = new File(logDir);
            if (fl.isDirectory()) {
                File[] files = fl.listFiles();
                // Files are sorted oldest first by the date in each name, then every entry except
                // the last two is deleted, so with 5 files indexes 0 to 2 go and with 2 or fewer
                // nothing is deleted; directories in that range are kept.
                if (files.length != 0) {
                    Arrays.sort(files, new LogFileComparator());
                    for (int idx = 0; idx < files.length - 2; idx++) {
                        if (files[idx].isDirectory())
                            continue;
                        files[idx].delete();
                    }
                }
            }
        }
    }

    /**
     * 上传已有的压缩日志, 需要时打包当前日志后再上传
     */
    static void uploadLogs() {
        if (!Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED))
            return;

        File logDirFile = new File(AppLogger.logDir);
        // Zips left from earlier runs are sent first, before any new zip is made.
        AppLogger.uploadPendingZips(logDirFile);
        // 距上次上传超过8小时才打包
        long curMils = System.currentTimeMillis();
        long lastMils = AppPreferences.getLogULMils();
        // Zipping needs both the need-zip flag and more than 28,800,000 ms (8 * 3600 * 1000) since
        // the time that updateLogULMils saved after the last successful upload.
        long lastTime = curMils - lastMils;
        boolean needUploadLog = false;
        if (AppPreferences.isLogNeedZip() && lastTime > 8 * 3600 * 1000) {
            needUploadLog = true;
        }
        if (!needUploadLog)
            return;

        ZipHelper zipHelper = new ZipHelper();
        // The whole current log directory is archived into logDir, with the app-mode value placed
        // before the date part of the name when settings exist.
        String[] filesToZip = { AppLogger.fileLogger.getLogDir() };
        String zipFilePath = AppLogger.logDir;
        if (PlbsComApp.getInstance().getSettings() != null) {
            zipFilePath += "/"
                    + PlbsComApp.getInstance().getSettings().isAppMode()
                    + AppLogger.dateFormat.format(new Date()) + ".zip";
        } else
            zipFilePath += "/" + AppLogger.dateFormat.format(new Date())
                    + ".zip";
        zipHelper.zipFiles(filesToZip, zipFilePath);
        // The flag is cleared right after zipping, and the second uploadPendingZips pass then
        // sends the new zip.
        AppPreferences.setLogNeedZip(false);
        AppLogger.uploadPendingZips(logDirFile);
    }

    /**
     * 返回日志的前缀信息
     */
    private static String logPrefix() {
        return String.format("", counter++,
                fileNameFormat.format(new Date()));
    }

    private static void uploadPendingZips(File fl) {
        if (fl.isDirectory()) {
            for (File file : fl.listFiles()) {
                String fileName = file.getName();
                // Names shorter than five characters cannot hold a name plus ".zip" and are
                // skipped.
                if (fileName.length() < 5)
                    continue;
                if (file.isDirectory())
                    continue;
                String ext = fileName.substring(fileName.length() - 4);
                if (ext.equalsIgnoreCase(".zip")) {
                    // 过大的文件直接删除
                    if (file.length() > 1024 * 1024 * 5) {
                        file.delete();
                        fileLogger.pruneFiles(1);
                        continue;
                    }
                    // 非WiFi时不发送大文件
                    if (!PlbsComApp.getInstance().isWifiConnected() && file.length() > 1024 * 256) {
                        fileLogger.pruneFiles(1);
                        continue;
                    }
                    try {
                        String uploadUrl = HttpUtility.baseUrl
                                + "user/error.php";
                        Map<String, String> textParams = new HashMap<String, String>();
                        Map<String, File> fileparams = new HashMap<String, File>();
                        fileparams.put(file.getName(), file);

                        textParams.put("Model", Build.MODEL);
                        textParams.put("", Build.VERSION.SDK);
                        textParams.put("", app.getVersionName());
                        textParams.put("DeviceID", app.getMacAddress());

                        // Only a 200 response records the upload time and deletes the zip; a
                        // non-200 result that does not throw leaves the file for the next run.
                        if (postMultipart(uploadUrl, textParams, fileparams)) {
                            AppPreferences.updateLogULMils();
                            file.delete();
                        }
                    } catch (IOException e) {
                        logException("IOException", e);
                        file.delete();
                    } catch (Exception e) {
                        logException("Exception", e);
                        file.delete();
                    }
                }
            }
        }
    }

    /**
     * Post请求
     *
     * @param urlStr     请求地址
     * @param textParams post上传数据
     * @param fileparams 上传文件
     * @return 响应码是否为200
     */
    private static boolean postMultipart(String urlStr,
            Map<String, String> textParams, Map<String, File> fileparams)
            throws IOException {
        boolean isSucceed = false;

        // A random UUID is the boundary, a value that is unlikely to appear inside the text values
        // or the file bytes.
        String BOUNDARY = UUID.randomUUID().toString();
        String PREFIX = "--";
        String LINEND = "\r\n";
        String MULTIPART_FROM_DATA = "multipart/form-data";
        String CHARSET = "UTF-8";

        URL url = new URL(urlStr);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setReadTimeout(5 * 1000);
        conn.setDoInput(true);
        conn.setDoOutput(true);
        conn.setUseCaches(false);
        conn.setRequestMethod("POST");
        conn.setRequestProperty("connection", "keep-alive");
        conn.setRequestProperty("Charsert", "UTF-8");
        conn.setRequestProperty("Content-Type", MULTIPART_FROM_DATA + ";"
                + "boundary=" + BOUNDARY);

        // 构造文本类型参数的上传数据
        StringBuilder sb = new StringBuilder();
        // Each text field becomes one part with its own boundary line, headers, a blank line and
        // the value, and the whole text block is written as a single byte array.
        for (Map.Entry<String, String> entry : textParams.entrySet()) {
            sb.append(PREFIX);
            sb.append(BOUNDARY);
            sb.append(LINEND);
            sb.append("Content-Disposition: form-data; name=\""
                    + entry.getKey() + "\"" + LINEND);
            sb.append("Content-Type: text/plain; charset=" + CHARSET + LINEND);
            sb.append("Content-Transfer-Encoding: 8bit" + LINEND);
            sb.append(LINEND);
            sb.append(entry.getValue());
            sb.append(LINEND);

        }

        DataOutputStream outStream = new DataOutputStream(
                conn.getOutputStream());
        // 上传文本数据
        outStream.write(sb.toString().getBytes());
        // 构造文件类型参数的上传数据
        if (fileparams != null) {
            for (Map.Entry<String, File> file : fileparams.entrySet()) {
                StringBuilder sbFile = new StringBuilder();
                sbFile
                        .append(PREFIX)
                        .append(BOUNDARY)
                        .append(LINEND)
                        .append(
                                ""
                                        + file.getKey() + "\"" + LINEND)
                        .append(
                                "Content-Type: application/octet-stream; charset=" + CHARSET + LINEND)
                        .append(LINEND);
                outStream.write(sbFile.toString().getBytes());
                // The file is streamed in 1,024-byte chunks and closed in finally even if a write
                // fails.
                InputStream is = new FileInputStream(file.getValue());
                try {
                    byte[] buffer = new byte[1024];
                    int len = 0;
                    while ((len = is.read(buffer)) != -1) {
                        outStream.write(buffer, 0, len);
                    }
                } finally {
                    is.close();
                }
                outStream.write(LINEND.getBytes());
            }
        }

        // 请求结束标志
        byte[] end_data = (PREFIX + BOUNDARY + PREFIX + LINEND).getBytes();
        // The closing boundary ends with an extra "--", which marks the end of the multipart body.
        outStream.write(end_data);
        outStream.flush();

        // 得到响应码
        final int resCode = conn.getResponseCode();
        // HttpURLConnection's getInputStream throws an IOException for statuses of 400 and above,
        // so such responses reach the caller as exceptions rather than as a false result.
        InputStream in = conn.getInputStream();
        outStream.close();
        in.close();
        conn.disconnect();
        if (resCode == 200)
            isSucceed = true;
        return isSucceed;
    }

}
