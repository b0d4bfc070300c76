/*
 * Base fragment for pages hosted by BaseHomeActivity. It builds the content view, runs the init
 * hooks, and forwards dialogs, progress, network requests, camera and album launches, and login
 * checks to the host activity. onCreateView takes the view from customContentView or, failing
 * that, a layout named after the class, then calls initViews, setupViews and initData in that
 * order. Requests pass this fragment as the result listener, so onResult and onActivityResult
 * arrive here and are handed back to the activity. A SparseArray keeps JSON arrays per int key as
 * a page cache.
 */
package com.belmetec.android.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.belmetec.android.R;
import com.belmetec.android.activity.BaseHomeActivity;
import com.belmetec.android.activity.LoginActivity;
import com.belmetec.android.activity.LoginTipsActivity;
import com.belmetec.android.db.User;
import com.belmetec.android.db.UserDao;
import com.belmetec.android.factory.ImageManager;
import com.belmetec.android.listener.HomeWorkListener;
import com.belmetec.android.network.ConnectDataTask;
import com.belmetec.android.network.RequestParams;
import com.belmetec.android.property.DialogSetting;
import com.belmetec.android.util.Event;
import com.belmetec.android.view.dialog.NormalDialog;
import com.belmetec.android.view.dialog.NormalListDialog;
import com.belmetec.multway.model.BaseResp;
import com.belmetec.multway.network.ApiCallback;

import java.io.UnsupportedEncodingException;

