/*
 * A base activity that gets an image from the camera or the gallery, optionally crops it, and
 * hands the file path to onImageReady. Subclasses override shouldCrop and onImageReady.
 * onActivityResult routes on three request codes, and imagePath carries the current file from one
 * step to the next. saveDir is set from saveTempFilePath in initData, so crops must start after
 * that.
 */
package com.belmetec.android.activity;

import android.content.Intent;
import android.net.Uri;

import com.work.util.AirlineIconUtil;
import com.work.util.ScreenUtil;

import java.io.File;
import java.util.Random;

public class TakePhotoActivity extends LoginTipsActivity {

    /**
     * This is a random base in the range 10000 to 19999. The two increments below give pick the
     * base and crop base+1, and they leave requestCamera at base+2, so all three codes differ.
     * Example: base 10500 gives pick 10500, crop 10501 and camera 10502.
     */
    public static int        requestCamera = new Random().nextInt(10000) + 10000;

    public static final int  requestPick   = requestCamera++;

    public static final int  requestCrop   = requestCamera++;

    public String              imagePath;

    /**
     * 保存图片的文件夹
     */
    public String            saveDir;

    public void startCrop(Uri data) {
        Intent cropIntent = buildCropIntent(data);
        startActivityForResult(cropIntent, requestCrop);
    }

    public Intent buildCropIntent(Uri data) {
        Intent intent = new Intent();
        intent.setAction("com.android.camera.action.CROP");
        intent.setDataAndType(data, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", ScreenUtil.getScreenWidth(this));
        intent.putExtra("outputY", ScreenUtil.getScreenWidth(this));
        intent.putExtra("return-data", false);
        // Each crop writes to a new file named by the current time, and imagePath is moved to it
        // so the crop branch reads the cropped output.
        imagePath = saveDir + "/" + System.currentTimeMillis() + ".jpg";
        intent.putExtra("output", Uri.fromFile(new File(imagePath)));
        intent.putExtra("outputFormat", "JPEG");
        return intent;
    }

    private void handleCapturedFile(File file) {
        // 裁剪照片
        boolean crop = shouldCrop();
        if (crop) {
            startCrop(Uri.fromFile(file));
        } else {
            // Both callers built the file from imagePath, so the path passed here is that file's
            // path.
            onImageReady(imagePath);
        }
    }

    /**
     * 是否裁剪图片
     */
    public boolean shouldCrop() {
        return false;
    }

    /**
     * 图片已经准备就绪
     */
    public void onImageReady(String path) {
    }

    @Override
    public void initData() {
        super.initData();
        saveDir = saveTempFilePath;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == requestCamera) {// 拍照返回
            // This relies on imagePath already naming the file the camera wrote; the exists check
            // skips the step when nothing was written there.
            File file = new File(imagePath);
            if (file.exists()) {
                handleCapturedFile(file);
            }
        } else if (requestCode == requestPick) {// 从相册选择图片
            if (data != null) {
                Uri uri = data.getData();
                // The gallery URI is resolved to a file path, which replaces imagePath for the
                // crop or ready step.
                imagePath = AirlineIconUtil.getPath(this, uri);
                File file = new File(imagePath);
                if (file.exists()) {
                    handleCapturedFile(file);
                }
            }
        } else if (requestCode == requestCrop) {// 裁剪图片
            // With data present, onImageReady fires only if the crop output file from
            // buildCropIntent exists.
            if (data != null) {
                File file = new File(imagePath);
                if (file.exists()) {
                    onImageReady(imagePath);
                }
            }
        }
    }
    
}
