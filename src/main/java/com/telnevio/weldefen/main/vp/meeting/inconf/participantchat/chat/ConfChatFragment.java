/*
 * Runs the in-meeting chat panel: a message list, a text input capped at 500 characters, a send
 * button, and a "+" button that toggles an attachment grid (album / camera). initViews builds the
 * views, resumes a lazily created ChatPresenter and attaches listeners, in that order. The
 * presenter reports back through a ChatView: showMessages replaces the list, onMessageSent inserts
 * and updateMessage upserts by id. The adapter exists only after the first showMessages; messages
 * load once, 500 ms after onResume. Visibility changes are passed to the conference's chat-unread
 * component. The attachment panel and the soft keyboard are closed in favour of each other.
 */
package com.telnevio.weldefen.main.vp.meeting.inconf.participantchat.chat;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.KeyboardUtils;
import com.zendanex.sdk.im.message.entity.Message;
import com.telnevio.core.base.BaseFragment;
import com.telnevio.weldefen.main.R;
import com.telnevio.weldefen.main.analytics.inmeeting.InMeetingAS;
import com.telnevio.weldefen.main.widget.ChatInputEditText;

import app.analytics2.AnalyticsManager;
import app.base2.BasePresenter;
import app.chat.ChatPresenter;
import app.chat.ChatView;
import app.chat.linkify.ContactActionHandler;
import app.conference.ConferenceMemory;
import app.event.StringPair;
import app.events.EBRecordNameChanged;
import app.ui.menu.FunctionMenuItem;
import app.ui.menu.MenuAdapter;
import app.util2.AndroidBug5497Workaround;
import app.util2.FileLogger;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 会中发送聊天的fragment
 */
public class ConfChatFragment extends BaseFragment {

    private RecyclerView recyclerView;                      // 消息列表
    private ChatInputEditText inputEditText;                // 输入框
    private ImageView sendButton;                           // 发送按钮
    private ImageView addButton;                            // +加号
    private GridView gridView;                              // 人性化选项相册和拍照
    private FrameLayout bottomContainer;                    // 底部选项容器
    private ChatMsgAdapter chatAdapter;                     // 消息内容的适配器
    /**
     * Stored so onDestroy can remove the same instance it registered.
     */
    private AndroidBug5497Workaround.KeyboardStateListener keyboardListener;         // 键盘监听
    private InputMethodManager inputMethodManager;
    private ChatPresenter presenter;


    /**
     * Recorded once after the first load; onScrollChanged compares scroll distance against it.
     */
    private int chatListHeight;                             // 聊天列表的高度
    /**
     * Stays true until loadMessages actually runs, not when it is scheduled.
     */
    private boolean needsLayout = true;                     // 是否需要首次加载消息
    /**
     * Mirrors the visibility last passed to updateResumed; onResume checks it so the panel is not
     * reported shown twice.
     */
    private boolean resumed = false;                        // 是否对用户可见

    /**
     * Called whenever the input's empty state changes; its body is empty, so those changes have no
     * effect.
     */
    private void onKeyboardVisibilityChanged(boolean isShown) {
    }

    /**
     * Lazy creation gives initGridView, which runs before initPresenter, and every later caller
     * the same instance.
     */
    private ChatPresenter getPresenter() {
        if (null == presenter) {
            presenter = new ChatPresenter(new ChatView() {

                @Override
                public void showLoading(String text) {
                    ConfChatFragment.this.showLoading(text);
                }

                @Override
                public void hideLoading() {
                    ConfChatFragment.this.hideLoading();
                }

                @Override
                public void showMessages(List<Message> messages) {
                    FileLogger.debug(logTag, "showMessageList()");

                    ConfChatFragment.this.showMessages(messages, true);
                }

                @Override
                public Activity getActivity() {
                    return ConfChatFragment.this.getActivity();
                }

                @Override
                public void onMessageSent(int index, Message message) {
                    FileLogger.debug(logTag, "addMessage() index=" + index);

                    // Before the first showMessages there is no adapter, so a sent message that
                    // arrives earlier is not added to the list.
                    if (null != chatAdapter) {
                        chatAdapter.addMessage(index, message);
                    }
                }

                @Override
                public void updateMessage(Message message) {
                    FileLogger.debug(logTag, "updateMessage()");

                    if (null != chatAdapter) {
                        // 收到消息就更新消息
                        chatAdapter.upsertMessage(message);
                    }
                }

                @Override
                public Fragment getFragment() {
                    return ConfChatFragment.this;
                }
            });
        }
        return presenter;
    }

