/*
 * Drives the app's video page, Mine tab, profile editor, album, lists, recharge and settings
 * screens under Robolectric, against a server that AppHost starts once for the class. Each test
 * registers fresh members with unique phone numbers, logs in through the app's own managers, and
 * seeds data with direct POSTs to the server's API. Screens are opened by tapping views. next()
 * turns each recorded startActivity intent into a running activity and keeps that intent in
 * STARTED, so returnTo() can later hand the child's result to its parent. until() idles AppHost
 * until a condition holds, which is how every server round trip is awaited.
 */
package cn.vallatia.paime.jobs;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.DownloadManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.vallatia.common.framework.model.ErrorBean;
import cn.vallatia.common.framework.model.IDataCallback;
import cn.vallatia.extras.upyun.UpyunResultBean;
import cn.vallatia.paime.R;
import cn.vallatia.paime.model.authentication.Authentication;
import cn.vallatia.paime.model.authentication.IAuthenticationManager;
import cn.vallatia.paime.model.member.IMemberManager;
import cn.vallatia.paime.model.member.SelfMemberBean;
import cn.vallatia.paime.support.widget.ChooseImageDialog;
import cn.vallatia.paime.vp.chat.ChatActivity;
import cn.vallatia.paime.vp.main.MainActivity;
import cn.vallatia.paime.vp.main.mine.favourites.FavouritesActivity;
import cn.vallatia.paime.vp.member_detail.impl.MemberDetailActivity;
import cn.vallatia.paime.vp.photo.camera.CameraActivity;
import cn.vallatia.paime.vp.setting.SettingActivity;
import cn.vallatia.paime.vp.setting.about.AboutActivity;
import cn.vallatia.paime.vp.video.detail.VideoDetailActivity;
import cn.vallatia.util.ImageUtil;

import com.alipay.sdk.app.PayTask;
import com.android.volley.toolbox.NetworkImageView;
import com.easemob.chat.EMChatManager;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.nio.file.Files;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.TimeZone;
import java.util.WeakHashMap;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicLong;

import javax.imageio.ImageIO;

