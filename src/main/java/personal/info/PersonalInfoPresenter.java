/*
 * Drives a personal-info screen. It refreshes the avatar, nickname and subscription row from the
 * account held in AccountMemory, and runs avatar change, nickname change and account deletion. An
 * avatar change goes through the picker sheet, a permission request, picture selection, a 320×320
 * decode, a PNG save on a background executor and an upload, and the returned URL is stored in
 * AccountMemory and shown. The dialogs, picture-select fragment and permission requesters are
 * built on first use and then reused, so they stay tied to the activity or fragment passed at that
 * time.
 */
package personal.info;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.UriUtils;
import com.telnevio.core.base.BaseApplication;
import com.telnevio.core.retrofit.BaseEntity;
import com.telnevio.core.utils.PictureSelectUtil;
import com.telnevio.core.view.DialogTextColor;
import com.telnevio.weldefen.main.R;
import com.telnevio.weldefen.main.SettingTextProvider;
import com.telnevio.weldefen.main.UserBenefitConstants;
import com.telnevio.weldefen.main.data.account.Account;
import com.telnevio.weldefen.main.data.account.AccountMemory;
import com.telnevio.weldefen.main.data.account.LogoutHandler;
import com.telnevio.weldefen.main.data.domain.account.ChangeAvatar;
import com.telnevio.weldefen.main.permission.logic.biz.StoragePermissionRequestLogic;
import com.telnevio.weldefen.main.utils.AppStorageDirs;

import app.activity.ActivityStack;
import app.account.AccountRequests;
import app.base2.BasePresenter;
import app.callback.BusinessCallback;
import app.permission2.PermissionRequester;
import app.ui.sheet.ActionSheetDialog;
import app.util2.BitmapUtils;
import app.util2.CollectionUtils;
import app.util2.DisplayUtils;
import app.util2.FileLogger;
import dialog.CommonAlertDialog;
import task.AsyncTask2;
import permission.Permissions.PermissionGroups;
import permissions.CameraPermissionHandler;
import session.SessionExpiredBase;

import java.io.File;
import java.util.List;

public class PersonalInfoPresenter extends BasePresenter<PersonalInfoView> {
    private final MutableLiveData<UserInfoState> userInfoState = new MutableLiveData<>();// 获取个人信息 liveData
    /**
     * Read-only view of userInfoState for observers. Only updateMySubs writes it, with setValue,
     * so that must happen on the main thread.
     */
    public LiveData<UserInfoState> userInfo = userInfoState;
    /**
     * Created by the first dealPicSourceSelect against the view's fragment at that time, then
     * reused for every later camera or album pick.
     */
    private PictureSelectUtil.PictureSelectFragment pictureSelectFragment;

    private PermissionRequester cameraPermissionRequest;
    private PermissionRequester storagePermissionRequest;
    /**
     * Built once in showDeleteAccountDialog; onAgreeChecked dereferences it, so it relies on the
     * dialog already existing when the checkbox fires.
     */
    private CommonAlertDialog deleteAccountDialog;
    private ActionSheetDialog pickerDialog;

    public PersonalInfoPresenter(PersonalInfoView view) {
        super(view);
    }

    /**
     * Runs on the background executor and names the file after the current epoch millisecond
     * inside the head directory. The path is returned whatever saveBitmap did, which is why
     * onBitmapSaved checks that the file exists. Android ignores the quality value for lossless
     * PNG.
     */
    private String saveBitmapToFile(Bitmap bitmap) {// 流程中的第二步

        File file = AppStorageDirs.getHeadDir(BaseApplication.getInstance());

        File fileName = new File(file.getAbsoluteFile(), System.currentTimeMillis() + ".png");
        String path = fileName.getAbsolutePath();

        FileLogger.debug(tag, "dealHeadBitmap path=" + path);
        BitmapUtils.saveBitmap(path, bitmap, Bitmap.CompressFormat.PNG, 90);

        return path;
    }

