/*
 * A user's room, from the room list.
 */
package com.calsalio.device.logic.detail.bean;

import java.io.Serializable;

/**
 * One of the user's rooms; chooseRoom marks the device's room in the list.
 */
public class RoomsEntity implements Serializable {
    private String roomId;
    private String roomName;
    private boolean chooseRoom;

    public String getRoomId() {
        return roomId;
    }

    public String getRoomName() {
        return roomName;
    }

    public boolean isChooseRoom() {
        return chooseRoom;
    }

    /**
     * Mutable so the screen can mark a room chosen locally.
     */
    public void setChooseRoom(boolean chooseRoom) {
        this.chooseRoom = chooseRoom;
    }
}
