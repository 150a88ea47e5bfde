/*
 * Mirrors MoxyDialogFragment for plain fragments, driving a Moxy MvpDelegate. Presenters are
 * created in onCreate and the view is attached in onStart. The view is detached on state save,
 * stop and view destruction. mIsStateSaved records a save since the last start so that onDestroy
 * can tell a final removal from a temporary one.
 */
package ru.zaldavan.ui.base.moxy;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.arellomobile.mvp.MvpDelegate;

/**
 * Fragment counterpart of MoxyAppCompatActivity; presenters live until the fragment is removed
 * for good or its activity finishes.
 */
public class MoxyFragment extends Fragment {
	private boolean mIsStateSaved;
	private MvpDelegate<? extends MoxyFragment> mMvpDelegate;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getMvpDelegate().onCreate(savedInstanceState);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Reset on every start, because a fragment that starts again is no longer covered by its
		// earlier saved state.
		mIsStateSaved = false;
		getMvpDelegate().onAttach();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mIsStateSaved = true;
		getMvpDelegate().onSaveInstanceState(outState);
		getMvpDelegate().onDetach();
	}

	@Override
	public void onStop() {
		super.onStop();
		getMvpDelegate().onDetach();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Detaching here as well means the delegate never holds a destroyed view, even when no
		// stop preceded it.
		getMvpDelegate().onDetach();
		getMvpDelegate().onDestroyView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Presenters are destroyed when the activity finishes, or when the fragment is removed
		// without its state having been saved. For example, a removal after a save leaves them in
		// place.
		if (getActivity() != null && getActivity().isFinishing() || isRemoving() && !mIsStateSaved) {
			getMvpDelegate().onDestroy();
		}
	}

	public MvpDelegate getMvpDelegate() {
		if (mMvpDelegate == null) {
			mMvpDelegate = new MvpDelegate<>(this);
		}
		return mMvpDelegate;
	}
}
