/*
 * Base for list fragments over ItemType that splits setup into hooks: onCreateView stores the host
 * activity and takes the root view from initContentView, onViewCreated runs bindView and then
 * initData once per view, and onResume calls bindData each time the fragment resumes.
 */
package module.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import module.common.viewholder.ItemType;

public abstract class BaseCalendarFragment extends BaseListFragment<ItemType> {
	protected Activity mActivity;
	protected View mView;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mActivity = getActivity();
		// A null root fails here at once instead of later inside searchViewById.
		mView = initContentView(inflater, container);
		if (mView == null) {
			throw new NullPointerException("Fragment content paddingView is null.");
		}
		return mView;
	}


	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}


	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// bindView runs before initData so data setup can use the views it looked up.
		bindView();
		initData();
	}


	@Override
	public void onResume() {
		super.onResume();
		bindData();
	}


	/**
	 * Looks up a view inside the root and casts it to the caller's type; it throws if the root or
	 * the id is missing, so call it only after onCreateView.
	 */
	protected <VT extends View> VT searchViewById(int id) {
		if (mView == null) {
			throw new NullPointerException("Fragment content paddingView is null.");
		}
		View view = mView.findViewById(id);
		if (view == null) {
			throw new NullPointerException("This resource id is invalid.");
		}
		return (VT) view;
	}

	protected abstract View initContentView(LayoutInflater inflater, ViewGroup container);

	protected abstract void bindView();


	protected void initData() {

	}


	protected void bindData() {
	}


}
