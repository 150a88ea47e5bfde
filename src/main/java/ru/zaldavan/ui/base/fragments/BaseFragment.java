/*
 * Base fragment that forwards error, progress, title and back-button requests to its host activity
 * when that host is a BaseActivity, and installs a layout toolbar as the activity's action bar.
 * For any other host, each of these calls does nothing.
 */
package ru.zaldavan.ui.base.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import ru.zaldavan.R;
import ru.zaldavan.ui.base.activities.BaseActivity;
import ru.zaldavan.ui.base.moxy.MoxyFragment;
import ru.zaldavan.ui.base.views.BaseView;

public class BaseFragment extends MoxyFragment implements BaseView {

	protected BaseActivity activity;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// activity stays null unless the host extends BaseActivity, and the null checks below rely
		// on that.
		if(context instanceof BaseActivity) {
			activity = (BaseActivity) context;
		}
	}

	@Override
	public void onShowError(int resourceId) {
		if(activity != null) {
			activity.onShowError(resourceId);
		}
	}

	@Override
	public void onShowError(String error) {
		if(activity != null) {
			activity.onShowError(error);
		}
	}

	@Override
	public void onShowProgressBar(boolean isProgress) {
		if(activity != null) {
			activity.onShowProgressBar(isProgress);
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Only layouts containing a view with id toolbar get an action bar installed; findViewById
		// returns null otherwise.
		Toolbar toolbarView = view.findViewById(R.id.toolbar);
		if(activity != null && toolbarView != null) {
			activity.setSupportActionBar(toolbarView);
		}
	}

	protected void setTitle(int resId) {
		if(activity != null) {
			activity.setTitle(resId);
		}
	}

	public void showBackToolbarButton() {
		if(activity != null) {
			activity.showBackToolbarButton();
		}
	}
	
}
