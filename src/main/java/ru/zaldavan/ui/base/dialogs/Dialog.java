/*
 * Shows a plain message dialog with no buttons; the message travels in the fragment arguments, so
 * onCreateDialog can read it again after the fragment is recreated.
 */
package ru.zaldavan.ui.base.dialogs;

import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import ru.zaldavan.ui.base.moxy.MoxyDialogFragment;
import ru.zaldavan.utils.Utils;

public class Dialog extends MoxyDialogFragment {

	private static final String KEY_MESSAGE = "key_message";

	public static final String TAG = "Dialog";

	public static Dialog newInstance(int messageResId) {
		return newInstance(Utils.getString(messageResId));
	}

	public static Dialog newInstance(String message) {
		Dialog dialog = new Dialog();
		Bundle bundle = new Bundle();
		bundle.putString(KEY_MESSAGE, message);
		dialog.setArguments(bundle);
		return dialog;
	}

	@Override
	public android.app.Dialog onCreateDialog(Bundle savedInstanceState) {
		// Requires the arguments set by newInstance; a Dialog built with the bare constructor has
		// none, and getArguments then returns null.
		return new AlertDialog.Builder(getActivity())
				.setMessage(getArguments().getString(KEY_MESSAGE))
				.create();
	}
}
