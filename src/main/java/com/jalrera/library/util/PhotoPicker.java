/*
 * Builds camera-capture and crop intents that write into an app-private cache directory, and
 * copies an image picked through a content Uri into that same directory. Each target file is
 * exposed to the other app through a FileProvider Uri, and every activity that can handle the
 * intent is granted read and write access to that Uri before launch. Capture is started with
 * request code 1000 and crop with 1002, so the caller's onActivityResult must match these codes.
 * The camera and crop apps write their output into the files named here, so the caller has to keep
 * the File or path it supplied.
 */
package com.jalrera.library.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;

import com.jalrera.library.RootApplication;

import java.io.File;
import java.io.InputStream;

/**
 * 选择图片实用类
 */
public class PhotoPicker {

  /**
   * 获取临时图片保存路径
   * 图片为jpg格式
   *
   * @return 临时图片保存路径
   */
  public static String createTempImagePath()  {
    // The name is the current time in milliseconds, so two calls within the same millisecond
    // return the same path.
    String photoDir = getPhotoDirPath();
    DirectoryUtils.ensureDir(photoDir);
    return photoDir + File.separator + System.currentTimeMillis() + ".jpg";
  }

  public static String getPhotoDirPath() {
    // The directory is the "photo_dir" folder inside the app cache directory, which the system may
    // clear when storage runs low.
    File photoDir = new File(RootApplication.getInstance().getCacheDir(), "photo_dir");
    DirectoryUtils.ensureDir(photoDir.getAbsolutePath());
    return photoDir.getAbsolutePath();
  }

  /**
   * 拷贝图片
   * 将选择的图片或拍摄的照片拷贝到指定的相册目录
   *
   * @param context  上下文环境
   * @param data     onActivityForResult返回的Intent
   * @param callback 回调接口
   */
  public static void copyPickedImage(Context context, Intent data, PhotoCallback callback) {
    Uri photoUri = data.getData();
    if (photoUri != null) {
      String photoDirPath = getPhotoDirPath();
      DirectoryUtils.ensureDir(photoDirPath);
      // The name is a hash of the source Uri string, so picking the same Uri again overwrites the
      // earlier copy instead of adding a new file.
      File photoFile = new File(photoDirPath, HashUtils.hash(photoUri.toString())
          + ".jpg");
      try {
        InputStream inputStream = context.getContentResolver().openInputStream(photoUri);
        // A null stream ends the method quietly, and the callback is not called.
        if (inputStream == null) {
          return;
        }
        // The callback runs only after a successful copy; any exception below is printed and
        // swallowed, so a failed copy also ends without a callback.
        boolean success = Utility.copyToFile(inputStream, photoFile);
        if (success && callback != null) {
          callback.onPhotoPicked(photoFile);
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  /***
   * 拍照选择图片
   * @param context Fragment所属的Context
   * @param fragment 调用startActivityForResult的Fragment
   * @return 拍摄的照片路径
   */
  public static File takePhoto(Context context, Fragment fragment) {
    // 保存拍摄的图片为文件
    File takenPhoto = new File(createTempImagePath());
    Intent takePhoto = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
    takePhoto.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION |
        Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
    takePhoto.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
    Uri fileUri = getFileUri(takenPhoto);
    // The grant has to come before launch because the camera app writes the photo through this
    // content Uri.
    grantUriPermissions(takePhoto, fileUri);
    takePhoto.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
    startIntentForResult(context, fragment, takePhoto, 1000);
    // The returned file stays empty until the camera app writes the photo to EXTRA_OUTPUT.
    return takenPhoto;
  }

  public static void cropImage(Context context, Fragment fragment, File srcFile, String dstPath) {
    Intent intent = new Intent("com.android.camera.action.CROP");
    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
        | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
    // With no source file, the method returns before launching anything, so no result with code
    // 1002 ever arrives.
    if (srcFile == null) {
      return;
    }
    DirectoryUtils.prepareFile(dstPath);
    intent.setDataAndType(getFileUri(srcFile), "image/*");
    intent.putExtra("crop", true);
    // Enable zoom
    intent.putExtra("scale", true);
    // The destination gets the same FileProvider Uri and grant as a capture, because the crop app
    // writes into it.
    Uri fileUri = getFileUri(new File(dstPath));
    grantUriPermissions(intent, fileUri);
    intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
    intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
    // X:Y = 1:1
    intent.putExtra("aspectX", 1);
    intent.putExtra("aspectY", 1);
    // 返回图片大小
    intent.putExtra("outputX", 500);
    intent.putExtra("outputY", 500);
    // return-data是否返回数据
    intent.putExtra("return-data", false);
    startIntentForResult(context, fragment, intent, 1002);
  }

  //---------------------------------Private Method---------------------------------

  private static Uri getFileUri(File file) {
    Context context = RootApplication.getInstance();
    // The authority must match the FileProvider declared for this package, and the file must lie
    // under a path that provider is set up to expose.
    return FileProvider.getUriForFile(
        context,
        context.getPackageName() + ".provider",
        file);
  }

  /**
   * 需要手动给intent中指定的App赋予文件读写权限
   */
  private static void grantUriPermissions(Intent intent, Uri uri) {
    Context context = RootApplication.getInstance();
    PackageManager pm = context.getPackageManager();
    for (ResolveInfo resolveInfo :
        pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)) {
      String packageName = resolveInfo.activityInfo.packageName;
      context.grantUriPermission(
          packageName,
          uri,
          Intent.FLAG_GRANT_WRITE_URI_PERMISSION |
              Intent.FLAG_GRANT_READ_URI_PERMISSION);
    }
  }

  private static void startIntentForResult(
      Context context,
      Fragment fragment,
      Intent intent,
      int requestCode) {
    // When a fragment is given, the result goes to the fragment's onActivityResult; otherwise it
    // goes to the activity found from the context.
    if (fragment != null) {
      fragment.startActivityForResult(intent, requestCode);
    } else {
      Activity activity = Utility.findActivity(context);
      activity.startActivityForResult(intent, requestCode);
    }
  }

  /**
   * 图片选择完成后使用回调处理图片
   */
  public interface PhotoCallback {
    /**
     * Receives the copy stored in the photo directory, not the original Uri.
     */
    void onPhotoPicked(File photoFile);
  }

}
