/*
 * Plain holder with no logic: setters return void, so each field is set in its own statement, and
 * nothing is checked or derived.
 */
package com.calsalio.bluetoothoperate.mode;

import android.os.Message;

import com.calsalio.bluetoothbase.callback.IBleCallback;
import com.calsalio.bluetoothoperate.pipe.Pipe;

/**
 * A command on its way: the command, the caller's callback, the pipe it goes out on, how long to
 * wait for the answer and the timeout message posted for it.
 */
public class CmdPacket {
    private CmdInfo cmdInfo;
    /**
     * Kept apart from the callback inside cmdInfo, so the two can differ.
     */
    private IBleCallback bleTaskCallback;
    /**
     * Stored as given; no default is applied here.
     */
    private int limitTime;
    private Pipe pipe;
    private Message message;

    public CmdInfo getCmdInfo() {
        return cmdInfo;
    }

    public void setCmdInfo(CmdInfo cmdInfo) {
        this.cmdInfo = cmdInfo;
    }

    public IBleCallback getBleTaskCallback() {
        return bleTaskCallback;
    }

    public void setBleTaskCallback(IBleCallback bleTaskCallback) {
        this.bleTaskCallback = bleTaskCallback;
    }

    public int getLimitTime() {
        return limitTime;
    }

    public void setLimitTime(int limitTime) {
        this.limitTime = limitTime;
    }

    public Pipe getPipe() {
        return pipe;
    }

    public void setPipe(Pipe pipe) {
        this.pipe = pipe;
    }

    public Message getMessage() {
        return message;
    }

    public void setMessage(Message message) {
        this.message = message;
    }
}