    /**
     * 初始化相册和拍照
     */
    private void initGridView() {
        gridView = findViewByIdInRoot(R.id.gridView);
        // Attachment options are laid out four per row.
        gridView.setNumColumns(4);
        List<FunctionMenuItem> functionItems = getPresenter().getAttachmentItems();
        MenuAdapter menuAdapter = new MenuAdapter(getActivity(), functionItems);
        gridView.setAdapter(menuAdapter);

        /**
         * 设置选项点击事件，选择相册或是拍照
         */
        menuAdapter.setOnItemClickListener(new MenuAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, FunctionMenuItem item) {
                String id = item.getId();
                // Only these two item ids act; any other menu item is ignored.
                if ("phone_album".equals(id)) {
                    getPresenter().requestAlbumPermission();
                } else if ("take_photo".equals(id)) {
                    getPresenter().requestCameraPermission();
                }
            }
        });

    }

    private void initPresenter() {
        getPresenter().onResume();
        // Set before initListeners runs, so showInputKeyboard, reached through input touches,
        // finds it non-null.
        inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    /**
     * 初始化监听器
     */
    private void initListeners() {
        // 添加键盘弹出的监听
        keyboardListener = isShown -> onKeyboardShown(isShown);
        AndroidBug5497Workaround.addListener(keyboardListener);

        // 点击输入框时弹出键盘
        inputEditText.setOnTouchListener((view, motionEvent) -> onInputTouch(view, motionEvent));
        inputEditText.setTextChangedListener(new ChatInputEditText.TextChangedListener() {
            @Override
            public void onEmptyStateChanged(View view, boolean isFirstInput) {
                onKeyboardVisibilityChanged(isFirstInput);
            }

            @Override
            public void onTextChanged() {

            }

            @Override
            public void onSpaceInput() {

            }

            // Typing "@" closes the soft keyboard.
            @Override
            public void onAtInput() {
                hideKeyboard();
            }
        });

        // 发送按钮
        sendButton.setOnClickListener(view -> onSendClick(view));

        // 点击+显示底部选项
        addButton.setOnClickListener(view -> onAddClick(view));
    }

    private void initRecyclerView() {
        // 聊天消息列表
        recyclerView = findViewByIdInRoot(R.id.recycler_view_chat);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(manager);
        // Without an item animator, inserts and changes from the adapter appear without animation.
        recyclerView.setItemAnimator(null);
        // 隐藏键盘
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                FileLogger.debug(logTag, "onTouch() event.getAction()=" + event.getAction());
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // A touch on the list closes the attachment panel and the keyboard together.
                    if (bottomContainer.isShown()) {
                        bottomContainer.setVisibility(View.GONE);
                    }
                    hideKeyboard();
                }
                // Returning false leaves the touch to the list, so scrolling still works.
                return false;
            }
        });
    }

    private void initView() {
        setTitleBarVisibility(View.GONE);
        addContentView(R.layout.page_conf_chat);

        initRecyclerView();

        // 文本输入框
        inputEditText = findViewByIdInRoot(R.id.et_input_msg);
        inputEditText.setRightDrawableVisible(false);
        InputFilter[] filters = new InputFilter[1];
        // Input longer than 500 characters is cut off by the filter.
        filters[0] = new InputFilter.LengthFilter(500);
        inputEditText.setFilters(filters);
        // 发送按钮
        sendButton = findViewByIdInRoot(R.id.btn_send_msg);
        // 添加按钮
        addButton = findViewByIdInRoot(R.id.iv_add);
        // 底部的分享选择选项
        bottomContainer = findViewByIdInRoot(R.id.fl_bottom_container);

        initGridView();
    }

    /**
     * 滚动到消息底部
     * @param isShown
     */
    private void onKeyboardShown(boolean isShown) {
        if (isShown && null != chatAdapter) {
            chatAdapter.scrollToBottom();
        }
    }

    private boolean onInputTouch(View view, MotionEvent motionEvent) {
        // Acts only on finger-up and only when the keyboard is not already visible; the panel is
        // closed first so the two never show together.
        if (motionEvent.getAction() == MotionEvent.ACTION_UP && !KeyboardUtils.isSoftInputVisible(getActivity())) {
            if (bottomContainer.isShown()) {
                bottomContainer.setVisibility(View.GONE);
            }
            showInputKeyboard();
        }

        // Returning false lets the EditText handle the touch itself, for example placing the
        // cursor.
        return false;
    }

    /**
     * 去发送消息
     */
    private void onSendClick(View view) {
        String msgContent = inputEditText.getText().toString().trim();
        // Whitespace-only input trims to empty and is neither sent nor cleared.
        if (TextUtils.isEmpty(msgContent)) {
            FileLogger.error(logTag, "click mSendMsgLayout content is null>error!");
            return;
        }
        // 先清掉输入框，再去发送消息
        inputEditText.setText("");
        getPresenter().sendPreparedMessage(msgContent);
    }

    /**
     * 显示选择相册和拍照的选项
     */
    private void showBottomPanel() {
        bottomContainer.setVisibility(View.VISIBLE);
    }

    /**
     * 如果底部选择拍照和相册展示了，需要隐藏，如果没展示，需要展示
     * @param view
     */
    private void onAddClick(View view) {
        // isShown is false if the panel or any ancestor is hidden, so a hidden parent counts as
        // closed.
        boolean shown = bottomContainer.isShown();
        if (shown) {
            bottomContainer.setVisibility(View.GONE);
        } else {
            if (KeyboardUtils.isSoftInputVisible(getActivity())) {
                hideKeyboard();
            }
            // The panel appears 100 ms after hideKeyboard has been called, whether or not the
            // keyboard was open.
            bottomContainer.postDelayed(() -> showBottomPanel(), 100);
        }
    }

    private void recordChatListHeight() {
        chatListHeight = recyclerView.getHeight();
    }

    private void loadMessages() {
        getPresenter().loadMessages();
        // Cleared at once so later onResume calls do not schedule another load.
        needsLayout = false;
        // Posted so the height is read after the list's pending layout pass rather than in the
        // middle of it.
        recyclerView.post(() -> recordChatListHeight());
    }

    /**
     * 创建实例
     */
    public static ConfChatFragment newInstance() {
        return new ConfChatFragment();
    }

    private void showMessages(List<Message> messages, boolean scrollToBottom) {
        // Built on first use with the list from initRecyclerView, which the adapter needs for
        // scrolling.
        if (chatAdapter == null) {
            chatAdapter = new ChatMsgAdapter(getActivity(), recyclerView);
            chatAdapter.setMessageHelper(new ContactActionHandler(getActivity()));
            recyclerView.setAdapter(chatAdapter);
        }
        chatAdapter.setMessages(messages);
        // A full refresh is needed because setMessages does not notify.
        chatAdapter.notifyDataSetChanged();

        if (scrollToBottom) {
            chatAdapter.scrollToBottom();
        }
    }

    /**
     * 更新聊天面板的可见状态
     * @param isShown
     */
    private void updateResumed(boolean isShown) {
        FileLogger.debug(logTag, "updateOnResumed onResumed=" + isShown);
        // Called with false from onPause, with true from onResume when visible and not yet shown,
        // and with the hint from setUserVisibleHint; showPanel and the analytics event fire only
        // when becoming visible.
        resumed = isShown;
        if (resumed) {
            // 显示
            ConferenceMemory.getInstance().getMediaEngine().getComponents().getChatUnread().showPanel();
            AnalyticsManager.getService(InMeetingAS.class).logSimpleEvent("InMeeting_Show_ChatPanel");
        }

        ConferenceMemory.getInstance().getMediaEngine().getComponents().getChatUnread().setPanelVisible(resumed);
    }

    @Override
    protected List<BasePresenter> getReleasables() {
        List<BasePresenter> releasables = new ArrayList<>();
        // The presenter goes to the base class for release; it already exists because initViews
        // created it.
        releasables.add(presenter);
        return releasables;
    }

    @Override
    public void initViews(View view, Bundle savedInstanceState) {
        autoRegisterBack = false;
        initView();
        initPresenter();
        initListeners();
    }

    public void hideKeyboard() {
        hideSoftInputFromView(inputEditText, getActivity());
    }

    /**
     * Scrolls to the bottom only while the remaining height stays positive, for example height 800
     * with dY 300 leaves 500 and scrolls, while dY 900 leaves -100 and does not. Before the height
     * is recorded it is 0 and nothing happens.
     */
    public void onScrollChanged(int dY) {
        int chatListHeight = this.chatListHeight - dY;
        if (this.chatListHeight > 0 && recyclerView != null && chatListHeight > 0) {
            if (null != chatAdapter) {
                chatAdapter.scrollToBottom();
            }
        }
    }

    @Override
    public void onDestroy() {
        // Pauses the presenter here, not in onPause, to pair with the onResume in initPresenter.
        getPresenter().onPause();
        if (keyboardListener != null) {
            AndroidBug5497Workaround.removeListener(keyboardListener);
        }
        super.onDestroy();
    }


    /**
     * 会中昵称变更后刷新列表
     * @param changedEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EBRecordNameChanged changedEvent) {
        // Rebinds every row so holders show the changed name; before the adapter exists this does
        // nothing.
        FileLogger.debug(logTag, "onEventMainThread EBModifyNicknameInConf");
        if (null != chatAdapter) {
            chatAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 变更主持人结果
     * @param stringPair
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(StringPair stringPair) {
        // Any StringPair event triggers the same full rebind.
        FileLogger.debug(logTag, "onEventMainThread EBChangeHost");
        if (null != chatAdapter) {
            chatAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onPause() {
        super.onPause();
        updateResumed(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Marks the panel shown only when the visibility hint is true and it is not already
        // marked, so showPanel and the analytics event do not repeat.
        if (getUserVisibleHint() && !resumed) {
            updateResumed(true);
        }

        if (needsLayout) {
            // needsLayout is still true during the 500 ms wait, so a second onResume in that
            // window schedules another load.
            recyclerView.postDelayed(() -> loadMessages(), 500);
        }
    }

    /**
     * 显示键盘
     */
    public void showInputKeyboard() {
        // 0.01秒后才弹出键盘
        inputEditText.postDelayed(new Runnable() {
            @Override
            public void run() {
                inputEditText.setEnabled(true);
                inputEditText.setFocusable(true);
                inputEditText.setFocusableInTouchMode(true);
                inputEditText.requestFocus();
                inputEditText.findFocus();
                inputMethodManager.showSoftInput(inputEditText, 0);
            }
        }, 10);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        FileLogger.debug(logTag, "setUserVisibleHint isVisibleToUser=" + isVisibleToUser);
        // Passes the hint straight through, so a false hint clears panel visibility even while the
        // fragment is resumed.
        updateResumed(isVisibleToUser);
    }
}
