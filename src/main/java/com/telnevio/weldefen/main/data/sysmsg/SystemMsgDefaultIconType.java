package com.telnevio.weldefen.main.data.sysmsg;

/**
 * 通知栏显示的默认icon类型(当通知栏 big icon 取不到的时候, 使用默认icon)
 */
public enum SystemMsgDefaultIconType {
    APP_ICON,   // 显示app channel icon
    AVATAR,     // 显示发送者头像
}
