package com.belnelin.sports.mymessage.activity;

import com.belnelin.sports.login.activity.SelectPicPopupWindow;

/**
 * 上传头像：拍照或从相册选取，与 SelectPicPopupWindow 相同（结果码 1）
 */
public class AvatarUploadActivity extends SelectPicPopupWindow {
}
