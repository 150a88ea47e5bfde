/*
 * Static helpers for short centred toasts and spinner progress dialogs, with the same bodies as
 * the helpers in AppHelper but none of its constants. Every method locks on this class, which is a
 * lock apart from AppHelper's.
 */
package ru.zaldavan.customcomponents;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public class ConstantDesing {

    public static synchronized void ToastMessage(Context context, String s) {
        Toast t = Toast.makeText(context, s, Toast.LENGTH_SHORT);
        t.setGravity(Gravity.CENTER, 0, 0);
        t.show();
    }

    /**
     * getString resolves the resource ID s and throws Resources.NotFoundException when it is
     * unknown.
     */
    public static synchronized void ToastMessage(Context context, int s) {
        Toast t = Toast.makeText(context, context.getString(s),
                Toast.LENGTH_SHORT);
        t.setGravity(Gravity.CENTER, 0, 0);
        t.show();
    }

    /**
     * Joins two or more strings with ";\n" after each, so ["x","y"] shows "x;\ny;\n". A lone
     * string gets no suffix.
     */
    public static synchronized void ToastMessage(Context context, String[] s) {
        String r = "";
        for (int i = 0; i < s.length; i++)
            if (s.length > 1)
                r += s[i] + ";\n";
            else
                r += s[i];

        Toast t = Toast.makeText(context, r, Toast.LENGTH_SHORT);
        t.setGravity(Gravity.CENTER, 0, 0);
        t.show();
    }

    /**
     * Builds an unshown, indeterminate spinner that touches outside do not close, with title and
     * message looked up from resource IDs.
     */
    public static synchronized ProgressDialog loadDialog(Context c, int title, int desctription) {
        ProgressDialog progressDialog = new ProgressDialog(c);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setIndeterminate(true);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setTitle(c.getString(title));
        progressDialog.setMessage(c.getString(desctription));

        return progressDialog;
    }

    /**
     * Uses title and message as passed, without any resource lookup.
     */
    public static synchronized ProgressDialog loadDialog(Context c, String title, String desctription) {
        ProgressDialog progressDialog = new ProgressDialog(c);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setIndeterminate(true);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setTitle(title);
        progressDialog.setMessage(desctription);

        return progressDialog;
    }

    /**
     * No title or message is set, so only the spinner shows unless the caller adds them.
     */
    public static synchronized ProgressDialog loadDialog(Context c) {
        ProgressDialog progressDialog = new ProgressDialog(c);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setIndeterminate(true);
        progressDialog.setCanceledOnTouchOutside(false);

        return progressDialog;
    }
}
