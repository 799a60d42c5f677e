/*
 * Shows and edits the user's profile: avatar, nickname, subscription status and a logout row. A
 * lazily created PersonalInfoPresenter does the account work and reports back through a
 * PersonalInfoView whose callbacks update the setting items, toggle loading, or close the editor
 * or the page. Setup adds the layout, finds the items, wires the clicks, and then observes the
 * account and the presenter's userInfo so the subscription row redraws on each change. The
 * nickname editor is a panel built on first open inside a SlideInOutContainer added to the
 * activity content, and reused on later opens.
 */
package com.telnevio.weldefen.main.vp.setting.personalinfo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.Fragment;

import personal.info.PersonalInfoPresenter;
import personal.info.PersonalInfoView;
import personal.info.UserInfoState;

import com.blankj.utilcode.util.ToastUtils;
import com.telnevio.core.base.BaseApplication;
import com.telnevio.core.base.BaseFragment;
import com.telnevio.core.view.edittext.EditTextWithBorderDrawable;
import com.telnevio.core.view.settingitem.SettingItem;
import com.telnevio.core.view.titlebar.TitleBar;
import com.telnevio.core.view.titlebar.actionbtn.ActionDirection;
import com.telnevio.weldefen.conf.common.widget.slideinoutcontainer.SlideInOutContainer;
import com.telnevio.weldefen.main.R;
import com.telnevio.weldefen.main.data.account.AccountMemory;
import com.telnevio.weldefen.main.vp.setting.personalinfo.head.ShowHeadImageActivity;
import app.transition.ActivityLauncher;

import app.view.actionbtn.TextActionButton;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

import app.util2.ClickUtils;
import app.util2.ContentViewUtils;
import app.util2.DisplayUtils;
import app.util2.FileLogger;

import app.events.EBRecordCountChanged;

import app.popup.PopupLayoutParams;
import app.popup.PopupLayouts;

import app.base2.BasePresenter;

public class PersonalInfoFragment extends BaseFragment {
    private SettingItem avatarItem;
    private SettingItem nicknameItem;
    private SettingItem mySubsItem;
    private View logoutView;

    /**
     * Returns the editor's trimmed text, or null before the editor panel has been built.
     */
    private String getNicknameText() {
        return nicknameEditor == null ? null : nicknameEditor.getEdittextTextTrim();
    }

    private SlideInOutContainer slideContainer;
    private View nicknameEditView;
    private EditTextWithBorderDrawable nicknameEditor;

    private TextActionButton saveAction;

    private PopupLayoutParams avatarPlaceholder;

    /**
     * Null until getPresenter first runs; the nickname save action reads it directly instead of
     * creating it.
     */
    private PersonalInfoPresenter presenter;

    /**
     * Created once. The view adapter forwards getActivity and getFragment to this fragment so the
     * presenter can reach its host.
     */
    private PersonalInfoPresenter getPresenter() {
        if (presenter == null) {
            presenter = new PersonalInfoPresenter(new PersonalInfoView() {
                @Override
                public void showChangeNicknameError(String errorMsg) {
                    FileLogger.debug(logTag, "modifyNickNameFail : errorMsg=" + errorMsg);
                }

                @Override
                public void showNickname(String nickname) {
                    FileLogger.debug(logTag, "showNickname nickname=" + nickname);
                    nicknameItem.setItemValueText(nickname);
                }

                // An upload failure closes loading and shows a fixed toast; the error text itself
                // only goes to the log.
                @Override
                public void showUploadError(String errorMsg) {
                    FileLogger.debug(logTag, "modifyAvatarFailed errorMsg=" + errorMsg);
                    hideLoading();
                    ToastUtils.showShort(R.string.tmt_personal_info__change_photo_failed);
                }

                @Override
                public Activity getActivity() {
                    return PersonalInfoFragment.this.getActivity();
                }

                @Override
                public void showAvatar(String head) {
                    FileLogger.debug(logTag, "showAvatar head=" + head);
                    avatarItem.setItemValueImageUrl(head);
                }

                // A successful upload only logs the URL and hides loading.
                @Override
                public void showAvatarUrl(String headUrl) {
                    FileLogger.debug(logTag, "modifyAvatarSuccess headUrl=" + headUrl);
                    hideLoading();
                }

                @Override
                public void hideLoading() {
                    // Qualified so the call reaches the fragment; the unqualified hideLoading()
                    // calls inside this adapter land here first and are forwarded.
                    PersonalInfoFragment.this.hideLoading();
                }

                @Override
                public void showLoggedOut() {
                    FileLogger.debug(logTag, "finishPage");
                    // getActivity here resolves to the adapter's own override, which returns the
                    // fragment's activity, and that activity is finished.
                    getActivity().finish();
                }

                @Override
                public Fragment getFragment() {
                    return PersonalInfoFragment.this;
                }

                @Override
                public void showLoading(String msg) {
                    PersonalInfoFragment.this.showLoading(msg);
                }

                @Override
                public void showNicknameSaved(String nickname) {
                    FileLogger.debug(logTag, "modifyNickNameSuccess : nickName=" + nickname);
                    // Closing the editor is the only UI step on save besides the log line.
                    hideNicknameContainer();
                }
            });
        }

        return presenter;
    }

