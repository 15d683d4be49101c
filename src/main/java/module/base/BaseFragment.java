/*
 * Base for screens built on the Fragmentation library's SupportFragment. Creation binds
 * ButterKnife views to the layout from getContentViewId, wires the optional normal and error
 * pages, looks up an optional toolbar, styles the status bar and then calls initData. initDataLazy
 * follows through onLazyInitView, and onHiddenChanged reloads through initDataRegainLoad when a
 * shared-preferences flag is set. Subclasses opt into EventBus with useEventBus. The photo and
 * video helpers open PictureSelector with request codes 188 and 189, and onActivityResult turns
 * the results into path lists for onImageSelected and onVideoSelected.
 */
package module.base;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.android.material.appbar.AppBarLayout;
import com.jaeger.library.StatusBarUtil;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.selvenor.petalarm.R;

import io.reactivex.functions.Consumer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import me.yokeyword.fragmentation.SupportFragment;

import module.ext.UIExtKt;
import module.util.SharedPreferencesUtil;
import module.util.TextUtil;
import module.util.image.GlideEngine;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Description: 所有组件的基类
 */
public abstract class  BaseFragment extends SupportFragment {

	/**
	 * The host activity, cast in onCreate; the host must be a BaseActivity.
	 */
	public BaseActivity mContext;
	public  Toolbar toolbar;
	public  TextView tvToolbarTitle;
	public AppBarLayout appBar;
	/**
	 * Gives the anonymous permission callbacks a reference to this fragment, because inside them
	 * this means the Consumer.
	 */
	protected BaseFragment mThis;
	protected Unbinder unbinder = null;
	/**
	 * Each is null when the layout lacks the matching id, and every use checks for null.
	 */
	protected View pageError,pageEmpty,pageNormal;
	/**
	 * Taken from the activity in onCreate and cleared in onDestroy.
	 */
	protected LayoutInflater inflater;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = (BaseActivity) getActivity();
		mThis = this;
		inflater = getActivity().getLayoutInflater();
		// The isRegistered check avoids registering twice, which EventBus rejects with an
		// exception.
		if (useEventBus() && !EventBus.getDefault().isRegistered(this) ) {
			EventBus.getDefault().register(this);
			EventBus.builder().throwSubscriberException(false).build();
		}
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View inflate = inflater.inflate(getContentViewId(), container, false);
		// Binding happens here so bound fields exist before onViewCreated and initData run.
		unbinder = ButterKnife.bind(this, inflate);
		return inflate;
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// findViewById works from this point on, because getView() now returns the inflated root.
		pageNormal = findViewById(R.id.pageNormal);//常态页面，加载数据成功显示的页面
		pageError = findViewById(R.id.pageError);//异常页面，加载数据失败显示的页面
		pageEmpty = findViewById(R.id.pageEmpty);//空白页面，加载数据为空显示的页面
		if(pageError!=null){
			// Tapping the error page retries through getData, which subclasses override to reload.
			pageError.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					getData();
				}
			});
		}

		// initData runs last so the toolbar, title view and page views are already looked up when
		// subclass setup starts.
		initToolbar();
		initStatusBar();
		initData(view,savedInstanceState);
	}


	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// A reload happens only when key_router is "1", and a missing key reads as "0". Hiding
		// removes the flag, so a flag set while this fragment is hidden triggers one reload on the
		// next show and then stays set until a hide clears it.
		if(!hidden){//显示回来的时候
			if("1".equals(SharedPreferencesUtil.get("key_router", "0"))){
				initDataRegainLoad();//重新加载
			}
		}else{//隐藏拖往后台的时候
			if("1".equals(SharedPreferencesUtil.get("key_router", "0"))){
				SharedPreferencesUtil.remove("key_router");//移除跳转标记
			}
		}
	}

	@Override
	public void onLazyInitView(@Nullable Bundle savedInstanceState) {
		super.onLazyInitView(savedInstanceState);
		// Passes the root view to initDataLazy, the lazy counterpart of initData.
		initDataLazy(getView(), savedInstanceState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		inflater = null;
		// Unregisters only when registered, checked the same way as in onCreate; unbinder is null
		// if no view was ever created, hence the null check.
		if (useEventBus() && EventBus.getDefault().isRegistered( this )) {
			EventBus.getDefault().unregister(this);
		}
		if (unbinder != null) {
			unbinder.unbind();
		}
		System.gc();
	}

	/**设置视图，子类必须实现*/
	protected abstract int getContentViewId();

	/**
	 * Usable only while the view exists, because getView() is null before onCreateView and after
	 * onDestroyView.
	 */
	public <T extends View> T findViewById(int id){
		return getView().findViewById(id);
	}

	/**初始化数据，非懒加载方式*/
	protected void initData(View view,Bundle savedInstanceState){}

	/**初始化数据，懒加载方式*/
	protected void initDataLazy(View view,Bundle savedInstanceState){}

	/**页面重新显示且存在跳转标记时，重新加载数据*/
	protected void initDataRegainLoad(){}

	/**
	 * Retry hook called by the error-page click; it does nothing by default.
	 */
	public void getData(){}

	/**
	 * Both page toggles skip missing pages and leave pageEmpty unchanged.
	 */
	public void showNormalPage(){
		if(pageNormal!=null){
			pageNormal.setVisibility(View.VISIBLE);
		}
		if(pageError!=null){
			pageError.setVisibility(View.GONE);
		}
	}
	public void showErrorPage(){
		if(pageNormal!=null){
			pageNormal.setVisibility(View.GONE);
		}
		if(pageError!=null){
			pageError.setVisibility(View.VISIBLE);
		}

	}


	/** 是否开启EventBus */
	public boolean useEventBus() {
		// Override to return true so that onCreate registers this fragment and onDestroy
		// unregisters it.
		return false;
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMsgReceived( String data) {

	}


	/**
	 * All three lookups may return null when the layout lacks the ids, and the title view is
	 * searched only inside the toolbar.
	 */
	public void initToolbar(){
		appBar = findViewById(R.id.appBar);
		toolbar = findViewById(R.id.toolbar);
		if(toolbar!=null){
			tvToolbarTitle = toolbar.findViewById(R.id.tvToolbarTitle);
		}
	}


	public Toolbar getToolbar(){
		return toolbar;
	}

	/**
	 * Writes to the custom title view when there is one and otherwise to the toolbar's own title;
	 * without a toolbar nothing happens.
	 */
	public void setTitle(CharSequence title){
		if(toolbar!=null) {
		    if(tvToolbarTitle!=null){
				tvToolbarTitle.setText(title);
			}else {
				toolbar.setTitle(title);
			}
		}
	}

	/**
	 * Reads in the same order that setTitle writes, and returns null when neither view exists.
	 */
	public CharSequence getTitle(){
		if(tvToolbarTitle!=null){
			return tvToolbarTitle.getText();
		}
		if(toolbar!=null) {
			return toolbar.getTitle();
		}
		return null;
	}

	protected void initStatusBar() {
		// Looks the toolbar up from the root directly, so it passes null when the layout has no
		// toolbar.
		StatusBarUtil.setTransparentForImageViewInFragment(mContext, getView().findViewById(R.id.toolbar));
		StatusBarUtil.setLightMode(mContext);
	}

	/** 获取资源(dimens) */
	protected int getDimensionById(int id) {
		return getResources().getDimensionPixelSize(id);
	}

	/** 获取资源(@color/com_blue) */
	protected int getColorById(int id) {
		return getResources().getColor(id);
	}

	/** 获取资源(@color/com_blue) */
	protected ColorStateList getColorStateListById(int id) {
		return getResources().getColorStateList(id);
	}

	/** 获取资源(@color/com_blue) */
	public static int getColorById(Context context, int id) {
		return context.getResources().getColor(id);
	}

	/** 获取Drawable并设置边界 */
	public static Drawable getDrawableById(Context context, int id) {
		Drawable drawable = context.getResources().getDrawable(id);
		// Bounds are set to the intrinsic size so the drawable draws when it is used with
		// setCompoundDrawables.
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		return drawable;
	}

	/** 获取Drawable并设置边界 */
	protected Drawable getDrawableById(int id) {
		// Uses mContext, so it works only after onCreate.
		return getDrawableById(mContext,id);
	}

	public String wrapNone(String params) {
		return TextUtil.wrapNone(params);
	}

	protected void addChildFragment(@IdRes int containerViewId, @NonNull Fragment fragment) {
		// commitNow attaches the child before it returns.
		getChildFragmentManager()
				.beginTransaction()
				.add(containerViewId, fragment)
				.commitNow();
	}

	/**
	 * Hides all the given fragments in one synchronous transaction.
	 */
	protected void hideChildFragment(Fragment... fragments){
		FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
		for (Fragment fragment : fragments) {
			transaction.hide(fragment);
		}
		transaction.commitNow();
	}

	protected void replaceChildFragment(@IdRes int containerViewId, @NonNull Fragment fragment) {
		// replace removes whatever fragments the container holds before it adds this one.
		getChildFragmentManager()
				.beginTransaction()
				.replace(containerViewId, fragment)
				.commitNow();
	}

	/**添加传参封装方法，参数存入Arguments*/
	public BaseFragment put(String key, boolean value) {
		// Reuses the existing arguments Bundle so that successive put calls accumulate;
		// setArguments throws once the fragment's state is saved, so call put before the fragment
		// is added.
		Bundle b ;
		if (getArguments() == null) {    b= new Bundle();       }
		else                        {    b = getArguments();    }
		b.putBoolean(key, value);
		setArguments(b);
		return this;
	}

	/**
	 * Same pattern as the boolean overload; a repeated key overwrites the earlier value.
	 */
	public BaseFragment put(String key, int value) {
		Bundle b ;
		if (getArguments() == null) {    b= new Bundle();       }
		else                        {    b = getArguments();    }
		b.putInt(key, value);
		setArguments(b);
		return this;
	}

	public BaseFragment put(String key, long value) {
		Bundle b ;
		if (getArguments() == null) {    b= new Bundle();       }
		else                        {    b = getArguments();    }
		b.putLong(key, value);
		setArguments(b);
		return this;
	}

	public BaseFragment put(String key, float value) {
		Bundle b ;
		if (getArguments() == null) {    b= new Bundle();       }
		else                        {    b = getArguments();    }
		b.putFloat(key, value);
		setArguments(b);
		return this;
	}

	public BaseFragment put(String key, double value) {
		Bundle b ;
		if (getArguments() == null) {    b= new Bundle();       }
		else                        {    b = getArguments();    }
		b.putDouble(key, value);
		setArguments(b);
		return this;
	}

	public BaseFragment put(String key, String value) {
		Bundle b ;
		if (getArguments() == null) {    b= new Bundle();       }
		else                        {    b = getArguments();    }
		b.putString(key, value);
		setArguments(b);
		return this;
	}

	public BaseFragment put(String key, Serializable value) {
		Bundle b ;
		if (getArguments() == null) {    b= new Bundle();       }
		else                        {    b = getArguments();    }
		b.putSerializable(key, value);
		setArguments(b);
		return this;
	}
	/**
	 * ArrayList is Serializable, but this more specific overload wins, so an ArrayList<String> is
	 * stored as a string list.
	 */
	public BaseFragment put(String key, ArrayList<String> value) {
		Bundle b ;
		if (getArguments() == null) {    b= new Bundle();       }
		else                        {    b = getArguments();    }
		b.putStringArrayList(key, value);
		setArguments(b);
		return this;
	}

	/**
	 * It has its own name because put(String, ArrayList<Integer>) would erase to the same
	 * signature as the string-list overload.
	 */
	public BaseFragment putIntegerArrayList(String key, ArrayList<Integer> value) {
		Bundle b ;
		if (getArguments() == null) {    b= new Bundle();       }
		else                        {    b = getArguments();    }
		b.putIntegerArrayList(key, value);
		setArguments(b);
		return this;
	}

	protected void runOnUiThread(Runnable action) {
		// Needs an attached activity, because getActivity() is null after detach.
		getActivity().runOnUiThread(action);
	}



	/**
	 * Asks for the camera and both storage permissions in one request, and the Consumer gets a
	 * single Boolean that is true only when all are granted. On grant the camera opens with
	 * cropping and compression on, and the photo comes back to onActivityResult with code 188; on
	 * denial a toast is shown.
	 */
	public void selectImageCamera() {
		new RxPermissions(mContext)
				.request(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)   // ask single or multiple permission once
				.subscribe(new Consumer<Boolean>() {
					@Override
					public void accept(Boolean granted) {
						if (granted) {  //用户已经同意该权限
							//单独拍照
							PictureSelector.create(mThis)
									.openCamera(PictureMimeType.ofImage())// 单独拍照，也可录像或也可音频 看你传入的类型是图片or视频
									.imageEngine(GlideEngine.createGlideEngine())
									.enableCrop(true)       // 是否裁剪 true or false
									.compress(true)         // 是否压缩 true or false
									.cropCompressQuality(100)
									.rotateEnabled(true)    // 是否可旋转图片
									.scaleEnabled(true)     // 是否可放大缩小图片
									.forResult(188);   //结果回调onActivityResult code
						} else {
							UIExtKt.myToast("您需要该权限来打开摄像机");

						}
					}
				});
	}

	/**
	 * 是否裁剪
	 */
	public void selectImageCamera(boolean isClip) {
		// Same as the version without arguments, but it asks only for the camera permission and
		// lets the caller choose whether to crop.
		new RxPermissions(mContext)
				.request(Manifest.permission.CAMERA)
				.subscribe(new Consumer<Boolean>() {
					@Override
					public void accept(Boolean granted) {
						if (granted) {  //用户已经同意该权限
							//单独拍照
							PictureSelector.create(mThis)
									.openCamera(PictureMimeType.ofImage())// 单独拍照，也可录像或也可音频 看你传入的类型是图片or视频
									.imageEngine(GlideEngine.createGlideEngine())
									.enableCrop(isClip)       // 是否裁剪 true or false
									.compress(true)         // 是否压缩 true or false
									.cropCompressQuality(100)
									.rotateEnabled(true)    // 是否可旋转图片
									.scaleEnabled(true)     // 是否可放大缩小图片
									.forResult(188);   //结果回调onActivityResult code
						} else {
							UIExtKt.myToast("您需要该权限来打开摄像机");

						}
					}
				});
	}

	/**
	 * 从相册选择
	 */
	public void selectImageGallery(int maxSelectNum) {
		// The selection mode follows maxSelectNum: 9 gives MULTIPLE, and 1 or less gives SINGLE.
		// At least one item is required, the in-gallery camera button is hidden, and results
		// return with code 188 like the camera, so onActivityResult handles both the same way.
		new RxPermissions(mContext)
				.request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
				.subscribe(new Consumer<Boolean>() {
					@Override
					public void accept(Boolean granted) {
						if (granted) {  //用户已经同意该权限
							// 进入相册
							PictureSelector.create(mThis)
									.openGallery(PictureMimeType.ofImage())// 全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
									.imageEngine(GlideEngine.createGlideEngine())
									.maxSelectNum(maxSelectNum)// 最大图片选择数量
									.minSelectNum(1)// 最小选择数量
									.isCamera(false)// 是否显示拍照按钮 true or false
									.enableCrop(false)       // 是否裁剪 true or false
									.compress(true)         // 是否压缩 true or false
									.cropCompressQuality(100)
									.selectionMode(maxSelectNum>1? PictureConfig.MULTIPLE : PictureConfig.SINGLE)// 多选 or 单选PictureConfig.MULTIPLE : PictureConfig.SINGLE
									.forResult(188);
						} else {
							UIExtKt.myToast("您需要该权限来选择图片");

						}
					}
				});
	}

	/**
	 * 拍视频
	 */
	protected void selectVideoCamera() {
		// Unlike the photo helpers, this requests no permission before opening the recorder;
		// recording stops at 60 seconds and results return with code 189.
		PictureSelector.create(this)
				.openCamera(PictureMimeType.ofVideo())// 全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
				.imageEngine(GlideEngine.createGlideEngine())
				.enableCrop(true)// 是否裁剪 true or false
				.compress(true)// 是否压缩 true or false
				.recordVideoSecond(60)//录制时长60秒
				.cropCompressQuality(100)
				.rotateEnabled(true)// 是否可旋转图片 true or false
				.scaleEnabled(true)// 是否可放大缩小图片 true or false
				.forResult(189);// 结果回调onActivityResult code
	}

	/**
	 * 相册选视频
	 */
	protected void selectVideoGallery(int maxSelectNum) {
		// Video counterpart of selectImageGallery, with the same mode rule and no permission
		// request, returning with code 189.
		PictureSelector.create(this)
				.openGallery(PictureMimeType.ofVideo())
				.imageEngine(GlideEngine.createGlideEngine())
				.maxSelectNum(maxSelectNum)
				.minSelectNum(1)
				.isCamera(false)// 是否显示拍照按钮 true or false
				.enableCrop(false)       // 是否裁剪 true or false
				.compress(true)         // 是否压缩 true or false
				.cropCompressQuality(100)
				.selectionMode(maxSelectNum>1? PictureConfig.MULTIPLE : PictureConfig.SINGLE)// 多选 or 单选PictureConfig.MULTIPLE : PictureConfig.SINGLE
				.forResult(189);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
			// Any result other than RESULT_OK, such as a cancelled pick, is ignored without a
			// message.
			if (resultCode == Activity.RESULT_OK) {
				// 图片选择结果回调
				if (requestCode == 188) {
					// A null result list skips all handling, while an empty list shows the failure
					// toast.
					if(PictureSelector.obtainMultipleResult(data)!=null){
						List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
						if (selectList != null && !selectList.isEmpty()) {
							// One path per selected item, kept in the same order as selectList.
							List<String> path = new ArrayList<>();
							for (LocalMedia media : selectList) {
								// 压缩后资源文件
								path.add(media.getCompressPath());
							}
							onImageSelected(path, selectList);
						} else {
							UIExtKt.myToast("选择图片失败");
						}
					}
				} else if (requestCode == 189) {
					if(PictureSelector.obtainMultipleResult(data)!=null){
						List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
						if (selectList != null && !selectList.isEmpty()) {
							// Video results carry original paths, while image results carry
							// compressed ones.
							List<String> path = new ArrayList<>();
							for (LocalMedia media : selectList) {
								// 原始资源文件
								path.add(media.getPath());
							}
							onVideoSelected(path, selectList);
						} else {
							UIExtKt.myToast("选择图片失败");
						}
					}
				}
			}
	}

		//图片选时回调
	protected void onImageSelected(List<String> path,List<LocalMedia> selectList) {
		}

	//视频选时回调
	protected void onVideoSelected(List<String> path,List<LocalMedia> selectList) {
	}

	/**
	 * Validation hook that accepts all input by default.
	 */
	protected boolean inputCheck(){
		return true;
	}
}
