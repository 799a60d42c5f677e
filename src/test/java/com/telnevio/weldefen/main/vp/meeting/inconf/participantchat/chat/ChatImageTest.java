/*
 * Drives the meeting chat's image path both ways. The app user picks a picture through the
 * attachment grid, and the test answers the system picker with a small PNG written to the cache
 * directory. The host RoomPeer must then get a messageReceived of type img whose content URL
 * serves the same bytes. The host sends that URL back as its own img message, and the test waits
 * for the list to hold two items and for the second row to be an image row with a loaded drawable
 * under the host's name.
 */
package com.telnevio.weldefen.main.vp.meeting.inconf.participantchat.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.telnevio.weldefen.main.AppRun;
import com.telnevio.weldefen.main.R;
import com.telnevio.weldefen.main.UserTaps;
import com.telnevio.weldefen.main.vp.meeting.inconf.main.InConfMainActivity;
import com.telnevio.weldefen.main.vp.meeting.inconf.main.MeetingRun;
import com.telnevio.weldefen.main.vp.meeting.inconf.main.RoomPeer;
import com.telnevio.weldefen.main.vp.meeting.inconf.participantchat.chat.viewholder.ImgViewHolder;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import javax.imageio.ImageIO;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import stubserver.State;

/** C7: an image picked in the meeting chat is uploaded and reaches the other peer; the peer's image shows in the list. */
@RunWith(RobolectricTestRunner.class)
public class ChatImageTest {

    @BeforeClass
    public static void startServer() {
        AppRun.server();
    }

    @Test
    public void imagesBothWays() throws Exception {
        State.Meeting meeting = MeetingRun.runningMeeting("Design review");
        RoomPeer host = RoomPeer.join(meeting.conferenceUri, meeting.hostCode, "Hannah");
        InConfMainActivity activity = MeetingRun.join(meeting, "Alice");
        // Image read permissions are granted up front for the album choice below.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED);

        UserTaps.pause();
        activity.findViewById(R.id.btn_participant).performClick();
        AppRun.idle();
        // The dialog is found through ConfChatTest's helper, and tab 1 is selected as in that
        // test.
        View dialog = ConfChatTest.dialogView(activity);
        ((TabLayout) dialog.findViewById(R.id.tab_layout)).getTabAt(1).select();
        AppRun.idle();
        dialog.findViewById(R.id.iv_add).performClick();
        AppRun.idle();
        GridView attachments = dialog.findViewById(R.id.gridView);
        // iv_add must have opened the attachment grid.
        assertTrue(attachments.isShown());
        attachments.getChildAt(0).performClick();   // the album
        AppRun.idle();

        // The system picker answers with a picture the user has.
        File picture = new File(activity.getCacheDir(), "whiteboard.png");
        // A 4 by 3 RGB PNG gives the upload real image bytes to compare later.
        ImageIO.write(new BufferedImage(4, 3, BufferedImage.TYPE_INT_RGB), "png", picture);
        // The app's pick request is taken from Robolectric's record of activities started for
        // result, then answered with the file's URI as if the user had chosen it.
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

        assertTrue(AppRun.waitFor(() -> host.got("messageReceived")));
        JsonObject received = host.last("messageReceived");
        assertEquals("img", received.get("type").getAsString());
        // Fetching the content URL and comparing with the file's bytes shows the picture was
        // stored unchanged; try-with-resources closes the response.
        try (Response image = new OkHttpClient().newCall(new Request.Builder().url(received.get("content").getAsString()).build()).execute()) {
            assertTrue(Arrays.equals(Files.readAllBytes(picture.toPath()), image.body().bytes()));
        }

        // The host reuses the uploaded URL for its own image message, so no second upload is
        // needed.
        host.sendMessage("img-reply-1", "img", received.get("content").getAsString());
        RecyclerView list = dialog.findViewById(R.id.recycler_view_chat);
        // Two items: Alice's image and the host's.
        assertTrue(AppRun.waitFor(() -> list.getAdapter().getItemCount() == 2));
        // The user closes the attachment panel, which leaves the list room for both pictures.
        UserTaps.pause();
        dialog.findViewById(R.id.iv_add).performClick();
        AppRun.idle();
        // findViewHolderForAdapterPosition answers null for rows that are not laid out, so
        // position 1 is scrolled to first.
        list.scrollToPosition(1);
        assertTrue(AppRun.waitFor(() -> list.findViewHolderForAdapterPosition(1) instanceof ImgViewHolder
                && ((ImgViewHolder) list.findViewHolderForAdapterPosition(1)).imageView.getDrawable() != null));
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(1);
        // The second row must carry the host's display name from RoomPeer.join.
        assertEquals("Hannah", ((TextView) row.itemView.findViewById(R.id.tv_chat_name)).getText().toString());
        host.leave();
    }
}
