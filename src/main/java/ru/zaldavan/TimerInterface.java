package ru.zaldavan;

/**
 * What TvTimers calls back on the UI thread.
 */
public interface TimerInterface {
    void replaceStreem();

    void DownLoadProgramm(int hours, int min);

    void BufferingReplay(boolean replay);
}