    /**
     * Continuation run on the UI executor with the saved path. An empty path and a missing file
     * both count as a failed save: a toast is shown and loading is hidden. Otherwise the upload
     * starts. It returns null because the continuation must yield a value, and none is used.
     */
    private Object onBitmapSaved(AsyncTask2 task) {

        String path = (String) task.getResult();
        if (TextUtils.isEmpty(path)) {// 判断path是否为空字符串，空则提示文件保存失败
            ToastUtils.showShort(R.string.tmt_personal_info__upload_failed_please_try_again);
            if (isViewAttached())
                view.hideLoading();
        } else {
            File f = new File(path);
            if (!f.exists()) {//  判断文件是否存在，文件不存在也是保存失败
                ToastUtils.showShort(R.string.tmt_personal_info__upload_failed_please_try_again);
                if (isViewAttached())
                    view.hideLoading();
            } else {
                uploadHeadToServer(path);
            }
        }

        return null;

    }

    private void uploadHeadToServer(String filePath) {// 流程中的第三步
        FileLogger.debug(tag, "uploadHeadToServer filePath=" + filePath);
        // The session callback is bound to the top unfinished activity, not to the view's
        // activity.
        Activity activity = ActivityStack.getInstance().getTopUnfinishingActivity();

        // An empty result passes the server message to showUploadError. On success, a null entity
        // or payload is reported with a fixed text; otherwise the URL is written to AccountMemory
        // before the view shows it.
        AccountRequests.changeAvatar(new File(filePath), new SessionExpiredBase<BaseEntity<ChangeAvatar>>(activity, false, true) {
            @Override
            public void onEmpty(BaseEntity<ChangeAvatar> entity) {
                super.onEmpty(entity);
                String msg = entity != null ? entity.getMsg() : null;
                if (isViewAttached()) {
                    view.showUploadError(msg);
                }
            }

            @Override
            public void onSuccess(BaseEntity<ChangeAvatar> entity) {
                super.onSuccess(entity);
                if (entity == null) {
                    if (isViewAttached()) {
                        view.showUploadError("changeAvatarEntity is null");
                    }
                    return;
                }

                ChangeAvatar changeAvatar = entity.getPayload();
                if (changeAvatar == null) {
                    if (isViewAttached()) {
                        view.showUploadError("changeAvatar is null");
                    }
                    return;
                }

                String url = changeAvatar.getUrl();
                AccountMemory.getInstance().updateAvatar(url);

                if (isViewAttached()) {
                    view.showAvatarUrl(url);
                }

            }
        });

    }

    /**
     * Checkbox listener of the delete dialog: the confirm button is enabled only while the
     * agreement box is ticked.
     */
    private void onAgreeChecked(CompoundButton button, boolean isChecked) {
        deleteAccountDialog.setRightButtonEnabled(isChecked);
    }

    private void onConfirmDelete(Activity activity, View v) {
        deleteAccount(activity);
    }

    /**
     * Observer registered in observeAccount; each account change refreshes the avatar, the
     * nickname and the subscription row together.
     */
    private void onAccountChanged(Account account) {
        updateAvatar();
        updateNickname();
        updateMySubs();
    }

    /**
     * The position argument is unused. The camera opens only after the camera permission is
     * granted; a denial is just logged.
     */
    private void onTakePhotoClick(int position) {
        FileLogger.debug(tag, "onClick takePhoto");
        getCameraPermissionRequest(view.getActivity()).request(new PermissionRequester.RationaleCallback() {// 匿名内部类
            @Override
            public void onGranted() {
                dealPicSourceSelect(true);
            }

            @Override
            public void onDenied() {
                FileLogger.debug(tag, "request camera permission onDenied");
            }
        });
    }


