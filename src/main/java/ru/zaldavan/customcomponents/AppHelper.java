/*
 * Holds string keys, fixed delay values and static helpers that show short centred toasts and
 * build spinner progress dialogs. Each helper is static synchronized, so calls lock on this class
 * and run one at a time. The dialogs are returned unshown, and the caller calls show().
 */
package ru.zaldavan.customcomponents;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public class AppHelper {

    public static final String CONTENT_BYTE = "content_byte";
    public static final String CONTENT_LINK = "content_link";
    public static final String ID_CHANNEL = "id_channel";
    public static final String INDEX_CHANNEL = "index_channel";

    /**
     * Plain numbers; read as milliseconds, the unit the Timer methods in TvTimers take, 8000 is 8
     * s and 60000 is one minute.
     */
    public static final long timeHideElemnt = 8000;
    public static final long bufferingReplayHlsTime = 60000;
    public static final long replaceStreemTime = 7000;
    public static final long updateProgrammTime = 60000;

    public static synchronized void ToastMessage(Context context, String s) {
        Toast t = Toast.makeText(context, s, Toast.LENGTH_SHORT);
        t.setGravity(Gravity.CENTER, 0, 0);
        t.show();
    }

    /**
     * s is a string resource ID; getString throws Resources.NotFoundException for an unknown ID.
     */
    public static synchronized void ToastMessage(Context context, int s) {
        Toast t = Toast.makeText(context, context.getString(s),
                Toast.LENGTH_SHORT);
        t.setGravity(Gravity.CENTER, 0, 0);
        t.show();
    }

    /**
     * With two or more strings, each one, the last included, ends with ";\n", so ["a","b"] gives
     * "a;\nb;\n". A single string is shown as is, and an empty array shows empty text.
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
     * Indeterminate spinner that stays open when the user touches outside it. Title and message
     * are resource IDs, resolved here through getString.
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
     * The same spinner with no title or message; the caller may set them before showing it.
     */
    public static synchronized ProgressDialog loadDialog(Context c) {
        ProgressDialog progressDialog = new ProgressDialog(c);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setIndeterminate(true);
        progressDialog.setCanceledOnTouchOutside(false);

        return progressDialog;
    }
}
