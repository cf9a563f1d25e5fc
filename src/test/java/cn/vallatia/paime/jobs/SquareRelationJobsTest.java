/*
 * Runs the Square tab, member pages, follow lists and the relation helper lists of the Android app
 * under Robolectric, against a replacement server started once for the whole class. Each test
 * first builds its world through the server: the `member`, `reward`, `quest`, `photo` and `imSend`
 * helpers register other accounts and act for them over HTTP with their own cookie. Then `login`
 * signs the app in as a fresh account, and the test drives the real screens by taps, drags and
 * dialog buttons. Because the server is shared by all tests, assertions look rows up by id rather
 * than by fixed position. The `until` helper polls every condition, since answers arrive
 * asynchronously.
 */
package cn.vallatia.paime.jobs;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import cn.vallatia.common.framework.model.ErrorBean;
import cn.vallatia.common.framework.model.IDataCallback;
import cn.vallatia.common.framework.model.IDataListCallback;
import cn.vallatia.extras.huanxin.IHXManager;
import cn.vallatia.extras.upyun.UpYunUtils;
import cn.vallatia.extras.upyun.UpyunUploader;
import cn.vallatia.paime.R;
import cn.vallatia.paime.model.authentication.Authentication;
import cn.vallatia.paime.model.authentication.IAuthenticationManager;
import cn.vallatia.paime.model.member.IMemberManager;
import cn.vallatia.paime.model.member.MemberBean;
import cn.vallatia.paime.model.member.SelfMemberBean;
import cn.vallatia.paime.model.quest.QuestBean;
import cn.vallatia.paime.model.relation.ChatBean;
import cn.vallatia.paime.model.relation.IRelationManager;
import cn.vallatia.paime.model.relation.RelationBean;
import cn.vallatia.paime.support.db.HPDatabaseManager;
import cn.vallatia.paime.vp.chat.ChatActivity;
import cn.vallatia.paime.vp.main.MainActivity;
import cn.vallatia.paime.vp.main.mine.follows.FollowsActivity;
import cn.vallatia.paime.vp.main.mine.thumb.impl.ThumbDetailActivity;
import cn.vallatia.paime.vp.main.relation.recommend_friend.RecommendFriendActivity;
import cn.vallatia.paime.vp.main.relation.tool_detail.ToolDetailActivity;
import cn.vallatia.paime.vp.main.square.SquareFragment;
import cn.vallatia.paime.vp.main.square.search.SearchActivity;
import cn.vallatia.paime.vp.member_detail.impl.MemberDetailActivity;
import cn.vallatia.paime.vp.video.detail.VideoDetailActivity;
import cn.vallatia.paime.vp.video.record.VideoRecorderActivity;

import com.android.volley.toolbox.NetworkImageView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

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
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicLong;

import host.AppHost;
import replacement.Server;
import roboguice.RoboGuice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Issue 9: the Square tab (recommended members, reward quests, search) and the member and relation
 * screens, run as a user runs them against the replacement server. Other members act through the
 * server's HTTP API with their own session.
 */
@RunWith(RobolectricTestRunner.class)
public class SquareRelationJobsTest {

	/**
	 * Shared password for every account these tests register, whether through `member` or `login`.
	 */
	private static final String PW = "square9";
	/**
	 * Phone-number counter shared by all tests. The start adds `nanoTime % 100000 * 10` to a fixed
	 * base, so a run's numbers begin somewhere in the base plus 0 to 999990, in steps of 10.
	 * `phone()` increments it before each use, so no two accounts in a run share a number.
	 */
	private static final AtomicLong PHONE = new AtomicLong(13709000000L + System.nanoTime() % 100000 * 10);
	/**
	 * One server for the whole class, so members and quests made by earlier tests stay visible to
	 * later ones.
	 */
	private static Server server;

	/**
	 * Runs once before any test, so every test's HTTP calls and app requests go to the same server
	 * instance.
	 */
	@BeforeClass
	public static void startServer() {
		server = AppHost.startServer();
	}

	// ---- B. square ----