    /**
     * Same flow as onTakePhotoClick, but behind the storage permission and leading to album
     * selection.
     */
    private void onAlbumClick(int position) {
        FileLogger.debug(tag, "onClick album");
        getStoragePermissionRequest(view.getActivity()).request(new PermissionRequester.RationaleCallback() {
            @Override
            public void onGranted() {
                dealPicSourceSelect(false);
            }

            @Override
            public void onDenied() {
                FileLogger.debug(tag, "request storage permission onDenied");
            }
        });
    }

    /**
     * Builds the two-item sheet once, using the activity current at the first call, and reuses it
     * afterwards.
     */
    private void showAvatarPicker() {
        if (pickerDialog == null) {
            String takePhotoText = view.getActivity().getString(R.string.tmt_common_take_photo);
            String selectPicText = view.getActivity().getString(R.string.tmt_common_choose_from_album);

            pickerDialog = new ActionSheetDialog(view.getActivity())
                    .build().setCancelable(true).setCanceledOnTouchOutside(true)
                    .addItem(new ActionSheetDialog.SheetItem(takePhotoText, DialogTextColor.BLACK, this::onTakePhotoClick))
                    .addItem(new ActionSheetDialog.SheetItem(selectPicText, DialogTextColor.BLACK, this::onAlbumClick));
        }

        pickerDialog.show();
    }

    private void updateAvatar() {
        FileLogger.debug(tag, "updateAvatar");
        if (view != null)
            view.showAvatar(AccountMemory.getInstance().getAvatar());
    }

    /**
     * For a pro user type the row shows the expiry date text and a colour taken from the expiry
     * time. Otherwise it is posted as hidden with textId 0, a null time and colour 0. The account
     * is dereferenced directly, so AccountMemory must hold one when this runs.
     */
    private void updateMySubs() {
        FileLogger.debug(tag, "updateMySubs");
        Account account = AccountMemory.getInstance().getAccount();
        int userType = account.getUserType();
        boolean showMySubsItem = UserBenefitConstants.isProLevel(userType);// 是否pro会员
        FileLogger.debug(tag, "updateMySubs : userType=" + userType + ",showMySubsItem=" + showMySubsItem);
        Integer textId = 0;
        String timeString = null;
        int timeColor = 0;
        if (showMySubsItem) {
            textId = R.string.tmt_personal_info__pro_to;
            long expiredTime = account.getExpiredTime();

            timeString = UserBenefitConstants.formatDate(expiredTime);
            timeColor = UserBenefitConstants.getExpiryColor(expiredTime);
        }
        userInfoState.setValue(new UserInfoState(showMySubsItem, textId, timeString, timeColor));
    }

    private void updateNickname() {
        FileLogger.debug(tag, "updateNickname");
        String name = SettingTextProvider.getDisplayName();
        if (view != null)
            view.showNickname(name);
    }

    /**
     * A null bitmap, such as one from a failed decode, is logged and dropped before loading is
     * shown, so there is nothing to hide.
     */
    private void dealHeadBitmap(final Bitmap selectBitmap) {
        FileLogger.debug(tag, "dealHeadBitmap");
        if (selectBitmap == null) {
            FileLogger.error(tag, "dealHeadBitmap:selectBitmap is null>error!");
            return;
        }
        if (isViewAttached())
            view.showLoading(BaseApplication.getInstance().getResources().getString(R.string.tmt_personal_info__uploading_please_wait));

        // 后台线程保存图片，再切回主线程处理结果
        AsyncTask2.call(() -> saveBitmapToFile(selectBitmap), AsyncTask2.BACKGROUND_EXECUTOR).continueWith(task -> onBitmapSaved(task), AsyncTask2.UI_THREAD_EXECUTOR);
    }

