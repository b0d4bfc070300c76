package com.belmetec.android.network;

/**
 * Http参数中上传文件类型
 * 该类型可识别是否带有上传的参数
 * */
public enum ParamsFileType {
    Image,     //图片
    File,      //文件
    /**
     * Upload is the only constant that covers both images and plain files.
     */
    Upload,    //文件或图片
    None       //无
}