import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class BaseHomeFragment extends Fragment implements
    ConnectDataTask.OnResultDataListener, HomeWorkListener, View.OnClickListener, View.OnFocusChangeListener,
    ApiCallback {

    protected BaseHomeActivity activity;
    public View convertTitleView = null;        //标题区
    protected View contentView;                 //内容区实例
    public String thisClassName;                //当前类名
    public ImageManager imageLoader;
    public EditText search;
    
    /**
     * Keyed by an int such as a checked tab id; see getCacheMap for how empty entries read.
     */
    private SparseArray<JSONArray> cacheMap = new SparseArray<JSONArray>();	//缓存数据

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host must be a BaseHomeActivity; any other host fails this cast.
        activity = (BaseHomeActivity) getActivity();

        imageLoader = ImageManager.getInstance();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        /* 内容区 */
        int layoutId = onInitContentView();

        contentView = customContentView();

        // getIdentifier returns 0 when no layout has the derived name, and contentView then stays
        // null.
        if (contentView == null && layoutId > 0) {
            contentView = inflater.inflate(layoutId, null);
        }

        // Any exception from the hooks is printed and swallowed, so a page whose init failed still
        // returns its view.
        try {
            onInitView();

            onInitValue();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return contentView;

    }

    /**
     * 新写法的页面在这里接上：initViews 找控件，然后 setupViews、initData 填数据、设监听。
     */
    @Override
    public void onInitView() throws Exception {
        // Runs before onInitValue, so views found here are ready for setupViews and initData.
        initViews();
    }

    @Override
    public void onInitValue() throws Exception {
        setupViews();
        initData();
    }

    public void initViews() {
    }

    public void setupViews() {
    }

    public void initData() {
    }

    /**
     * 新接口（com.belmetec.multway.api）的回调，交给 onResponse
     */
    @Override
    public void handleResponse(BaseResp resp) throws UnsupportedEncodingException, JSONException {
        // Entry point for the multway API callback; subclasses override onResponse instead.
        onResponse(resp);
    }

    public void onResponse(BaseResp resp) throws UnsupportedEncodingException, JSONException {
    }

    /**
     * 本页是否正显示
     */
    public boolean isShowing() {
        return isVisible();
    }

    /**
     * 默认设置标题栏，如需要自定义，重写此方法
     * @param inflater
     * @return
     */
    @Override
    public View customTitleView(LayoutInflater inflater) {
        return null;
    }

    /**
     * 初始化标题栏
     * @param act
     */
    public void onCustomVoid(final Activity act) {

        // This can run before onCreate, so it sets activity itself before asking it to show the
        // title.
        this.activity = (BaseHomeActivity) act;

        activity.onInitTitle(this.customTitleView(LayoutInflater.from(act)));

    }
    
    /**
     * 私有化search作为一个focus使用，禁止键盘输入
     */
    public void setEditTextFocusVoid() {
    	if (search != null) {
    		// TYPE_NULL keeps the soft keyboard from opening for this field.
    		search.setInputType(InputType.TYPE_NULL);
        	search.setOnFocusChangeListener(this);
    	}
    }
    
    @Override
	public void onFocusChange(View v, boolean hasFocus) {
    	if (hasFocus) {
    		// Clears focus on the stored search field, not on v, as soon as it gains focus, so the
    		// field never stays focused.
    		search.clearFocus();
    	}
	}

	@Override
    public View customViewRight(View b) {
        return activity.customViewRight(b);
    }

    @Override
    public void onRightClickListener(View v){
    	activity.onRightClickListener(v);
    }

    protected int onInitContentView() {
        this.thisClassName = this.getClass().getSimpleName();

        // Example: OrderListFragment becomes fragment_OrderList, then fragment_orderlist below.
        // Only the first "Fragment" in the name is removed.
        String resLayoutName =
                "fragment_" + this.thisClassName.replaceFirst("Fragment", "");

        resLayoutName = resLayoutName.toLowerCase(Locale.getDefault());

        int layoutId = getResources().getIdentifier(resLayoutName, "layout",
                activity.getPackageName());

        return layoutId;

    }

    @Override
    public View customContentView() {
        return createContentView();
    }

    /**
     * 页面内容；返回 null 时用按类名找到的布局。
     */
    public View createContentView() {
        return null;
    }

    @Override
    public NormalDialog showDialog(DialogSetting ds) {
        return activity.showDialog(ds);
    }

    @Override
    public NormalListDialog showListDialog(DialogSetting ds) {
        return activity.showListDialog(ds);
    }

    @Override
    public void dismissDialog() {
        activity.dismissDialog();
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T findViewById(int id) {

        // Searches contentView, so it only works after onCreateView has set it; the cast to T is
        // unchecked.
        return (T) contentView.findViewById(id);

    }

    /** 同 findViewById */
    protected <T extends View> T findView(int id) {
        return findViewById(id);
    }

    @Override
    public void showProgressLoading() {
        showProgressLoading(false);
    }

    @Override
    public void showProgressLoading(boolean isnew) {
        activity.showProgressLoading(isnew);
    }

    @Override
    public void dismissProgress() {
        activity.dismissProgress();
    }

    @Override
    public RequestParams requestGet(String url, Map<String, String> headMap) {
        // Event code 0 is used when the caller gives none.
        return requestGet(url, headMap, 0);
    }

    @Override
    public RequestParams requestGet(String url, Map<String, String> headMap,
            int eventCode) {
        // This fragment is passed as the listener, so the response comes back through onResult.
        RequestParams params = activity.requestGet(url, headMap, eventCode, this);
        return params;
    }

    @Override
    public RequestParams requestPost(String url, Map<String, String> headMap,
            byte[] postData) {
        return requestPost(url, headMap, postData, 0);
    }

    @Override
    public RequestParams requestPost(String url, Map<String, String> headMap,
            byte[] postData, int eventCode) {

        RequestParams params = activity.requestPost(url, headMap, postData, eventCode, this);
        return params;
    }

    @Override
    public RequestParams requestPost(String url, Map<String, String> headMap,
            String postData) {
        // getBytes uses the platform default charset.
        return requestPost(url, headMap, postData.getBytes());
    }

    @Override
    public RequestParams requestPost(String url, Map<String, String> headMap,
            String postData, int eventCode) {
        return requestPost(url, headMap, postData.getBytes(), eventCode);
    }

	@Override
	public RequestParams requestUploadFileText(RequestParams params) {
		return activity.requestUploadFileText(params, this);
	}

    @Override
    public void onResult(RequestParams params) throws Exception {
        activity.onResultActivity(params);
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * 打开登录
     */
    public void launchLoginForResultActivity() {

        // The flag stops repeated taps from opening several login screens. It is set before the
        // launch and is not cleared anywhere in this class.
        if (!activity.isClickLogin()) {
            activity.setClickLogin(true);
            Intent intent = new Intent(activity, LoginActivity.class);
            // Goes through the overridden startActivityForResult below, which registers this
            // fragment with the host first.
            startActivityForResult(intent, Event.LoginCode);

            activity.overridePendingTransition(R.anim.push_login_start_in,
                    R.anim.push_login_start_out);
        }
    }

    /**
     * 打开相机
     */
    @Override
    public void onOpenCamera() {

	Intent cameraIntent = activity.getCameraIntent();

        // Like the album launch, this passes through the override below, so the host sees the
        // result with this fragment registered.
        startActivityForResult(cameraIntent,
                BaseHomeActivity.REQUEST_CODE_CAMERA);

    }
    
    /**
     * 打开相册
     */
    @Override
    public void onOpenPhoto() {

    	Intent photoIntent = activity.getPhotoIntent();
    	
    	startActivityForResult(photoIntent, BaseHomeActivity.REQUEST_CODE_ALBUM);
    	
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        
        // The host receives this fragment along with the result so it knows which page made the
        // request.
        activity.onForResult(requestCode, resultCode, data, this);
    }
    
    @Override
    public void onSelectImageCallback(String imageName) {
    }

    @Override
    public UserDao getUserDao() {
        return activity.getUserDao();
    }

    @Override
    public User getUser_2() {
    	return activity.getUser_2();
    }

    @Override
    public String getToken() {
    	
    	return activity.getToken();
    }

    public void setCut(boolean cut) {
        activity.setCut(cut);
    }

	public boolean isLogin() {
		// Uses the normal prompt style.
		return isLogin(LoginTipsActivity.LoginTips.normal);
	}

	/** 是否已登录（只判断，不提示） */
	public boolean isLoggedIn() {
		// Only checks the state; unlike isLogin, it does not register this fragment with the host.
		return ((LoginTipsActivity) this.activity).isLoggedIn();
	}

	/** 同 isLogin(LoginTips) */
	public boolean checkLogin(LoginTipsActivity.LoginTips loginTips) {
		return isLogin(loginTips);
	}

	public boolean isLogin(LoginTipsActivity.LoginTips loginTips) {
		// The host must also be a LoginTipsActivity. This fragment is registered before the check
		// runs.
		LoginTipsActivity activity = (LoginTipsActivity) this.activity;
		activity.setFragment(this);
		return activity.isLogin(loginTips);
	}
	
	public JSONArray getCacheMap(int checkedId) {
		JSONArray array = cacheMap.get(checkedId);
		// Missing and empty arrays both read as null, so callers only need a null test. Example:
		// caching an empty array under id 3 and then reading id 3 returns null.
		if (array == null || array.length() <= 0) array = null;
		return array;
	}

	public void addCacheMap(int id, JSONArray array) {
		// Null is ignored; a second array for the same id replaces the first.
		if (array != null) {
			cacheMap.put(id, array);
		}
	}
	
	@Override
    public void startActivityForResult(Intent intent, int requestCode) {
        LoginTipsActivity activity = (LoginTipsActivity) this.activity;
		activity.setFragment(this);
		// Started from the activity rather than the fragment, so the activity receives the result.
		// setFragment above has told it which fragment asked.
		this.activity.startActivityForResult(intent, requestCode);
    }

}
