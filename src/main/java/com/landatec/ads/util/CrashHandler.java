/*
 * Installs itself as the process-wide handler for uncaught exceptions and turns each crash into a
 * log file before the process ends. init stores the Context and the previous default handler, and
 * it must run before any crash, since every later step reads that context. On a crash,
 * uncaughtException calls handleException, which fills the shared infos map with package and Build
 * fields and starts a thread that shows a toast. saveCrashLog then writes the map and the stack
 * traces to external storage and echoes the file to logcat, and the process is killed after a
 * three-second pause.
 */
package com.landatec.ads.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 统计捕获的未捕获异常.
 */

public class CrashHandler implements Thread.UncaughtExceptionHandler {

    public static final String TAG = "CrashHandler";

    private static CrashHandler instance; //CrashHandler实例
    private Context context; //程序的Context对象
    /**
     * Null until init runs, and it stays null when no handler was installed before, in which case
     * uncaughtException has nothing to delegate to.
     */
    private Thread.UncaughtExceptionHandler defaultHandler; //系统默认的UncaughtException处理类
    /**
     * Filled by collectDeviceInfo and written by saveCrashLog as key=value lines; entries from
     * earlier calls remain and are overwritten by key.
     */
    private Map<String, String> infos = new HashMap<>(); //用来存储设备信息和异常信息

    private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss"); //用于格式化日期,作为日志文件名的一部分

    //保证只有一个CrashHandler实例
    private CrashHandler() {
    }

    //获取CrashHandler实例 ,单例模式
    public static CrashHandler getInstance() {
        if (instance == null)
            instance = new CrashHandler();
        return instance;
    }

    /**
     * 显示日志信息
     *
     * @param info
     */
    private void printLogFile(String info) {
        // Takes a full path; when nothing exists there the user gets a toast and nothing is
        // logged.
        File logFile = new File(info);
        if (!logFile.exists()) {
            Toast.makeText(context, "日志文件不存在！", Toast.LENGTH_SHORT).show();
            return;
        }
        FileInputStream input = null;
        BufferedReader reader = null;
        try {
            input = new FileInputStream(info);
            // saveCrashLog writes UTF-8, and the lines are read back the same way.
            reader = new BufferedReader(new InputStreamReader(input,"UTF-8"));
            // Each line goes to logcat under the tag info until readLine returns null at end of
            // file.
            while (true) {
                String line = reader.readLine();
                if (line != null) {
                    Log.e("info",line);
                } else {
                    break;
                }
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                // A stream stays null when its constructor threw.
                if (reader != null) {
                    reader.close();
                }
                if (input != null) {
                    input.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * 初始化
     *
     * @param ctx
     */
    public void init(Context ctx) {
        context = ctx;
        // Captured before it is replaced, so a crash not handled here can still be passed on.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler(); //获取系统默认的UncaughtException处理类
        Thread.setDefaultUncaughtExceptionHandler(this); //设置该CrashHandler为程序的默认处理类
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {

        // handleException returns false only for a null throwable, so delegation happens only then
        // and only when a previous handler exists; a null throwable with no previous handler also
        // ends in the kill branch.
        if (!handleException(throwable) && defaultHandler != null) {
            // 如果用户没有处理则让系统默认的异常处理器来处理
            defaultHandler.uncaughtException(thread, throwable);
        } else {
            // 一旦处理完后,需要自己结束自己
            try {
                // The pause gives the toast thread started in handleException time to run before
                // the process is killed.
                Thread.sleep(3000); // 如果处理了,让程序继续睡眠3秒钟
            } catch (InterruptedException e) {
                Log.e(TAG, "error : ", e);
            }
            // 结束自己
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(1);
            System.gc(); //从复杀进程后，通知系统进行资源回收
        }
    }

    /**
     * 捕获异常并处理
     *
     * @return
     */
    private boolean handleException(final Throwable throwable) {
        if (throwable == null) {
            return false;
        }
        // 收集设备参数信息
        collectDeviceInfo(context);

        // 显示提示框
        new Thread() {
            @Override
            public void run() {
                // A Toast needs a Looper on its thread, so this thread prepares its own; loop then
                // blocks the thread until the process dies.
                Looper.prepare();
                Toast.makeText(context, "很抱歉,程序出现异常,即将退出.", Toast.LENGTH_SHORT).show();
                Looper.loop();
            }
        }.start();
        StringBuffer sb = new StringBuffer();
        for (Map.Entry<String, String> entry : infos.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            sb.append(key + "=" + value + "\n");
        }
        saveCrashLog(throwable);
        return true;
    }

    /**
     * 保存错误报告文件
     *
     * @return 返回文件名称
     */
    private String saveCrashLog(Throwable ex) {
        String fileName = null;
        StringBuffer sb = new StringBuffer();
        for (Map.Entry<String, String> entry : infos.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            sb.append(key + "=" + value + "\n");
        }
        StringWriter writer = new StringWriter();
        PrintWriter pw = new PrintWriter(writer);
        // The printStackTrace output of the throwable is written first, then that of each cause in
        // turn down the chain.
        Throwable cause = ex;
        do {
            cause.printStackTrace(pw);
            cause = cause.getCause();
        } while (cause != null);
        pw.close();
        String result = writer.toString();
        sb.append(result);
        try {
            long timestamp = System.currentTimeMillis();
            String time = dateFormat.format(new Date());
            // A crash at millisecond value T is saved as crash-<yyyy-MM-dd-HH-mm-ss>-T.log, so two
            // crashes within one second still get distinct names when their millis differ.
            fileName = "crash-" + time + "-" + timestamp + ".log";
            // The file is written only when external storage is mounted; otherwise the name is
            // still returned although no file exists.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                String path = "/mnt/sdcard/crash/";
                File logDir = new File(path);
                if (!logDir.exists()) {
                    logDir.mkdirs();
                }
                FileOutputStream fos = new FileOutputStream(path + fileName);
                // The finally closes the stream even when write throws; that exception then
                // reaches the catch below and null is returned.
                try {
                    fos.write(sb.toString().getBytes("UTF-8"));
                } finally {
                    fos.close();
                }
                printLogFile(path + fileName);//打印此次日志到logcat
            }
            return fileName;
        } catch (Exception e) {
            Log.e(TAG, "an error occured while writing file...", e);
        }
        return null;
    }


    /**
     * 收集设备参数信息
     *
     * @param ctx
     */
    public void collectDeviceInfo(Context ctx) {
        try {
            PackageManager pm = ctx.getPackageManager();
            // A missing versionName is stored as the text "null" rather than as a null value.
            PackageInfo pi = pm.getPackageInfo(ctx.getPackageName(), PackageManager.GET_ACTIVITIES); //获取应用系统信息
            if (pi != null) {
                String versionName = pi.versionName == null ? "null" : pi.versionName;
                String versionCode = pi.versionCode + "";
                infos.put("versionName", versionName);
                infos.put("versionCode", versionCode);
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "an error occured when collect package info", e);
        }
        //利用Java反射获取设备参数类对象的所有名字,登录日志输出打印
        Field[] fields = Build.class.getDeclaredFields();
        // Each Build field is read as a static value; a field whose read or toString throws is
        // logged and skipped without stopping the loop.
        for (Field field : fields) {
            try {
                field.setAccessible(true); //强制获取访问权限
                infos.put(field.getName(), field.get(null).toString());
                Log.d(TAG, field.getName() + " : " + field.get(null));
            } catch (Exception e) {
                Log.e(TAG, "an error occured when collect crash info", e);
            }
        }
    }
}
