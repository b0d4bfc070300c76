/*
 * Contract for screens: view setup, title and content building, network request builders, dialogs
 * and progress, user and token access, and image selection callbacks. Implementations such as
 * PassportFragment need onInitView to run before onInitValue, because onInitValue uses the views
 * found there.
 */
package com.belmetec.android.listener;

import android.view.LayoutInflater;
import android.view.View;

import com.belmetec.android.db.User;
import com.belmetec.android.db.UserDao;
import com.belmetec.android.network.RequestParams;
import com.belmetec.android.property.DialogSetting;
import com.belmetec.android.view.dialog.NormalDialog;
import com.belmetec.android.view.dialog.NormalListDialog;

import java.util.Map;

public interface HomeWorkListener {
	/**
	 * 初始化view
	 */
	void onInitView() throws Exception;
	
	/**
	 * 初始化数据
	 */
	void onInitValue() throws Exception;
	
	/**
	 * 右上角按钮点击
	 */
	void onRightClickListener(View view);
	
	/**
	 * 设置标题
	 */
	View customTitleView(LayoutInflater inflater);
	
	/**
	 * 自定义标题右侧部分
	 */
	View customViewRight(View view);
	
	/**
	 * 主体内容
	 */
	View customContentView();

	void dismissDialog();

	/**
	 * Request overloads differ only in body form (none, bytes or string) and an optional int code.
	 * Each returns a RequestParams, the object HcNetWorkTask is built from.
	 */
	RequestParams requestGet(String url, Map<String, String> paramMap, int eventCode);
	
	RequestParams requestGet(String url, Map<String, String> paramMap);
	
	RequestParams requestPost(String url, Map<String, String> head, byte[] parture_param, int code);
	
	RequestParams requestPost(String url, Map<String, String> head, byte[] parture_param);
	
	RequestParams requestPost(String url, Map<String, String> head, String postData);
	
	RequestParams requestPost(String url, Map<String, String> head, String postData, int code);

	/**
	 * 处理文件及需要上传的参数
	 * @param params
	 */
	RequestParams requestUploadFileText(RequestParams params);
	
	void showProgressLoading();
	void showProgressLoading(boolean isCancelable);
	
	NormalDialog showDialog(DialogSetting setting);
	
	NormalListDialog showListDialog(DialogSetting setting);
	
	void dismissProgress();
	
	UserDao getUserDao();
	
	User getUser_2();
	
	String getToken();
	
	void onOpenCamera();
	
	void onOpenPhoto();
	
	void onSelectImageCallback(String path);

}
