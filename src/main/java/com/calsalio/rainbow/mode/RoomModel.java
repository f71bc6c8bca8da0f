/*
 * Nests houses, each with its rooms, each room an id and a name; every level implements
 * Serializable, so the whole tree can be written and read back as one object graph.
 */
package com.calsalio.rainbow.mode;

import java.io.Serializable;
import java.util.List;

/**
 * The user's houses and their rooms (/v1/user/room/list); kept in the cache, so serializable.
 */
public class RoomModel implements Serializable {
    private List<HousesEntity> houses;

    public List<HousesEntity> getHouses() {
        return houses;
    }

    /**
     * This must stay Serializable, and so must RoomsEntity: a nested type that is not serializable
     * makes writing the outer RoomModel fail.
     */
    public static class HousesEntity implements Serializable {
        private List<RoomsEntity> rooms;

        public List<RoomsEntity> getRooms() {
            return rooms;
        }

        public static class RoomsEntity implements Serializable {
            private int roomId;
            private String roomName;

            public int getRoomId() {
                return roomId;
            }

            public void setRoomId(int roomId) {
                this.roomId = roomId;
            }

            public String getRoomName() {
                return roomName;
            }

            public void setRoomName(String roomName) {
                this.roomName = roomName;
            }
        }
    }
}