    /**
     * Returns early when the view is detached, because the fragment comes from the view. The
     * callback and fragment are created once; each call then chooses camera or a single album
     * image and starts the selection.
     */
    private void dealPicSourceSelect(boolean isCamera) {
        if (!isViewAttached()) return;
        FileLogger.debug(tag, "--> dealPicSourceSelect() isCamera=" + isCamera);
        if (pictureSelectFragment == null) {
            PictureSelectUtil.PictureSelectCallback listener = new PictureSelectUtil.PictureSelectCallback() {
                @Override
                public void onCancel() {
                }

                @Override
                public void onSelected(@NonNull List<Uri> list) {
                    FileLogger.debug(tag, "--> dealPicSourceSelect() onCallback");
                    // Only the first URI is used; an empty list does nothing.
                    if (CollectionUtils.isListNotEmpty(list)) {
                        onPicSelected(list.get(0));
                    }
                }

                @Override
                public void onNoPermission(List<String> deniedPermissions) {
                    FileLogger.debug(tag, "--> hasNoPermission() onCallback");
                    // The toast names the camera when the first camera permission constant is
                    // among the denied ones, and file reading otherwise.
                    boolean isCameraDenied = deniedPermissions.contains(PermissionGroups.CAMERA[0]);
                    ToastUtils.showShort(isCameraDenied ? R.string.no_camera_permission : R.string.no_file_read_permission);
                }
            };

            pictureSelectFragment = PictureSelectUtil.with(view.getFragment()).setCallback(listener);
        }

        if (isCamera) {
            pictureSelectFragment.useCamera();
        } else {
            pictureSelectFragment.useAlbum(1);
        }

        pictureSelectFragment.start();
    }

    /**
     * The decode is requested within 320 by 320 bounds before the bitmap goes to dealHeadBitmap.
     */
    private void onPicSelected(Uri uri) {
        String filePath = UriUtils.uri2File(uri).getAbsolutePath();// 压缩头像到标准比例
        Bitmap bitmap = ImageUtils.getBitmap(filePath, 320, 320);

        dealHeadBitmap(bitmap);
    }

    /**
     * Deletion is sent through AccountRequests.logout. On an empty result, loading is hidden and
     * only status 3001 shows the in-meeting toast; a null entity is read as status 0 and shows
     * nothing more. On business success a toast is shown and then LogoutHandler.logout is called
     * with the same context.
     */
    private void deleteAccount(Context context) {
        FileLogger.debug(tag, "deleteAccount");
        if (isViewAttached()) {
            view.showLoading("");
        }

        AccountRequests.logout(new BusinessCallback<BaseEntity<Object>>(context, false, false, true) {
            @Override
            public void onEmpty(BaseEntity<Object> entity) {
                super.onEmpty(entity);
                if (isViewAttached()) {
                    view.hideLoading();
                }

                int status = entity != null ? entity.getStatus() : 0;
                if (status == 3001) {// 会议中无法删除账号
                    ToastUtils.showShort(R.string.tmt_personal_info__you_cannot_delete_your_account_while_in_a_meeting);
                }
            }

            @Override
            public void onBusinessSuccess(BaseEntity<Object> entity) {
                super.onBusinessSuccess(entity);
                if (isViewAttached()) {
                    view.hideLoading();
                }

                ToastUtils.showShort(R.string.tmt_personal_info__account_deleted);

                LogoutHandler.logout(context);
            }
        });
    }

    /**
     * Created on the first call and cached; later calls ignore the activity argument and return
     * that first instance.
     */
    private PermissionRequester getCameraPermissionRequest(Activity activity) {
        if (cameraPermissionRequest == null) {
            cameraPermissionRequest = new CameraPermissionHandler(activity,true);
        }
        return cameraPermissionRequest;
    }

    /**
     * Same caching as the camera requester: the first activity passed wins.
     */
    private PermissionRequester getStoragePermissionRequest(Activity activity) {
        if (storagePermissionRequest == null) {
            storagePermissionRequest = new StoragePermissionRequestLogic(activity);
        }
        return storagePermissionRequest;
    }

    /**
     * An email login refreshes the avatar and nickname; any other state shows the logged-out view.
     * The subscription row is not touched here.
     */
    public void onLoginStateChanged() {
        FileLogger.debug(tag, "loginStateChanged");
        if (AccountMemory.getInstance().isEmailLoggedIn()) {
            updateAvatar();
            updateNickname();
        } else {
            if (view != null)
                view.showLoggedOut();
        }
    }

