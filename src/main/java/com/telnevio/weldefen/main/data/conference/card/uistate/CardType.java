package com.telnevio.weldefen.main.data.conference.card.uistate;

/**
 * @desc 卡片类型
 */
public enum CardType {
    /**
     * 有人在使用同声传译
     */
    SOMEONE_USING_TRANSLATE,
    /**
     * 主持人管理同声传译卡片
     */
    HOST_MANGER_TRANSLATE,
    /**
     * 主持人允许成员使用同声传译
     */
    HOST_ALLOW_MEMBER_USE_TRANSLATE,
    /**
     * 主持人开启等候室，有用户请求入会
     */
    JOIN_WAITING_ROOM,
    /**
     * 主持人发起投票，请快去参与
     */
    HOST_LAUNCH_VOTE,
    /**
     * 主持人分享了投票结果
     */
    HOST_SHARE_VOTE_RESULT;
}
