/*
 * Screen that hosts the message center. start() opens it through ActivityUtils, and initBase,
 * after the base setup has run, adds a new MessageCenterFragment into the contentLayout container.
 */
package com.telnevio.weldefen.main.vp.msgcenter;

import com.blankj.utilcode.util.ActivityUtils;
import com.telnevio.core.base.BaseActivity;
import com.telnevio.weldefen.main.R;

import app.util2.FragmentUtils;

/**
 * <pre>
 *     desc   : 消息中心
 * </pre>
 */
public class MessageCenterActivity extends BaseActivity {

    public static void start() {
        ActivityUtils.startActivity(MessageCenterActivity.class);
    }

    @Override
    protected void initBase() {
        super.initBase();

        MessageCenterFragment fragment = MessageCenterFragment.newInstance();
        FragmentUtils.addFragment(getSupportFragmentManager(), fragment, R.id.contentLayout);
    }

}
