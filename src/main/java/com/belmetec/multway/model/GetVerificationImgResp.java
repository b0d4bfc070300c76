/*
 * Response holding an image as an Android Bitmap together with a uuid string; both are null until
 * set.
 */
package com.belmetec.multway.model;

import android.graphics.Bitmap;

public class GetVerificationImgResp extends BaseResp {

    private String uuid;

    private Bitmap bitmap;

    public Bitmap getBitmap() {
        return bitmap;
    }

    public String getUuid() {
        return uuid;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
