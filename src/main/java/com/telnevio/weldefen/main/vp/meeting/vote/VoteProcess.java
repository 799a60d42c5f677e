package com.telnevio.weldefen.main.vp.meeting.vote;

/**
 * 投票过程
 */
public enum VoteProcess {

    /**
     * Tag carried by add actions to say which page they open; pop actions have none.
     */
    VOTE_LIST, // 投票列表

    CREATE_VOTE, // 新建投票

    EDIT_VOTE, // 编辑投票

    VOTE_DETAIL; // 投票详情

}
