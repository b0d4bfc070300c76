/*
 * Loads images through the Fresco pipeline in two ways. One puts the image straight into a
 * SimpleDraweeView with a placeholder, center-crop and optional corner rounding. The other
 * delivers a decoded Bitmap to a callback. For callbacks the singleton is itself a Handler: the
 * pipeline's subscriber, running on whichever thread produces the result, posts a message, and
 * handleMessage passes it to the stored listener on the handler's thread.
 */
package com.belmetec.android.factory;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.belmetec.android.R;

public class ImageManager extends Handler {
    /**
     * Created lazily by getInstance; the Handler constructor without a Looper binds to the looper
     * of the thread that first calls getInstance, and that thread must have one.
     */
    public static ImageManager Instance;
    /**
     * Only one listener is kept and each load replaces it, so a result goes to whatever listener
     * is stored when its message is handled.
     */
    private OnImageCallBackListener listener;

    private int default_image = R.drawable.empty_photo;

    private ImageManager() {

    }

    public static ImageManager getInstance() {
        if (Instance == null) {
            Instance = new ImageManager();
        }
        return Instance;
    }

    public void loadImageWork(String uri, OnImageCallBackListener listener) {
        this.listener = listener;
        ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(
                Uri.parse(uri)).setProgressiveRenderingEnabled(true).build();
        ImagePipeline imagePipeline = Fresco.getImagePipeline();
        DataSource<CloseableReference<CloseableImage>> dataSource = imagePipeline
                .fetchDecodedImage(imageRequest, this);
        dataSource.subscribe(new BaseBitmapDataSubscriber() {

            @Override
            protected void onNewResultImpl(Bitmap bitmap) {
                Message msg = new Message();
                msg.what = 0;
                // The bitmap handed to onNewResultImpl is only guaranteed valid during the
                // callback, because the data source releases it afterwards, so a copy is posted
                // instead.
                msg.obj = bitmap == null ? null : bitmap.copy(bitmap.getConfig(), false);
                sendMessage(msg);
            }

            @Override
            protected void onFailureImpl(
                    DataSource<CloseableReference<CloseableImage>> dataSource) {
                Message msg = new Message();
                msg.what = 1;
                msg.obj = dataSource;
                sendMessage(msg);
            }
        }, CallerThreadExecutor.getInstance());
    }

    public void loadImageWork(SimpleDraweeView mSimpleView, String uri) {
        loadImageWork(mSimpleView, uri, false);
    }

    public void loadImageWork(SimpleDraweeView mSimpleView, String uri,
            boolean cornerRadius) {
        // Integer.MAX_VALUE as the radius asks for the largest possible corners; -1 means no
        // rounding.
        loadImageWork(mSimpleView, uri, cornerRadius ? Integer.MAX_VALUE : -1);
    }

    public void loadImageWork(SimpleDraweeView mSimpleView, String uri, int r) {

        GenericDraweeHierarchy hierarchy = mSimpleView.getHierarchy();
        hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
        hierarchy.setPlaceholderImage(default_image);
        // Any value other than -1, including 0, sets the corner radius; existing rounding params
        // on the hierarchy are kept and updated.
        if (r != -1) {
            RoundingParams roundingParams = hierarchy.getRoundingParams();
            if (roundingParams == null) {
                roundingParams = new RoundingParams();
            }
            roundingParams.setCornersRadius(r);
            hierarchy.setRoundingParams(roundingParams);
        }
        mSimpleView.setImageURI(Uri.parse(uri.startsWith("/") ? "file:///"
                + uri : uri));
    }

    public void loadImageWork(SimpleDraweeView mSimpleView, int resId,
            boolean cornerRadius) {
        loadImageWork(mSimpleView, "res:///" + resId, cornerRadius ? Integer.MAX_VALUE : -1);
    }

    public void loadImageWork(SimpleDraweeView mSimpleView, int resId, int r) {
        loadImageWork(mSimpleView, "res:///" + resId, r);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        // what 0 means success with a Bitmap copy, which may be null; what 1 means failure and
        // carries the data source.
        switch (msg.what) {
        case 0:
            if (listener != null)
                listener.onImageSuccess((Bitmap) msg.obj);
            break;
        case 1:
            if (listener != null)
                listener.onImageFail((DataSource<CloseableReference<CloseableImage>>) msg.obj);
            break;
        default:
            break;
        }
    }

    public interface OnImageCallBackListener {

        public void onImageSuccess(Bitmap result);

        public void onImageFail(
                DataSource<CloseableReference<CloseableImage>> dataSource);
    }
}
