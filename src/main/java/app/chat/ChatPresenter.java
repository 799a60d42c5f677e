/*
 * Drives the in-meeting chat screen: it loads the conference's stored messages into the view,
 * sends text messages, and sends images picked from the album or taken with the camera. An image
 * goes from a permission request through the picker callback to sendImage, which builds the
 * message on a background executor. Then, on the UI thread, it inserts the message into
 * ConferenceMemory ordered by time, shows it, and uploads the file before handing the message to
 * ZendaNexEngine. Send states reported back are written onto the message and pushed to the view
 * with updateMessage. A MessageListener is added to the conference's notifier in onResume and
 * removed in onPause.
 */
package app.chat;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.base2.BasePresenter;
import app.collection.DistinctList;
import app.config.GlobalConfig;
import app.conference.ConferenceMemory;
import app.conference.ZendaNexEngine;
import conference.api.ConferenceApi;
import app.message.MessageFactory;
import app.participant.MessageNotifier;
import app.permission2.PermissionRequester;
import app.ui.menu.FunctionMenuItem;
import app.util2.AppFileUtils;
import app.util2.CollectionUtils;
import app.util2.ExceptionUtils;
import app.util2.FileExtensionUtils;
import app.util2.FileLogger;

import task.AsyncTask2;

import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.UriUtils;
import com.zendanex.sdk.im.message.entity.Message;
import com.telnevio.core.base.BaseApplication;
import com.telnevio.core.retrofit.BaseEntity;
import com.telnevio.core.utils.PictureSelectUtil;
import com.telnevio.weldefen.main.R;
import com.telnevio.weldefen.main.analytics.inmeeting.InMeetingAS;
import com.telnevio.weldefen.main.data.domain.chat.ChatFileUpload;
import com.telnevio.weldefen.main.permission.logic.biz.StoragePermissionRequestLogic;

import meeting.listener.MessageListener;

import message.MessageSendListener;

import permissions.CameraPermissionHandler;

import permission.Permissions;

import session.SessionExpiredBase;

