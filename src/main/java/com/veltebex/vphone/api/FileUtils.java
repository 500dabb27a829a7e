/*
 * Builds paths for call recordings and copies files. buildRecordFilePath picks a base folder: the
 * last SIP value held by VoipSessionManager, or else the directory from getRecordDirectory. It
 * creates that folder and a per-day subfolder, then returns a timestamped .wav name for the remote
 * user. copyFile streams one file into another and reports failures only to the log.
 */
package com.veltebex.vphone.api;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import com.veltebex.vphone.inter.VoipSessionManager;

import org.linphone.core.LinphoneAddress;

public class FileUtils {

    /**
     * Prefers a DMCallRecord folder at the root of shared external storage when it is mounted,
     * otherwise the app's private files directory. The directory is not created here.
     */
    public static String getRecordDirectory(Context context) {
        String directory;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Logger.warn("[File Utils] External storage is mounted");
            context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
            directory = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "DMCallRecord";
        } else {
            Logger.warn("[File Utils] Couldn't get external storage path, using internal");
            directory = context.getFilesDir().getAbsolutePath();
        }
        return directory;
    }


    /**
     * With a last SIP value set, the result has the form
     * value/DMCallRecord/yyyy-MM-dd/yyyy-MM-dd-HH-mm-ss_user.wav. The user part comes from
     * address.getUserName().
     */
    public static String buildRecordFilePath(Context context, LinphoneAddress address) {
        String fileDir = "";
        String sp = VoipSessionManager.getInstance().getLastSip();

        if (sp != null && sp.length() != 0) {
            fileDir = sp + File.separator + "DMCallRecord";
        } else {
            fileDir = getDefaultRecordDirectory(context);
        }

        Log.e("ttt", "file name:" + fileDir);

        File file = new File(fileDir);
        if (!file.exists()) {// 判断文件夹是否存在
            Log.e("ttt", "mkdir start");

            // mkdir creates only the last path element, so the parent of this folder must already
            // exist. The result is logged but does not change the flow.
            boolean status = file.mkdir();

            Log.e("ttt", "mkdir result:" + status);

        }

        fileDir = fileDir + "/";

        // Recordings are grouped into one folder per calendar day in the device's default time
        // zone.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

        // 针对天进行文件夹的分类
        String date = dateFormat.format(new Date());

        String timeName = fileDir + date;
        File dayDir = new File(timeName);
        if (!dayDir.exists()) {// 判断文件夹是否存在
            Log.e("ttt", "mkdir start");

            boolean status = dayDir.mkdir();

            Log.e("ttt", "mkdir result:" + status);

        }

        timeName = timeName + "/";

        // The name has one-second resolution, so two recordings for the same user within one
        // second get the same path.
        SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");

        String tempdate = timeFormat.format(new Date());
        return timeName + tempdate + "_" + address.getUserName() + ".wav";
    }


    /**
     * Copies in 1444-byte chunks. A missing source returns without creating the target. Any I/O
     * error is logged under DMFileUtils and swallowed.
     */
    public static void copyFile(String sourceFileStr, String targetFileStr) {
        int byteSum = 0;
        int byteRead = 0;
        FileInputStream fis = null;
        FileOutputStream fos = null;
        try {
            File sourceFile = new File(sourceFileStr);
            if (sourceFile.exists()) {
                fis = new FileInputStream(sourceFileStr);
                fos = new FileOutputStream(targetFileStr);
                byte[] buffer = new byte[1444];
                while ((byteRead = fis.read(buffer)) != -1) {
                    byteSum = byteSum + byteRead; // 字节数 文件大小
                    System.out.println(byteSum);
                    fos.write(buffer, 0, byteRead);
                }
                fis.close();
                fis = null;
                fos.close();
                return;
            }
        } catch (Exception e) {
            Log.e("DMFileUtils", "%%%===复制单个文件操作出错,e=" + e.getLocalizedMessage());
        }
    }


    /**
     * Delegates to getRecordDirectory and serves as the fallback base in buildRecordFilePath.
     */
    public static String getDefaultRecordDirectory(Context context) {
        return getRecordDirectory(context);
    }
}
