/*
 * Holds an id's current and next programme and the next one's start time.
 */
package ru.zaldavan.model;

public class ModelProgramm  {
    public String id;
    public String time_start_next_programm;
    public String current_programm;
    public String next_programm;
    public long timerStartNexProgramm;
}