import app.analytics2.AnalyticsManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class ChatPresenter extends BasePresenter<ChatView> {
    /**
     * Both requesters are created lazily on first use with the activity passed at that moment and
     * are then reused for the presenter's life.
     */
    private PermissionRequester cameraPermissionLogic;
    private PermissionRequester storagePermissionLogic;
    /**
     * Built once by pickImage and reused for every later pick, so its callback and fragment stay
     * those of the first call.
     */
    private PictureSelectUtil.PictureSelectFragment pictureSelectFragment;
    /**
     * Set by pickImage before the picker starts and read in the selection callback, so every image
     * from one pick is sent with the flag of the most recent request.
     */
    private boolean pickFromCamera;

    /**
     * Forwards messages the notifier reports to the view at their position; position -1 is
     * ignored, which is the value onSendResult passes to notifyMessageReceived.
     */
    private MessageListener messageListener = new MessageListener() {
        @Override
        public void onMessageReceived(int position, Message message) {
            if (isViewAttached() && position != -1) {
                view.onMessageSent(position, message);
            }
        }
    };

    public ChatPresenter(ChatView view) {
        super(view);
    }

    /**
     * Hands the whole list kept in ConferenceMemory to the view; does nothing if the view is
     * detached.
     */
    public void loadMessages() {
        if (isViewAttached()) {
            view.showMessages(ConferenceMemory.getInstance().getMessages());
        }
    }

    /**
     * 添加拍照的选项
     */
    private void addCameraOption(List<FunctionMenuItem> menuItems) {
        FunctionMenuItem menuItem = new FunctionMenuItem();
        menuItem.setText(getString(R.string.send_msg_camera));
        menuItem.setIconRes(R.drawable.ic_chatbar_camera);
        menuItem.setId("take_photo");
        menuItems.add(menuItem);
    }

    /**
     * 添加相册的选项
     */
    private void addAlbumOption(List<FunctionMenuItem> menuItems) {
        FunctionMenuItem menuItem = new FunctionMenuItem();
        menuItem.setText(getString(R.string.send_msg_pic));
        menuItem.setIconRes(R.drawable.ic_chatbar_photo);
        menuItem.setId("phone_album");
        menuItems.add(menuItem);
    }

    /**
     * Builds a fresh list each call, album first and camera second; the ids "phone_album" and
     * "take_photo" are what identify the chosen item.
     */
    public List<FunctionMenuItem> getAttachmentItems() {
        List<FunctionMenuItem> menuItems = new ArrayList<>();

        addAlbumOption(menuItems);
        addCameraOption(menuItems);

        return menuItems;
    }

    private PermissionRequester getCameraPermissionRequest(Activity activity) {
        if (cameraPermissionLogic == null) {
            cameraPermissionLogic = new CameraPermissionHandler(activity, true);
        }

        return cameraPermissionLogic;
    }

    private PermissionRequester getStoragePermissionRequest(Activity activity) {
        if (storagePermissionLogic == null) {
            storagePermissionLogic = new StoragePermissionRequestLogic(activity);
        }

        return storagePermissionLogic;
    }

    /**
     * Shared by both permission paths: the camera path passes a limit of 1 and the album path 9,
     * and isCamera decides whether the picker opens the camera or the album.
     */
    private void pickImage(boolean isCamera, int pickImagesMaxCount) {
        if (!isViewAttached()) {
            return;
        }

        FileLogger.debug("ConfChatPresenter", "dealPicSourceSelect isCamera=" + isCamera + ",pickImagesMaxCount=" + pickImagesMaxCount);

        if (pictureSelectFragment == null) {
            pictureSelectFragment = PictureSelectUtil
                    .with(view.getFragment())
                    .setCallback(new PictureSelectUtil.PictureSelectCallback() {
                        @Override
                        public void onSelected(@NonNull List<Uri> list) {
                            FileLogger.debug("ConfChatPresenter", "--> dealPicSourceSelect() onCallback");

                            // Each selected Uri is converted to a file and sent on its own with a
                            // timestamp read at that moment; a failure on one Uri, including a
                            // null file, is logged and the loop goes on with the next.
                            if (CollectionUtils.isListNotEmpty(list)) {
                                for (Uri uri : list) {
                                    try {
                                        File imageFile = UriUtils.uri2File(uri);

                                        sendImage(imageFile.getAbsolutePath(), pickFromCamera, GlobalConfig.adjustTimeByServerOffset(System.currentTimeMillis()));
                                    } catch (Exception e) {
                                        FileLogger.error("ConfChatPresenter", "dealPicSourceSelect : e=" + ExceptionUtils.getStackTraceString(e));
                                    }
                                }
                            }
                        }

                        @Override
                        public void onNoPermission(List<String> deniedPermissions) {
                            FileLogger.debug("ConfChatPresenter", "--> hasNoPermission() onCallback");

                            // Shows the camera message when the first camera permission is among
                            // the denied ones, otherwise the file-read message.
                            ToastUtils.showShort(deniedPermissions.contains(Permissions.PermissionGroups.CAMERA[0])
                                    ? R.string.no_camera_permission
                                    : R.string.no_file_read_permission);
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
        }

        // The mode is set on the reused fragment each call, so an album pick after a camera pick
        // switches back to the album with the new limit.
        if (isCamera) {
            pictureSelectFragment.useCamera();
        } else {
            pictureSelectFragment.useAlbum(pickImagesMaxCount);
        }

        // Must be set before start() because the selection callback reads this field rather than
        // the argument.
        pickFromCamera = isCamera;
        pictureSelectFragment.start();
    }

    /**
     * 真正发送消息
     */
    private void sendImage(String imagePath, boolean isCamera, final long timestamp) {
        FileLogger.debug("ConfChatPresenter", "sendImgMsg imagePath=" + imagePath);

        if (TextUtils.isEmpty(imagePath)) {
            FileLogger.debug("ConfChatPresenter", "sendImgMsg imagePath为空");
            return;
        }

        // Building the message touches the file system (copy and size read), so it runs on the
        // background executor; the continuation runs on the UI thread because it touches the view
        // and the shared message store.
        AsyncTask2
                .call(() -> prepareImageMessage(imagePath, isCamera, timestamp), AsyncTask2.BACKGROUND_EXECUTOR)
                .continueWith(task -> onImageTaskFinished(task), AsyncTask2.UI_THREAD_EXECUTOR);
    }

    private Message prepareImageMessage(String imagePath, boolean isCamera, final long timestamp) {
        return buildImageMessage(imagePath, isCamera, timestamp);
    }

    /**
     * Runs on the UI thread with the built message; a null result from a bad path or missing file,
     * or no room client, ends the send with only a log or a toast, and the message is never
     * inserted.
     */
    private Object onImageTaskFinished(AsyncTask2<Message> task) {
        Message message = task.getResult();

        if (message == null) {
            FileLogger.debug("ConfChatPresenter", "sendImgMsg Message为空");
            return null;
        }

        if (ZendaNexEngine.getRoomClient() == null) {
            ToastUtils.showShort(R.string.tmt_send_failed);
            return null;
        }

        // 插入一条消息
        message.setSendState(1);

        // The message gets send state 1 before insertion; the returned index is where it landed
        // among the stored messages by time and is passed to the view so it can insert at that
        // position.
        int idx = ConferenceMemory.getInstance().insertMessageOrderByTime(message);

        if (isViewAttached()) {
            view.onMessageSent(idx, message);
        }

        // Upload starts only after the message is shown, so later state changes from the upload or
        // the send update an entry the view already holds.
        uploadImageToServer(message);

        return null;
    }

    /**
     * 创建图片消息
     */
    private Message buildImageMessage(String imagePath, boolean isCamera, long timestamp) {
        FileLogger.debug("ConfChatPresenter", "buildImgMsg");

        if (TextUtils.isEmpty(imagePath)) {
            FileLogger.debug("ConfChatPresenter", "sendImgMsg 图片路径imagePath为空");
            return null;
        }

        File imageFile = new File(imagePath);

        if (!imageFile.exists()) {
            FileLogger.debug("ConfChatPresenter", "buildImgMsg 文件为空");
            return null;
        }

        // Example: "IMG_1.png" gives extension "png"; a name without an extension gets "jpg", so
        // the message always carries one.
        String imageName = imageFile.getName();
        String extension = FileExtensionUtils.getFileExtension(imageName);

        if (StringUtils.isEmpty(extension)) {
            extension = "jpg";
        }

        String realImagePath = imagePath;

        // Only camera images are copied under a random UUID name. If FileUtils.copy returns false, the
        // message keeps the original path. The name, extension and size always come from the
        // original path.
        if (isCamera) {
            File cacheFolderFile = AppFileUtils.getSelectAlbumDir(BaseApplication.getInstance());

            String cacheFileName = UUID.randomUUID().toString() + "." + FileExtensionUtils.getFileExtension(imagePath);
            File cacheFile = new File(cacheFolderFile.getAbsolutePath(), cacheFileName);

            if (FileUtils.copy(new File(imagePath), cacheFile)) {
                realImagePath = cacheFile.getAbsolutePath();
            }
        }

        // Width and height stay 0 unless ImageUtils.getSize returns exactly two values.
        int width = 0;
        int height = 0;

        int[] imageWidthHeight = ImageUtils.getSize(imagePath);

        if (imageWidthHeight.length == 2) {
            width = imageWidthHeight[0];
            height = imageWidthHeight[1];
        }

        // The message is typed "img", keeps the original file name, and points at the copied path
        // when the camera copy succeeded.
        return MessageFactory.createFileMessage("img", imageName, realImagePath, width, height, extension, timestamp);
    }

    /**
     * 上传图片到服务器
     */
    private void uploadImageToServer(Message message) {
        // When the view is detached nothing is uploaded and the message keeps send state 1 in
        // ConferenceMemory.
        if (!isViewAttached()) {
            return;
        }

        String filePath = message.getFilePath();

        FileLogger.debug("ConfChatPresenter", "uploadImgToServer filePath=" + filePath);

        // The upload is scoped to the current conference id, so ConferenceMemory must hold
        // conference info at this point.
        String confId = ConferenceMemory.getInstance().getConferenceInfo().getConferenceId();

        //  上传聊天相关的图片
        ConferenceApi.uploadFile(confId, new File(filePath), new SessionExpiredBase<BaseEntity<ChatFileUpload>>(view.getActivity(), false, false) {
            @Override
            public void onFail(BaseEntity<ChatFileUpload> response) {
                super.onFail(response);

                // Upload failure marks the message with state 3 and refreshes it in the view; the
                // message stays in ConferenceMemory.
                message.setSendState(3);

                if (isViewAttached()) {
                    view.updateMessage(message);
                }
            }

            @Override
            public void onSuccess(BaseEntity<ChatFileUpload> response) {
                super.onSuccess(response);

                // Only a response with a payload counts as uploaded; its download URI replaces the
                // message content before the message is sent through ZendaNexEngine.
                if (response != null && response.getPayload() != null) {
                    String imageUrl = response.getPayload().getDownloadUri();

                    message.setContent(imageUrl);

                    Message mess = ZendaNexEngine.sendMessage(
                            message,
                            new MessageSendListener() {
                                @Override
                                public void onMessageSent(Message msg, int message_Send_State) {
                                    // The engine reports the resulting send state, which is copied
                                    // onto the reported message and shown.
                                    if (msg != null) {
                                        msg.setSendState(message_Send_State);

                                        if (isViewAttached()) {
                                            view.updateMessage(msg);
                                        }
                                    }
                                }
                            }
                    );

                    // A null return from sendMessage shows a failure toast and leaves the
                    // message's state as it was.
                    if (mess == null) {
                        ToastUtils.showShort(R.string.tmt_send_failed);
                    }
                } else {
                    // A success reply without a payload is handled like a failure: state 3 and a
                    // view refresh.
                    message.setSendState(3);

                    if (isViewAttached()) {
                        view.updateMessage(message);
                    }
                }
            }
        });
    }

    /**
     * Text goes straight to the engine; the message it returns is inserted into ConferenceMemory
     * by time and shown, and later send states arrive through onSendResult. A null return shows a
     * failure toast and nothing is inserted.
     */
    public void sendPreparedMessage(String message) {
        Message chatMessage = ZendaNexEngine.sendTextMessage(message, (msg, message_Send_State) -> {
            onSendResult(msg, message_Send_State);
        });

        if (null == chatMessage) {
            ToastUtils.showShort(R.string.tmt_send_failed);
        } else {
            int idx = ConferenceMemory.getInstance().insertMessageOrderByTime(chatMessage);

            if (isViewAttached()) {
                view.onMessageSent(idx, chatMessage);
            }
        }
    }

    /**
     * Skipped entirely when the view is detached. The state is written onto the message and the
     * view refreshed; only state 2 also logs the send analytics event and notifies the conference
     * notifier with position -1.
     */
    private void onSendResult(Message msg, int message_Send_State) {
        if (isViewAttached()) {
            if (msg != null) {
                msg.setSendState(message_Send_State);
            }

            view.updateMessage(msg);

            if (message_Send_State == 2) {
                AnalyticsManager.getService(InMeetingAS.class).logSimpleEvent("InMeeting_Result_SendMsg");
                MessageNotifier pollManager = ConferenceMemory.getInstance().getMessageNotifier();
                if (pollManager != null) {
                    pollManager.notifyMessageReceived(-1, msg);
                }
            }
        }
    }

    public void registerMessageListener() {
        // Does nothing when ConferenceMemory has no notifier, so no messages reach this
        // presenter's listener.
        DistinctList<MessageListener> pollManager = ConferenceMemory.getInstance().getMessageNotifier();
        if (pollManager != null) {
            pollManager.add(messageListener);
        }
    }

    public void unregisterMessageListener() {
        DistinctList<MessageListener> pollManager = ConferenceMemory.getInstance().getMessageNotifier();
        if (pollManager != null) {
            pollManager.remove(messageListener);
        }
    }

    /**
     * Listening is tied to the resumed period: onResume adds the listener and onPause removes it,
     * so messages reported while paused are not forwarded to the view.
     */
    public void onResume() {
        registerMessageListener();
    }

    public void onPause() {
        unregisterMessageListener();
    }

    /**
     * Returns early if the view is detached; on grant it opens the camera for a single image, and
     * a denial is only logged.
     */
    public void requestCameraPermission() {
        if (!isViewAttached()) {
            return;
        }

        getCameraPermissionRequest(view.getActivity()).request(new PermissionRequester.RationaleCallback() {
            @Override
            public void onGranted() {
                pickImage(true, 1);
            }

            @Override
            public void onDenied() {
                FileLogger.debug("ConfChatPresenter", "request camera permission onDenied");
            }
        });
    }

    public void requestAlbumPermission() {
        // On grant it opens the album allowing up to 9 images; a denial is only logged.
        getStoragePermissionRequest(view.getActivity()).request(new PermissionRequester.RationaleCallback() {
            @Override
            public void onGranted() {
                pickImage(false, 9);
            }

            @Override
            public void onDenied() {
                FileLogger.debug("ConfChatPresenter", "request storage permission onDenied");
            }
        });
    }
}