import host.AppHost;
import replacement.Server;
import roboguice.RoboGuice;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Issue 12: the video page, the Mine tab with its edit, album, lists and recharge screens, and the
 * settings, run as a user runs them against the replacement server.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoMineSettingsJobsTest {

	/**
	 * Every account registered here uses this password, and login() signs in with it.
	 */
	private static final String PW = "secret12";
	/**
	 * Source of phone numbers. The start is the base plus (nanoTime mod 90000) times 100, so
	 * different runs begin at different offsets. For example, a remainder of 123 gives
	 * 13650012300, and the first phone() call then returns 13650012301.
	 */
	private static final AtomicLong PHONE = new AtomicLong(13650000000L + System.nanoTime() % 90000 * 100);
	/**
	 * Maps each screen opened by next() to the intent that started it; returnTo() hands that
	 * intent back as the request. Weak keys let finished activities be collected.
	 */
	private static final Map<Activity, Intent> STARTED = new WeakHashMap<>();
	/**
	 * Set once in startServer() and shared by all tests. It serves the app and also answers the
	 * tests' own queries about members, videos, cards, quests and orders.
	 */
	private static Server server;

	@BeforeClass
	public static void startServer() {
		// Runs once before any test, so every test shares one server and all the members earlier
		// tests created; unique phone numbers keep each test's accounts apart.
		server = AppHost.startServer();
	}

	// ---- F. video ----

	@Test
	public void f1WatchVideo() throws Exception {
		// The creator and the requester of the video are two fresh members; the viewer is a third,
		// logged-in member, so the creator is someone else and can be followed.
		String creator = server.register(phone(), PW, "Creator", 2, 22);
		String vid = makeVideo(creator, server.register(phone(), PW, "Asker", 1, 30));
		String me = login("Viewer");

		// The default zone is switched only while the page opens and the record time is read. It
		// is restored in finally, even when an assertion fails, so later tests keep the machine's
		// zone.
		TimeZone zone = TimeZone.getDefault();
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
		VideoDetailActivity page;
		try {
			page = openVideo(vid);
			// filmed just now, wherever the phone is
			assertEquals("0" + page.getString(R.string.record_time), text(page, R.id.record_time));
		} finally {
			TimeZone.setDefault(zone);
		}
		assertEquals("Creator", text(page, R.id.video_detail_owner_nick_name));
		assertEquals("拍摄对象Asker", text(page, R.id.show_custom_tv));
		// One open of the page counts as one play, both in the shown count and in the server's
		// play_count.
		assertEquals("1", text(page, R.id.video_detail_play_times));
		assertEquals(1, server.video(vid).get("play_count").getAsInt());
		// the player stand-in prepared the clip and plays it
		assertEquals("00:15", text(page, R.id.videoDuration));
		assertEquals(View.VISIBLE, page.findViewById(R.id.show_my_card_list_btn).getVisibility());
		// back from the background with a new surface, the clip is ready again: the button pauses and plays it
		SurfaceHolder surface = ((SurfaceView) page.findViewById(R.id.video_view)).getHolder();
		// Destroying and recreating the surface is the app going to the background and back; the
		// idle lets the clip prepare again before the button is tapped.
		page.surfaceDestroyed(surface);
		page.surfaceCreated(surface);
		AppHost.idle(300);
		// Two taps toggle the player away from playing and back, so it ends playing and the button
		// must show the pause image.
		page.findViewById(R.id.btnPlay).performClick();
		page.findViewById(R.id.btnPlay).performClick();
		assertEquals(R.drawable.btn_pause, shadowOf(((ImageView) page.findViewById(R.id.btnPlay)).getDrawable()).getCreatedFromResId());
		// following the creator reaches the server
		page.findViewById(R.id.video_detail_follows_btn).performClick();
		// Waits until the server records the follow; only then is the button label compared with
		// the followed string.
		until(() -> server.isFollowing(me, creator));
		assertEquals(page.getString(R.string.recommend_friend_followed), text(page, R.id.video_detail_follows_btn));
	}

	// F1 as a guest, from the creator's page: the video shows, and following asks for a login first
	@Test
	public void f1WatchVideoAsGuest() throws Exception {
		// No login() here, so the page is opened as a guest. The creator needs one video, made for
		// a second member, for the member page to list.
		String creator = server.register(phone(), PW, "Shown", 2, 22);
		makeVideo(creator, server.register(phone(), PW, "Asker", 1, 30));
		Activity member = AppHost.start(new Intent(app(), MemberDetailActivity.class).putExtra("INTENT_KEY_MEMBER_ID", creator));
		GridView videos = member.findViewById(R.id.other_detail_content_gv);
		// The grid is read only once it holds more items than its column count; the item at the
		// last position is the one opened.
		until(() -> videos.getAdapter().getCount() > videos.getNumColumns());
		Activity page = openFrom(member, videos, videos.getAdapter().getCount() - 1);
		assertEquals("Shown", text(page, R.id.video_detail_owner_nick_name));
		assertEquals("1", text(page, R.id.video_detail_play_times));
		assertEquals(View.VISIBLE, page.findViewById(R.id.video_detail_follows_btn).getVisibility());
		assertEquals(View.VISIBLE, page.findViewById(R.id.video_detail_private_chat).getVisibility());
		// As a guest, tapping follow raises a confirm dialog whose message view must carry the
		// app's need-login string.
		page.findViewById(R.id.video_detail_follows_btn).performClick();
		Dialog login = ShadowDialog.getLatestDialog();
		assertEquals(page.getString(R.string.need_login_dialog_message),
				((TextView) login.findViewById(R.id.confirm_dialog_msg)).getText().toString());
	}

	/**
	 * Favouriting is checked through the member's favorite_num on the server. It is then undone
	 * from a page opened from the favourites list, after which a fresh favourites screen must show
	 * its empty view and no items.
	 */
	@Test
	public void f2FavouriteAndUnfavourite() throws Exception {
		String creator = server.register(phone(), PW, "Fav", 2, 22);
		String vid = makeVideo(creator, server.register(phone(), PW, "Asker", 1, 30));
		String me = login("Fan");

		VideoDetailActivity page = openVideo(vid);
		page.findViewById(R.id.video_detail_add_favorite_btn).performClick();
		until(() -> server.member(me).get("favorite_num").getAsInt() == 1);
		Activity favourites = AppHost.start(new Intent(app(), FavouritesActivity.class));
		until(() -> grid(favourites).getCount() == 1);

		// The second page is opened from the favourites grid, so the unfavourite tap happens on a
		// page reached the way a user reaches it.
		page = (VideoDetailActivity) openFrom(favourites, grid(favourites), 0);
		page.findViewById(R.id.video_detail_add_favorite_btn).performClick();
		until(() -> server.member(me).get("favorite_num").getAsInt() == 0);
		// A new FavouritesActivity is started instead of reusing the first, so its content comes
		// from a fresh load made after the unfavourite.
		Activity again = AppHost.start(new Intent(app(), FavouritesActivity.class));
		until(() -> again.findViewById(R.id.load_view_empty).getVisibility() == View.VISIBLE);
		assertEquals(0, grid(again).getCount());
	}

	/**
	 * The sender starts with no cards. They draw one in the mall reached from the empty card list,
	 * come back, and send it to the video's creator. The server's quest list for the sender must
	 * then name the creator as rec_uid, and the app moves on to chat.
	 */
	@Test
	public void f3SendCardToCreator() throws Exception {
		String creator = server.register(phone(), PW, "Maker", 2, 22);
		String vid = makeVideo(creator, server.register(phone(), PW, "Asker", 1, 30));
		String me = login("Sender");

		VideoDetailActivity page = openVideo(vid);
		page.findViewById(R.id.show_my_card_list_btn).performClick();
		// Gives the card dialog time to load and show its empty view before its button is looked
		// up.
		AppHost.idle(1000);
		// no cards yet: the empty view leads to the card mall, where the user draws one
		dialog(page).findViewById(R.id.my_cards_empty_btn).performClick();
		Activity mall = next(page);
		GridView cards = (GridView) mall.findViewById(R.id.load_view_content);
		until(() -> cards.getCount() > 0);
		// Taps the first card in the mall; its detail dialog holds the draw button.
		cards.performItemClick(null, 0, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.mall_card_detail_btn_draw).performClick();
		// String.valueOf turns a missing toast into the text "null", so the wait keeps polling
		// instead of failing on a null.
		until(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("抽卡成功"));
		assertEquals(1, server.cardsOf(me).size());
		mall.findViewById(R.id.top_left_btn).performClick();
		// The mall's result goes back to the video page, which makes the dialog's card list
		// reload.
		returnTo(page, mall);
		// the card list in the dialog reloads with the drawn card (and the add cell); tap it, then send it
		ViewGroup pager = (ViewGroup) dialog(page).findViewById(R.id.my_cards_vp);
		// Waits until the pager has exactly one page and that page's adapter has two entries;
		// position 0 is then the drawn card.
		until(() -> pager.getChildCount() == 1 && ((AdapterView<?>) pager.getChildAt(0)).getCount() == 2);
		((AdapterView<?>) pager.getChildAt(0)).performItemClick(null, 0, 0);
		AppHost.idle(1500);
		dialog(page).findViewById(R.id.card_detail_use_btn).performClick();
		// The use button sends the card as a quest. Once the server holds one quest for the
		// sender, that quest's rec_uid must be the creator.
		until(() -> server.questsOf(me).size() == 1);
		assertEquals(creator, server.questsOf(me).get(0).getAsJsonObject().get("rec_uid").getAsString());
		Activity chat = next(page);
		assertEquals(ChatActivity.class, chat.getClass());
		assertEquals("发送任务成功", ShadowToast.getTextOfLatestToast());
	}

	// ---- M. mine ----

	@Test
	public void m1MyProfile() throws Exception {
		// Seeds the profile through the API: an introduction, one followed member, one video
		// filmed by this member, a grant and one album photo, so each counter on the Mine tab has
		// a known value.
		String me = login("Mimi");
		api(me, "users/info", "introduce", "hello there");
		api(me, "users/follow", "target_uid", server.register(phone(), PW, "Idol", 2, 25));
		makeVideo(me, server.register(phone(), PW, "Asker", 1, 30));
		server.grant(me, 30, 7);
		uploadPhotos(1);

		Activity main = mineTab();
		assertEquals("Mimi", text(main, R.id.mine_nick_name));
		assertEquals("Lv.1", text(main, R.id.mine_level));
		assertEquals("hello there", text(main, R.id.mine_desc));
		assertEquals("7", text(main, R.id.mine_my_diamonds_tv));
		assertEquals("330", text(main, R.id.mine_my_golds_tv));
		assertEquals("1", text(main, R.id.my_videos_num));
		assertEquals("1", text(main, R.id.my_follows_num));
		assertEquals("0", text(main, R.id.my_favourites_num));
		// the photo wall loads the album photo from its URL
		GridView wall = (GridView) main.findViewById(R.id.mine_thumbs_container);
		// The photo cell's image URL must resolve to a file the server stores, and the cell must
		// end up holding a decoded bitmap.
		until(() -> wall.getChildCount() == 1);
		NetworkImageView photo = (NetworkImageView) wall.getChildAt(0).findViewById(R.id.mine_edit_thumb);
		assertNotNull(server.file(photo.getImageURL()));
		until(() -> photo.getDrawable() instanceof BitmapDrawable);
	}

	@Test
	public void m2EditNickname() throws Exception {
		// Edits the nickname on the edit screen, then checks the server, the toast, the edit
		// screen's row and, after leaving, the Mine tab.
		String me = login("Old");
		Activity main = mineTab();
		Activity edit = clickNext(main, R.id.mine_edit_btn);
		save(edit, R.id.mine_edit_options_nick_name, "Newer");
		assertEquals("Newer", server.member(me).get("nickname").getAsString());
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		assertEquals("Newer", text(edit, R.id.mine_edit_options_nick_name_tv));
		// leaving the edit screen reloads the Mine tab
		edit.findViewById(R.id.mine_edit_back_btn).performClick();
		returnTo(main, edit);
		until(() -> text(main, R.id.mine_nick_name).equals("Newer"));
	}

	@Test
	public void m3EditCity() throws Exception {
		// The same edit flow for the city row: the saved text must reach the member's location
		// field and show on the row.
		String me = login("Towner");
		Activity edit = clickNext(mineTab(), R.id.mine_edit_btn);
		save(edit, R.id.mine_edit_options_local, "杭州");
		assertEquals("杭州", server.member(me).get("location").getAsString());
		assertEquals("杭州", text(edit, R.id.mine_edit_options_city_tv));
	}

	@Test
	public void m4EditDescription() throws Exception {
		// The description row: the saved text must reach the member's introduce field and show in
		// the edit screen's description view.
		String me = login("Talker");
		Activity edit = clickNext(mineTab(), R.id.mine_edit_btn);
		save(edit, R.id.mine_edit_options_desc, "爱拍视频");
		assertEquals("爱拍视频", server.member(me).get("introduce").getAsString());
		assertEquals("爱拍视频", text(edit, R.id.mine_edit_desc));
	}

	@Test
	public void m5EditAge() throws Exception {
		// The age row: the typed text "33" must be stored as the number 33 and shown back as text.
		String me = login("Ager");
		Activity edit = clickNext(mineTab(), R.id.mine_edit_btn);
		save(edit, R.id.mine_edit_options_age, "33");
		assertEquals(33, server.member(me).get("age").getAsInt());
		assertEquals("33", text(edit, R.id.mine_edit_options_nick_age_tv));
	}

	@Test
	public void m5bSetGenderWhileUnset() throws Exception {
		// Gender 0 leaves the member's gender unset; this is the case in which the edit screen
		// shows the gender row.
		String me = login("Nobody", 0);
		Activity edit = clickNext(mineTab(), R.id.mine_edit_btn);
		assertEquals(View.VISIBLE, edit.findViewById(R.id.mine_edit_options_gender).getVisibility());
		Activity box = clickNext(edit, R.id.mine_edit_options_gender);
		((RadioButton) box.findViewById(R.id.edit_gender_women)).setChecked(true);
		// Saving with the women button checked finishes the box. Its result then goes back to the
		// edit screen, and the server must hold gender 2.
		box.findViewById(R.id.edit_text_save_btn).performClick();
		until(box::isFinishing);
		returnTo(edit, box);
		assertEquals(2, server.member(me).get("gender").getAsInt());
		// Once a gender is set, the gender row must be gone.
		until(() -> edit.findViewById(R.id.mine_edit_options_gender).getVisibility() == View.GONE);
	}

	@Test
	public void editChecksShowTheirMessages() throws Exception {
		// Each refused() call opens an edit box, tries to save and reads the toast; the box must
		// stay open. The 21-character description and age 131 are over the limits, and null for
		// gender saves without a choice.
		String me = login("Checker", 0);
		Activity edit = clickNext(mineTab(), R.id.mine_edit_btn);
		assertEquals("内容不能为空", refused(edit, R.id.mine_edit_options_nick_name, ""));
		assertEquals("内容不能为空", refused(edit, R.id.mine_edit_options_local, ""));
		assertEquals("内容不能为空", refused(edit, R.id.mine_edit_options_desc, ""));
		assertEquals("描述太长了", refused(edit, R.id.mine_edit_options_desc, "一二三四五六七八九十一二三四五六七八九十一"));
		assertEquals("年龄太大了", refused(edit, R.id.mine_edit_options_age, "131"));
		assertEquals("请选择性别", refused(edit, R.id.mine_edit_options_gender, null));
		// None of the refused saves may have reached the server: the member keeps the registered
		// values, including age 20 from login() and gender 0.
		JsonObject member = server.member(me);
		assertEquals("Checker", member.get("nickname").getAsString());
		assertEquals("", member.get("introduce").getAsString());
		assertEquals(20, member.get("age").getAsInt());
		assertEquals(0, member.get("gender").getAsInt());
		// an unchanged value closes the screen without asking the server
		Activity same = clickNext(edit, R.id.mine_edit_options_age);
		// The box is prefilled with the stored age, so saving without typing sends the value
		// already held.
		assertEquals("20", ((EditText) same.findViewById(R.id.edit_text_edit_box)).getText().toString());
		same.findViewById(R.id.edit_text_save_btn).performClick();
		assertTrue(same.isFinishing());
		// An unchanged save finishes with RESULT_CANCELED, not the RESULT_OK that save() expects.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(same).getResultCode());
	}

	@Test
	public void refusedNicknameIsNotKeptAsSaved() throws Exception {
		// A 21-character name is sent twice and refused both times. The box must offer the stored
		// name each time it opens, and the server's users/info counter must grow by exactly one
		// per attempt.
		String me = login("Keeper");
		Activity edit = clickNext(mineTab(), R.id.mine_edit_btn);
		String tooLong = "一二三四五六七八九十一二三四五六七八九十一"; // the server takes 20 characters at most
		// Counts the users/info requests served so far, so each attempt's request is told apart
		// from those of earlier tests.
		int before = server.served("users/info");
		for (int i = 0; i < 2; i++) {
			Activity box = clickNext(edit, R.id.mine_edit_options_nick_name);
			// the box offers the stored name, and the refused one is sent again when retried
			assertEquals("Keeper", ((EditText) box.findViewById(R.id.edit_text_edit_box)).getText().toString());
			((EditText) box.findViewById(R.id.edit_text_edit_box)).setText(tooLong);
			box.findViewById(R.id.edit_text_save_btn).performClick();
			// The expected count is computed per pass so the lambda captures an effectively final
			// value: before plus 1 after the first pass, before plus 2 after the second.
			int sent = before + i + 1;
			// Waits until the request was served and the latest dialog is no longer showing, that
			// is, until the app has finished the save attempt.
			until(() -> server.served("users/info") == sent && !ShadowDialog.getLatestDialog().isShowing());
			// A refused save leaves the box open, so the back button is the way out.
			assertTrue(!box.isFinishing());
			box.findViewById(R.id.edit_text_back_btn).performClick();
			returnTo(edit, box);
		}
		assertEquals("Keeper", server.member(me).get("nickname").getAsString());
	}

	@Test
	public void m6ChangeAvatarWithCamera() throws Exception {
		String me = login("Face");
		// Registers Photos under the media authority, so the camera relay's scan call and the
		// album queries reach it.
		Robolectric.setupContentProvider(Photos.class, "media");
		Activity edit = clickNext(mineTab(), R.id.mine_edit_btn);
		edit.findViewById(R.id.mine_edit_options_avatar).performClick();
		// Picking the camera option in the choose-image dialog starts CameraActivity, which relays
		// to the device camera.
		Activity camera = clickNext(edit, ShadowDialog.getLatestDialog(), R.id.dialog_choose_img_from_camera);
		// the device's camera writes the photo where asked, the crop screen answers the cropped bitmap
		Intent shot = shadowOf(camera).getNextStartedActivityForResult().intent;
		// The relay first asks for an image capture. The photo is then written at the path the
		// relay passed to the scan call, before the capture returns OK.
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.getAction());
		writeJpeg(Photos.scanned);
		shadowOf(camera).receiveResult(shot, Activity.RESULT_OK, null);
		// After the capture the relay asks for a crop; the crop result carries a 300 by 300 bitmap
		// in the data extra.
		Intent crop = shadowOf(camera).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		shadowOf(camera).receiveResult(crop, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888)));
		// The relay's result goes back to the edit screen, which uploads the picture; the wait
		// ends once the server's avatar field is non-empty.
		returnTo(edit, camera);
		until(() -> !server.member(me).get("avatar").getAsString().isEmpty());
		assertEquals("图片上传成功", ShadowToast.getTextOfLatestToast());
		// the cropped picture as the app stored it is the avatar, and the screen loads it from its URL
		byte[] stored = Files.readAllBytes(new File(ImageUtil.getLocalImagePath(edit), ImageUtil.getImageName(0)).toPath());
		assertArrayEquals(stored, server.file(server.member(me).get("avatar").getAsString()));
		NetworkImageView shown = (NetworkImageView) edit.findViewById(R.id.mine_edit_avatar);
		assertArrayEquals(stored, server.file(shown.getImageURL()));
		until(() -> shown.getDrawable() instanceof BitmapDrawable);
	}

	@Test
	public void m6CameraRelayRecreatedKeepsItsPhoto() throws Exception {
		Robolectric.setupContentProvider(Photos.class, "media");
		// The relay is built directly, without a login; setup() runs create, start and resume,
		// which is when it starts the capture.
		ActivityController<CameraActivity> relay = Robolectric.buildActivity(CameraActivity.class, new Intent(app(), CameraActivity.class)).setup();
		Intent shot = shadowOf(relay.get()).getNextStartedActivityForResult().intent;
		File photo = Photos.scanned;
		writeJpeg(photo);
		// rotated while the camera is open: the camera is not opened again, and its photo is the one returned
		relay.recreate();
		// After recreation no second capture is requested. The first capture's result, delivered
		// to the new instance, must come back as the scanned photo's file Uri.
		assertNull(shadowOf(relay.get()).getNextStartedActivityForResult());
		shadowOf(relay.get()).receiveResult(shot, Activity.RESULT_OK, null);
		assertEquals(Uri.fromFile(photo), shadowOf(relay.get()).getResultIntent().getData());
	}

	@Test
	public void m7UploadAlbumPhoto() throws Exception {
		String me = login("Album");
		// Writes the one picture the Photos provider reports and points its DATA column at it
		// before the provider is registered.
		File photo = new File(app().getCacheDir(), "DCIM/pic1.jpg");
		writeJpeg(photo);
		Photos.path = photo.getAbsolutePath();
		Robolectric.setupContentProvider(Photos.class, "media");

		Activity edit = clickNext(mineTab(), R.id.mine_edit_btn);
		GridView thumbs = (GridView) edit.findViewById(R.id.mine_edit_thumbs_container);
		// With no album photos yet, the thumbnail grid holds only its add cell.
		assertEquals(1, thumbs.getCount());
		thumbs.performItemClick(null, 0, 0);
		Activity album = clickNext(edit, ShadowDialog.getLatestDialog(), R.id.dialog_choose_img_from_album);
		// Opens the first bucket on the album screen and picks its first picture; results then
		// travel back through the album screen to the edit screen.
		Activity pick = openFrom(album, (GridView) album.findViewById(R.id.album_grid), 0);
		GridView pictures = (GridView) pick.findViewById(R.id.album_select_img_grid);
		pictures.performItemClick(null, 0, 0);
		returnTo(album, pick);
		returnTo(edit, album);
		// The member's album field is a JSON string. Once it contains a photo path, its first
		// photo must be in slot 1.
		until(() -> server.member(me).get("album").getAsString().contains("/photos/"));
		JsonObject slot = JsonParser.parseString(server.member(me).get("album").getAsString()).getAsJsonObject()
				.getAsJsonArray("photos").get(0).getAsJsonObject();
		assertEquals(1, slot.get("order_index").getAsInt());
		// the picture as the app stored it went up through the Upyun form upload
		File stored = new File(ImageUtil.getLocalImagePath(edit), ImageUtil.getImageName(1));
		// PRE_URL plus the slot's url is the full address at which the server keeps the file; the
		// app's local copy under image name 1 must match it byte for byte.
		assertArrayEquals(Files.readAllBytes(stored.toPath()), server.file(Server.PRE_URL + slot.get("url").getAsString()));
		// the new cell loads the picture from its URL, and the add cell follows
		until(() -> thumbs.getCount() == 2 && thumbs.getChildCount() == 2);
		NetworkImageView cell = (NetworkImageView) thumbs.getChildAt(0).findViewById(R.id.mine_edit_thumb);
		assertArrayEquals(Files.readAllBytes(stored.toPath()), server.file(cell.getImageURL()));
		until(() -> cell.getDrawable() instanceof BitmapDrawable);
	}

	@Test
	public void m8DeleteAlbumPhoto() throws Exception {
		// Two photos plus the add cell make three grid items. Tapping the first asks for
		// confirmation, and a confirmed delete leaves two items and one photo on the server, in
		// slot 1.
		String me = login("Deleter");
		uploadPhotos(2);
		Activity edit = clickNext(mineTab(), R.id.mine_edit_btn);
		GridView thumbs = (GridView) edit.findViewById(R.id.mine_edit_thumbs_container);
		assertEquals(3, thumbs.getCount());
		thumbs.performItemClick(null, 0, 0);
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertEquals("删除这张照片？", ((TextView) confirm.findViewById(R.id.confirm_dialog_title)).getText().toString());
		confirm.findViewById(R.id.positive_btn).performClick();
		until(() -> thumbs.getCount() == 2);
		assertEquals("删除图片成功", ShadowToast.getTextOfLatestToast());
		JsonArray left = JsonParser.parseString(server.member(me).get("album").getAsString()).getAsJsonObject().getAsJsonArray("photos");
		assertEquals(1, left.size());
		assertEquals(1, left.get(0).getAsJsonObject().get("order_index").getAsInt());
	}

	@Test
	public void photoSlotsStopAtFour() throws Exception {
		login("Full");
		// Uploads four photos, which fills every slot the edit grid offers.
		uploadPhotos(4);
		Activity edit = clickNext(mineTab(), R.id.mine_edit_btn);
		GridView thumbs = (GridView) edit.findViewById(R.id.mine_edit_thumbs_container);
		// four photos leave no add cell: a tap on a photo asks to delete it, not to add one
		assertEquals(4, thumbs.getCount());
		// Position 3 is the fourth photo; the id argument is set equal to the position.
		thumbs.performItemClick(null, 3, 3);
		assertEquals("删除这张照片？", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.confirm_dialog_title)).getText().toString());
		ShadowDialog.getLatestDialog().findViewById(R.id.positive_btn).performClick();
		// after a delete the add cell comes back
		until(() -> "删除图片成功".equals(ShadowToast.getTextOfLatestToast()));
		// Three photos plus the returned add cell keep the count at 4. Position 3 is now the add
		// cell, which opens ChooseImageDialog instead of the delete prompt.
		assertEquals(4, thumbs.getCount());
		thumbs.performItemClick(null, 3, 3);
		assertEquals(ChooseImageDialog.class, ShadowDialog.getLatestDialog().getClass());
	}

	@Test
	public void m9MyPublishedCards() throws Exception {
		// The logged-in member requests a video from a new worker, so the Mine tab counts one
		// quest and the published cards list shows it.
		String me = login("Boss");
		// before and after bracket the quest's creation at minute precision in the default zone,
		// so the shown time equals one of them even if a minute boundary passes in between.
		SimpleDateFormat minute = new SimpleDateFormat("MM-dd HH:mm");
		String before = minute.format(new Date());
		String vid = makeVideo(server.register(phone(), PW, "Worker", 2, 22), me);
		String after = minute.format(new Date());
		Activity main = mineTab();
		assertEquals("1", text(main, R.id.my_quest_num));
		Activity cards = clickNext(main, R.id.mine_quests);
		ListView list = ((PullToRefreshListView) cards.findViewById(R.id.load_view_content)).getRefreshableView();
		// Waits for a count of 2, then reads the quest row at position 1 from a view the adapter
		// builds directly.
		until(() -> list.getCount() == 2);
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("Worker", ((TextView) row.findViewById(R.id.item_publish_cards_nickname)).getText().toString());
		assertEquals("自拍一段", ((TextView) row.findViewById(R.id.item_publish_cards_card_name)).getText().toString());
		// the day and time it was sent, in this machine's time zone
		String shown = ((TextView) row.findViewById(R.id.item_publish_cards_time)).getText().toString();
		assertTrue(shown, shown.equals(before) || shown.equals(after));
		Button play = (Button) row.findViewById(R.id.item_publish_cards_btn_play);
		assertEquals(cards.getString(R.string.mine_video_play_video), play.getText().toString());
		// The row's play button must open the video page for the quest's video, filmed by the
		// worker.
		VideoDetailActivity page = (VideoDetailActivity) clickNext(cards, play);
		assertEquals(vid, page.getIntent().getStringExtra("INTENT_KEY_VIDEO_ID"));
		assertEquals("Worker", text(page, R.id.video_detail_owner_nick_name));
	}

	@Test
	public void m10MyVideos() throws Exception {
		// A video filmed by the member opens from My videos. On one's own video, follow and chat
		// are INVISIBLE and the card button is GONE.
		String me = login("Star");
		String vid = makeVideo(me, server.register(phone(), PW, "Asker", 1, 30));
		Activity videos = clickNext(mineTab(), R.id.mine_videos);
		until(() -> grid(videos).getCount() == 1);
		VideoDetailActivity page = (VideoDetailActivity) openFrom(videos, grid(videos), 0);
		assertEquals(vid, page.getIntent().getStringExtra("INTENT_KEY_VIDEO_ID"));
		assertEquals("Star", text(page, R.id.video_detail_owner_nick_name));
		// on my own video there is nothing to follow, message or send
		assertEquals(View.INVISIBLE, page.findViewById(R.id.video_detail_follows_btn).getVisibility());
		assertEquals(View.INVISIBLE, page.findViewById(R.id.video_detail_private_chat).getVisibility());
		assertEquals(View.GONE, page.findViewById(R.id.show_my_card_list_btn).getVisibility());
	}

	@Test
	public void m11MyFavouriteVideos() throws Exception {
		// Favourites a video through the API, then checks the Mine tab count, the list cell and
		// the page it opens. The cell's creator_name shows the requester, while the page shows the
		// filmer as owner.
		String me = login("Keeper");
		String vid = makeVideo(server.register(phone(), PW, "Shot", 2, 22), server.register(phone(), PW, "Asker", 1, 30));
		api(me, "videos/collect", "vid", vid);
		Activity main = mineTab();
		assertEquals("1", text(main, R.id.my_favourites_num));
		Activity favourites = clickNext(main, R.id.mine_favorite);
		until(() -> grid(favourites).getCount() == 1);
		View cell = grid(favourites).getAdapter().getView(0, null, grid(favourites));
		assertEquals("Asker", ((TextView) cell.findViewById(R.id.creator_name)).getText().toString());
		VideoDetailActivity page = (VideoDetailActivity) openFrom(favourites, grid(favourites), 0);
		assertEquals(vid, page.getIntent().getStringExtra("INTENT_KEY_VIDEO_ID"));
		assertEquals("Shot", text(page, R.id.video_detail_owner_nick_name));
	}

	@Test
	public void emptyListsSayWhatIsMissing() throws Exception {
		// A fresh member has no quests, videos or favourites; each list screen, opened from the
		// same Mine tab, must show its own empty text.
		login("Newbie");
		Activity main = mineTab();
		assertEquals("还没有发过任务", emptyText(clickNext(main, R.id.mine_quests)));
		assertEquals("还没有视频", emptyText(clickNext(main, R.id.mine_videos)));
		assertEquals("还没有收藏视频", emptyText(clickNext(main, R.id.mine_favorite)));
	}

	@Test
	public void m12RechargeStaysUnpaid() throws Exception {
		// The recharge list must hold four items once loaded. The row at position 1 shows its
		// diamond count and price, and the balance starts at 0.
		String me = login("Payer");
		Activity recharge = clickNext(mineTab(), R.id.mine_recharge);
		ListView items = ((PullToRefreshListView) recharge.findViewById(R.id.recharge_items_list_view)).getRefreshableView();
		until(() -> items.getCount() == 4);
		View row = items.getAdapter().getView(1, null, items);
		assertEquals("60", ((TextView) row.findViewById(R.id.item_recharge_diamond_tv)).getText().toString());
		assertEquals("6.0元", ((TextView) row.findViewById(R.id.item_recharge_money_tv)).getText().toString());
		assertEquals("0", text(recharge, R.id.recharge_my_money_tv));

		// Tapping the row must show a ProgressDialog at once; an order then appears on the server.
		items.performItemClick(row, 1, 1);
		Dialog waiting = ShadowDialog.getLatestDialog();
		assertTrue(waiting instanceof ProgressDialog && waiting.isShowing());
		until(() -> server.orderIds(me).size() == 1);
		// the cashier is left unpaid: the waiting dialog closes and the balance stays
		until(() -> !waiting.isShowing());
		assertEquals("0", text(recharge, R.id.recharge_my_money_tv));
		// The order stays unpaid and the member's credit diamonds stay at 0.
		assertTrue(!server.orderPaid(server.orderIds(me).get(0)));
		assertEquals(0, server.member(me).getAsJsonObject("credit").get("diamond").getAsInt());
	}

	@Test
	public void rechargePaidOnlyWhenTheTestPays() throws Exception {
		// Payment is driven by the test in two steps: PayTask answers paid for the next payment,
		// and the server is told the order was paid.
		String me = login("Rich");
		Activity recharge = clickNext(mineTab(), R.id.mine_recharge);
		ListView items = ((PullToRefreshListView) recharge.findViewById(R.id.recharge_items_list_view)).getRefreshableView();
		until(() -> items.getCount() == 4);
		// this test's own calls: the cashier answers paid and the payment notify marks the order paid
		PayTask.payNextForTest();
		items.performItemClick(null, 2, 2);
		// Polls by sleeping up to 100 times 50 ms, without idling AppHost, until an order exists;
		// if none appears, get(0) below fails the test.
		for (int i = 0; i < 100 && server.orderIds(me).isEmpty(); i++) {
			Thread.sleep(50);
		}
		// markOrderPaid must return true, after which the shown balance must become 300, the
		// amount of the item at position 2.
		assertTrue(server.markOrderPaid(server.orderIds(me).get(0)));
		until(() -> text(recharge, R.id.recharge_my_money_tv).equals("300"));
		// a second order, not paid by the test, changes nothing
		items.performItemClick(null, 1, 1);
		until(() -> server.orderIds(me).size() == 2);
		AppHost.idle(1500);
		assertEquals("300", text(recharge, R.id.recharge_my_money_tv));
		assertTrue(!server.orderPaid(server.orderIds(me).get(1)));
	}

	// ---- S. settings ----

	@Test
	public void s1NotificationSwitches() throws Exception {
		// Sound starts on and vibration off. One click each flips them, and the chat options
		// object must hold the new values while notifications stay enabled.
		login("Quiet");
		Activity settings = clickNext(mineTab(), R.id.mine_setting);
		CheckBox sound = (CheckBox) settings.findViewById(R.id.setting_voice);
		CheckBox vibrate = (CheckBox) settings.findViewById(R.id.setting_vibration);
		assertTrue(sound.isChecked() && !vibrate.isChecked());
		sound.performClick();
		vibrate.performClick();
		assertEquals(false, option("noticeBySound"));
		assertEquals(true, option("noticedByVibrate"));
		assertEquals(true, option("notificationEnable"));
		// a restart builds the managers anew: the switches come back from the stored settings
		RoboGuice.destroyInjector(app());
		Activity again = AppHost.start(new Intent(app(), SettingActivity.class));
		assertTrue(!((CheckBox) again.findViewById(R.id.setting_voice)).isChecked());
		assertTrue(((CheckBox) again.findViewById(R.id.setting_vibration)).isChecked());
		assertTrue(((CheckBox) again.findViewById(R.id.setting_remind)).isChecked());
	}

	@Test
	public void s2ClearCache() throws Exception {
		// Storage is reported mounted so getExternalCacheDir() returns a directory. A file written
		// there must be gone right after the clear-cache tap, with no wait.
		login("Cleaner");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Activity settings = clickNext(mineTab(), R.id.mine_setting);
		File junk = new File(app().getExternalCacheDir(), "junk.tmp");
		writeJpeg(junk);
		settings.findViewById(R.id.setting_clear_cache).performClick();
		assertTrue(!junk.exists());
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("已清除缓存"));
	}

	@Test
	public void s3CheckUpdateFromAbout() throws Exception {
		// The About screen shows version 1.0. A tap with no update offered must show no dialog at
		// all, which is checked after an idle.
		login("Updater");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Activity about = clickNext(clickNext(mineTab(), R.id.mine_setting), R.id.setting_about);
		assertEquals("1.0", text(about, R.id.about_version));
		// up to date: nothing to show
		about.findViewById(R.id.about_version_layout).performClick();
		AppHost.idle(1000);
		assertEquals(null, ShadowDialog.getLatestDialog());
		// An offered update shows a confirm dialog. Accepting it shows the downloading toast and
		// queues exactly one DownloadManager request.
		Dialog dialog = updateOffered(about, "http://203.0.113.10/paime-2.apk", null);
		assertEquals(about.getString(R.string.update_dialog_message), ((TextView) dialog.findViewById(R.id.confirm_dialog_msg)).getText().toString());
		dialog.findViewById(R.id.positive_btn).performClick();
		assertEquals("新版本下载中", ShadowToast.getTextOfLatestToast());
		DownloadManager downloads = (DownloadManager) app().getSystemService(Context.DOWNLOAD_SERVICE);
		assertEquals(1, shadowOf(downloads).getRequestCount());
		// an update on a secure address is offered as well
		updateOffered(about, "https://203.0.113.10/paime-3.apk", dialog).findViewById(R.id.positive_btn).performClick();
		assertEquals(2, shadowOf(downloads).getRequestCount());
	}

	/** Offers an update at the given address and taps About's version row until a dialog other than before shows. */
	private static Dialog updateOffered(Activity about, String address, Dialog before) throws Exception {
		// The offer is withdrawn in finally by offering an empty address, so a failed wait does
		// not leave an update offered for later taps.
		server.offerUpdate(address, false);
		try {
			about.findViewById(R.id.about_version_layout).performClick();
			// The wait needs a showing dialog other than before; when before is null, any showing
			// dialog satisfies it.
			until(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
		} finally {
			server.offerUpdate("", false);
		}
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void s4ReadAgreement() throws Exception {
		// Needs no login. The agreement screen loads its page through loadDataWithBaseURL, and
		// that HTML must contain the given word.
		Activity about = AppHost.start(new Intent(app(), AboutActivity.class));
		Activity agreement = clickNext(about, R.id.about_agreement);
		String html = shadowOf((WebView) agreement.findViewById(R.id.agreement_web_view)).getLastLoadDataWithBaseURL().data;
		assertTrue(html.contains("协议"));
	}

	@Test
	public void s5QuitFromMain() throws Exception {
		// Back on the main screen asks for confirmation. The negative button keeps the activity
		// alive; the positive one finishes it.
		login("Leaver");
		Activity main = mineTab();
		main.onBackPressed();
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertEquals("确定退出吗？", ((TextView) confirm.findViewById(R.id.confirm_dialog_msg)).getText().toString());
		// the other choice keeps the app open
		confirm.findViewById(R.id.negative_btn).performClick();
		assertTrue(!main.isFinishing());
		main.onBackPressed();
		ShadowDialog.getLatestDialog().findViewById(R.id.positive_btn).performClick();
		assertTrue(main.isFinishing());
	}

	// ---- helpers ----

	private static String phone() {
		// incrementAndGet gives each call a number one above the last, even across threads, so no
		// two registrations in a run share a phone.
		return String.valueOf(PHONE.incrementAndGet());
	}

	private static Application app() {
		// Robolectric's application for the running test; the RoboGuice injector and the cache
		// directories are looked up on it.
		return RuntimeEnvironment.getApplication();
	}

	private String login(String nick) throws Exception {
		// Logs in with gender 1; the overload is called with 0 where a test needs the gender
		// unset.
		return login(nick, 1);
	}

	/** Creates an account on the server (age 20) and logs in with it as the login screen does. */
	private String login(String nick, int gender) throws Exception {
		// Registers, then runs the app's phone login. On success it loads the self member with the
		// returned authentication, and done is set only when that load returns data; any error
		// leaves it unset, so until() times out.
		String phone = phone();
		String uid = server.register(phone, PW, nick, gender, 20);
		final IMemberManager members = RoboGuice.getInjector(app()).getInstance(IMemberManager.class);
		// A one-element array lets the callbacks set the flag that the until() lambda reads.
		final boolean[] done = {false};
		RoboGuice.getInjector(app()).getInstance(IAuthenticationManager.class).cellLogin(phone, PW, new IDataCallback<Authentication>() {
			@Override
			public void onDataReturn(Authentication auth) {
				// The self-member load is chained inside the login callback, so it runs with the
				// new authentication.
				members.requestMySelfMember(257, auth, new Done<SelfMemberBean>(done));
			}

			@Override
			public void onError(ErrorBean error) {
			}
		});
		until(() -> done[0]);
		return uid;
	}

	/**
	 * Callback that only sets done[0] when data arrives; onError leaves it false, so a waiting
	 * until() times out instead of passing.
	 */
	private static class Done<T> implements IDataCallback<T> {
		final boolean[] done;

		Done(boolean[] done) {
			this.done = done;
		}

		@Override
		public void onDataReturn(T data) {
			done[0] = true;
		}

		@Override
		public void onError(ErrorBean error) {
		}
	}

	/** Album photos in slots 1..n through the member manager, then the self member read again as after a login. */
	private static void uploadPhotos(int n) throws Exception {
		// Each upload is awaited before the next, and slots run from 1 to n in order; with n of 0
		// only the member is reloaded.
		IMemberManager members = RoboGuice.getInjector(app()).getInstance(IMemberManager.class);
		for (int i = 1; i <= n; i++) {
			File photo = new File(app().getCacheDir(), "up" + i + ".jpg");
			writeJpeg(photo);
			boolean[] done = {false};
			members.uploadMemberImage(photo.getAbsolutePath(), i, new Done<UpyunResultBean>(done));
			until(() -> done[0]);
		}
		boolean[] done = {false};
		// The self member is loaded again with the stored authentication, so screens opened
		// afterwards see the new album.
		members.requestMySelfMember(257, RoboGuice.getInjector(app()).getInstance(IAuthenticationManager.class).getAuthentication(),
				new Done<SelfMemberBean>(done));
		until(() -> done[0]);
	}

	private static void writeJpeg(File file) throws Exception {
		// Parent directories are created first, because callers pass paths such as DCIM under the
		// cache dir that may not exist yet. ImageIO then writes a real 64 by 48 JPEG that image
		// loaders can decode.
		file.getParentFile().mkdirs();
		BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
		image.setRGB(3, 4, 0xff8800);
		ImageIO.write(image, "jpg", file);
	}

	/** The device's photo store: one picture in one bucket. */
	public static class Photos extends ContentProvider {
		/**
		 * Picture path given for the DATA column; a test sets it before the provider is queried.
		 * It is static so the instance Robolectric creates sees it.
		 */
		static String path;
		/**
		 * File named in the last call(); tests write the camera photo there. It is static, so it
		 * carries over between tests until the next call replaces it.
		 */
		static File scanned;

		/** MediaStore.scanFile: a file handed to the camera becomes a media item. */
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			// The arg is taken as the file path, and the result always carries the same content
			// Uri in EXTRA_STREAM, whatever the file.
			scanned = new File(arg);
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/1"));
			return out;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Builds exactly one row over the requested columns: DATA gets path,
			// BUCKET_DISPLAY_NAME gets Camera, and every other column 1. A null projection fails
			// at projection.length, so callers must name their columns.
			MatrixCursor cursor = new MatrixCursor(projection);
			Object[] row = new Object[projection.length];
			for (int i = 0; i < projection.length; i++) {
				row[i] = projection[i].equals(MediaStore.Images.Media.DATA) ? path
						: projection[i].equals(MediaStore.Images.Media.BUCKET_DISPLAY_NAME) ? "Camera" : 1;
			}
			cursor.addRow(row);
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return "image/jpeg";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// Writes are not supported: insert returns null, and delete and update report 0 rows.
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	private static Object option(String name) throws Exception {
		// Reads a private field of the chat options object by reflection. getDeclaredField sees
		// only fields declared on that exact class, so a wrong name throws NoSuchFieldException.
		Object options = EMChatManager.getInstance().getChatOptions();
		Field field = options.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(options);
	}

	private static void until(Callable<Boolean> condition) throws Exception {
		// Checks the condition at most 100 times, idling AppHost by 100 between tries. It then
		// evaluates once more, so a condition that turns true on the last idle still passes;
		// otherwise it fails with timed out. Exceptions from the condition propagate.
		for (int i = 0; i < 100 && !condition.call(); i++) {
			AppHost.idle(100);
		}
		assertTrue("timed out", condition.call());
	}

	private static String text(Activity activity, int id) {
		// Throws ClassCastException if the view is not a TextView, and NullPointerException if the
		// id is absent from the activity's layout.
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private Activity mineTab() throws Exception {
		// Starts a new MainActivity each time; the idle lets the Mine tab load from the server
		// before its views are read.
		Activity main = AppHost.start(new Intent(app(), MainActivity.class));
		main.findViewById(R.id.main_bottom_tab_mine).performClick();
		AppHost.idle(1500);
		return main;
	}

	private static Activity clickNext(Activity from, int id) throws Exception {
		// All three clickNext overloads click a view and return the screen it started, through
		// next().
		return clickNext(from, from.findViewById(id));
	}

	private static Activity clickNext(Activity from, Dialog dialog, int id) throws Exception {
		return clickNext(from, dialog.findViewById(id));
	}

	private static Activity clickNext(Activity from, View view) throws Exception {
		view.performClick();
		return next(from);
	}

	/** Hands the finished child's result back to the screen that started it. */
	private static void returnTo(Activity parent, Activity child) throws Exception {
		// The child must already be finishing. STARTED supplies the original intent, so the
		// parent's onActivityResult sees the request it made; a child not opened through next()
		// gives null here.
		assertTrue(child.isFinishing());
		shadowOf(parent).receiveResult(STARTED.get(child), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		AppHost.idle(1000);
	}

	/** Edits one profile row: type, save, and back on the edit screen once the server answered. */
	private static void save(Activity edit, int row, String value) throws Exception {
		// The box must finish with RESULT_OK, meaning the save went through; returnTo() then lets
		// the edit screen refresh.
		Activity box = clickNext(edit, row);
		((EditText) box.findViewById(R.id.edit_text_edit_box)).setText(value);
		box.findViewById(R.id.edit_text_save_btn).performClick();
		until(box::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(box).getResultCode());
		returnTo(edit, box);
	}

	/** Tries to save a value the edit screen refuses; returns its message and backs out. */
	private static String refused(Activity edit, int row, String value) throws Exception {
		Activity box = clickNext(edit, row);
		// A null value leaves the box as it opened, for rows that are saved without typing.
		if (value != null) {
			((EditText) box.findViewById(R.id.edit_text_edit_box)).setText(value);
		}
		box.findViewById(R.id.edit_text_save_btn).performClick();
		AppHost.idle(300);
		assertTrue(!box.isFinishing());
		// The message is read before backing out, since a later toast would replace it.
		String message = ShadowToast.getTextOfLatestToast();
		box.findViewById(R.id.edit_text_back_btn).performClick();
		returnTo(edit, box);
		return message;
	}

	private static View dialog(VideoDetailActivity page) {
		// The video page shows its card list in a DialogFragment tagged member. Its window's decor
		// view is returned so that ids inside the dialog can be found.
		return ((DialogFragment) page.getSupportFragmentManager().findFragmentByTag("member")).getDialog().getWindow().getDecorView();
	}

	private static String emptyText(Activity list) {
		// The empty view must be visible and must be a TextView; its text is the message returned.
		View empty = list.findViewById(R.id.load_view_empty);
		assertEquals(View.VISIBLE, empty.getVisibility());
		return ((TextView) empty).getText().toString();
	}

	private static AdapterView<?> grid(Activity activity) {
		// The lists sit in a pull-to-refresh wrapper; the AdapterView inside it is what the tests
		// count and click.
		return ((PullToRefreshGridView) activity.findViewById(R.id.load_view_content)).getRefreshableView();
	}

	/** Taps a row as the user does and starts the screen it opens. */
	private static Activity openFrom(Activity from, AdapterView<?> list, int position) throws Exception {
		// A row view is built by the adapter and passed in, so click listeners that read the
		// clicked view get a real one; position doubles as the id.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		return next(from);
	}

	/** Starts the screen the given one started; a video page gets its surface as it becomes visible. */
	private static Activity next(Activity from) throws Exception {
		// Waits up to 30 rounds of idle(100) for a started intent; each call takes the next unread
		// one.
		Intent started = shadowOf(from).getNextStartedActivity();
		for (int i = 0; i < 30 && started == null; i++) {
			AppHost.idle(100);
			started = shadowOf(from).getNextStartedActivity();
		}
		assertNotNull("no screen started", started);
		if (!started.getComponent().getClassName().equals(VideoDetailActivity.class.getName())) {
			// the new screen gets its own copy, as it would across processes
			Activity screen = AppHost.start(new Intent(started));
			AppHost.idle(1000);
			STARTED.put(screen, started);
			return screen;
		}
		// The video page is built step by step so its surface callbacks can be fired between
		// resume and visible. Each callback registered on the fake holder gets surfaceCreated
		// before the page becomes visible.
		ActivityController<VideoDetailActivity> page = Robolectric.buildActivity(VideoDetailActivity.class, new Intent(started))
				.create().start().postCreate(null).resume();
		SurfaceView surface = (SurfaceView) page.get().findViewById(R.id.video_view);
		for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(surface.getHolder());
		}
		page.visible();
		AppHost.idle(1500);
		STARTED.put(page.get(), started);
		return page.get();
	}

	/** Opens the video page as the lists do. */
	private VideoDetailActivity openVideo(String vid) throws Exception {
		// A bare Activity is the launcher, so the page receives an intent carrying only the video
		// id extra.
		Activity from = Robolectric.setupActivity(Activity.class);
		from.startActivity(new Intent(from, VideoDetailActivity.class).putExtra("INTENT_KEY_VIDEO_ID", vid));
		return (VideoDetailActivity) next(from);
	}

	/** A video filmed by creator for requester, made through the server's own calls (card, quest, upload). */
	private static String makeVideo(String creator, String requester) throws Exception {
		// The requester draws a card and sends it as a public quest with 0 diamonds to the
		// creator, who answers with a video id built from the quest id. Index 0 is the drawn card
		// because the requester had no cards before.
		api(requester, "cards/draw", "sid", "1");
		String card = server.cardsOf(requester).get(0).getAsJsonObject().get("card_id").getAsString();
		String quest = api(requester, "cards/normal", "card_id", card, "target_uid", creator, "is_private", "0", "diamond", "0")
				.get("quest_id").getAsString();
		api(creator, "quests/video", "quest_id", quest, "videoid", "cc" + quest);
		// Returns the vid of the last entry in the creator's video list, which is the one just
		// uploaded when the server appends.
		return server.videosOf(creator).get(server.videosOf(creator).size() - 1).getAsJsonObject().get("vid").getAsString();
	}

	/** One POST to the replacement as the member uid, the test's own call. */
	private static JsonObject api(String uid, String route, String... kv) throws Exception {
		StringBuilder body = new StringBuilder();
		for (int i = 0; i < kv.length; i += 2) {
			// Builds a form body from alternating keys and values: ("vid", "a b") gives vid=a+b.
			// Only values are encoded, and an odd number of arguments throws at kv[i + 1].
			body.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
		}
		HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "index.php/api/" + route).openConnection();
		c.setRequestMethod("POST");
		c.setDoOutput(true);
		// The cookie the server issues for uid makes the request run as that member, without a
		// login through the app.
		c.setRequestProperty("Cookie", server.cookie(uid));
		try (OutputStream out = c.getOutputStream()) {
			out.write(body.toString().getBytes(StandardCharsets.UTF_8));
		}
		// Any status other than 200 fails the test, with the route as the message.
		assertEquals(route, 200, c.getResponseCode());
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (InputStream in = c.getInputStream()) {
			byte[] buf = new byte[4096];
			// Copies until read returns -1; with a non-empty buffer read never returns 0, so the
			// loop ends only at end of stream.
			for (int n; (n = in.read(buf)) > 0; ) bytes.write(buf, 0, n);
		}
		// The response must be a JSON object; callers read fields such as quest_id from it.
		return JsonParser.parseString(bytes.toString("UTF-8")).getAsJsonObject();
	}
}