	@Test
	public void b1BrowseRecommendedMembers() throws Exception {
		// Twenty-one members alternating gender 1 and 2 are enough to fill a first page of 21 on
		// their own, whatever other tests have registered.
		for (int i = 0; i < 21; i++) {
			member("Rec" + i, 1 + i % 2);
		}
		login("Browser");
		Activity main = mainScreen();
		PullToRefreshAdapterViewBase<?> pull = pull(squarePage(main, 0));
		AbsListView grid = pull.getRefreshableView();
		until(() -> grid.getAdapter().getCount() == 21);
		// pulled up at the end, the next pages come until the last page says so
		int shown = 0;
		// Stops once a pull-up adds no rows; each round waits for the refresh to finish before
		// comparing counts.
		while (grid.getAdapter().getCount() > shown) {
			shown = grid.getAdapter().getCount();
			pullUp(pull);
			until(() -> !pull.isRefreshing());
		}
		// The shared server also holds members from other tests and from this one's login, so more
		// than 21 rows must appear once paging goes past the first page.
		assertTrue(shown > 21);
		assertEquals("已经是最后一页了", ShadowToast.getTextOfLatestToast());
		// a member who joined meanwhile shows after a pull down
		String newcomer = member("Newcomer", 2);
		pullDown(pull);
		until(() -> memberPosition(grid, newcomer) >= 0);
		// A pull-down reloads only the first page, so the grid shrinks back to at most 21 cells,
		// and the newcomer must be among them.
		assertTrue(grid.getAdapter().getCount() <= 21);
		// a cell opens the member's page
		int position = memberPosition(grid, newcomer);
		// Position doubles as the item id here; the grid's click listener is expected to read the
		// member from the adapter.
		grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(MemberDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(newcomer, next.getStringExtra("INTENT_KEY_MEMBER_ID"));
	}

	/** A cell reused for a member without a picture drops the picture of the member it showed. */
	@Test
	public void b1ReusedCellDropsEarlierPicture() throws Exception {
		// Only the first member gets a photo, so the two cells differ only in whether an image URL
		// is set.
		String pictured = member("Pictured", 2), plain = member("Plain", 2);
		photo(pictured);
		login("Viewer");
		Activity main = mainScreen();
		AbsListView grid = pull(squarePage(main, 0)).getRefreshableView();
		until(() -> memberPosition(grid, pictured) >= 0 && memberPosition(grid, plain) >= 0);
		View cell = grid.getAdapter().getView(memberPosition(grid, pictured), null, grid);
		assertNotNull(((NetworkImageView) cell.findViewById(R.id.video_preview_iv)).getImageURL());
		// Passing the pictured member's cell as convertView makes the adapter rebind an existing
		// view, which is where a stale URL would survive.
		cell = grid.getAdapter().getView(memberPosition(grid, plain), cell, grid);
		assertNull(((NetworkImageView) cell.findViewById(R.id.video_preview_iv)).getImageURL());
	}

	/**
	 * Three quests from one sender in three states: `open` is never taken, `taken` is accepted but
	 * not filmed, and `done` is accepted and has a video.
	 */
	@Test
	public void b2BrowseRewardQuestsWithCountdown() throws Exception {
		String boss = member("Boss", 1), taker = member("Taker", 2);
		String open = reward(boss, 5), taken = reward(boss, 6), done = reward(boss, 7);
		take(taker, taken, false);
		take(taker, done, true);
		login("Hunter");
		Activity main = mainScreen();
		main.findViewById(R.id.square_tab_reward).performClick();
		ListView list = (ListView) pull(squarePage(main, 1)).getRefreshableView();
		// Position 0 is skipped by `questPosition`, so a value above 0 means the quest row has
		// loaded.
		until(() -> questPosition(list, done) > 0);
		// accepted quests first, counting down their 24 hours in place of the price
		assertEquals(1, ((QuestBean) list.getAdapter().getItem(1)).getStatus());
		View row = list.getAdapter().getView(questPosition(list, taken), null, list);
		assertEquals("已被接", text(row, R.id.reward_quest_status));
		// The quest was accepted moments earlier, so the countdown reads between 23:00:00 and
		// 24:00:00, for example 23:59:57.
		assertTrue(text(row, R.id.item_reward_quest_countdown).matches("2[34]:\\d\\d:\\d\\d"));
		assertEquals(View.VISIBLE, row.findViewById(R.id.item_reward_quest_countdown).getVisibility());
		assertEquals(View.GONE, row.findViewById(R.id.item_reward_quest_price).getVisibility());
		row = list.getAdapter().getView(questPosition(list, open), null, list);
		assertEquals("可接", text(row, R.id.reward_quest_status));
		assertEquals("5", text(row, R.id.item_reward_quest_price));
		assertEquals("Boss", text(row, R.id.sender_name));
		row = list.getAdapter().getView(questPosition(list, done), null, list);
		assertEquals("已完成", text(row, R.id.reward_quest_status));
		// the sender's avatar opens the sender's page
		row.findViewById(R.id.reward_member_avatar).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(MemberDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(boss, next.getStringExtra("INTENT_KEY_MEMBER_ID"));
	}

	/** Loading more goes on from the oldest quest shown, though an accepted one was sorted first. */
	@Test
	public void b2RewardPagesGoOnAfterAcceptedQuestsMovedFirst() throws Exception {
		String boss = member("Boss", 1), taker = member("Taker", 2);
		// Newest first, the page holds the 20 quests created later plus `taken`, which the app
		// moves to row 1. `beyond` is older than all of them and lands on the second page.
		String beyond = reward(boss, 1), taken = reward(boss, 1); // beyond the first page of 21
		take(taker, taken, false);
		for (int i = 0; i < 20; i++) {
			reward(boss, 1);
		}
		login("Pager");
		Activity main = mainScreen();
		main.findViewById(R.id.square_tab_reward).performClick();
		PullToRefreshAdapterViewBase<?> pull = pull(squarePage(main, 1));
		ListView list = (ListView) pull.getRefreshableView();
		// A count of 22 is row 0 plus the first page of 21 quests.
		until(() -> list.getAdapter().getCount() == 22 && questPosition(list, taken) == 1);
		pullUp(pull);
		until(() -> !pull.isRefreshing() && questPosition(list, beyond) > 0);
		int shown = 0;
		// Counts rows carrying `taken`; a second page that started from the last row rather than
		// the oldest quest shown would bring it in twice.
		for (int i = 1; i < list.getAdapter().getCount(); i++) {
			shown += taken.equals(((QuestBean) list.getAdapter().getItem(i)).getQuestId()) ? 1 : 0;
		}
		assertEquals(1, shown);
	}

	@Test
	public void b3AcceptRewardQuestThenRecord() throws Exception {
		// The quest is published by another member, so the app's own-quest refusal does not apply.
		String boss = member("Boss", 2);
		String quest = reward(boss, 3);
		String me = login("Filmer");
		Activity main = mainScreen();
		main.findViewById(R.id.square_tab_reward).performClick();
		ListView list = (ListView) pull(squarePage(main, 1)).getRefreshableView();
		until(() -> questPosition(list, quest) > 0);
		// The first tap on an open quest asks for confirmation; acceptance reaches the server only
		// after `confirm()`.
		tapRow(list, questPosition(list, quest));
		confirm();
		// Status 1 and `rec_uid` together show the server recorded this account as the taker.
		until(() -> server.quest(quest).get("status").getAsInt() == 1);
		assertEquals(me, server.quest(quest).get("rec_uid").getAsString());
		Intent recorder = nextStarted(main);
		assertEquals(VideoRecorderActivity.class.getName(), recorder.getComponent().getClassName());
		assertEquals(quest, recorder.getStringExtra("INTENT_KEY_RECORD_QUEST_ID"));
		assertEquals(boss, recorder.getStringExtra("INTENT_KEY_MEMBER_ID"));
		assertEquals("INTENT_VALUE_REWARD", recorder.getStringExtra("INTENT_KEY_STARTER"));
		// Starting the recorder from the intent checks that the extras are enough to open it.
		assertTrue(AppHost.start(recorder) instanceof VideoRecorderActivity);
		// the accepted row now leads to the recorder at once, still for the quest's sender
		tapRow(list, questPosition(list, quest));
		recorder = nextStarted(main);
		assertEquals(VideoRecorderActivity.class.getName(), recorder.getComponent().getClassName());
		assertEquals(boss, recorder.getStringExtra("INTENT_KEY_MEMBER_ID"));
	}

	@Test
	public void b3AcceptAnswersOwnTakenAndOverLimit() throws Exception {
		String boss = member("Boss", 1), rival = member("Rival", 2);
		String me = login("Greedy");
		// `mine` is published by the logged-in account itself. The three `held` quests are later
		// accepted directly on the server, so the fourth exceeds the limit.
		String mine = reward(me, 1), taken = reward(boss, 2);
		String[] held = {reward(boss, 3), reward(boss, 4), reward(boss, 5)};
		String fourth = reward(boss, 6);
		Activity main = mainScreen();
		main.findViewById(R.id.square_tab_reward).performClick();
		ListView list = (ListView) pull(squarePage(main, 1)).getRefreshableView();
		until(() -> questPosition(list, fourth) > 0);
		// my own quest
		tapRow(list, questPosition(list, mine));
		assertEquals("这是您发的哦", ShadowToast.getTextOfLatestToast());
		assertEquals(0, server.quest(mine).get("status").getAsInt());
		// taken by another since the list was loaded (801): the row goes and the list reloads
		call(rival, "quests/check", "quest_id=" + taken);
		tapRow(list, questPosition(list, taken));
		confirm();
		until(() -> "任务已被别人接了".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
		// After the refusal the list reloads from the server, and the same quest comes back with
		// status 1.
		until(() -> questPosition(list, taken) > 0 && quest(list, taken).getStatus() == 1);
		assertEquals(rival, server.quest(taken).get("rec_uid").getAsString());
		// three held already (802): only the message
		for (String q : held) {
			// Accepting three quests as the logged-in user puts the account at the limit before
			// the fourth tap.
			call(me, "quests/check", "quest_id=" + q);
		}
		tapRow(list, questPosition(list, fourth));
		confirm();
		until(() -> "同时最多接3个悬赏任务".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
		assertEquals(0, server.quest(fourth).get("status").getAsInt());
		// On this refusal the row stays and no recorder starts.
		assertTrue(questPosition(list, fourth) > 0);
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void b4SearchMembersByName() throws Exception {
		// The number suffix keeps the name unique across runs, so the search finds exactly one
		// member. The space and Chinese characters check that the keyword is encoded on the way to
		// the server.
		String name = "张 小凡" + PHONE.get() % 10000;
		String found = member(name, 2);
		login("Seeker");
		Activity main = mainScreen();
		// On the main screen this button opens the search screen.
		main.findViewById(R.id.cancel_btn).performClick();
		Activity search = AppHost.next(main, 3000);
		assertTrue(search instanceof SearchActivity);
		EditText keyword = search.findViewById(R.id.search_edit_text);
		// an empty keyword only says so
		keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
		// a Chinese name with a space
		keyword.setText(name);
		keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		AbsListView grid = pull(search).getRefreshableView();
		// A count of 1 and position 0 confirm the grid holds only the found member, with no header
		// item.
		until(() -> grid.getAdapter().getCount() == 1 && memberPosition(grid, found) == 0);
		assertEquals(name, text(grid.getAdapter().getView(0, null, grid), R.id.member_nick_name));
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		Activity page = AppHost.next(search, 3000);
		assertTrue(page instanceof MemberDetailActivity);
		assertEquals(found, page.getIntent().getStringExtra("INTENT_KEY_MEMBER_ID"));
		// nobody by that name
		keyword.setText("无此人" + name);
		keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// The old result is replaced by an empty result, shown through the empty view rather than
		// a toast.
		until(() -> search.findViewById(R.id.load_view_empty).isShown());
		assertEquals("没有找到相关的人", text(search, R.id.load_view_empty));
		assertEquals(0, grid.getAdapter().getCount());
	}

	// ---- C. members and relations ----

	@Test
	public void c1ViewMemberProfilePhotosAndVideos() throws Exception {
		String star = member("Star", 2), fan = member("Fan", 1);
		// Values are URL-encoded because the form is sent as `application/x-www-form-urlencoded`
		// and carries Chinese text.
		call(star, "users/info", "age=23&introduce=" + enc("爱拍视频") + "&location=" + enc("上海"));
		photo(star);
		photo(star);
		// The fan requests a video from the star, and the star fulfils it, so the star's page
		// lists one video made for the fan.
		String vid = video(star, fan);
		login("Visitor");
		Activity main = mainScreen();
		AbsListView recommend = pull(squarePage(main, 0)).getRefreshableView();
		until(() -> memberPosition(recommend, star) >= 0);
		int position = memberPosition(recommend, star);
		recommend.performItemClick(recommend.getAdapter().getView(position, null, recommend), position, position);
		Activity page = AppHost.next(main, 3000);
		GridView videos = page.findViewById(R.id.other_detail_content_gv);
		// Waits for the videos, the description and the second photo together; they come from
		// separate loads.
		until(() -> videos.getAdapter().getCount() > videos.getNumColumns() && "爱拍视频".equals(text(page, R.id.member_detail_desc))
				&& page.findViewById(R.id.member_detail_thumb_iv_2).getTag() != null);
		assertEquals("Star", text(page, R.id.member_detail_member_nick_name));
		assertEquals("Star", text(page, R.id.top_center_text));
		assertEquals("23岁", text(page, R.id.member_detail_age));
		assertEquals("上海", text(page, R.id.member_detail_local_tv));
		assertEquals("爱拍视频", text(page, R.id.member_detail_desc));
		assertEquals("关注", text(page, R.id.member_detail_follow_tv));
		assertNotNull(page.findViewById(R.id.member_detail_thumb_iv_1).getTag());
		assertNotNull(page.findViewById(R.id.member_detail_thumb_iv_2).getTag());
		// Two photos fill the first two thumbnails; the third has no tag because there is no third
		// photo.
		assertNull(page.findViewById(R.id.member_detail_thumb_iv_3).getTag());
		// one video: the quest's name and the member it was made for; a tap opens it
		int cell = videos.getAdapter().getCount() - 1;
		View video = videos.getAdapter().getView(cell, null, videos);
		assertEquals("唱首歌", text(video, R.id.card_name));
		assertEquals("Fan", text(video, R.id.creator_name));
		videos.performItemClick(video, cell, cell);
		Intent next = shadowOf(page).getNextStartedActivity();
		assertEquals(VideoDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(vid, next.getStringExtra("INTENT_KEY_VIDEO_ID"));
	}

	@Test
	public void c2FollowFromMemberPageSelfRefused() throws Exception {
		String idol = member("Idol", 2);
		String me = login("Follower");
		Activity page = memberPage(idol);
		page.findViewById(R.id.member_detail_follow_tv).performClick();
		// Checked on the server, not in the UI, so the wait covers the whole request.
		until(() -> server.isFollowing(me, idol));
		assertEquals("已关注", text(page, R.id.member_detail_follow_tv));
		// After a successful follow the button is disabled as well as relabelled.
		assertFalse(page.findViewById(R.id.member_detail_follow_tv).isEnabled());
		// followed, the page closes with the member for the screen that opened it
		page.findViewById(R.id.top_left_btn).performClick();
		// The result carries the member id so the caller can update that member's row.
		assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
		assertEquals(idol, shadowOf(page).getResultIntent().getStringExtra("INTENT_KEY_MEMBER_ID"));
		// my own page refuses
		Activity own = memberPage(me);
		own.findViewById(R.id.member_detail_follow_tv).performClick();
		assertEquals("不能关注自己", ShadowToast.getTextOfLatestToast());
		assertEquals("关注", text(own, R.id.member_detail_follow_tv));
		// Gives any request a stray tap might have sent time to reach the server before checking
		// that no self-follow exists.
		AppHost.idle(500);
		assertFalse(server.isFollowing(me, me));
	}

	@Test
	public void c3UnfollowFromMyFollowListDropsTheChats() throws Exception {
		String bore = member("Bore", 1), keep = member("Keep", 2);
		String me = login("Unfollower");
		call(me, "users/follow", "target_uid=" + keep);
		// Bore is followed last, so in a newest-first list it sits at row 1, ahead of Keep.
		call(me, "users/follow", "target_uid=" + bore);
		imSend(bore, me, "在吗");
		// The chat arrives through the IM server and the app's poll; the unfollow must find it
		// stored.
		until(() -> chats(bore).size() == 1);
		Activity follows = followsScreen();
		ListView list = (ListView) pull(follows).getRefreshableView();
		// Three entries are row 0 plus the two followed members.
		until(() -> list.getAdapter().getCount() == 3);
		assertEquals(bore, ((MemberBean) list.getAdapter().getItem(1)).getMemberId());
		// Invokes the long-click listener directly with a null view; the listener is expected to
		// work from the position alone.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
		assertEquals("确定取消关注吗？", text(ShadowDialog.getLatestDialog().findViewById(R.id.confirm_dialog_msg)));
		confirm();
		until(() -> !server.isFollowing(me, bore));
		until(() -> list.getAdapter().getCount() == 2);
		assertEquals(keep, ((MemberBean) list.getAdapter().getItem(1)).getMemberId());
		assertTrue(server.isFollowing(me, keep));
		// Unfollowing also deletes the local chats with that member.
		assertTrue(chats(bore).isEmpty());
	}

	@Test
	public void c4MyFollowList() throws Exception {
		String first = member("First", 1), second = member("Second", 2);
		String me = login("Lister");
		Activity follows = followsScreen();
		PullToRefreshAdapterViewBase<?> pull = pull(follows);
		ListView list = (ListView) pull.getRefreshableView();
		// A fresh account follows nobody, so the empty view appears with its own message.
		until(() -> follows.findViewById(R.id.load_view_empty).isShown());
		assertEquals("还没有关注任何人", text(follows, R.id.load_view_empty));
		call(me, "users/follow", "target_uid=" + first);
		call(me, "users/follow", "target_uid=" + second);
		// Follows made through the API after the list loaded show only after a refresh.
		pullDown(pull);
		until(() -> list.getAdapter().getCount() == 3);
		// newest follow first
		assertEquals(second, ((MemberBean) list.getAdapter().getItem(1)).getMemberId());
		assertEquals(first, ((MemberBean) list.getAdapter().getItem(2)).getMemberId());
		assertEquals("Second", text(list.getAdapter().getView(1, null, list), R.id.item_follow_friend_name));
		tapRow(list, 2);
		Activity page = AppHost.next(follows, 3000);
		assertTrue(page instanceof MemberDetailActivity);
		assertEquals(first, page.getIntent().getStringExtra("INTENT_KEY_MEMBER_ID"));
	}

	@Test
	public void c5MemberPhotosFullScreen() throws Exception {
		String model = member("Model", 2);
		photo(model);
		// Only the middle photo's stored path is kept; it is compared against the second
		// thumbnail's tag suffix.
		String second = photo(model);
		photo(model);
		login("Viewer");
		Activity page = memberPage(model);
		// Waits for all three thumbnails to be tagged before tapping, so the full-screen viewer
		// receives the whole album.
		until(() -> page.findViewById(R.id.member_detail_thumb_iv_3).getTag() != null);
		assertTrue(((String) page.findViewById(R.id.member_detail_thumb_iv_2).getTag()).endsWith(second));
		page.findViewById(R.id.member_detail_thumb_iv_2).performClick();
		Activity photos = AppHost.next(page, 3000);
		assertTrue(photos instanceof ThumbDetailActivity);
		ViewPager pager = photos.findViewById(R.id.thumb_detail_vp);
		until(() -> pager.getAdapter().getCount() == 3);
		// Tapping the second thumbnail opens the viewer at index 1.
		assertEquals(1, pager.getCurrentItem());
		// a tap closes it
		View shown = null;
		// Finds the page currently on screen: its left edge equals the pager's scroll offset.
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
				shown = pager.getChildAt(i);
			}
		}
		assertNotNull(shown);
		shown.performClick();
		// A tap on the shown page finishes the viewer activity.
		assertTrue(photos.isFinishing());
	}

	@Test
	public void c6RecommendedFriendsFollow() throws Exception {
		String known = member("Known", 1), friend = member("Friend", 2), other = member("Other", 1);
		String me = login("Social");
		// Followed through the API before the app starts, so the recommendation list should
		// already leave this member out.
		call(me, "users/follow", "target_uid=" + known);
		Activity main = mainScreen();
		main.findViewById(R.id.main_bottom_tab_relation).performClick();
		// Lets the tab switch and fragment load settle before reading the Relation fragment's
		// view.
		AppHost.idle(500);
		Fragment relation = tab(main, 1);
		relation.getView().findViewById(R.id.top_right_btn).performClick();
		Activity friends = AppHost.next(main, 3000);
		assertTrue(friends instanceof RecommendFriendActivity);
		ListView list = (ListView) pull(friends).getRefreshableView();
		// Waits for `other` at a position above 0 because row 0 of this list never holds a member.
		until(() -> memberPosition(list, other) > 0);
		// people I follow are not recommended
		assertTrue(memberPosition(list, known) < 0);
		// the row's button follows
		View row = list.getAdapter().getView(memberPosition(list, friend), null, list);
		assertEquals("关注", text(row, R.id.item_recommend_friend_accept_btn));
		row.findViewById(R.id.item_recommend_friend_accept_btn).performClick();
		until(() -> server.isFollowing(me, friend));
		// The row is rebuilt through `getView` each time, so the check sees the adapter's updated
		// data.
		until(() -> "已关注".equals(text(list.getAdapter().getView(memberPosition(list, friend), null, list), R.id.item_recommend_friend_accept_btn)));
		// a row opens the member, and following there shows back in the list
		int details = server.served("users/detail");
		tapRow(list, memberPosition(list, other));
		Activity page = AppHost.next(friends, 3000);
		assertTrue(page instanceof MemberDetailActivity);
		// the page loads the member on create and again on resume; both answers are in before the tap
		until(() -> server.served("users/detail") >= details + 2);
		AppHost.idle(500);
		page.findViewById(R.id.member_detail_follow_tv).performClick();
		until(() -> server.isFollowing(me, other));
		AppHost.idle(1000); // the answer reaches the page, which then returns the new relation
		page.findViewById(R.id.top_left_btn).performClick();
		// Robolectric does not deliver activity results on its own; this passes the page's result
		// to the list screen as the system would.
		shadowOf(friends).receiveResult(shadowOf(friends).getNextStartedActivityForResult().intent,
				shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
		row = list.getAdapter().getView(memberPosition(list, other), null, list);
		// The row shows the follow made on the member page, with no reload of the list.
		assertEquals("已关注", text(row, R.id.item_recommend_friend_accept_btn));
	}

	@Test
	public void c7GreetingHelperList() throws Exception {
		String stranger = member("Stranger", 2);
		String me = login("Greeted");
		imSend(stranger, me, "你好呀");
		// Waits until the app has stored the message, so the Relation tab can list the greeting
		// helper.
		until(() -> chats(stranger).size() == 1);
		Activity main = mainScreen();
		main.findViewById(R.id.main_bottom_tab_relation).performClick();
		AppHost.idle(500);
		ListView rows = (ListView) pull(tab(main, 1)).getRefreshableView();
		// Two rows are row 0 plus the greeting helper row; a stranger's message leads to no other
		// row.
		until(() -> rows.getAdapter().getCount() == 2);
		assertEquals(RelationBean.TYPE_GREETING_TOOL, ((RelationBean) rows.getAdapter().getItem(1)).getRelationType());
		tapRow(rows, 1);
		Activity tool = AppHost.next(main, 3000);
		assertTrue(tool instanceof ToolDetailActivity);
		assertEquals("打招呼", text(tool, R.id.top_center_text));
		ListView list = (ListView) pull(tool).getRefreshableView();
		// Two rows are row 0 plus one greeting from the stranger.
		until(() -> list.getAdapter().getCount() == 2);
		assertEquals(stranger, ((RelationBean) list.getAdapter().getItem(1)).getContacter().getMemberId());
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("Stranger", text(row, R.id.item_greeting_title));
		assertEquals("你好呀", text(row, R.id.item_greeting_last_msg));
		// a row opens the chat with that member
		tapRow(list, 1);
		Intent chat = nextStarted(tool);
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals(stranger, chat.getStringExtra("INTENT_KEY_MEMBER_ID"));
		// clear all
		tool.findViewById(R.id.top_right_btn).performClick();
		assertEquals("是否清空整个打招呼列表？", text(ShadowDialog.getLatestDialog().findViewById(R.id.confirm_dialog_msg)));
		confirm();
		until(() -> tool.findViewById(R.id.load_view_empty).isShown());
		// After clearing, only the non-data row 0 remains and the local chats with the stranger
		// are deleted.
		assertEquals(1, list.getAdapter().getCount());
		assertTrue(chats(stranger).isEmpty());
	}

	@Test
	public void c8QuestHelperListSorts() throws Exception {
		String me = login("Busy");
		// Created in the order b, c, a, so by time a is newest and b oldest, while by name the
		// order is Qa, Qb, Qc.
		String b = member("Qb", 1), c = member("Qc", 2), a = member("Qa", 1);
		// each quest reaches the app in its own poll, so the chats' times differ
		quest(b, me, "4");   // price 200, oldest
		AppHost.idle(600);
		quest(c, me, "1");   // price 0
		AppHost.idle(600);
		quest(a, me, "2");   // price 100, newest
		// Waits for the quest helper to count three new quests before opening it.
		Activity tool = questHelper(3);
		assertEquals("任务", text(tool, R.id.top_center_text));
		ListView list = (ListView) pull(tool).getRefreshableView();
		until(() -> list.getAdapter().getCount() == 4);
		// Default order is newest first: a, c, b.
		assertEquals(Arrays.asList(a, c, b), senders(list));
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("Qa", text(row, R.id.item_quest_user_name));
		assertEquals("唱首歌", text(row, R.id.item_quest_card_title));
		assertEquals("100", text(row, R.id.item_quest_card_price));
		// Name sort: first tap gives c, b, a, a second tap reverses it. Price sort gives b (200),
		// a (100), c (0). Time sort gives newest first, a, c, b, and a second tap gives oldest
		// first, b, c, a.
		sortBy(tool, R.id.quest_list_sort_tag_name, c, b, a);
		sortBy(tool, R.id.quest_list_sort_tag_name, a, b, c);
		sortBy(tool, R.id.quest_list_sort_tag_price, b, a, c);
		sortBy(tool, R.id.quest_list_sort_tag_time, a, c, b);
		sortBy(tool, R.id.quest_list_sort_tag_time, b, c, a);
		// a row opens the chat with its sender
		tapRow(list, 1);
		Intent chat = nextStarted(tool);
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals(b, chat.getStringExtra("INTENT_KEY_MEMBER_ID"));
	}

	/** A row reused for a quest whose details have not come shows no card, not the card it showed before. */
	@Test
	public void c8ReusedRowDropsEarlierCard() throws Exception {
		String me = login("Reader");
		String a = member("Qa", 1), b = member("Qb", 2);
		// waits for a's quest, with its details, without listing (and so reading) it
		List<String> arrived = new ArrayList<>();
		// Records each new message's target id straight from the IM manager, so the test can wait
		// for a's quest without opening any list that would mark it read.
		RoboGuice.getInjector(app()).getInstance(IHXManager.class).addNewMessageListener(chat -> arrived.add(chat.getTargetId()));
		quest(a, me, "2");
		until(() -> arrived.contains(a));
		// b's quest as the app stores it on receipt, before the quest's details are fetched
		ChatBean chat = new ChatBean();
		chat.setChatType(ChatBean.CT_QUEST);
		chat.setSender(new MemberBean(b));
		chat.setTargetId(b);
		chat.setQuest(new QuestBean("q" + b));
		// Stored through the relation manager the app itself uses, so the helper list reads it
		// like a received quest.
		RoboGuice.getInjector(app()).getInstance(IRelationManager.class).createOrUpdateChat(chat);
		Activity tool = questHelper(2);
		ListView list = (ListView) pull(tool).getRefreshableView();
		until(() -> list.getAdapter().getCount() == 3);
		// Rows are looked up by sender because the two chats' order depends on their stored times.
		View row = list.getAdapter().getView(senders(list).indexOf(a) + 1, null, list);
		assertEquals("唱首歌", text(row, R.id.item_quest_card_title));
		// The row built for a is passed back as convertView, so any field not reset for b would
		// still show a's card.
		row = list.getAdapter().getView(senders(list).indexOf(b) + 1, row, list);
		assertEquals("", text(row, R.id.item_quest_card_title));
		assertEquals("", text(row, R.id.item_quest_card_price));
	}

	/** A sender without a name sorts as an empty name, at one end of the list. */
	@Test
	public void c8QuestHelperSortsNamelessSenderToOneEnd() throws Exception {
		String me = login("Sorter");
		// The empty nick makes the middle sender nameless.
		String a = member("Na", 1), none = member("", 2), b = member("Nb", 1);
		quest(a, me, "1");   // oldest
		AppHost.idle(600);
		quest(none, me, "1");
		AppHost.idle(600);
		quest(b, me, "1");   // newest
		Activity tool = questHelper(3);
		ListView list = (ListView) pull(tool).getRefreshableView();
		until(() -> list.getAdapter().getCount() == 4);
		// Newest first: b, none, a.
		assertEquals(Arrays.asList(b, none, a), senders(list));
		// Descending by name puts the empty name last, b, a, none; ascending puts it first, none,
		// a, b.
		sortBy(tool, R.id.quest_list_sort_tag_name, b, a, none);
		sortBy(tool, R.id.quest_list_sort_tag_name, none, a, b);
	}

	// ---- rules ----

	/** The square's filters: the recommended members by gender, the reward quests by status. */
	@Test
	public void squareFiltersShowOnlyTheChosenGenderOrStatus() throws Exception {
		String woman = member("Woman", 2), man = member("Man", 1), boss = member("Boss", 1);
		// One quest in each state, taken and finished by `man`, so each status filter has exactly
		// one quest of its own from this test.
		String open = reward(boss, 1), taken = reward(boss, 2), done = reward(boss, 3);
		take(man, taken, false);
		take(man, done, true);
		login("Picky");
		Activity main = mainScreen();
		AbsListView grid = pull(squarePage(main, 0)).getRefreshableView();
		until(() -> memberPosition(grid, man) >= 0 && memberPosition(grid, woman) >= 0);
		main.findViewById(R.id.type_btn).performClick();
		pick("♀只看女");
		// The filter reloads the grid; `genders` returning only [2] shows every remaining member
		// has gender 2.
		until(() -> memberPosition(grid, man) < 0 && genders(grid).equals(Arrays.asList(2)));
		assertTrue(memberPosition(grid, woman) >= 0);
		main.findViewById(R.id.type_btn).performClick();
		pick("♂只看男");
		until(() -> memberPosition(grid, woman) < 0 && genders(grid).equals(Arrays.asList(1)));
		assertTrue(memberPosition(grid, man) >= 0);
		// the reward page has its own filter, all by default
		main.findViewById(R.id.square_tab_reward).performClick();
		// The reward page's filter starts unset, so all three quests appear before any choice is
		// made.
		ListView list = (ListView) pull(squarePage(main, 1)).getRefreshableView();
		until(() -> questPosition(list, open) > 0 && questPosition(list, taken) > 0 && questPosition(list, done) > 0);
		main.findViewById(R.id.type_btn).performClick();
		pick("可接");
		// Only status 0 rows remain once the first status option is picked.
		until(() -> questPosition(list, taken) < 0 && statuses(list).equals(Arrays.asList(0)));
		assertTrue(questPosition(list, open) > 0);
		main.findViewById(R.id.type_btn).performClick();
		pick("已完成");
		// Only status 2 rows remain, and the finished quest is among them.
		until(() -> questPosition(list, open) < 0 && statuses(list).equals(Arrays.asList(2)));
		assertTrue(questPosition(list, done) > 0);
	}

	/** 0 none, 1 they follow me, 2 I follow them, 3 both: on the server and in the app's copy. */
	@Test
	public void relationValuesAfterFollowAndUnfollow() throws Exception {
		String fan = member("Fan", 2), stranger = member("Stranger", 1);
		String me = login("Central");
		call(fan, "users/follow", "target_uid=" + me);
		// Before any follow, the stranger is 0 and the fan, who follows me, is 1.
		assertEquals(0, relation(me, stranger));
		assertEquals(1, relation(me, fan));
		Activity page = memberPage(fan);
		page.findViewById(R.id.member_detail_follow_tv).performClick();
		// Following back a member who follows me gives 3 on both sides.
		until(() -> relation(me, fan) == 3);
		assertEquals(3, relation(fan, me));
		page = memberPage(stranger);
		page.findViewById(R.id.member_detail_follow_tv).performClick();
		until(() -> relation(me, stranger) == 2);
		// Following the stranger gives 2 from my side and 1 from theirs.
		assertEquals(1, relation(stranger, me));
		Activity follows = followsScreen();
		ListView list = (ListView) pull(follows).getRefreshableView();
		until(() -> list.getAdapter().getCount() == 3);
		// Row 1 is the newest follow (the stranger, 2) and row 2 the fan (3).
		assertEquals(2, ((MemberBean) list.getAdapter().getItem(1)).getRelationType());
		assertEquals(3, ((MemberBean) list.getAdapter().getItem(2)).getRelationType());
		// Unfollows row 1 twice. Each confirm drops one member, so the count goes from 3 to 2 and
		// then to 1.
		for (int i = 0; i < 2; i++) {
			list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
			confirm();
			final int left = 2 - i;
			until(() -> list.getAdapter().getCount() == left);
		}
		// After both unfollows, the stranger is back to 0 and the fan to 1 from my side, 2 from
		// theirs.
		assertEquals(0, relation(me, stranger));
		assertEquals(1, relation(me, fan));
		assertEquals(2, relation(fan, me));
		// the app's copy of each member follows the same values
		assertEquals(0, storedRelation(stranger));
		assertEquals(1, storedRelation(fan));
	}

	// ---- helpers: screens ----

	private static Application app() {
		// The Robolectric application, whose RoboGuice injector holds the app's managers.
		return RuntimeEnvironment.getApplication();
	}

	/** From the launcher to the main screen, as a logged-in user starts the app. */
	private static Activity mainScreen() throws Exception {
		// The launcher may pass through other screens first; each one is followed to the next,
		// waiting up to 8 seconds each.
		Activity screen = AppHost.launch();
		// A null from `AppHost.next` ends the loop, and the `assertNotNull` then fails the test.
		while (screen != null && !(screen instanceof MainActivity)) {
			screen = AppHost.next(screen, 8000);
		}
		assertNotNull(screen);
		// Lets the main screen's first loads start before tests read its fragments.
		AppHost.idle(500);
		return screen;
	}

	private static Fragment tab(Activity main, int index) {
		// Index 0 is the Square tab, 1 Relation and 3 Mine, as the tests use them.
		return ((MainActivity) main).getCenterFragmentAtIndex(index);
	}

	private static Fragment squarePage(Activity main, int index) {
		// Within the Square tab, page 0 is the recommended members and page 1 the reward quests.
		return ((SquareFragment) tab(main, 0)).getCenterFragmentAtIndex(index);
	}

	/** The member page as the app opens it. */
	private static Activity memberPage(String uid) throws Exception {
		// Started directly, not from another screen, so no caller waits for its result.
		Activity page = AppHost.start(new Intent(app(), MemberDetailActivity.class).putExtra("INTENT_KEY_MEMBER_ID", uid));
		// The nick name appears once the first member load has answered.
		until(() -> !text(page, R.id.member_detail_member_nick_name).isEmpty());
		// the page loads the member twice (on create and on resume): let both answer
		AppHost.idle(1500);
		return page;
	}

	/** Mine tab, then my follows. */
	private static Activity followsScreen() throws Exception {
		// Goes through the launcher each time, so the follows screen opens as the user reaches it.
		Activity main = mainScreen();
		main.findViewById(R.id.main_bottom_tab_mine).performClick();
		AppHost.idle(500);
		// Tab 3 is read only after the bottom-tab click and an idle, when its view exists.
		tab(main, 3).getView().findViewById(R.id.mine_follows).performClick();
		Activity follows = AppHost.next(main, 3000);
		assertTrue(follows instanceof FollowsActivity);
		return follows;
	}

	private static PullToRefreshAdapterViewBase<?> pull(Fragment fragment) {
		// The load view's content is the pull-to-refresh widget that wraps the list or grid.
		return (PullToRefreshAdapterViewBase<?>) fragment.getView().findViewById(R.id.load_view_content);
	}

	private static PullToRefreshAdapterViewBase<?> pull(Activity activity) {
		return (PullToRefreshAdapterViewBase<?>) activity.findViewById(R.id.load_view_content);
	}

	/** Opens the quest helper list from the Relation tab once it counts the given new quests. */
	private static Activity questHelper(int newQuests) throws Exception {
		Activity main = mainScreen();
		main.findViewById(R.id.main_bottom_tab_relation).performClick();
		AppHost.idle(500);
		ListView rows = (ListView) pull(tab(main, 1)).getRefreshableView();
		// Row 1 is the quest helper; waiting for its new-message count makes sure every quest has
		// arrived before the list opens.
		until(() -> rows.getAdapter().getCount() > 1
				&& ((RelationBean) rows.getAdapter().getItem(1)).getNewMsgNum() == newQuests);
		assertEquals(RelationBean.TYPE_QUEST_TOOL, ((RelationBean) rows.getAdapter().getItem(1)).getRelationType());
		tapRow(rows, 1);
		return AppHost.next(main, 3000);
	}

	private static void tapRow(ListView list, int position) {
		// Builds the row with `getView` so the click carries a real view; position doubles as the
		// id.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	private static Intent nextStarted(Activity from) throws Exception {
		// Polls up to 50 times, 100 ms apart, about 5 seconds, because a start may wait for a
		// server answer.
		for (int i = 0; i < 50; i++) {
			Intent intent = shadowOf(from).getNextStartedActivity();
			if (intent != null) {
				return intent;
			}
			AppHost.idle(100);
		}
		throw new AssertionError("nothing started");
	}

	/** Taps the named option of the filter dialog that is showing. */
	private static void pick(String option) {
		// Uses the newest dialog, so the filter dialog must be the last one shown.
		GridView options = ShadowDialog.getLatestDialog().findViewById(R.id.filter_grid);
		for (int i = 0; i < options.getAdapter().getCount(); i++) {
			// Each option's view is rebuilt from the adapter; the click goes to the radio inside
			// it.
			TextView radio = options.getAdapter().getView(i, null, options).findViewById(R.id.item_dialog_filter_radio);
			if (option.equals(radio.getText().toString())) {
				radio.performClick();
				return;
			}
		}
		throw new AssertionError("no option " + option);
	}

	/** The positive button of the confirm dialog that is showing. */
	private static void confirm() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Fails fast if the last dialog was already dismissed, instead of clicking a hidden
		// button.
		assertTrue(dialog.isShowing());
		dialog.findViewById(R.id.positive_btn).performClick();
	}

	/** Taps a sort tag; the rows (by sender) come in the expected order. */
	private static void sortBy(Activity tool, int tag, String... senders) throws Exception {
		tool.findViewById(tag).performClick();
		ListView list = (ListView) pull(tool).getRefreshableView();
		// Waits for the new order, then checks that the tapped tag is checked.
		until(() -> senders(list).equals(Arrays.asList(senders)));
		assertTrue(((CheckedTextView) tool.findViewById(tag)).isChecked());
	}

	private static void drag(View view, float fromY, float toY) {
		// One down, two moves (through the midpoint) and an up, 50 ms apart at x = 50, enough
		// motion for the pull-to-refresh gesture to trigger.
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, fromY, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 50, (fromY + toY) / 2, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 50, toY, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 50, toY, 0));
	}

	/** Scrolls to the end and drags up, as a user loads more. */
	private static void pullUp(PullToRefreshAdapterViewBase<?> list) throws Exception {
		AbsListView view = list.getRefreshableView();
		// Selecting the last item scrolls to the end, which the widget needs before a pull-up
		// counts as loading more.
		view.setSelection(view.getCount() - 1);
		AppHost.idle(200);
		// Drags from 20 px above the bottom to 20 px from the top, an upward pull.
		drag(list, list.getHeight() - 20, 20);
	}

	/** Scrolls to the top and drags down, as a user refreshes. */
	private static void pullDown(PullToRefreshAdapterViewBase<?> list) throws Exception {
		// Scrolls to the first item, since a pull-down counts as a refresh only at the top.
		list.getRefreshableView().setSelection(0);
		AppHost.idle(200);
		drag(list, 20, list.getHeight() - 20);
	}

	private static String text(View view) {
		// Casts to TextView, so an id pointing at another kind of view fails with a
		// ClassCastException.
		return ((TextView) view).getText().toString();
	}

	private static String text(View root, int id) {
		return text(root.findViewById(id));
	}

	private static String text(Activity activity, int id) {
		return text(activity.findViewById(id));
	}

	/**
	 * Returns -1 when absent. Non-member items, such as a header at row 0, are skipped by the
	 * `instanceof` check, so this works on both grids and lists.
	 */
	private static int memberPosition(AdapterView<?> list, String uid) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (item instanceof MemberBean && uid.equals(((MemberBean) item).getMemberId())) {
				return i;
			}
		}
		return -1;
	}

