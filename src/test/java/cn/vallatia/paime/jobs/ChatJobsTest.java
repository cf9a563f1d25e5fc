/*
 * Drives the app's chat flows under Robolectric against a local replacement server that is started
 * once for the whole class. Each test makes fresh members through the server's register hook, logs
 * the app in as one of them, and plays the other member by posting to the server's IM and backend
 * routes over HTTP. Screens are started and followed through AppHost. Asynchronous results are
 * observed with await, which idles the main looper in 100 ms steps, because network replies and IM
 * polling only land while the looper runs. Assertions read both the app's rows, rebuilt through
 * the adapters, and the server's state. account must run for a uid before login, since login finds
 * the phone in PHONE_OF.
 */
package cn.vallatia.paime.jobs;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.vallatia.common.framework.model.ErrorBean;
import cn.vallatia.common.framework.model.IDataCallback;
import cn.vallatia.extras.huanxin.IHXManager;
import cn.vallatia.extras.huanxin.service.ChatService;
import cn.vallatia.extras.vitamio.widgets.PreviewSurfaceView;
import cn.vallatia.paime.AIDLChatCallback;
import cn.vallatia.paime.AIDLChatService;
import cn.vallatia.paime.R;
import cn.vallatia.paime.model.authentication.Authentication;
import cn.vallatia.paime.model.authentication.IAuthenticationManager;
import cn.vallatia.paime.model.member.IMemberManager;
import cn.vallatia.paime.model.member.SelfMemberBean;
import cn.vallatia.paime.model.relation.ChatBean;
import cn.vallatia.paime.vp.chat.ChatActivity;
import cn.vallatia.paime.vp.main.MainActivity;
import cn.vallatia.paime.vp.main.relation.RelationFragment;
import cn.vallatia.paime.vp.member_detail.impl.MemberDetailActivity;
import cn.vallatia.paime.vp.video.detail.VideoDetailActivity;
import cn.vallatia.paime.vp.video.record.VideoRecorderActivity;

import com.easemob.EMCallBack;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.inject.Injector;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.atomic.AtomicInteger;

