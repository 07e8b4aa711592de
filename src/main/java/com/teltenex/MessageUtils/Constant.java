/*
 * Holds string keys shared by the messaging code: item names for new friends, groups, chat rooms
 * and robots, message attribute names for robot type and video or voice calls, and an
 * account-removed flag.
 */
package com.teltenex.MessageUtils;

/**
 * 用到的一些常量
 * 
 */
public class Constant {
    public static final String NEW_FRIENDS_USERNAME = "item_new_friends";
    public static final String GROUP_USERNAME = "item_groups";
    public static final String CHAT_ROOM = "item_chatroom";
    public static final String CHAT_ROBOT = "item_robots";

    
    public static final String MESSAGE_ATTR_ROBOT_MSGTYPE = "msgtype";
    //video call&voice call
    public static final String MESSAGE_ATTR_IS_VIDEO_CALL = "is_video_call";
    public static final String MESSAGE_ATTR_IS_VOICE_CALL = "is_voice_call";

    // 帐号在别处登录
    public static final String ACCOUNT_REMOVED = "account_removed";

    public Constant() {
    }


}
