/*
 * ANSWER's Bitmap deserializer fills bitmap by decoding the base64 string in the reply's "bitmap"
 * field.
 */
package com.belmetec.multway.model.train;

import android.graphics.Bitmap;

/**
 * 12306 图片验证码；取不到时 bitmap 为 null
 */
public class GetValidateImgResp extends BaseResp12306 {

    private Bitmap bitmap;

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
