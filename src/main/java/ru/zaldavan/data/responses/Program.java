/*
 * Plain holder of an id, the current and next program text, and an integer start time for the next
 * program. There are no setters; values are only read through the getters.
 */
package ru.zaldavan.data.responses;

public class Program {
    private String current_programm;
    private String id;
    private String next_programm;
    private int time_start_next_programm;

    public String getCurrentProgram() {
        return current_programm;
    }

    public String getId() {
        return id;
    }

    public String getNextProgram() {
        return next_programm;
    }

    public int getStartTimeNextProgram() {
        return time_start_next_programm;
    }
}
