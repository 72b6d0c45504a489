/*
 * Runs an image capture flow through the host activity. A photo is taken with the camera, once the
 * CAMERA permission is granted, or picked from the gallery; it is then sent to the system crop
 * activity, and the cropped file is reported to the listener. Each step starts an activity for
 * result with its own request code. The host forwards results and permission answers to
 * attachToActivityForResult and onRequestPermissionsResult, which move the flow on or report
 * failure. cameraFile, outFile and fromCarema are shared between steps, so one flow should finish
 * before another starts, and the listener must be set before any result arrives.
 */
package com.pellelix.ydjs.custom;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 拍照或从相册选图，裁剪后回调图片文件。
 * 调用方需在 onActivityResult、onRequestPermissionsResult 中转给 attachToActivityForResult、onRequestPermissionsResult
 */
public class TakePictureManager {
    /**
     * These request codes let this class pick out its own results among everything the host
     * activity receives. Any other code is ignored.
     */
    private static final int CODE_CAMERA = 0x51;
    private static final int CODE_ALBUM = 0x52;
    private static final int CODE_CROP = 0x53;
    private static final int CODE_PERMISSION = 0x54;

    private final Activity activity;
    private takePictureCallBackListener listener;
    /**
     * Crop settings passed as extras to the crop intent. They stay zero until setTailor is called.
     */
    private int aspectX, aspectY, outputX, outputY;
    /**
     * Recorded when a flow starts and reported in successful, since the crop result itself does
     * not show where the image came from.
     */
    private boolean fromCarema;
    /**
     * cameraFile receives the full photo and outFile receives the cropped image. The next capture
     * or crop replaces each of them.
     */
    private File cameraFile, outFile;

    public TakePictureManager(Activity activity) {
        this.activity = activity;
    }

    /**
     * 裁剪比例与输出尺寸
     */
    public void setTailor(int aspectX, int aspectY, int outputX, int outputY) {
        this.aspectX = aspectX;
        this.aspectY = aspectY;
        this.outputX = outputX;
        this.outputY = outputY;
    }

    public void setTakePictureCallBackListener(takePictureCallBackListener listener) {
        this.listener = listener;
    }

    public void startTakeWayByCarema() {
        fromCarema = true;
        // If the permission is already granted, the camera opens at once. Otherwise the flow
        // continues in onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            openCamera();
        } else {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, CODE_PERMISSION);
        }
    }

    public void startTakeWayByAlbum() {
        fromCarema = false;
        // The gallery path makes no permission request.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        activity.startActivityForResult(intent, CODE_ALBUM);
    }

    public void attachToActivityForResult(int requestCode, int resultCode, Intent data) {
        // Results with other request codes return here, before the listener is touched.
        if (requestCode != CODE_CAMERA && requestCode != CODE_ALBUM && requestCode != CODE_CROP) {
            return;
        }
        // A result other than RESULT_OK at any step, such as backing out of the camera or crop
        // screen, reports failure code 1 with no permission list.
        if (resultCode != Activity.RESULT_OK) {
            listener.failed(1, null);
        } else if (requestCode == CODE_CAMERA) {
            // The camera wrote its photo to cameraFile through EXTRA_OUTPUT, so the content uri of
            // that file is what gets cropped.
            crop(uriOf(cameraFile));
        } else if (requestCode == CODE_ALBUM) {
            // A gallery result carries the chosen image's uri in the returned intent.
            crop(data.getData());
        } else {
            // This is the crop result. The image is already in outFile and is reported together
            // with its plain file uri.
            listener.successful(fromCarema, outFile, Uri.fromFile(outFile));
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != CODE_PERMISSION) {
            return;
        }
        List<String> denied = new ArrayList<>();
        // Collects every permission whose matching grant result is not PERMISSION_GRANTED.
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
            }
        }
        // 请求被中断时结果为空，按未授权处理
        if (grantResults.length > 0 && denied.isEmpty()) {
            openCamera();
        } else {
            listener.failed(0, denied);
        }
    }

    private void openCamera() {
        // The file name is fixed, in the app's external pictures directory, so each capture
        // replaces the previous photo.
        cameraFile = new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "camera.jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera writes the photo to this FileProvider uri, and the grant flags let the camera
        // app read and write it.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uriOf(cameraFile));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, CODE_CAMERA);
    }

    // 系统裁剪，结果写入 outFile
    private void crop(Uri uri) {
        // The timestamp in the name gives each crop a new file, for example crop_ followed by the
        // current milliseconds and .jpg.
        outFile = new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "crop_" + System.currentTimeMillis() + ".jpg");
        Uri outUri = uriOf(outFile);
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", aspectX);
        intent.putExtra("aspectY", aspectY);
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);
        intent.putExtra("scale", true);
        // With return-data set to false, the result comes back in the output file rather than as a
        // bitmap in the returned intent. attachToActivityForResult relies on this, because it
        // reports outFile.
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outUri);
        // 输出地址也放入 ClipData，使读写授权对它生效
        intent.setClipData(ClipData.newRawUri(MediaStore.EXTRA_OUTPUT, outUri));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, CODE_CROP);
    }

    private Uri uriOf(File file) {
        // The authority is the package name plus ".fileprovider". A provider with this authority
        // must be declared, with a path covering the external pictures directory, or getUriForFile
        // throws.
        return FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
    }

    /**
     * errorCode：0 权限被拒绝，1 取消或未完成
     */
    public interface takePictureCallBackListener {
        void successful(boolean fromCarema, File outFile, Uri uri);

        void failed(int errorCode, List<String> deniedPermissions);
    }
}
