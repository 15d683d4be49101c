/*
 * Base for dialogs: it inflates the layout from getContentViewId, binds ButterKnife views, calls
 * initData and sends back-key releases to onBackPressed. Chainable setters record width, height,
 * gravity, animations and dim in a shared WindowManager.LayoutParams, and onStart applies them to
 * the dialog window, so values set before showing take effect on show. cancelable and
 * canceledOnTouchOutside act on the dialog directly instead. The put overloads gather arguments
 * into one Bundle, and a Callback given to setCallback hears about dismissal.
 */
package module.base;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import java.io.Serializable;
import java.util.ArrayList;

import module.util.DimenUtil;
import module.util.TextUtil;

/**
 * Description: 所有弹窗组件的基类
 */
public abstract class BaseDialogFragment extends DialogFragment{

	/**
	 * Set in onCreate by casting the host activity, so the host must be a BaseActivity; the
	 * fractional width and height read the screen size through it.
	 */
	protected BaseActivity mContext;
	protected Unbinder unbinder = null;
	/**
	 * Zero in width, height, gravity and windowAnimations means unset, and onStart skips those.
	 * dimAmount is applied only once dimAmount() has been called.
	 */
	protected WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
	/**
	 * Tells an explicit dimAmount apart from the LayoutParams default, so the window keeps its own
	 * dim unless dimAmount() was called.
	 */
	private boolean dimAmountSet = false;
	/**
	 * Optional; when null, nobody is told about dismissal.
	 */
	Callback callback;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return inflater.inflate(getContentViewId(), container, false);
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = (BaseActivity) getActivity();
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Views are bound before initData so subclasses can use bound fields there.
		unbinder = ButterKnife.bind(this, view);
		initData(view,savedInstanceState);