    private void hideNicknameContainer() {
        if (slideContainer != null) {
            slideContainer.hide();
        }
    }

    /**
     * Must run after initViews because renderSubscription writes to mySubsItem; the fragment is
     * the owner for both subscriptions.
     */
    private void observeViewModel() {
        getPresenter().observeAccount(this);
        getPresenter().userInfo.observe(this, this::renderSubscription);
    }

    /**
     * The avatar row and its image have separate listeners: the row triggers the presenter's
     * avatar action, and the image opens ShowHeadImageActivity.
     */
    private void bindClickListeners() {
        avatarItem.setOnClickListener(view -> onAvatarClick(view));
        avatarItem.getItemValueImageView().setOnClickListener(view -> onAvatarImageClick(view));
        nicknameItem.setOnClickListener(view -> onNicknameClick(view));
        logoutView.setOnClickListener(view -> onLogoutClick(view));
    }

    private void initViews() {
        setTitleResource(R.string.tmt_personal_info__personal_info);
        addContentView(R.layout.tmt_fragment_personal_setting);

        avatarItem = findViewByIdInRoot(R.id.avatarItem);
        nicknameItem = findViewByIdInRoot(R.id.nicknameItem);
        mySubsItem = findViewByIdInRoot(R.id.mySubsItem);
        logoutView = findViewByIdInRoot(R.id.logoutBtn);
    }

    /**
     * Builds "<title> <type>" and colours only the type part. Example: title "Plan" and type "Pro"
     * give "Plan Pro"; indexOf finds "Pro" at 5, so the span covers 5 to 8.
     */
    private void renderSubscription(UserInfoState modelInfo) {
        boolean showMySubs = modelInfo.isVisible();
        mySubsItem.setVisibility(showMySubs ? View.VISIBLE : View.GONE);
        if (showMySubs) {
            String titleText = getString(modelInfo.getTitleResId());
            String typeText = modelInfo.getTypeText();
            int typeTextColorId = modelInfo.getTypeColorId();

            String itemText = titleText + " " + typeText;

            SpannableStringBuilder spannedString = new SpannableStringBuilder(itemText);
            int start = itemText.indexOf(typeText);
            int end = start + typeText.length();
            // Resources.getColor takes a colour resource id, so getTypeColorId must supply one;
            // SPAN_POINT_POINT lets text inserted at either edge take the colour too.
            spannedString.setSpan(new ForegroundColorSpan(getResources().getColor(typeTextColorId)),
                    start,
                    end,
                    Spanned.SPAN_POINT_POINT);

            mySubsItem.setItemValueText(spannedString);
        }
    }

    private void onAvatarClick(View view) {
        if (ClickUtils.isGlobalFastClick()) {
            return;
        }
        getPresenter().onClickAvatarButton(getActivity());
    }

    private void onAvatarImageClick(View view) {
        if (ClickUtils.isGlobalFastClick()) {
            return;
        }
        // The tapped image becomes the shared view for the transition, and the stored avatar is
        // passed under "head_key".
        Intent intent = new Intent(getActivity(), ShowHeadImageActivity.class);
        intent.putExtra("head_key", AccountMemory.getInstance().getAvatar());
        ActivityLauncher.from(getActivity()).setSharedView(view).start(intent);
    }

    private void onNicknameClick(View view) {
        if (ClickUtils.isGlobalFastClick()) {
            return;
        }
        showNicknameEditor();
    }

    private void onLogoutClick(View view) {
        if (ClickUtils.isGlobalFastClick()) {
            return;
        }

        // The logout row opens the presenter's delete-account dialog with the current activity.
        getPresenter().showDeleteAccountDialog(getActivity());
    }