import host.AppHost;
import replacement.Server;
import roboguice.RoboGuice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The chat jobs (E1-E8) and the chat service in the background, through the app's screens: the app's
 * user against another member who talks through the replacement server's IM API and backend API.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatJobsTest {

    /**
     * One password for every member; login pairs it with the phone recorded by account.
     */
    private static final String PW = "secret1";
    /**
     * Counts members across all tests, because the server lives for the whole class and each
     * registration needs a phone it has not seen yet.
     */
    private static final AtomicInteger PHONES = new AtomicInteger();
    /**
     * Filled by account and read by login; a uid not made through account would reach cellLogin
     * with a null phone.
     */
    private static final Map<String, String> PHONE_OF = new HashMap<>();
    /**
     * Set once before any test; every helper that talks to the server or inspects its state reads
     * it.
     */
    private static Server server;

    /**
     * Runs once per class, so tests share one server, and members made by earlier tests stay
     * registered.
     */
    @BeforeClass
    public static void startServer() {
        server = AppHost.startServer();
    }

    /**
     * Background: the app's login logs in to chat through the chat service, so what waited on the IM server
     * arrives; a follow, an image and a text with a face are stored and shown in the Relation tab and the chat.
     */
    @Test
    public void chatLoginRelaysIncomingMessagesToRelationTabAndChat() throws Exception {
        String me = account("Me");
        String other = account("Lin");
        // The follow is made before the app logs in, so it can only reach the app through the chat
        // login below.
        api(other, "users/follow", "target_uid=" + me);
        IHXManager hx = injector().getInstance(IHXManager.class);
        // Chat is not connected yet, so the connection seen later comes from the app's login.
        assertFalse(hx.isConnected());
        login(me);
        final MainActivity main = relationTab();
        // await gives up silently after 15 s; a condition that never held surfaces in the
        // assertions that follow.
        await(() -> relationRows(main).size() == 1);
        assertTrue(hx.isConnected());
        assertEquals(Arrays.asList("Lin [关注]"), relationRows(main));

        // The image is uploaded to the IM file route first; the image message carries the returned
        // url, which the chat row must later report unchanged.
        String url = JsonParser.parseString(imPost("file", png())).getAsJsonObject().get("url").getAsString();
        imSend(other, me, "IMAGE", "url", url);
        await(() -> relationRows(main).size() == 2);
        // "#066" is the text form of the 66th face, as E2 shows; the row's last message changing
        // to it proves the text arrived after the image.
        imSend(other, me, "TXT", "text", "hi #066");
        await(() -> relationRows(main).get(1).endsWith("hi #066"));
        // The IM queue being empty shows that the app took both messages off the server, not only
        // displayed one of them.
        assertTrue(server.imQueue(me).isEmpty());
        // Image and text from a non-followed sender fold into one "打招呼" row whose last message is
        // the newest text, next to the follow row.
        assertEquals(Arrays.asList("Lin [关注]", "打招呼 hi #066"), relationRows(main));

        // Three rows: the follow as a system line, then the image, then the text, in arrival
        // order.
        ListView list = chatList(openChat(other));
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("Lin关注了你~", text(row(list, 0), R.id.item_chat_system_msg));
        assertEquals(url, ((ChatBean) list.getAdapter().getItem(1)).getImageUrl());
        final ImageView image = row(list, 1).findViewById(R.id.item_chat_img_content);
        // png() draws 40 by 30, so an intrinsic width of 40 shows the downloaded file itself was
        // decoded into the view.
        await(() -> image.getDrawable() != null && image.getDrawable().getIntrinsicWidth() == 40);
        assertEquals(40, image.getDrawable().getIntrinsicWidth());
        TextView text = row(list, 2).findViewById(R.id.item_chat_common_msg_content);
        assertEquals("hi #066", text.getText().toString());
        // The text keeps "hi #066" while an ImageSpan over it draws the face; the first span is
        // expected to come from u9_f066.
        ImageSpan face = ((Spanned) text.getText()).getSpans(0, text.length(), ImageSpan.class)[0];
        assertEquals(R.drawable.u9_f066, shadowOf(face.getDrawable()).getCreatedFromResId());
    }

    /** E1: a chat opens from a member page and from the greeting and quest helper lists, titled with the member. */
    @Test
    public void openChatFromMemberPageAndHelperLists() throws Exception {
        String me = account("Me");
        String lin = account("Lin");
        String kim = account("Kim");
        login(me);
        // The member page gets its member through the same extra key that ChatActivity reads; the
        // idle lets the page load before the tap.
        Activity page = AppHost.start(new Intent(app(), MemberDetailActivity.class).putExtra("INTENT_KEY_MEMBER_ID", kim));
        AppHost.idle(300);
        page.findViewById(R.id.member_detail_msg_tv).performClick();
        assertEquals("Kim", title(AppHost.next(page, 5000)));

        final MainActivity main = relationTab();
        // Lin's card produces the quest helper row and Kim's text the greeting helper row, giving
        // the two rows checked below.
        sendCard(lin, me);
        await(() -> relationRows(main).size() == 2);
        imSend(kim, me, "TXT", "text", "hello");
        await(() -> relationRows(main).get(1).endsWith("hello"));
        // Quest rows sort ahead of greeting rows here, so row 1 is the quest helper and row 2 the
        // greeting helper.
        assertEquals(Arrays.asList("任务 [任务]", "打招呼 hello"), relationRows(main));
        ListView relations = relationList(main);
        // Position 1 is the first real row, because adapter position 0 is the pull-to-refresh
        // header that relationRows also skips.
        relations.performItemClick(row(relations, 1), 1, 1);
        // chatFromHelper opens the helper list and its first member, and the chat it reaches must
        // be titled with that member.
        assertEquals("Lin", title(chatFromHelper(main)));
        relations.performItemClick(row(relations, 2), 2, 2);
        assertEquals("Kim", title(chatFromHelper(main)));
    }

    /** E2: a text with the 66th face goes out as "#066"; whitespace only is not sent. */
    @Test
    public void sendTextWithFaces() throws Exception {
        String me = account("Me");
        String other = account("Lin");
        login(me);
        ChatActivity chat = openChat(other);
        EditText input = chat.findViewById(R.id.chat_content_et);
        // Whitespace only; the single queued text and single row checked later prove this tap sent
        // nothing.
        input.setText("   ");
        chat.findViewById(R.id.chat_send_msg_btn).performClick();
        input.setText("hi ");
        // The cursor is put after "hi " so the face is inserted at the end of the text.
        input.setSelection(3);
        chat.findViewById(R.id.chat_emoticon_or_keyboard).performClick();
        GridView faces = chat.findViewById(R.id.chat_faces);
        // Positions are zero-based, so position 65 is the 66th face, whose drawable is u9_f066.
        ImageView face = (ImageView) faces.getAdapter().getView(65, null, faces);
        assertEquals(R.drawable.u9_f066, shadowOf(face.getDrawable()).getCreatedFromResId());
        faces.performItemClick(face, 65, 65);
        chat.findViewById(R.id.chat_send_msg_btn).performClick();
        final ListView list = chatList(chat);
        // Waits for both the row's success and the follow, because sending to a member also makes
        // the sender follow them on the server.
        await(() -> status(list, 0) == ChatBean.SEND_STATUS_SUCCESS && server.isFollowing(me, other));

        assertEquals("", input.getText().toString());
        // Read from Lin's IM queue: the face went out as its "#066" text form, and nothing was
        // queued for the whitespace tap.
        assertEquals(Arrays.asList("hi #066"), texts(other));
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.item_chat_sending).getVisibility());
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.item_chat_warning).getVisibility());
        // Latest toast only, so any earlier toast is not checked.
        assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
        assertTrue(server.isFollowing(me, other));
    }

    /** E3: an image picked in the album reaches the other member as a stored file. */
    @Test
    public void sendImage() throws Exception {
        String me = account("Me");
        String other = account("Lin");
        login(me);
        ChatActivity chat = openChat(other);
        // The extends button reveals the image button, which opens a dialog offering the album.
        chat.findViewById(R.id.chat_extends_btn).performClick();
        chat.findViewById(R.id.chat_send_image_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_choose_img_from_album).performClick();
        // Takes the intent the chat started for a result, so the answer can be matched back to
        // that request.
        Intent toAlbum = shadowOf(chat).getNextStartedActivityForResult().intent;
        // A real PNG is written into the cache so the app can read and upload the picked file.
        File picked = new File(app().getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            out.write(png());
        }
        // the album answers as it does: the caller's intent with the picked image as its data
        shadowOf(chat).receiveResult(toAlbum, Activity.RESULT_OK, new Intent(toAlbum).setData(Uri.fromFile(picked)));
        final ListView list = chatList(chat);
        await(() -> status(list, 0) == ChatBean.SEND_STATUS_SUCCESS);

        // last fails the test when Lin has no IMAGE message waiting.
        JsonObject sent = last(other, "IMAGE");
        // A stored file of nonzero length shows the upload reached the server before the message
        // did.
        assertTrue(server.file(sent.get("url").getAsString()).length > 0);
        assertEquals(ChatBean.CT_IMAGE, ((ChatBean) list.getAdapter().getItem(0)).getChatType());
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.item_chat_warning).getVisibility());
    }

    /** E4: a message that failed while chat was away is resent from its warning and keeps its place and time. */
    @Test
    public void resendFailedMessage() throws Exception {
        String me = account("Me");
        String other = account("Lin");
        login(me);
        final ChatActivity chat = openChat(other);
        // send returns once the row leaves the sending state, so "one" has succeeded before chat
        // is cut.
        send(chat, "one");
        final IHXManager hx = injector().getInstance(IHXManager.class);
        // With chat logged out, the next send must fail instead of waiting.
        hx.logout();
        send(chat, "two");
        View failed = row(chatList(chat), 1);
        assertEquals(View.VISIBLE, failed.findViewById(R.id.item_chat_warning).getVisibility());
        // A failed row shows its warning and hides its time.
        assertEquals(View.GONE, failed.findViewById(R.id.item_chat_common_msg_time).getVisibility());
        assertEquals("发送失败", ShadowToast.getTextOfLatestToast());
        // Only "one" reached Lin; "two" stayed on the device.
        assertEquals(Arrays.asList("one"), texts(other));

        // Logs chat back in with the server's IM password for this member; the resend below needs
        // the connection.
        hx.login(me, server.imPassword(me), true);
        await(() -> hx.isConnected());
        // Resending happens from the warning on the same row, so the row keeps position 1.
        failed.findViewById(R.id.item_chat_warning).performClick();
        await(() -> status(chatList(chat), 1) == ChatBean.SEND_STATUS_SUCCESS);
        assertEquals(Arrays.asList("one", "two"), texts(other));
        // Reopening the chat reads the stored history: "two" is still second, its warning is gone
        // and its time now shows.
        ListView again = chatList(openChat(other));
        assertEquals("two", text(row(again, 1), R.id.item_chat_common_msg_content));
        assertEquals(View.GONE, row(again, 1).findViewById(R.id.item_chat_warning).getVisibility());
        assertEquals(View.VISIBLE, row(again, 1).findViewById(R.id.item_chat_common_msg_time).getVisibility());
    }

    /** E5: a card sent from the chat's card button becomes a quest card row and reaches the other member. */
    @Test
    public void sendQuestCardInChat() throws Exception {
        String me = account("Me");
        String other = account("Lin");
        login(me);
        // Gives the app's member a card to pick in the card dialog.
        api(me, "cards/draw?sid=1", null);
        // Built with a controller instead of AppHost.start because the intent returned later must
        // be delivered to this same activity through newIntent.
        ActivityController<ChatActivity> controller = Robolectric.buildActivity(ChatActivity.class,
                new Intent(app(), ChatActivity.class).putExtra("INTENT_KEY_MEMBER_ID", other)).setup();
        final ChatActivity chat = controller.get();
        AppHost.idle(300);
        chat.findViewById(R.id.chat_send_card_btn).performClick();
        AppHost.idle(300);
        // The card dialog is the fragment tagged "member"; its view holds the pager of owned
        // cards.
        final View dialog = ((DialogFragment) chat.getSupportFragmentManager().findFragmentByTag("member")).getView();
        final ViewPager pager = dialog.findViewById(R.id.my_cards_vp);
        // The pager fills after the cards load, so its first page is read only once a child
        // exists.
        await(() -> pager.getChildCount() > 0);
        GridView cards = (GridView) pager.getChildAt(0);
        // Picks the first card of the first page, the one drawn above.
        cards.performItemClick(cards.getAdapter().getView(0, null, cards), 0, 0);
        // Waits until the detail view exists and names the drawn card before tapping use.
        await(() -> dialog.findViewById(R.id.card_detail_card_name) != null && text(dialog, R.id.card_detail_card_name).equals("自拍一段"));
        AppHost.idle(300);
        dialog.findViewById(R.id.card_detail_use_btn).performClick();
        // A one-slot array lets the lambda store the started intent, since captured locals must be
        // effectively final.
        final Intent[] back = new Intent[1];
        await(() -> (back[0] = shadowOf(chat).getNextStartedActivity()) != null);
        // The intent the card's use started comes back to the chat as a new intent, as when that
        // screen returns to the chat.
        controller.newIntent(back[0]);
        await(() -> chatList(chat).getAdapter().getCount() == 1);

        JsonObject pushed = last(other, "TXT");
        // A quest message is a TXT with attrs type 3 and the quest id; the server's quest must
        // name the app's member as sender.
        assertEquals(3, pushed.getAsJsonObject("attrs").get("type").getAsInt());
        String quest = pushed.getAsJsonObject("attrs").get("quest_id").getAsString();
        assertEquals(me, server.quest(quest).getAsJsonObject("sender").get("uid").getAsString());
        View row = row(chatList(chat), 0);
        // The quest row renders the card itself, with its name and description.
        assertEquals("自拍一段", text(row, R.id.card_detail_card_name));
        assertEquals("对着镜头拍一段10秒自拍", text(row, R.id.card_detail_desc));
    }

    /** E6: a received quest shows as a card with "拍摄", which opens the recorder for that quest. */
    @Test
    public void receivedQuestOpensRecorder() throws Exception {
        String me = account("Me");
        String other = account("Lin");
        login(me);
        final ChatActivity chat = openChat(other);
        // Lin sends the card to the app's member, so the open chat receives a quest to accept.
        String quest = sendCard(other, me);
        await(() -> chatList(chat).getAdapter().getCount() == 1);
        View row = row(chatList(chat), 0);
        assertEquals("请拍一段10秒的自拍视频", text(row, R.id.card_detail_desc));
        assertEquals("拍摄", text(row, R.id.item_chat_quest_accept));
        row.findViewById(R.id.item_chat_quest_accept).performClick();
        // The accept button starts the recorder with the quest and the member it is answering.
        Intent recorder = shadowOf(chat).getNextStartedActivity();
        assertEquals(VideoRecorderActivity.class.getName(), recorder.getComponent().getClassName());
        assertEquals(quest, recorder.getStringExtra("INTENT_KEY_RECORD_QUEST_ID"));
        assertEquals(other, recorder.getStringExtra("INTENT_KEY_MEMBER_ID"));
        // The recorder must actually start with that intent and show its controller.
        assertNotNull(AppHost.start(recorder).findViewById(R.id.record_controller));
    }

    /** E7: record, preview and upload the quest video; the server makes the video and the row turns into it. */
    @Test
    public void recordPreviewAndUploadQuestVideo() throws Exception {
        String me = account("Me");
        String other = account("Lin");
        login(me);
        final ChatActivity quests = openChat(other);
        final String quest = sendCard(other, me);
        await(() -> chatList(quests).getAdapter().getCount() == 1);
        // Accepting opens the recorder, followed with a 5 s limit.
        row(chatList(quests), 0).findViewById(R.id.item_chat_quest_accept).performClick();
        Activity recorder = AppHost.next(quests, 5000);
        // First tap starts recording; the timer reads seconds followed by "秒", stripped before
        // parsing, and recording runs until it reaches 3.5.
        recorder.findViewById(R.id.record_controller).performClick();
        final TextView timer = recorder.findViewById(R.id.record_timer);
        await(() -> Float.parseFloat(timer.getText().toString().replace("秒", "")) >= 3.5f);
        // Second tap stops, then next opens the preview.
        recorder.findViewById(R.id.record_controller).performClick();
        recorder.findViewById(R.id.record_next).performClick();
        Activity preview = AppHost.next(recorder, 5000);
        AppHost.idle(500);
        // the app leaves the foreground and comes back: the preview plays again
        ShadowInstrumentation.getInstrumentation().callActivityOnPause(preview);
        ShadowInstrumentation.getInstrumentation().callActivityOnResume(preview);
        AppHost.idle(500);
        assertTrue(((PreviewSurfaceView) preview.findViewById(R.id.preview_theme)).isPlaying());
        // Next uploads and returns to a chat, with a 10 s limit for the upload.
        preview.findViewById(R.id.title_bar_next).performClick();
        final ChatActivity chat = (ChatActivity) AppHost.next(preview, 10000);
        // Done once the server marks the quest status 2 and the chat shows a second row that is a
        // video.
        await(() -> server.quest(quest).get("status").getAsInt() == 2 && chatList(chat).getAdapter().getCount() == 2
                && ((ChatBean) chatList(chat).getAdapter().getItem(1)).getChatType() == ChatBean.CT_VIDEO);

        JsonObject done = server.quest(quest);
        assertEquals(2, done.get("status").getAsInt());
        JsonObject video = server.video(done.getAsJsonObject("video").get("vid").getAsString());
        assertEquals(me, video.getAsJsonObject("sender").get("uid").getAsString());
        // The notice to Lin is a TXT with attrs type 2, not the type 3 used for the quest.
        assertEquals(2, last(other, "TXT").getAsJsonObject("attrs").get("type").getAsInt());
        ListView list = chatList(chat);
        assertEquals(2, list.getAdapter().getCount());
        // The quest row now reads "已完成", and the new video row carries the server's video id.
        assertEquals("已完成", text(row(list, 0), R.id.item_chat_quest_accept));
        ChatBean turned = (ChatBean) list.getAdapter().getItem(1);
        assertEquals(ChatBean.CT_VIDEO, turned.getChatType());
        assertEquals(video.get("vid").getAsString(), turned.getVideo().getVideoId());
    }

    /** E8: a video the other member made for my quest plays from the chat; its page leads back to the chat. */
    @Test
    public void watchVideoFromChat() throws Exception {
        String me = account("Me");
        String other = account("Lin");
        login(me);
        // Here the app's member is the one sending the quest, to Lin.
        String quest = sendCard(me, other);
        ChatActivity chat = openChat(other);
        // Lin answers the quest through the backend with a video id built from the quest id.
        api(other, "quests/video", "videoid=CC" + quest + "&quest_id=" + quest);
        final ListView list = chatList(chat);
        await(() -> list.getAdapter().getCount() == 1);
        // The video row's cover is the server's purl for the quest's video.
        assertEquals(server.quest(quest).getAsJsonObject("video").get("purl").getAsString(),
                ((ChatBean) list.getAdapter().getItem(0)).getVideo().getCover());
        row(list, 0).findViewById(R.id.item_chat_video_img).performClick();
        final Activity video = AppHost.next(chat, 5000);
        assertTrue(video instanceof VideoDetailActivity);
        // The video page is opened with the quest's video id.
        assertEquals(server.quest(quest).getAsJsonObject("video").get("vid").getAsString(), video.getIntent().getStringExtra("INTENT_KEY_VIDEO_ID"));
        // The owner's name loads asynchronously; the private chat button is tapped only after it
        // shows "Lin".
        await(() -> text(video.findViewById(android.R.id.content), R.id.video_detail_owner_nick_name).equals("Lin"));
        video.findViewById(R.id.video_detail_private_chat).performClick();
        assertEquals("Lin", title(AppHost.next(video, 5000)));
    }

    /** Upload states: a failed upload shows its warning, restarts, waits in review and turns into the video on approval. */
    @Test
    public void uploadFailsRestartsAndIsApproved() throws Exception {
        String me = account("Me");
        String other = account("Lin");
        login(me);
        final ChatActivity quests = openChat(other);
        final String quest = sendCard(other, me);
        await(() -> chatList(quests).getAdapter().getCount() == 1);
        // Only the path is passed at first; no file exists there yet, so the first upload fails.
        File video = new File(app().getCacheDir(), "quest.mp4");
        // Starts the chat with the extras a recorder hands back after recording: quest, video path
        // and starter.
        ChatActivity chat = (ChatActivity) AppHost.start(new Intent(app(), ChatActivity.class)
                .putExtra("INTENT_KEY_MEMBER_ID", other).putExtra("INTENT_KEY_RECORD_QUEST_ID", quest)
                .putExtra("INTENT_KEY_RECORD_VIDEO_PATH", video.getPath()).putExtra("INTENT_KEY_STARTER", "INTENT_VALUE_CHAT"));
        final ListView list = chatList(chat);
        // Waits for the quest row plus an upload row reading "上传失败".
        await(() -> list.getAdapter().getCount() == 2 && text(row(list, 1), R.id.item_chat_upload_video_status).equals("上传失败"));
        assertEquals("上传失败", text(row(list, 1), R.id.item_chat_upload_video_status));
        assertEquals("上传失败，请重试", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.item_chat_upload_video_warning).getVisibility());

        // A 64 KiB file now exists, so the retry has something to upload.
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(new byte[64 * 1024]);
        }
        IHXManager hx = injector().getInstance(IHXManager.class);
        // With chat logged out, the upload completes on the server but the chat's notice cannot go
        // out, so the row stays "审核中".
        hx.logout();
        row(list, 1).findViewById(R.id.item_chat_upload_video_warning).performClick();
        await(() -> text(row(list, 1), R.id.item_chat_upload_video_status).equals("审核中"));
        assertEquals("审核中", text(row(list, 1), R.id.item_chat_upload_video_status));
        await(() -> server.quest(quest).get("status").getAsInt() == 2); // the app reports the video while it shows 审核中

        // Logging chat back in lets the pending notice complete, which turns the upload row into a
        // video and the quest row into "已完成".
        hx.login(me, server.imPassword(me), true);
        await(() -> ((ChatBean) list.getAdapter().getItem(1)).getChatType() == ChatBean.CT_VIDEO);
        assertEquals(ChatBean.CT_VIDEO, ((ChatBean) list.getAdapter().getItem(1)).getChatType());
        assertEquals("已完成", text(row(list, 0), R.id.item_chat_quest_accept));
    }

    /** An incoming message joins its sender's chat only: an open chat with someone else doesn't show it. */
    @Test
    public void incomingMessageJoinsItsSendersChat() throws Exception {
        String me = account("Me");
        String lin = account("Lin");
        String kim = account("Kim");
        login(me);
        ListView list = chatList(openChat(lin));
        final List<String> arrived = new ArrayList<>();
        // Counts the messages the app handled, so the checks below run after both were processed,
        // not merely sent.
        injector().getInstance(IHXManager.class).addNewMessageListener(chat -> arrived.add(chat.getContent()));
        imSend(kim, me, "TXT", "text", "from kim");
        imSend(lin, me, "TXT", "text", "from lin");
        await(() -> arrived.size() == 2);
        // The open chat with Lin gained only Lin's message.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("from lin", text(row(list, 0), R.id.item_chat_common_msg_content));
        // Kim's message was stored anyway and appears when Kim's chat opens.
        ListView withKim = chatList(openChat(kim));
        assertEquals(1, withKim.getAdapter().getCount());
        assertEquals("from kim", text(row(withKim, 0), R.id.item_chat_common_msg_content));
    }

    /** The chat service goes on relaying messages after a client's callback failed. */
    @Test
    public void chatServiceRelaysAfterAClientFails() throws Exception {
        String me = account("Me");
        String other = account("Lin");
        login(me);
        final AIDLChatService[] service = new AIDLChatService[1];
        // Binds straight to ChatService; the connection stores the AIDL proxy in an array the test
        // can read later.
        app().bindService(new Intent(app(), ChatService.class), new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                service[0] = AIDLChatService.Stub.asInterface(binder);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        }, Context.BIND_AUTO_CREATE);
        // Idles so the binding connects; service[0] stays null until then.
        AppHost.idle(200);
        // Both callbacks throw, as a client whose process has gone would.
        AIDLChatCallback gone = new AIDLChatCallback.Stub() {
            @Override
            public void onReceiveHxNewMsg(String msgId) throws RemoteException {
                throw new RemoteException("client gone");
            }

            @Override
            public void onReceiveHxCmdMsg(String action, int type, String from, String to) throws RemoteException {
                throw new RemoteException("client gone");
            }
        };
        service[0].registerCallback(gone, null);
        imSend(other, me, "TXT", "text", "one");
        // Each drained queue shows the service kept taking messages after the failing callback was
        // called.
        await(() -> server.imQueue(me).isEmpty());
        imSend(other, me, "TXT", "text", "two");
        await(() -> server.imQueue(me).isEmpty());
        service[0].unregisterCallback(gone, null);
        // After unregistering, a chat opened now must still receive the third message as its last
        // row.
        final ListView list = chatList(openChat(other));
        imSend(other, me, "TXT", "text", "three");
        await(() -> list.getAdapter().getCount() > 0 && ((ChatBean) list.getAdapter().getItem(list.getAdapter().getCount() - 1)).getContent().equals("three"));
        assertEquals("three", text(row(list, list.getAdapter().getCount() - 1), R.id.item_chat_common_msg_content));
    }

    /** A quest message whose quest can't be fetched still shows as a quest row, with no card. */
    @Test
    public void questMessageWithoutItsCard() throws Exception {
        String me = account("Me");
        String other = account("Lin");
        login(me);
        // Built by hand because imSend sets a single content field and cannot add attrs; type 3
        // with a quest id marks it as a quest message like E5's.
        JsonObject message = new JsonObject();
        message.addProperty("to", me);
        message.addProperty("type", "TXT");
        message.addProperty("text", "");
        JsonObject attrs = new JsonObject();
        attrs.addProperty("type", 3);
        attrs.addProperty("quest_id", "404404");
        message.add("attrs", attrs);
        imPost("send", ("user=" + other + "&password=" + enc(server.imPassword(other)) + "&message=" + enc(message.toString()))
                .getBytes(StandardCharsets.UTF_8));
        final ListView list = chatList(openChat(other));
        // The message still becomes one row, and that row keeps the "拍摄" button even without its
        // card.
        await(() -> list.getAdapter().getCount() == 1);
        assertEquals("拍摄", text(row(list, 0), R.id.item_chat_quest_accept));
    }

    /** A chat login asked for before the chat service is bound runs once it connects. */
    @Test
    public void chatLoginBeforeTheServiceIsBound() throws Exception {
        String me = account("Me");
        IHXManager hx = injector().getInstance(IHXManager.class);
        final List<String> answers = new ArrayList<>();
        // Records success, or the error code, of the chat login.
        hx.setLoginListener(new EMCallBack() {
            @Override
            public void onSuccess() {
                answers.add("success");
            }

            @Override
            public void onError(int code, String message) {
                answers.add("error " + code);
            }

            @Override
            public void onProgress(int progress, String status) {
            }
        });
        // The app itself is never logged in here; only the chat login is asked for.
        hx.login(me, server.imPassword(me), false);
        await(() -> !answers.isEmpty());
        // the IM login went through; the app itself is logged out, so the manager undoes it as another account's
        assertEquals(Arrays.asList("error 0"), answers);
    }

    // ---- helpers ----

    private static Application app() {
        // The Robolectric application all screens and services run in.
        return RuntimeEnvironment.getApplication();
    }

    private static Injector injector() {
        // Managers are taken from the app's RoboGuice injector, the same source the app's own code
        // uses.
        return RoboGuice.getInjector(app());
    }

    /** A member made through the server's register hook. */
    private static String account(String nick) {
        // A unique phone from the counter, zero-padded to eight digits: the third member gets
        // "17700000003".
        String phone = "177" + String.format("%08d", PHONES.incrementAndGet());
        // Returns the new member's uid, which every other helper takes as the member's identity.
        String uid = server.register(phone, PW, nick, 1, 22);
        PHONE_OF.put(uid, phone);
        return uid;
    }

    /** Logs the app in as its login screen does: the phone login, then the own profile. */
    private static void login(String uid) throws Exception {
        // Holds either the profile or the first error, so the wait ends on failure as well as
        // success.
        final Object[] done = new Object[1];
        injector().getInstance(IAuthenticationManager.class).cellLogin(PHONE_OF.get(uid), PW, new IDataCallback<Authentication>() {
            @Override
            public void onDataReturn(Authentication auth) {
                // The profile is requested only after the phone login succeeds, passing on its
                // Authentication.
                injector().getInstance(IMemberManager.class).requestMySelfMember(257, auth, new IDataCallback<SelfMemberBean>() {
                    @Override
                    public void onDataReturn(SelfMemberBean data) {
                        done[0] = data;
                    }

                    @Override
                    public void onError(ErrorBean error) {
                        done[0] = error;
                    }
                });
            }

            @Override
            public void onError(ErrorBean error) {
                done[0] = error;
            }
        });
        // Also waits for chat to connect, which the login starts in the background.
        await(() -> done[0] != null && injector().getInstance(IHXManager.class).isConnected());
        // On failure the message shows the ErrorBean, or null after a timeout.
        assertTrue(String.valueOf(done[0]), done[0] instanceof SelfMemberBean);
    }

    private static ChatActivity openChat(String member) throws Exception {
        // Waiting for the title means the member has loaded before the test uses the chat.
        ChatActivity chat = (ChatActivity) AppHost.start(new Intent(app(), ChatActivity.class).putExtra("INTENT_KEY_MEMBER_ID", member));
        title(chat);
        return chat;
    }

    private static MainActivity relationTab() throws Exception {
        // Opens the main screen and switches to the Relation tab, idling so its list loads.
        MainActivity main = (MainActivity) AppHost.start(new Intent(app(), MainActivity.class));
        ((RadioButton) main.findViewById(R.id.main_bottom_tab_relation)).performClick();
        AppHost.idle(300);
        return main;
    }

    /**
     * Lets await take lambdas that throw checked exceptions.
     */
    private interface Check {
        boolean holds() throws Exception;
    }

    /** Runs the main looper while the network and the IM poller answer, until the check holds (at most 15 s). */
    private static void await(Check check) throws Exception {
        // At most 150 rounds of 100 ms, about 15 s; when the check never holds it returns without
        // failing.
        for (int i = 0; i < 150 && !check.holds(); i++) {
            AppHost.idle(100);
        }
    }

    /** Types the text and taps send, as a user does, and waits for the send to end. */
    private static void send(ChatActivity chat, String message) throws Exception {
        ((EditText) chat.findViewById(R.id.chat_content_et)).setText(message);
        // send taps the same button a user would; the new row is the adapter's last.
        chat.findViewById(R.id.chat_send_msg_btn).performClick();
        final ListView list = chatList(chat);
        // Waits on the last row leaving the sending state, which covers success and failure alike.
        await(() -> status(list, list.getAdapter().getCount() - 1) != ChatBean.SEND_STATUS_SENDING);
    }

    private static int status(ListView list, int position) {
        // The row's ChatBean send status, read straight from the adapter.
        return ((ChatBean) list.getAdapter().getItem(position)).getSendStatus();
    }

    /** The chat a helper row of the Relation tab leads to, through its helper list's first row. */
    private static Activity chatFromHelper(MainActivity main) throws Exception {
        // The helper list screen opened by tapping a helper row.
        Activity tool = AppHost.next(main, 5000);
        final ListView list = ((PullToRefreshListView) tool.findViewById(R.id.load_view_content)).getRefreshableView();
        // More than one item is needed because position 0 is the pull-to-refresh header.
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
        list.performItemClick(row(list, 1), 1, 1);
        // The chat opened from the helper list's first member.
        return AppHost.next(tool, 5000);
    }

    private static ListView chatList(Activity chat) {
        // The chat screen's message list, as used by every chat check.
        return chat.findViewById(R.id.chat_content_lv);
    }

    private static View row(ListView list, int position) {
        // A null convertView makes the adapter build a fresh row from its current data,
        // independent of layout passes.
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(View parent, int id) {
        // Fails with ClassCastException if the id is not a TextView, or NullPointerException if it
        // is missing.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The screen's title, once its member has loaded. */
    private static String title(Activity screen) throws Exception {
        // Searches from the content root, so the title bar's text view is found too.
        final View content = screen.findViewById(android.R.id.content);
        // The title stays empty until the member loads.
        await(() -> !text(content, R.id.top_center_text).isEmpty());
        return text(content, R.id.top_center_text);
    }

    private static ListView relationList(MainActivity main) {
        // Finds the Relation tab among the main screen's fragments.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof RelationFragment) {
                return ((PullToRefreshListView) f.getView().findViewById(R.id.load_view_content)).getRefreshableView();
            }
        }
        // Reached only when the tab's fragment is not attached.
        throw new AssertionError("no Relation tab");
    }

    /** The Relation tab's rows as "title last-message" (after the pull-to-refresh header). */
    private static List<String> relationRows(MainActivity main) {
        ListView list = relationList(main);
        List<String> rows = new ArrayList<>();
        // Starts at 1 to skip the pull-to-refresh header at position 0.
        for (int i = 1; i < list.getAdapter().getCount(); i++) {
            View row = row(list, i);
            // Title and last message joined by a space, for example "Lin [关注]".
            rows.add(text(row, R.id.item_greeting_title) + " " + text(row, R.id.item_greeting_last_msg));
        }
        return rows;
    }

    /** The texts of the TXT messages waiting for a member on the IM server. */
    private static List<String> texts(String uid) {
        List<String> texts = new ArrayList<>();
        // Only messages still waiting for the member, which holds for members the app is not
        // logged in as.
        for (JsonObject m : server.imQueue(uid)) {
            // Non-TXT messages such as images are skipped.
            if (m.get("type").getAsString().equals("TXT")) {
                texts.add(m.get("text").getAsString());
            }
        }
        return texts;
    }

    /** The last message of a type waiting for a member on the IM server. */
    private static JsonObject last(String uid, String type) {
        // Each match overwrites the last, so the newest message of that type wins.
        JsonObject found = null;
        for (JsonObject m : server.imQueue(uid)) {
            if (m.get("type").getAsString().equals(type)) {
                found = m;
            }
        }
        // Fails naming type and member when none is waiting.
        assertNotNull(type + " for " + uid, found);
        return found;
    }

    private static byte[] png() {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // A blank 40 by 30 image, lossless PNG; its width of 40 is what the first test checks
        // after download.
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, bytes);
        return bytes.toByteArray();
    }

    /** The member draws the free card and sends it to the other through the backend; returns the quest id. */
    private static String sendCard(String from, String to) throws Exception {
        // Draws a card for the sender, then sends the first card the server lists for them.
        api(from, "cards/draw?sid=1", null);
        String card = server.cardsOf(from).get(0).getAsJsonObject().get("card_id").getAsString();
        // Sent through the backend as that member; the JSON reply carries the new quest's id.
        String quest = api(from, "cards/normal", "card_id=" + card + "&target_uid=" + to + "&is_private=0&diamond=0");
        return JsonParser.parseString(quest).getAsJsonObject().get("quest_id").getAsString();
    }

    /** A member's message through the IM API, with the message's one content field. */
    private static void imSend(String from, String to, String type, String field, String value) throws Exception {
        // One message with a single content field, such as text or url.
        JsonObject message = new JsonObject();
        message.addProperty("to", to);
        message.addProperty("type", type);
        message.addProperty(field, value);
        // The member's IM password and the JSON message are URL-encoded into the form.
        imPost("send", ("user=" + from + "&password=" + enc(server.imPassword(from)) + "&message=" + enc(message.toString()))
                .getBytes(StandardCharsets.UTF_8));
    }

    private static String imPost(String route, byte[] body) throws Exception {
        // IM routes go without a cookie; the send route authenticates through its form.
        return call(server.baseUrl() + "im/" + route, null, body);
    }

    /** A backend call made as the given member: GET, or POST of the form. */
    private static String api(String uid, String path, String form) throws Exception {
        // Backend routes run as the member through the server's cookie for them; a null form makes
        // a GET.
        return call(server.baseUrl() + "index.php/api/" + path, server.cookie(uid), form == null ? null : form.getBytes(StandardCharsets.UTF_8));
    }

    private static String call(String url, String cookie, byte[] body) throws Exception {
        // POST only when a body is given; otherwise the default GET.
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        if (cookie != null) {
            conn.setRequestProperty("Cookie", cookie);
        }
        if (body != null) {
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body);
            }
        }
        // Any status other than 200 fails the test before the body is read.
        assertEquals(200, conn.getResponseCode());
        try (InputStream in = conn.getInputStream()) {
            // The "\\A" delimiter reads the whole body as one token; an empty body makes next
            // throw NoSuchElementException.
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }

    private static String enc(String s) throws Exception {
        // UTF-8 form encoding, so spaces become "+" and JSON punctuation is percent-escaped.
        return URLEncoder.encode(s, "UTF-8");
    }
}
