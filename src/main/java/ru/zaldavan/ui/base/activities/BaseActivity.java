/*
 * Gives every screen BaseView's error and progress handling on top of the Moxy lifecycle base. An
 * error given as a resource id is resolved to text first, and both forms open a new Dialog
 * fragment under Dialog.TAG. The progress dialog is created on first use and then reused, so show
 * and hide act on one instance. Up navigation maps to back, and openWebPage reports a missing
 * browser through the same error dialog.
 */
package ru.zaldavan.ui.base.activities;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import ru.zaldavan.R;
import ru.zaldavan.customcomponents.AppHelper;
import ru.zaldavan.ui.base.dialogs.Dialog;
import ru.zaldavan.ui.base.moxy.MoxyAppCompatActivity;
import ru.zaldavan.ui.base.views.BaseView;

/**
 * Shows errors in the shared Dialog and progress in a spinner dialog for every screen.
 */
public class BaseActivity extends MoxyAppCompatActivity implements BaseView {

	private ProgressDialog progressDialog;

	@Override
	public void onShowError(int textId) {
		onShowError(getString(textId));
	}

	@Override
	public void onShowError(String message) {
		// DialogFragment.show commits a transaction, so calling this after the activity has saved
		// its state throws IllegalStateException.
		Dialog.newInstance(message).show(getSupportFragmentManager(), Dialog.TAG);
	}

	@Override
	public void onShowProgressBar(boolean isShow) {
		if (progressDialog == null) {
			progressDialog = AppHelper.loadDialog(this);
		}
		if (isShow) {
			progressDialog.show();
		} else {
			progressDialog.dismiss();
		}
	}

	public void showBackToolbarButton() {
		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}
	}

	@Override
	public boolean onSupportNavigateUp() {
		onBackPressed();
		return true;
	}

	public void openWebPage(Context context, String url) {
		try {
			context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		} catch (ActivityNotFoundException e) {
			// Raised when no installed app handles ACTION_VIEW for this URI.
			onShowError(R.string.error_default);
		}
	}
}
