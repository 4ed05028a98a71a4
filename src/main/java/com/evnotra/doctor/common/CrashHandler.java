/*
 * Installs a singleton as the process-wide handler for uncaught exceptions. On a crash it shows a
 * toast, writes a timestamped report file, prunes old report files and then kills the process. The
 * report holds the package version, the android.os.Build fields and the stack trace. init must run
 * first, because it stores the application context that the toast, the package lookup and the file
 * writes all use, and it keeps the previous default handler. deviceInfo is filled on each crash
 * and read back while the report is built, so collection must come before buildCrashReport.
 */
package com.evnotra.doctor.common;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;

import com.evnotra.doctor.util.ActivityStack;
import com.evnotra.doctor.util.AppPrefs;
import com.evnotra.lib.utilandview.util.FileUtil;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * UncaughtException处理类,当程序发生Uncaught异常的时候,由该类来接管程序,保存错误报告到本地
 */
class CrashHandler implements Thread.UncaughtExceptionHandler {

    private Context context;
    /**
     * The previous default handler is kept so it can still receive exceptions this class declines,
     * and only a null throwable is declined.
     */
    private Thread.UncaughtExceptionHandler defaultHandler;
    private static CrashHandler instance = new CrashHandler();
    /**
     * Entries persist across calls and are overwritten by key, and HashMap iteration order decides
     * the order of the report's lines.
     */
    private Map<String, String> deviceInfo = new HashMap<>();     // 设备参数
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.CHINA);

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        return instance;
    }

    /**
     * 初始化
     */
    public void init(Context context) {
        // The application context is kept so the singleton never holds on to an Activity past that
        // Activity's lifetime.
        this.context = context.getApplicationContext();
        // This must be read before the next line replaces it, or this handler would end up
        // chaining to itself.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    /**
     * 当UncaughtException发生时会转入该函数来处理
     */
    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // handleException returns false only for a null throwable, so the previous handler is
        // reached only then. With no previous handler, even that case falls through to the sleep
        // and kill.
        if (!handleException(ex) && defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        } else {
            try {
                // This gives the toast thread about three seconds to appear before the process is
                // killed.
                Thread.sleep(3000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            //退出程序
            killApp();
        }
    }

    private void killApp() {
        ActivityStack.getInstance().finishAll();

        // Tracked activities are finished first, then the process's own pid is killed. System.exit
        // runs only if killProcess has not already ended the process.
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(1);
    }

    /**
     * 自定义错误处理, 收集错误信息并保存错误报告
     *
     * @return true:处理了该异常信息 否则返回false
     */
    private boolean handleException(Throwable ex) {
        if (ex == null) {
            return false;
        }
        // 使用Toast来显示异常信息
        new Thread() {
            @Override
            public void run() {
                // A Toast needs a Looper on the thread that shows it, so this new thread prepares
                // its own. loop() never returns, so the thread lives until killApp ends the
                // process.
                Looper.prepare();
                Toast.makeText(context,
                        ShareSDK.isDebug() ? "程序出现异常,即将退出,稍后将弹出错误报告" : "很抱歉,程序出现异常,即将退出", Toast.LENGTH_SHORT).show();
                Looper.loop();
            }
        }.start();
        // 收集设备参数信息
        collectDeviceInfo(context);
        // 保存日志文件
        saveCrashLog(ex);
        // 清理老的头日志文件，最多保留5个
        cleanOldCrashFiles();
        return true;
    }

    /**
     * 收集设备参数信息
     */
    private void collectDeviceInfo(Context ctx) {
        try {
            PackageManager pm = ctx.getPackageManager();
            // Only versionName and versionCode are read here, and a package lookup failure leaves
            // both out of the report.
            PackageInfo pi = pm.getPackageInfo(ctx.getPackageName(),
                    PackageManager.GET_ACTIVITIES);
            if (pi != null) {
                String versionName = pi.versionName == null ? "null" : pi.versionName;
                String versionCode = pi.versionCode + "";
                deviceInfo.put("versionName", versionName);
                deviceInfo.put("versionCode", versionCode);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        Field[] fields = Build.class.getDeclaredFields();
        for (Field field : fields) {
            try {
                field.setAccessible(true);
                // The Build fields are static, so the argument passed to get is ignored. Each
                // value's string form is stored under the field's name.
                deviceInfo.put(field.getName(), field.get("").toString());
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 保存错误信息到文件中
     *
     * @return 返回文件名称
     */
    private String saveCrashLog(Throwable ex) {
        ex.printStackTrace();

        StringBuilder report = buildCrashReport(ex);

        long timestamp = System.currentTimeMillis();
        // Names take the form crash-yyyy-MM-dd-HH-mm-ss-millis.txt, which is the shape
        // cleanOldCrashFiles splits when it sorts.
        String fileName = "crash-" + dateFormat.format(new Date())
                + "-" + timestamp + ".txt";

        // 保存文件
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            try {
                FileUtil.writeToFile(context, report.toString(), fileName);
                return fileName;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    @NonNull
    private StringBuilder buildCrashReport(Throwable ex) {
        StringBuilder report = new StringBuilder();

        Set<Map.Entry<String, String>> set = deviceInfo.entrySet();
        Iterator<Map.Entry<String, String>> it = set.iterator();
        while (it.hasNext()) {
            Map.Entry<String, String> entry = it.next();
            String key = entry.getKey();
            String value = entry.getValue();
            report.append(key).append("=").append(value).append("\r\n");
        }
        // Device entries come first, one key=value per line with CRLF line endings, followed by
        // the stack trace.
        report.append(getStackTraceString(ex));
        return report;
    }

    private String getStackTraceString(Throwable ex) {
        // 保存错误堆栈信息
        Writer info = new StringWriter();
        PrintWriter printWriter = new PrintWriter(info);
        ex.printStackTrace(printWriter);
        Throwable cause = ex.getCause();
        // After the outer trace, each cause down the chain is printed again as a full trace of its
        // own.
        while (cause != null) {
            cause.printStackTrace(printWriter);
            cause = cause.getCause();
        }
        printWriter.close();

        String stackTraceString = info.toString();
        // The same trace string is also passed to AppPrefs.saveError before it is returned.
        AppPrefs.saveError(stackTraceString);
        return stackTraceString;
    }

    /**
     * 清理老的头日志文件，最多保留5个
     */
    private void cleanOldCrashFiles() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File[] files = context.getExternalFilesDir("Crash").listFiles((dir, name) -> name.startsWith("crash-") && name.endsWith("txt"));
            // For example, eight matching files give del = 3. After sorting oldest first, the
            // first three are deleted and the five newest stay.
            if (files.length > 5) {
                int del = files.length - 5;
                Arrays.sort(files, (lhs, rhs) -> {
                    String lfn = lhs.getName().replace(".txt", "");
                    String rfn = rhs.getName().replace(".txt", "");
                    String[] lsp = lfn.split("-");
                    String[] rsp = rfn.split("-");
                    // crash-yyyy-MM-dd-HH-mm-ss-millis splits into eight parts and the last, the
                    // millis, orders oldest first. Other names compare as equal and keep their
                    // order, since the sort is stable.
                    if (lsp.length == 8 && rsp.length == 8) {
                        // String compareTo matches numeric order only while both millisecond parts
                        // have the same number of digits.
                        return lsp[7].compareTo(rsp[7]);
                    } else {
                        return 0;
                    }
                });
                for (int i = 0; i < del; i++) {
                    files[i].delete();
                }
            }
        }
    }
}
