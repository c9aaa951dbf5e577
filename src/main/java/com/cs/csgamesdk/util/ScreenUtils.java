/*
 * Captures a dialog's window as a bitmap and writes it twice as a PNG. One copy goes to a
 * registerFiles folder under external storage, or under the app files directory. The other goes to
 * DCIM/Camera, followed by a media-scan broadcast so the gallery lists it. screenShot drives the
 * flow, and the private helpers supply the timestamp file name and storage root.
 */
package com.cs.csgamesdk.util;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ScreenUtils {
    /**
     * Both path fields are reassigned on every saveForCamera call and are read nowhere else.
     */
    private static String SAVE_REAL_PATH;
    private static String SAVE_PIC_PATH;

    /**
     * 获取appdialog的截屏，保存在registerFiles文件夹下，并通知相册更新
     * @param dialog  传入需要截屏的dialog
     */
    public static void screenShot(Context context, Dialog dialog) {
        // The dialog must already have a window; its decor view spans the whole window, title and
        // background included.
        View view = dialog.getWindow().getDecorView();

        // 开启cache
        view.setDrawingCacheEnabled(true);
        // 获取dialog的View的bitmap
        view.buildDrawingCache();
        // The drawing cache is enabled and built first so this call returns the rendered bitmap.
        Bitmap bmp = view.getDrawingCache();

        // 获取当前时间作为文件名，格式为yyyyMMddHHmmss.png
        String pathFileName = getFileName() + ".png";
        // 获取SDCard的目录路径功能
        String sdCardPath = getSDCardPath(context);

        // 构建截屏存放路径
        String pathStr = sdCardPath + File.separator + Constant.SAVE_DIR + File.separator + "registerFiles";
        File path = new File(pathStr);
        // Creates the folder and any missing parents when they do not exist.
        if (!path.exists() || path.isFile()) {
            path.mkdirs();// 不存在，创建文件目录
        }
        // Names have second resolution, so two shots taken within the same second share a name and
        // the later one overwrites the earlier.
        String filepath = pathStr + File.separator + pathFileName;

        // 将bitmap转为文件
        // A failed write is only printed, and the album copy below still runs.
        try (FileOutputStream fos = new FileOutputStream(filepath)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 另存bitmap到相册目录下
        saveForCamera(context,bmp,pathFileName,"");
    }

    // 另存bitmap到相册目录下
    private static void saveForCamera(Context context, Bitmap bitmap, String fileName, String  dirName) {
        // Always uses primary external storage, whatever getSDCardPath chose for the first copy.
        SAVE_PIC_PATH =  Environment.getExternalStorageDirectory().getAbsolutePath();
        SAVE_REAL_PATH = SAVE_PIC_PATH + "/DCIM/Camera/";
        String allFilePath = SAVE_REAL_PATH + dirName;
        File localFile = new File(allFilePath);
        if (!localFile.exists())
            localFile.mkdirs();
        File file = new File(allFilePath,fileName);
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        try (BufferedOutputStream bf = new BufferedOutputStream(new FileOutputStream(file))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, bf);
            bf.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The media scanner broadcast makes the gallery index the new file.
        Intent localIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
        localIntent.setData(Uri.fromFile(file));
        context.sendBroadcast(localIntent);
    }

    // 获取SDCard的目录路径功能
    private static String getSDCardPath(Context context) {
        File sdcardDir = null;
        // 判断sdcard是否存在：已挂载或不可移除时视为存在
        boolean sdcardExist = Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED);
        // Storage that is not removable counts as present even when it is not reported as mounted.
        if ((!sdcardExist) && (!Environment.isExternalStorageRemovable())) {
            sdcardExist = true;
        }
        if (sdcardExist) {
            // 获取跟目录
            sdcardDir = Environment.getExternalStorageDirectory();
        }else{
            // Falls back to the app's private files directory.
            sdcardDir = context.getFilesDir();//使用context获取目录
        }
        return sdcardDir.toString();
    }

    // 获取当前时间作为文件名
    private static String getFileName() {
        return getCharacterAndNumber();
    }

    // 返回当前系统时间
    private static String getCharacterAndNumber() {
        // Uses the default locale and time zone, giving 14 digits such as yyyyMMddHHmmss.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
        Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
        return formatter.format(curDate);
    }
}
