/*
 * Holds string constants that name friend events: friend list loaded, friend added and invitation
 * sent.
 */
package com.calsalio.hetfriendlibrary.event;

public class FriendEvent {
    public static final String FRIEND_LIST_SUCCESS = "get_friend_list_success";
    public static final String ADD_FRIEND_SUCCESS = "het_friend_add_friend_success";
    public static final String INVITE_FRIEND_SUCCESS = "het_friend_invite_friend_success";
}