	private static List<Integer> genders(AdapterView<?> grid) {
		// Distinct genders in order of first appearance; every item is cast to MemberBean, so it
		// suits only adapters holding members alone.
		List<Integer> l = new ArrayList<>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			int gender = ((MemberBean) grid.getAdapter().getItem(i)).getGender();
			if (!l.contains(gender)) {
				l.add(gender);
			}
		}
		return l;
	}

	private static int questPosition(ListView list, String questId) {
		// Starts at 1 and returns -1 when absent, so 0 never means found.
		for (int i = 1; i < list.getAdapter().getCount(); i++) {
			if (questId.equals(((QuestBean) list.getAdapter().getItem(i)).getQuestId())) {
				return i;
			}
		}
		return -1;
	}

	private static QuestBean quest(ListView list, String questId) {
		// With an absent id this asks for item -1, so callers wait for the quest first.
		return (QuestBean) list.getAdapter().getItem(questPosition(list, questId));
	}

	private static List<Integer> statuses(ListView list) {
		List<Integer> l = new ArrayList<>();
		// Distinct statuses from row 1 on, in order of first appearance.
		for (int i = 1; i < list.getAdapter().getCount(); i++) {
			int status = ((QuestBean) list.getAdapter().getItem(i)).getStatus();
			if (!l.contains(status)) {
				l.add(status);
			}
		}
		return l;
	}

	private static List<String> senders(ListView list) {
		List<String> l = new ArrayList<>();
		// Sender ids from row 1 on, in list order, for comparing sort orders.
		for (int i = 1; i < list.getAdapter().getCount(); i++) {
			l.add(((ChatBean) list.getAdapter().getItem(i)).getSender().getMemberId());
		}
		return l;
	}

	// ---- helpers: accounts and the other members ----

	private static String phone() {
		// Pre-increment: the first call returns the starting value plus one.
		return String.valueOf(PHONE.incrementAndGet());
	}

	private static String member(String nick, int gender) {
		// Registers through the server directly; the app never logs in as this member.
		return server.register(phone(), PW, nick, gender, 20);
	}

	/** Creates an account and logs in with it as the login screen does: the phone login, then the own profile. */
	private static String login(String nick) throws Exception {
		String phone = phone();
		// The logged-in account always gets gender 1.
		String uid = server.register(phone, PW, nick, 1, 20);
		final IMemberManager members = RoboGuice.getInjector(app()).getInstance(IMemberManager.class);
		// A one-element array, because the anonymous callback can change only a final variable's
		// contents.
		final boolean[] done = {false};
		RoboGuice.getInjector(app()).getInstance(IAuthenticationManager.class).cellLogin(phone, PW, new IDataCallback<Authentication>() {
			@Override
			public void onDataReturn(Authentication auth) {
				// The own profile is fetched with the login's authentication; only its success
				// sets `done`.
				members.requestMySelfMember(257, auth, new IDataCallback<SelfMemberBean>() {
					@Override
					public void onDataReturn(SelfMemberBean data) {
						done[0] = true;
					}

					@Override
					public void onError(ErrorBean error) {
					}
				});
			}

			@Override
			public void onError(ErrorBean error) {
			}
		});
		until(() -> done[0]);
		return uid;
	}

	/** A member's own call to the backend (POST form); the answer's JSON. */
	private static JsonObject call(String uid, String route, String form) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(server.baseUrl() + "index.php/api/" + route).openConnection();
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		// The server's cookie for the account makes the call run as that member.
		conn.setRequestProperty("Cookie", server.cookie(uid));
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		try (OutputStream out = conn.getOutputStream()) {
			out.write(form.getBytes(StandardCharsets.UTF_8));
		}
		// Non-200 answers fail here, before the body is read.
		assertEquals(200, conn.getResponseCode());
		try (InputStream in = conn.getInputStream()) {
			// The `\A` delimiter makes the scanner return the whole body as one token. An empty
			// body throws instead of yielding JSON.
			return JsonParser.parseString(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).getAsJsonObject();
		}
	}

	/** The relation value the server gives viewer for target. */
	private static int relation(String viewer, String target) throws Exception {
		// The server's answer for users/detail carries the viewer's relation to the target.
		return call(viewer, "users/detail", "target_uid=" + target).get("relation").getAsInt();
	}

	/** The relation value in the app's own copy of a member. */
	private static int storedRelation(String uid) throws Exception {
		HPDatabaseManager db = RoboGuice.getInjector(app()).getInstance(HPDatabaseManager.class);
		// Reads the stored MemberBean by id; a member the app has never stored gives null, and
		// this call then fails.
		return db.getDaoByClass(MemberBean.class).getRawDao().queryForId(uid).getRelationType();
	}

	/** Draws a card of the catalogue with gold and returns its id. */
	private static String draw(String uid, String sid) throws Exception {
		// Grants gold first, so the draw can be paid for.
		server.grant(uid, 300, 10);
		call(uid, "cards/draw", "sid=" + sid);
		JsonArray cards = server.cardsOf(uid);
		// Takes the last card in the server's list as the newly drawn one.
		return cards.get(cards.size() - 1).getAsJsonObject().get("card_id").getAsString();
	}

	/** A reward quest published by uid, with the extra diamonds. */
	private static String reward(String uid, int diamond) throws Exception {
		// Draws a card from catalogue "6" and publishes it as a reward with the extra diamonds.
		return call(uid, "cards/reward", "card_id=" + draw(uid, "6") + "&diamond=" + diamond).get("quest_id").getAsString();
	}

	/** A member takes a reward quest and, when done, films it. */
	private static void take(String uid, String quest, boolean done) throws Exception {
		// Accepting is one call; filming adds a second one with a video id built from the quest
		// id.
		call(uid, "quests/check", "quest_id=" + quest);
		if (done) {
			call(uid, "quests/video", "quest_id=" + quest + "&videoid=cc" + quest);
		}
	}

	/** A quest with a card of the catalogue sent to target. */
	private static String quest(String uid, String target, String sid) throws Exception {
		// Draws a card from the given catalogue and sends it to the target as a quest.
		String id = call(uid, "cards/normal", "card_id=" + draw(uid, sid) + "&target_uid=" + target).get("quest_id").getAsString();
		Thread.sleep(20);
		return id;
	}

	/** A video uploaded by creator for a quest from requester ("唱首歌"). */
	private static String video(String creator, String requester) throws Exception {
		// The quest is made from catalogue "2", whose name the member page shows for the video.
		String q = quest(requester, creator, "2");
		call(creator, "quests/check", "quest_id=" + q);
		call(creator, "quests/video", "quest_id=" + q + "&videoid=cc" + q);
		// The video id is read back from the server's quest record.
		return server.quest(q).getAsJsonObject("video").get("vid").getAsString();
	}

	/** A photo added to the member's album through the Upyun form API; returns its stored path. */
	private static String photo(String uid) throws Exception {
		// The album is stored as a JSON string inside the member record; the next slot is the
		// current photo count plus one.
		int slot = JsonParser.parseString(server.member(uid).get("album").getAsString()).getAsJsonObject().getAsJsonArray("photos").size() + 1;
		JsonObject up = call(uid, "photos/upload", "order_index=" + slot);
		JsonObject cfg = up.getAsJsonObject("upyun_config");
		HashMap<String, Object> params = new HashMap<>();
		params.put("notify-url", cfg.getAsJsonObject("extra_params").get("notify_url").getAsString());
		params.put("ext-param", up.get("pid").getAsString());
		// The policy expires 600 seconds from now and carries the save key, bucket, notify URL and
		// photo id from the upload answer.
		String policy = UpYunUtils.makePolicy(cfg.get("savekey").getAsString(), System.currentTimeMillis() / 1000 + 600,
				cfg.get("bucket").getAsString(), params);
		File file = File.createTempFile("photo", ".png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			// A tiny file written to a temp path stands as the upload's content.
			out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
		}
		// Signs the policy joined by "&" with the form key, uploads the file, and returns the URL
		// the uploader reports.
		return UpyunUploader.upload(policy, UpYunUtils.signature(policy + "&" + cfg.get("form_key").getAsString()),
				cfg.get("bucket").getAsString(), file).getUrl();
	}

	/** A chat message from one member to another through the IM server. */
	private static void imSend(String from, String to, String text) throws Exception {
		JsonObject message = new JsonObject();
		message.addProperty("to", to);
		message.addProperty("type", "TXT");
		message.addProperty("text", text);
		// The IM endpoint takes the sender's IM credentials in the form instead of a cookie.
		HttpURLConnection conn = (HttpURLConnection) new URL(server.baseUrl() + "im/send").openConnection();
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		try (OutputStream out = conn.getOutputStream()) {
			out.write(("user=" + from + "&password=" + enc(server.imPassword(from)) + "&message=" + enc(message.toString()))
					.getBytes(StandardCharsets.UTF_8));
		}
		assertEquals(200, conn.getResponseCode());
	}

	/** The chats the app holds with a member. */
	private static List<ChatBean> chats(String memberId) {
		// Filled by the callback; the list is returned right after the request, so it holds what
		// has been delivered by then.
		final List<ChatBean> found = new ArrayList<>();
		RoboGuice.getInjector(app()).getInstance(IRelationManager.class).requestChatListByMember(memberId, new IDataListCallback<ChatBean>() {
			@Override
			public void onDataListReturn(List<ChatBean> dataList, int currentPage, int totalPage) {
				found.addAll(dataList);
			}

			@Override
			public void onError(ErrorBean error) {
			}
		});
		return found;
	}

	/**
	 * UTF-8 form encoding for values that hold spaces or Chinese text.
	 */
	private static String enc(String s) throws Exception {
		return URLEncoder.encode(s, "UTF-8");
	}

	private static void until(Callable<Boolean> condition) throws Exception {
		// At most 100 checks, 100 ms apart, about 10 seconds; the final call is one more check
		// after the last idle.
		for (int i = 0; i < 100 && !condition.call(); i++) {
			AppHost.idle(100);
		}
		assertTrue("timed out", condition.call());
	}
}
