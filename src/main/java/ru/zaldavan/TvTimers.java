/*
 * Runs three background timer jobs and hands their results to TimerInterface on the activity's UI
 * thread. A caller gets a fresh task from a get method and stores it in the matching public field.
 * It then calls the matching set...Timer method, which schedules that field on a new Timer.
 * cancelTimer stops a task and its Timer, chosen by type constant.
 */
package ru.zaldavan;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import androidx.appcompat.app.AlertDialog;

import java.util.Timer;
import java.util.TimerTask;

import ru.zaldavan.customcomponents.CheckInthernet;

public class TvTimers {

    private Activity activity;

    private Context context;

    private Timer replaceStreemTimer;

    private Timer programmTimer;

    private Timer bufferingTimer;

    public static final int CANCEL_REPLACE_STREEM = 0;

    public static final int CANCEL_DOWNLOAD_PROGRAMM = 2;

    public static final int CANCEL_BUFFERING_REPLAY_HLS = 3;

    private TimerInterface timerInterface;

    public TvTimers(Activity activity, Context context, TimerInterface timerInterface) {
        this.activity = activity;
        this.context = context;
        this.timerInterface = timerInterface;
    }

    /**
     * Must hold the task returned by getReplaceStreemTask before setReplaceStreemTimer runs, since
     * that method schedules this field. Timer.schedule throws NullPointerException for a null task
     * and IllegalStateException for a task already scheduled or cancelled.
     */
    public ReplaceStreemTask replaceStreemTask;

    /**
     * Clears the field and returns a new task, because a TimerTask can be scheduled only once. The
     * caller assigns the result back to the field.
     */
    public ReplaceStreemTask getReplaceStreemTask() {
        replaceStreemTask = null;
        return new ReplaceStreemTask();
    }

    public DownLoadProgramm downLoadProgramm;

    /**
     * timerStartNexProgramm is in seconds, and the task counts down from it.
     */
    public DownLoadProgramm getDownLoadProgramm(long timerStartNexProgramm) {
        downLoadProgramm = null;
        return new DownLoadProgramm(timerStartNexProgramm);
    }

    public BufferingReplayHls bufferingReplayHls;

    public BufferingReplayHls getBufferingReplayHls(int timeBuffering) {
        bufferingReplayHls = null;
        return new BufferingReplayHls(timeBuffering);
    }

    public void setReplaceStreemTimer(long delay) {
        // A cancelled Timer cannot schedule again, so each call cancels the earlier Timer and
        // starts a new one.
        if (replaceStreemTimer != null) replaceStreemTimer.cancel();
        replaceStreemTimer = new Timer();
        replaceStreemTimer.schedule(replaceStreemTask, delay);
    }

    /**
     * The first run comes after delay ms, then one run every delayTime ms until
     * cancelTimer(CANCEL_DOWNLOAD_PROGRAMM) or the next call here.
     */
    public void setDownLoadProgrammTimer(long delay, long delayTime) {
        if (programmTimer != null) programmTimer.cancel();
        programmTimer = new Timer();
        programmTimer.schedule(downLoadProgramm, delay, delayTime);
    }

    /**
     * One-shot: bufferingReplayHls runs once after delayTime ms.
     */
    public void setBufferingReplayHlsTimer(long delayTime) {
        if (bufferingTimer != null) bufferingTimer.cancel();
        bufferingTimer = new Timer();
        bufferingTimer.schedule(bufferingReplayHls, delayTime);
    }

    /**
     * Stops both the task and its Timer for the given type, but only when both are set; any other
     * value, 1 included, does nothing. A stopped pair needs a new task and a set call to run
     * again.
     */
    public void cancelTimer(int timerType) {
        switch (timerType) {
            case CANCEL_REPLACE_STREEM:
                if (replaceStreemTask != null && replaceStreemTimer != null) {
                    replaceStreemTask.cancel();
                    replaceStreemTimer.cancel();
                }

                break;
            case CANCEL_BUFFERING_REPLAY_HLS:
                if (bufferingReplayHls != null && bufferingTimer != null) {
                    bufferingReplayHls.cancel();
                    bufferingTimer.cancel();
                }

                break;

            case CANCEL_DOWNLOAD_PROGRAMM:
                if (downLoadProgramm != null && programmTimer != null) {
                    downLoadProgramm.cancel();
                    programmTimer.cancel();
                }

                break;
            default:
                break;
        }
    }

    /**
     * Runs once on the Timer thread. The connectivity check and the dialog are posted to the UI
     * thread, where views must be touched.
     */
    class ReplaceStreemTask extends TimerTask {
        @Override
        public void run() {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    CheckInthernet checkInthernet = new CheckInthernet(context);
                    if (checkInthernet.isConnectingToInternet()) {
                        timerInterface.replaceStreem();
                    } else {
                        openNotInternetDialog();

                    }

                }
            });

        }
    }

    class DownLoadProgramm extends TimerTask {
        private long timerStartNexProgramm;

        DownLoadProgramm(long timerStartNexProgramm) {
            this.timerStartNexProgramm = timerStartNexProgramm;
        }

        @Override
        public void run() {

            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Seconds until the next programme, split into hours and minutes
                    Integer hours = (int) timerStartNexProgramm / 3600;
                    // Example: 5430 s gives hours 5430 / 3600 = 1, remainder 5430 - 3600 = 1830
                    // and mins 1830 / 60 = 30. The cast applies to the long before the division.
                    Integer remainder = (int) timerStartNexProgramm - hours * 3600;
                    Integer mins = remainder / 60;
                    timerInterface.DownLoadProgramm(hours, mins);
                    // Each run takes off 60 s, so the time passed on drops by one minute per run.
                    // The count lives in this task, so a new task starts again from its
                    // constructor value.
                    timerStartNexProgramm = timerStartNexProgramm - 60;

                }
            });

        }
    }

    /**
     * Reports once whether countBuffering, set from outside through setCountBuffering, has passed
     * timeBuffering.
     */
    class BufferingReplayHls extends TimerTask {

        int countBuffering;
        int timeBuffering;

        BufferingReplayHls(int timeBuffering) {
            this.timeBuffering = timeBuffering;
        }

        @Override
        public void run() {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The test is strictly greater: with timeBuffering 60, a count of 60 reports
                    // false and 61 reports true.
                    if (countBuffering > timeBuffering) {
                        timerInterface.BufferingReplay(true);
                    } else {
                        timerInterface.BufferingReplay(false);
                    }
                }
            });
        }

        /**
         * Must be called before the task runs for the check to see the current count, which starts
         * at 0.
         */
        public void setCountBuffering(int countBuffering) {
            this.countBuffering = countBuffering;
        }
    }

    private void openNotInternetDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(
                context);
        builder.setTitle(context.getString(R.string.title_internet));
        builder.setMessage(R.string.description_internet);

        builder.setPositiveButton("OK",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Pressing OK closes the whole activity, not only the dialog.
                        activity.finish();
                    }
                });

        // Skips the dialog when the activity is already closing, since its window is going away.
        if (!activity.isFinishing()) {
            builder.show();
        }


    }

}