    /**
     * Bound to the fragment's lifecycle, so LiveData stops delivering account changes once the
     * fragment is destroyed.
     */
    public void observeAccount(@NonNull Fragment fragment) {
        AccountMemory.getInstance().account.observe(fragment, this::onAccountChanged);
    }

    /**
     * Releases whichever permission requesters were created before the base class clears the view.
     */
    @Override
    public void clearView() {
        if (cameraPermissionRequest != null)
            cameraPermissionRequest.release();

        if (storagePermissionRequest != null)
            storagePermissionRequest.release();

        super.clearView();
    }

// 切换昵称
    public void changeNickname(Context context, String newNickname) {
        // An empty result hides loading and shows the server message, which is null when there is
        // no entity. On success the new name is stored in AccountMemory before the view is
        // updated, and the success toast appears even when the view is detached.
        FileLogger.debug(tag, "changeNickname");

        if (isViewAttached())
            view.showLoading("");

        AccountRequests.updateUserInfo(newNickname, new SessionExpiredBase<BaseEntity<Object>>(context, false, false) {
            @Override
            public void onEmpty(BaseEntity<Object> entity) {
                super.onEmpty(entity);
                if (isViewAttached()) {
                    view.hideLoading();
                    String msg = entity != null ? entity.getMsg() : null;
                    view.showChangeNicknameError(msg);
                }
            }

            @Override
            public void onSuccess(BaseEntity<Object> entity) {
                super.onSuccess(entity);
                if (isViewAttached()) {
                    view.hideLoading();
                }

                AccountMemory.getInstance().updateUsername(newNickname, true);

                if (isViewAttached()) {
                    view.showNicknameSaved(newNickname);
                }

                ToastUtils.showShort(R.string.tmt_common_save_successful);
            }
        });

    }

    public void onClickAvatarButton(Context context) {
        FileLogger.debug(tag, "doClickAvatarButton");
        showAvatarPicker();
    }

    /**
     * Built once with the first activity's strings. Each call unticks the checkbox and disables
     * the confirm button, so agreement must be given again, and shows the dialog only if it is not
     * already showing.
     */
    public void showDeleteAccountDialog(Activity activity) {
        if (deleteAccountDialog == null) {// 删除账号弹窗
            CommonAlertDialog.CheckBoxOption checkboxOption = new CommonAlertDialog.CheckBoxOption(true, activity.getString(R.string.tmt_personal_info__i_have_read_and_agreed_to_account_deletion_notice), this::onAgreeChecked);
            // Screen's shorter side minus the dimension on both edges; for example, a 1080 px
            // short side with the dimension at 75 px gives 1080 - 150 = 930 px.
            int dialogWidth = DisplayUtils.getMinScreenSide(activity) - activity.getResources().getDimensionPixelSize(R.dimen.tmt_dimen_25_dp) * 2;
            deleteAccountDialog = new CommonAlertDialog(activity)
                    .build()
                    .setCanceledOnTouchOutside(true)
                    .setWidth(dialogWidth)
                    .setTitle(activity.getString(R.string.tmt_personal_info__delete_account_notice))
                    .setMessage(activity.getString(R.string.tmt_personal_info__delete_account_notice_detail))
                    .setMessageGravity(Gravity.START)
                    .setMessageTextColor(activity.getResources().getColor(R.color.tmt_color_text_1))
                    .setCheckbox(checkboxOption)
                    .setCheckboxGravity(Gravity.START)
                    .setRightButtonDefault(getString(R.string.tmt_personal_info__confirm_to_delete_account), v -> onConfirmDelete(activity, v));

        }

        deleteAccountDialog.setCheckboxChecked(false);
        deleteAccountDialog.setRightButtonEnabled(false);
        if (!deleteAccountDialog.isShowing()) {
            deleteAccountDialog.show();
        }
    }

}
