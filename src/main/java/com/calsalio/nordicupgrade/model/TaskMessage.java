/*
 * Result carrier handed to TaskCallback methods, holding an optional code and message plus the
 * task that produced it. Each constructor sets only the fields it takes, so code stays 0 and
 * message stays null when they are omitted.
 */
package com.calsalio.nordicupgrade.model;

import com.calsalio.nordicupgrade.task.BleTask;

public class TaskMessage {
    public int code;
    public String message;
    public BleTask task;

    public TaskMessage(BleTask task) {
        this.task = task;
    }

    public TaskMessage(String message, BleTask task) {
        this.message = message;
        this.task = task;
    }

    public TaskMessage(int code, String message, BleTask task) {
        this.code = code;
        this.message = message;
        this.task = task;
    }

    public TaskMessage(int code, BleTask task) {
        this.code = code;
        this.task = task;
    }
}
