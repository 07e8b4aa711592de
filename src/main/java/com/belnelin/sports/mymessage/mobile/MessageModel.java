package com.belnelin.sports.mymessage.mobile;

import com.belnelin.sports.common.MessageMobile;

/**
 * 服务器返回的统一结构 {success, message, object}，与 common.MessageMobile 同一个
 */
public class MessageModel extends MessageMobile {
}