    /**
     * Runs when the panel background is tapped, hiding the keyboard and dropping focus from the
     * field.
     */
    private void onNicknameConfirm(View view) {
        hideSoftInput();
        nicknameEditor.getEditText().clearFocus();
    }

    public static PersonalInfoFragment newInstance() {
        return new PersonalInfoFragment();
    }

    /**
     * The container and panel are built once and reused. Each opening reloads the stored username
     * into the field, so unsaved edits from an earlier opening are discarded.
     */
    private void showNicknameEditor() {
        if (slideContainer == null) {
            slideContainer = new SlideInOutContainer(getActivity());
            ContentViewUtils.addViewToContent(getActivity(), slideContainer);
        }

        if (nicknameEditView == null) {
            nicknameEditView = LayoutInflater.from(getActivity()).inflate(R.layout.tmt_view_personal_setting_change_nickname, null);
            nicknameEditView.setOnClickListener(v -> onNicknameConfirm(v));

            TitleBar titleBar = nicknameEditView.findViewById(R.id.titleBar);
            titleBar.setTitleText(R.string.tmt_common_nickname);
            titleBar.addAction(ActionDirection.LEFT, new TextActionButton(R.string.tmt_common_cancel) {
                @Override
                public void onClick(View rootView) {
                    // Cancel closes the panel without saving; the field is refilled from the
                    // stored username next time.
                    hideNicknameContainer();
                }
            });

            saveAction = new TextActionButton(R.string.tmt_common_save) {
                @Override
                public void onClick(View rootView) {
                    // An empty trimmed nickname is refused with a toast. Otherwise the presenter
                    // saves it, and its showNicknameSaved callback closes the panel.
                    String nickname = getNicknameText();
                    if (TextUtils.isEmpty(nickname)) {
                        ToastUtils.showShort(R.string.nickname_cannot_empty);
                        return;
                    }

                    // Already created by observeViewModel during setup, so this check only matters
                    // if that never ran.
                    if (presenter != null) {
                        presenter.changeNickname(getActivity(), nickname);
                    }
                }
            };
            titleBar.addAction(ActionDirection.RIGHT, saveAction);

            nicknameEditor = nicknameEditView.findViewById(R.id.nicknameEditTextWithBorderDrawable);
            // Input is capped at 50 characters as typed, but the emptiness check uses trimmed
            // text, so spaces alone keep Save disabled.
            nicknameEditor.getEditText().setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
            nicknameEditor.getEditText().addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    boolean enabled = !TextUtils.isEmpty(getNicknameText());
                    if (saveAction != null) {
                        saveAction.setEnabledState(enabled);
                    }
                }
            });
        }

        String nickname = AccountMemory.getInstance().getUsername();
        // setText fires afterTextChanged, so Save's enabled state follows the loaded name.
        nicknameEditor.getEditText().setText(nickname);

        // Built once with the application context. The height is the longer screen side minus an
        // offset dimension; for example, 2400 px minus 160 px gives a 2240 px panel.
        if (avatarPlaceholder == null) {
            avatarPlaceholder = PopupLayouts.createDefaultBottomParams(BaseApplication.getInstance());
            avatarPlaceholder.setHeight(DisplayUtils.getMaxScreenSide(BaseApplication.getInstance()) - BaseApplication.getInstance().getResources().getDimensionPixelOffset(R.dimen.tmt_dimen_54_dp));
        }

        slideContainer.show(nicknameEditView, avatarPlaceholder);
        hideKeyboard(nicknameEditor.getEditText(), getActivity());
    }

    /**
     * EventBus calls this for each EBRecordCountChanged posted while the fragment is registered.
     * With no threadMode given, it runs on the posting thread and forwards to the presenter's
     * onLoginStateChanged.
     */
    @Subscribe
    public void onEventMainThread(EBRecordCountChanged event) {
        FileLogger.debug(logTag, "onEventMainThread EBLoginStateChanged");
        getPresenter().onLoginStateChanged();
    }

    /**
     * Observation starts last, after the views and listeners exist, so the first delivered state
     * can draw the subscription row.
     */
    @Override
    public void initViews(View viewRoot, Bundle savedInstanceState) {
        initViews();

        bindClickListeners();

        observeViewModel();
    }

    /**
     * Hands the presenter to the base class for release; it is non-null once initViews has run,
     * since observeViewModel creates it.
     */
    @Override
    protected List<BasePresenter> getReleasables() {
        List<BasePresenter> list = new ArrayList<>();
        list.add(presenter);
        return list;
    }
}