		// 返回键交给onBackPressed处理
		getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// Only the key release is handled; when onBackPressed returns true the event is
				// consumed and the dialog stays open, and when it returns false the dialog's own
				// back handling runs.
				if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
					return onBackPressed();
				}
				return false;
			}
		});
	}

	@Override
	public void onStart() {
		super.onStart();
		Window window = getDialog().getWindow();
		// A transparent window background means only the inflated layout's own background shows.
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// The size is applied if either side was set, and the unset side falls back to
		// WRAP_CONTENT. Example: width(0.8f) on a 1080 px wide screen stores 864 while height
		// stays 0, giving setLayout(864, WRAP_CONTENT).
		if (lp.width != 0 || lp.height != 0) {
			if (lp.width == 0) {
				lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
			}
			if (lp.height == 0) {
				lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
			}
			window.setLayout(lp.width, lp.height);
		}
		// Zero means no gravity was set, so the window keeps its default.
		if (lp.gravity != 0) {
			window.setGravity(lp.gravity);
		}
		if (lp.windowAnimations != 0) {
			window.setWindowAnimations(lp.windowAnimations);
		}
		if (dimAmountSet) {
			window.setDimAmount(lp.dimAmount);
		}
	}



	@Override
	public void onDestroy() {
		super.onDestroy();
		// Releases the bindings made in onViewCreated.
		unbinder.unbind();
	}
	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		// The callback receives this dialog after the framework's own dismiss handling.
		if (callback != null) {
			callback.onDismiss(this);
		}
	}

	/**
	 * Valid only while the view exists, because getView() is null before onCreateView and after
	 * onDestroyView.
	 */
	protected <T extends View> T findViewById(int id){
		return getView().findViewById(id);
	}

	/**
	 * 弹窗宽度
	 * size == 0，自适应， WRAP_CONTENT
	 * size > 0 && size <= 1，屏幕宽度百分比
	 * size > 1，指定宽度，单位：px
	 */
	public BaseDialogFragment width(float size) {
		// Zero maps to WRAP_CONTENT, values above 1 are pixels, values in (0, 1] are fractions of
		// the screen width, and negatives pass through unchanged, so width(-1) stores
		// MATCH_PARENT. Example: width(0.5f) on a 720 px screen gives 360, and width(1f) is the
		// full width, not 1 px. The fraction path reads mContext, which is only set after
		// onCreate.
		if (size == 0) {
			lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
		} else if (size > 0) {
			if (size > 1) {
				lp.width = (int) size;
			} else {
				lp.width = (int) (DimenUtil.getScreenWidth(mContext) * size);
			}
		} else {
			lp.width = (int) size;
		}
		return this;
	}

	/**
	 * 弹窗高度
	 * size == 0，自适应，WRAP_CONTENT
	 * size > 0 && size <= 1，屏幕高度百分比
	 * size > 1，指定高度，单位：px
	 */
	public BaseDialogFragment height(float size) {
		// Same rules as width, measured against the screen height: height(0.25f) on a 1920 px
		// screen gives 480.
		if (size == 0) {
			lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		} else if (size > 0) {
			if (size > 1) {
				lp.height = (int) size;
			} else {
				lp.height = (int) (DimenUtil.getScreenHeight(mContext) * size);
			}
		} else {
			lp.height = (int) size;
		}
		return this;
	}

	/**
	 * 弹窗位置
	 * 可选：Gravity.LEFT、Gravity.RIGHT...
	 */
	public BaseDialogFragment gravity(int gravity) {
		// Negative values are ignored, and a stored 0 is skipped by onStart.
		if (gravity >= 0) {
			lp.gravity = gravity;
		}
		return this;
	}

	/**
	 * 入场、出场动画效果
	 */
	public BaseDialogFragment animations(int styleAnim) {
		// Zero is ignored, so this call cannot clear an animation that was already set.
		if (styleAnim != 0) {
			lp.windowAnimations = styleAnim;
		}
		return this;
	}

	/**
	 * 是否可以点击返回键取消
	 */
	public BaseDialogFragment cancelable(boolean cancelable) {
		// Acts on the dialog itself, so the dialog must already exist; getDialog() is null before
		// the fragment creates it.
		getDialog().setCancelable(cancelable);
		return this;
	}

	/**
	 * 是否可以点击弹窗以外的地方取消
	 */
	public BaseDialogFragment canceledOnTouchOutside(boolean cancelableOutside) {
		getDialog().setCanceledOnTouchOutside(cancelableOutside);
		return this;
	}

	/**
	 * 弹窗背景变暗的程度 0.0f不变暗，1.0f完全变暗
	 */
	public BaseDialogFragment dimAmount(float dimAmount) {
		// The value is stored now and applied in onStart, and dimAmountSet marks it as explicit.
		lp.dimAmount = dimAmount;
		dimAmountSet = true;
		return this;
	}

	/**
	 * 弹窗关闭回调
	 */
	public interface Callback {
		void onDismiss(BaseDialogFragment dialog);
	}

	public BaseDialogFragment setCallback(Callback callback) {
		this.callback = callback;
		return this;
	}


	/**
	 * 设置视图，子类必须实现
	 */
	protected abstract int getContentViewId();

	/**
	 * 初始化数据
	 */
	protected abstract void initData(View view,Bundle savedInstanceState);


	/**
	 * 点击返回键触发，返回true则拦截返回事件，不关闭此Dialog
	 * 子类可重写
	 */
	protected boolean onBackPressed() {
		// The default lets the back key reach the dialog's normal handling.
		return false;
	}

	/** 获取资源(dimens) */
	protected int getDimensionById(int id) {
		return getResources().getDimensionPixelSize(id);
	}

	/** 获取资源(@color/com_blue) */
	protected int getColorById(int id) {
		return getResources().getColor(id);
	}

	/** 获取资源(@color/bg_color) */
	protected ColorStateList getColorStateListById(int id) {
		return getResources().getColorStateList(id);
	}

	/** 获取颜色资源 */
	public static int getColorById(Context context, int id) {
		return context.getResources().getColor(id);
	}

	/** 获取Drawable并设置边界 */
	public static Drawable getDrawableById(Context context, int id) {
		Drawable drawable = context.getResources().getDrawable(id);
		// Bounds are set to the intrinsic size, which a drawable passed to setCompoundDrawables
		// needs in order to be drawn.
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

	/**
	 * commitNow applies the change before it returns, so the child fragment is attached when this
	 * call ends.
	 */
	protected void addChildFragment(@IdRes int containerViewId, @NonNull Fragment fragment) {
		getChildFragmentManager()
				.beginTransaction()
				.add(containerViewId, fragment)
				.commitNow();
	}

	/**
	 * All the given fragments are hidden in one transaction; a call with no arguments commits an
	 * empty transaction.
	 */
	protected void hideChildFragment(Fragment... fragments){
		FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
		for (Fragment fragment : fragments) {
			transaction.hide(fragment);
		}
		transaction.commitNow();
	}

	/**
	 * replace removes the fragments currently in that container before it adds the new one.
	 */
	protected void replaceChildFragment(@IdRes int containerViewId, @NonNull Fragment fragment) {
		getChildFragmentManager()
				.beginTransaction()
				.replace(containerViewId, fragment)
				.commitNow();
	}

	/**
	 * 添加传参封装方法，参数存入Arguments
	 */

	public BaseDialogFragment put(String key, boolean value) {
		// The existing arguments Bundle is reused so that successive put calls accumulate.
		// setArguments throws once the fragment's state is saved, so call put before the dialog is
		// shown.
		Bundle b ;
		if (getArguments() == null) {    b= new Bundle();       }
		else                        {    b = getArguments();    }
		b.putBoolean(key, value);
		setArguments(b);
		return this;
	}

	/**
	 * Same accumulating pattern as the boolean overload; putting the same key again overwrites the
	 * earlier value.
	 */
	public BaseDialogFragment put(String key, int value) {
		Bundle b ;
		if (getArguments() == null) {    b= new Bundle();       }
		else                        {    b = getArguments();    }
		b.putInt(key, value);
		setArguments(b);
		return this;
	}

	public BaseDialogFragment put(String key, long value) {
		Bundle b ;
		if (getArguments() == null) {    b= new Bundle();       }
		else                        {    b = getArguments();    }
		b.putLong(key, value);
		setArguments(b);
		return this;
	}

	public BaseDialogFragment put(String key, float value) {
		Bundle b ;
		if (getArguments() == null) {    b= new Bundle();       }
		else                        {    b = getArguments();    }
		b.putFloat(key, value);
		setArguments(b);
		return this;
	}

	public BaseDialogFragment put(String key, double value) {
		Bundle b ;
		if (getArguments() == null) {    b= new Bundle();       }
		else                        {    b = getArguments();    }
		b.putDouble(key, value);
		setArguments(b);
		return this;
	}

	public BaseDialogFragment put(String key, String value) {
		Bundle b ;
		if (getArguments() == null) {    b= new Bundle();       }
		else                        {    b = getArguments();    }
		b.putString(key, value);
		setArguments(b);
		return this;
	}

	public BaseDialogFragment put(String key, Serializable value) {
		Bundle b ;
		if (getArguments() == null) {    b= new Bundle();       }
		else                        {    b = getArguments();    }
		b.putSerializable(key, value);
		setArguments(b);
		return this;
	}
	/**
	 * ArrayList is Serializable, but this overload is more specific, so an ArrayList<String>
	 * argument lands here and is stored as a string list.
	 */
	public BaseDialogFragment put(String key, ArrayList<String> value) {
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
	public BaseDialogFragment putIntegerArrayList(String key, ArrayList<Integer> value) {
		Bundle b ;
		if (getArguments() == null) {    b= new Bundle();       }
		else                        {    b = getArguments();    }
		b.putIntegerArrayList(key, value);
		setArguments(b);
		return this;
	}

	/**
	 * Needs an attached activity, because getActivity() is null after the fragment is detached.
	 */
	protected void runOnUiThread(Runnable action) {
		getActivity().runOnUiThread(action);
	}
}
