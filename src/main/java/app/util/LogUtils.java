/*
 * Writes log records as appended text files under a 0_SUPER_APP folder on external storage. The
 * public write methods build a tag and join their contents with commas, then hand one record to
 * appendToFile, which creates missing folders and files and starts each record on a new line.
 * Error records go to a path held in shared static state that setErrorPath can replace, and the
 * hourly error and info files are written only when ApiSettings.legacyVersionMode is set. Failures
 * are printed and never reach callers.
 */
package app.util;

import android.os.Environment;

import com.dalvevio.api.ApiSettings;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public abstract class LogUtils {

    /**
     * Public switch that, together with each call's forcePrint flag, decides whether printError
     * and printInfo do their work.
     */
    public static boolean debugEnabled = true;

    //------------------------------------------date
    private static final SimpleDateFormat fullTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss SSS");
    /**
     * dayTimeFormat prefixes each hourly record and hourFormat names the hourly file, so records
     * from the same hour share one file.
     */
    private static final SimpleDateFormat dayTimeFormat = new SimpleDateFormat("dd日 HH:mm:ss SSS");
    private static final SimpleDateFormat hourFormat = new SimpleDateFormat("yyyy-MM-dd-HH");

    /**
     * Every path is fixed once, when the class is loaded, from the external storage root.
     */
    private static final String onErrorFile = Environment.getExternalStorageDirectory().getAbsolutePath() + "/0_SUPER_APP/onError.txt";
    private static final String logFile = Environment.getExternalStorageDirectory().getAbsolutePath() + "/0_SUPER_APP/log.txt";
    private static final String relationsFile = Environment.getExternalStorageDirectory().getAbsolutePath() + "/0_SUPER_APP/relations.txt";
    private static final String warnFile = Environment.getExternalStorageDirectory().getAbsolutePath() + "/0_SUPER_APP/warn.txt";
    private static String debugFile = Environment.getExternalStorageDirectory().getAbsolutePath() + "/0_SUPER_APP/debug.txt";


    private static final String logsDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/0_SUPER_APP/logs/";
    private static final String deviceDataDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/0_SUPER_APP/data_to_device/";
    private static final String serverDataDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/0_SUPER_APP/data_to_server/";
    private static final String deviceInDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/0_SUPER_APP/data_from_device/";
    private static final String serverInDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/0_SUPER_APP/data_from_server/";
    private static final String errorsDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/0_SUPER_APP/errors/";
    private static final String messageDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/0_SUPER_APP/data_message_with_server/";

    /**
     * activeErrorPath and activeLogPath start at the defaults above and change only through
     * setErrorPath and setLogPath.
     */
    private static String activeErrorPath = onErrorFile;
    private static String activeLogPath = logFile;
    private static String activeDebugPath = debugFile;

    /**
     * Puts div between items and none after the last: {"a","b"} with "," gives "a,b", and an empty
     * array gives "".
     */
    private static String join(String[] args, String div) {
        if (args.length <= 0) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < args.length - 1; i++) {
            builder.append(args[i]).append(div);
        }
        builder.append(args[args.length - 1]);

        return builder.toString();
    }

    /**
     * Writes only when writeIntoFile is true, as "e_" + activeName + "_" + taskName, a colon and
     * newline, then the comma-joined contents; forcePrint matters only when the error path is
     * empty.
     */
    public static void writeErrorLog(String activeName, String taskName, boolean forcePrint, boolean writeIntoFile, String... contents) {
        String tag = "e_" + activeName + "_" + taskName;
        String content = join(contents, ",");

        if (writeIntoFile) {
            // With an empty error path the message goes to printError instead of a file.
            if ("".equals(activeErrorPath)) {
                printError(activeName, taskName, forcePrint, "错误日志路劲为空！");
                return;
            }
            try {
                appendToFile(activeErrorPath, tag + ":\n" + content, true);
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    }

    public static void printError(String activeName, String taskName, boolean forcePrint, String... contents) {
        if (forcePrint || debugEnabled) {
            String tag = "e_" + activeName + "_" + taskName;
            String content = join(contents, ",");
        }
    }

    /**
     * Runs only in legacy mode; each hour gets its own file under errorsDir, named by hourFormat
     * plus ".txt", and each record starts with the day and time followed directly by actionName.
     */
    public static void writeErrorFile(String actionName, String... contents) {
        if (!ApiSettings.legacyVersionMode) return;
        Date date = new Date();
        String tag = dayTimeFormat.format(date) + actionName;
        String content = join(contents, ",");
        String file = errorsDir + hourFormat.format(date) + ".txt";
        if ("".equals(file)) {
            return;
        }
        try {
            appendToFile(file, tag + ":\n" + content, true);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void printInfo(String activeName, String taskName, boolean forcePrint, String... contents) {
        if (forcePrint || debugEnabled) {
            String tag = "i_" + activeName + "_" + taskName;
            String content = join(contents, ",");
        }
    }

    /**
     * Same layout as writeErrorFile, but the hourly files go under logsDir.
     */
    public static void writeInfoFile(String actionName, String... contents) {
        if (!ApiSettings.legacyVersionMode) return;
        Date date = new Date();
        String tag = dayTimeFormat.format(date) + actionName;
        String content = join(contents, ",");
        String file = logsDir + hourFormat.format(date) + ".txt";
        if ("".equals(file)) {
            return;
        }
        try {
            appendToFile(file, tag + ":\n" + content, true);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * A value without ".txt" is taken as a root folder, so "/sdcard" becomes
     * "/sdcard/0_SUPER_APP/onError.txt"; any value containing ".txt" is used as the full file
     * path.
     */
    public static void setErrorPath(String path) {
        if (!path.contains(".txt")) {
            activeErrorPath = path + "/0_SUPER_APP/onError.txt";
        } else {
            activeErrorPath = path;
        }
        printInfo("LogI", "setErrorPath", false, "设置错误日志输出路径:" + activeErrorPath);
    }

    /**
     * Same rule as setErrorPath for log.txt; only in the folder case is debugFile moved too, to
     * debug.txt under the same root.
     */
    public static void setLogPath(String path) {
        if (!path.contains(".txt")) {
            activeLogPath = path + "/0_SUPER_APP/log.txt";
            debugFile = path + "/0_SUPER_APP/debug.txt";

        } else {
            activeLogPath = path;
        }
        printInfo("LogI", "setLogPath", false, "设置普通日志输出路径:" + activeLogPath);

    }

    /**
     * 向文件中写入内容
     *
     * @param filePath 文件路径 ,文件可以不存在，会主动创建
     * @param content  写入的内容，写入前会先加一个换行符
     * @param append   是否使用追加写入模式
     */
    private static void appendToFile(String filePath, String content, boolean append) throws IOException {
        // Every exception raised below, including the rethrown FileNotFoundException and a failing
        // close, ends in the outer catch and is printed, so callers receive none.
        try {
            File file = null;
            try {
                //如果文件不存在，则新建一个
                file = new File(filePath);
                // A path with no parent folder makes getParentFile return null; the exception that
                // follows is caught below and the record is dropped without writing.
                if (!file.getParentFile().exists()) {
                    file.getParentFile().mkdirs();
                }
                if (!file.exists()) {
                    file.createNewFile();
                }
            } catch (Exception e1) {
                e1.printStackTrace();
                return;
            }

            FileWriter fileWriter = null;
            try {
                fileWriter = new FileWriter(file, append);
                // The leading newline separates this record from whatever the file already ends
                // with.
                fileWriter.write('\n' + content);
                fileWriter.flush();
            } catch (FileNotFoundException e) {
                throw e;
            } finally {
                if (fileWriter != null) {
                    fileWriter.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
