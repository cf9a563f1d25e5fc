/*
 * Runs the card and member-rank jobs through the app's real screens under Robolectric. The
 * account, draws, follows and quests are set up by direct HTTP calls to the same server, and only
 * the step under test goes through the UI. login signs the app in through the injected managers
 * without any login screen, so each test seeds the server, logs in, then starts Main or another
 * page with AppHost.start. until idles the app in 100 ms steps and fails after 20 s, naming what
 * it waited for; the other helpers wrap it to wait for dialogs, grids, lists and toasts. Screens
 * are not chained: a test reads the intent a screen started, starts it itself and hands any result
 * back with receiveResult.
 */
package cn.vallatia.paime.jobs;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.vallatia.common.framework.model.ErrorBean;
import cn.vallatia.common.framework.model.IDataCallback;
import cn.vallatia.common.framework.model.IDataListCallback;
import cn.vallatia.paime.R;
import cn.vallatia.paime.model.authentication.Authentication;
import cn.vallatia.paime.model.authentication.IAuthenticationManager;
import cn.vallatia.paime.model.member.IMemberManager;
import cn.vallatia.paime.model.member.MemberBean;
import cn.vallatia.paime.model.member.RankBean;
import cn.vallatia.paime.model.member.SelfMemberBean;
import cn.vallatia.paime.model.quest.QuestBean;
import cn.vallatia.paime.model.relation.ChatBean;
import cn.vallatia.paime.model.relation.IRelationManager;
import cn.vallatia.paime.vp.card.CardDialogFragment;
import cn.vallatia.paime.vp.card.card_detail.CardDetailFragment;
import cn.vallatia.paime.vp.card_mall.CardMallActivity;
import cn.vallatia.paime.vp.chat.ChatActivity;
import cn.vallatia.paime.vp.login.choose_login.ChooseLoginActivity;
import cn.vallatia.paime.vp.main.MainActivity;
import cn.vallatia.paime.vp.main.rank.member_rank.MemberRankFragment;
import cn.vallatia.paime.vp.main.relation.tool_detail.ToolDetailActivity;
import cn.vallatia.paime.vp.main.square.reward.RewardFragment;
import cn.vallatia.paime.vp.member_detail.impl.MemberDetailActivity;
import cn.vallatia.paime.vp.video.detail.VideoDetailActivity;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;

import host.AppHost;
import roboguice.RoboGuice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs D1-D6 (cards) and G1 (member rank), through the app's screens against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class CardRankJobsTest {

    /**
     * The one password every account here gets, so login can sign in any registered phone.
     */
    private static final String PW = "secret123";
    /**
     * Counts the phone numbers handed out in this class. It is static, so numbers stay unique
     * across all its tests on the shared server.
     */
    private static int phones = 0;

    @BeforeClass
    public static void server() {
        // Started once; tests reach it afterwards through the static AppHost.server.
        AppHost.startServer();
    }

    // D1: Main's card button shows my cards (a guest gets the login prompt, no card yet opens the mall);
    // the member, chat and video pages offer only the "appointed" cards.
    @Test
    public void viewMyCards() throws Exception {
        FragmentActivity guest = main();
        // Before any login in this test, the card dialog shows the login prompt, which leads to
        // choose-login.
        final View prompt = openCards(guest).getView().findViewById(R.id.need_login_view);
        until("login prompt", () -> prompt.getVisibility() == View.VISIBLE);
        prompt.performClick();
        assertEquals(ChooseLoginActivity.class.getName(), shadowOf(guest).getNextStartedActivity().getComponent().getClassName());

        String phone = phone();
        String uid = AppHost.server.register(phone, PW, "viewer", 1, 20);
        String other = AppHost.server.register(phone(), PW, "other", 2, 22);
        // Draws sid 1 and then spends it on other, so My cards is empty below and its empty-state
        // button opens the mall.
        draw(uid, "1");
        record(uid, AppHost.server.cardsOf(uid).get(0), other); // other films my card: a video of theirs, my card used up
        login(phone, uid);
        FragmentActivity main = main();
        View cards = empty(openCards(main)).getView();
        cards.findViewById(R.id.my_cards_empty_btn).performClick();
        assertEquals(CardMallActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // Two more cards give three cells, the last being the add cell; the first cell's name and
        // type labels are checked.
        draw(uid, "2");
        draw(uid, "4");
        GridView grid = grid(cells(openCards(main), 3)); // two cards and the "add" cell
        View cell = grid.getAdapter().getView(0, null, grid);
        assertEquals("跳支舞", ((TextView) cell.findViewById(R.id.item_card_name)).getText().toString());
        assertEquals("随机", ((TextView) cell.findViewById(R.id.item_card_type)).getText().toString());
        // opened and closed again at once
        main.findViewById(R.id.main_bottom_tab_card).performClick();
        // Runs the dialog's add transaction now so it can be found by tag and closed in the same
        // pass.
        main.getSupportFragmentManager().executePendingTransactions();
        CardDialogFragment dialog = (CardDialogFragment) main.getSupportFragmentManager().findFragmentByTag("MyCard");
        dialog.getView().findViewById(R.id.my_cards_close_iv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isAdded());

        // other's video, made by the record call above, gives the video page an id to open.
        String vid = AppHost.server.videosOf(other).get(0).getAsJsonObject().get("vid").getAsString();
        Intent[] pages = {
                new Intent(app(), MemberDetailActivity.class).putExtra("INTENT_KEY_MEMBER_ID", other),
                new Intent(app(), ChatActivity.class).putExtra("INTENT_KEY_MEMBER_ID", other),
                new Intent(app(), VideoDetailActivity.class).putExtra("INTENT_KEY_VIDEO_ID", vid)};
        int[] buttons = {R.id.member_detail_send_quest_btn, R.id.chat_send_card_btn, R.id.show_my_card_list_btn};
        // The member, chat and video pages each have their own send button. Each opens the dialog
        // tagged member with two cells, meaning one of the two cards plus the add cell, and that
        // card's name is checked.
        for (int i = 0; i < pages.length; i++) {
            final FragmentActivity page = (FragmentActivity) AppHost.start(pages[i]);
            final View button = page.findViewById(buttons[i]);
            until("send-card button", () -> button.getVisibility() == View.VISIBLE);
            button.performClick();
            until("card dialog", () -> page.getSupportFragmentManager().findFragmentByTag("member") != null);
            grid = grid(cells((CardDialogFragment) page.getSupportFragmentManager().findFragmentByTag("member"), 2));
            assertEquals("唱首歌", ((TextView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.item_card_name)).getText().toString());
        }
    }

    // D2: pick a followed member for an appointed card, make it private with +100 diamonds; the chat opens
    // with the quest, and the receiver gets it pushed into its quest helper list.
    @Test
    public void sendCardToChosenMember() throws Exception {
        String receiverPhone = phone();
        String receiver = AppHost.server.register(receiverPhone, PW, "receiver", 2, 21);
        AppHost.server.register(phone(), PW, "stranger", 2, 25);
        String phone = phone();
        String uid = AppHost.server.register(phone, PW, "sender", 1, 20);
        // Grants 150; spending 100 on the quest leaves the 50 asserted further down.
        AppHost.server.grant(uid, 0, 150);
        login(phone, uid);
        draw(uid, "1");
        // Followed so the receiver comes among the followed rows; the stranger can only appear
        // among the recommended ones after it.
        follow(uid, receiver);

        FragmentActivity main = main();
        final View root = openCard(openCards(main));
        // Position 0 of the card's member list is the add cell. Its icon starts the member
        // chooser, which the test then starts itself from the recorded intent.
        until("the \"add\" cell", () -> members(root).findViewHolderForAdapterPosition(0) != null);
        members(root).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_member_icon).performClick();
        Intent toChoose = shadowOf(main).getNextStartedActivity();
        Activity choose = AppHost.start(toChoose);
        final ListView list = ((PullToRefreshListView) choose.findViewById(R.id.choose_member_listview)).getRefreshableView();
        until("followed, then recommended members", () -> list.getCount() > 2);
        // Row 2 must be a member the sender does not follow, so followed rows come before
        // recommended ones.
        assertFalse(AppHost.server.isFollowing(uid, ((MemberBean) list.getItemAtPosition(2)).getMemberId()));
        // Row 1 is the followed receiver. Picking it finishes the chooser, whose result is handed
        // to Main by hand because AppHost.start, not Main, started it.
        list.performItemClick(null, 1, 1);
        assertTrue(choose.isFinishing());
        shadowOf(main).receiveResult(toChoose, Activity.RESULT_OK, shadowOf(choose).getResultIntent());
        until("chosen member", () -> "receiver".equals(memberName(root, 0)));

        // One tap each: public turns private and the added price goes to +100 diamonds, as the
        // labels then show.
        root.findViewById(R.id.card_detail_public).performClick();
        root.findViewById(R.id.card_detail_add_price).performClick();
        assertEquals("私有", ((TextView) root.findViewById(R.id.card_detail_public)).getText().toString());
        assertEquals("+100钻", ((TextView) root.findViewById(R.id.card_detail_add_price)).getText().toString());
        root.findViewById(R.id.card_detail_use_btn).performClick();
        // Confirms the send in the dialog; Main then opens the chat with the receiver.
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_btn).performClick();
        Activity chat = AppHost.next(main, 10000);
        assertEquals("发送任务成功", ShadowToast.getTextOfLatestToast());
        assertEquals(receiver, chat.getIntent().getStringExtra("INTENT_KEY_MEMBER_ID"));

        JsonObject quest = AppHost.server.questsOf(uid).get(0).getAsJsonObject();
        final String questId = quest.get("quest_id").getAsString();
        assertEquals(receiver, quest.get("rec_uid").getAsString());
        assertEquals("100", quest.get("diamond").getAsString());
        assertEquals(1, quest.get("is_private").getAsInt());
        // The card's status turns to 1 once sent (it is 0 while unused, as the rules test shows),
        // and the sender's diamonds are 150 - 100 = 50.
        assertEquals(1, AppHost.server.cardsOf(uid).get(0).getAsJsonObject().get("status").getAsInt());
        assertEquals(50, AppHost.server.member(uid).getAsJsonObject("credit").get("diamond").getAsInt());
        final ListView chatList = chat.findViewById(R.id.chat_content_lv);
        until("quest in the chat", () -> chatList.getCount() == 1);
        assertEquals(questId, ((ChatBean) chatList.getItemAtPosition(0)).getQuest().getQuestId());

        JsonObject push = null;
        // Keeps the last queued IM message whose attrs type is 3. Its quest id must be the one
        // sent; if none matches, push stays null and the next line fails.
        for (JsonObject message : AppHost.server.imQueue(receiver)) {
            push = message.getAsJsonObject("attrs").get("type").getAsInt() == 3 ? message.getAsJsonObject("attrs") : push;
        }
        assertEquals(questId, push.get("quest_id").getAsString());
        AppHost.idle(2000); // the sender's screens finish loading before the account (and its database) changes
        // Switches the app's login to the receiver, then polls the quest helper list until the one
        // quest shows.
        login(receiverPhone, receiver);
        until("quest pushed to the receiver", () -> questHelperList().size() == 1);
        Activity helper = AppHost.start(new Intent(app(), ToolDetailActivity.class).putExtra(ToolDetailActivity.EXTRA_SELECTED_TOOL, ToolDetailActivity.TOOL_QUEST));
        ListView quests = ((PullToRefreshListView) helper.findViewById(R.id.load_view_content)).getRefreshableView();
        assertEquals(2, quests.getCount()); // the list's header and the quest
        assertEquals(questId, ((ChatBean) quests.getItemAtPosition(1)).getQuest().getQuestId());
    }

    // D3: a random card goes to the recommended member picked in the card's list; the sent card leaves My cards.
    @Test
    public void sendCardToRandomMember() throws Exception {
        AppHost.server.register(phone(), PW, "pick", 2, 23);
        // The one other member registered here gives the random card a recommended member to show.
        String uid = login(phone());
        draw(uid, "3");
        FragmentActivity main = main();
        final View root = openCard(openCards(main));
        until("recommended members", () -> memberName(root, 0) != null);
        String name = memberName(root, 0);
        // Checks the first recommended member and uses the card. No confirm dialog is tapped here,
        // unlike the appointed send, and the chat opens with that member.
        members(root).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_member_checkable).performClick();
        root.findViewById(R.id.card_detail_use_btn).performClick();
        Activity chat = AppHost.next(main, 10000);
        assertEquals("发送任务成功", ShadowToast.getTextOfLatestToast());

        String receiver = chat.getIntent().getStringExtra("INTENT_KEY_MEMBER_ID");
        assertEquals(name, AppHost.server.member(receiver).get("nickname").getAsString());
        assertEquals(receiver, AppHost.server.questsOf(uid).get(0).getAsJsonObject().get("rec_uid").getAsString());
        // The sent card has left: My cards shows its empty view.
        empty(openCards(main));
    }

    // D4: a reward card is published without a receiver and then shows in Square's reward list.
    @Test
    public void publishRewardCard() throws Exception {
        String uid = login(phone());
        draw(uid, "5");
        FragmentActivity main = main();
        final CardDialogFragment dialog = openCards(main);
        View root = openCard(dialog);
        // A reward card shows no member list; using it publishes at once.
        assertEquals(View.GONE, root.findViewById(R.id.card_detail_member_layout).getVisibility());
        root.findViewById(R.id.card_detail_use_btn).performClick();
        untilToast("发送悬赏成功");
        until("dialog closed", () -> !dialog.isAdded());

        String questId = AppHost.server.questsOf(uid).get(0).getAsJsonObject().get("quest_id").getAsString();
        main.findViewById(R.id.square_tab_reward).performClick();
        // Forces a refresh so the new quest is fetched, and waits for the refresh to end.
        final PullToRefreshListView rewards = find(main.getSupportFragmentManager(), RewardFragment.class).getView().findViewById(R.id.load_view_content);
        rewards.setRefreshing();
        until("reward list refreshed", () -> !rewards.isRefreshing());
        ListView rows = rewards.getRefreshableView();
        List<String> listed = new ArrayList<>();
        // Starts at 1 to skip the list's header row.
        for (int i = 1; i < rows.getCount(); i++) {
            listed.add(((QuestBean) rows.getItemAtPosition(i)).getQuestId());
        }
        assertTrue(listed.contains(questId));
    }

    // D5: from an empty My cards to the mall, draw the free card; back in My cards it is listed.
    @Test
    public void drawCardInMall() throws Exception {
        String uid = login(phone());
        FragmentActivity main = main();
        CardDialogFragment dialog = empty(openCards(main));
        dialog.getView().findViewById(R.id.my_cards_empty_btn).performClick();
        Intent toMall = shadowOf(main).getNextStartedActivity();
        Activity mall = AppHost.start(toMall);
        GridView cards = mallCards(mall);
        // The mall grid must hold every card the API counts; limit 100 keeps that count within one
        // page.
        assertEquals(total("cards/mall?page=1&limit=100"), cards.getAdapter().getCount());
        cards.performItemClick(null, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.mall_card_detail_btn_draw).performClick();
        untilToast("抽卡成功：自拍一段");
        assertEquals(1, AppHost.server.cardsOf(uid).size());

        mall.findViewById(R.id.top_left_btn).performClick();
        assertTrue(mall.isFinishing());
        // The test started the mall, so its result code goes to Main by hand; My cards is then
        // expected to show two cells.
        shadowOf(main).receiveResult(toMall, shadowOf(mall).getResultCode(), null);
        cells(dialog, 2); // the card and the "add" cell
    }

    // D6: "demo" on the card detail and in the mall's card dialog plays the card's example video.
    @Test
    public void watchExampleVideo() throws Exception {
        String uid = login(phone());
        draw(uid, "1");
        FragmentActivity main = main();
        openCard(openCards(main)).findViewById(R.id.card_detail_demo).performClick();
        // openVideo waits for playback; the card detail's demo is demo01, shown with the example
        // title and no sender.
        Activity video = openVideo(main);
        assertEquals("demo01", video.getIntent().getStringExtra("INTENT_KEY_VIDEO_ID"));
        assertEquals(video.getString(R.string.example_video), ((TextView) video.findViewById(R.id.video_detail_title_text)).getText().toString());
        assertEquals(View.GONE, video.findViewById(R.id.video_sender_layout).getVisibility());

        Activity mall = AppHost.start(new Intent(app(), CardMallActivity.class));
        // Mall position 1 opens the dialog whose demo is demo02, and this video page is marked as
        // coming from an example.
        mallCards(mall).performItemClick(null, 1, 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.card_detail_demo).performClick();
        video = openVideo(mall);
        assertEquals("demo02", video.getIntent().getStringExtra("INTENT_KEY_VIDEO_ID"));
        assertTrue(video.getIntent().getBooleanExtra("INTENT_KEY_VIDEO_FROM_EXAMPLE", false));
    }

    // G1: both rank tabs list members best first with my own row on top of page 1; rows open the member or
    // the Mine tab; paging on ends with an empty page.
    @Test
    public void memberRank() throws Exception {
        String phone = phone();
        final String me = AppHost.server.register(phone, PW, "ranked", 1, 30);
        String other = AppHost.server.register(phone(), PW, "second", 2, 30);
        String sender = AppHost.server.register(phone(), PW, "boss", 1, 30);
        AppHost.server.grant(sender, 200, 0);
        // The sender draws four cards. The first three are answered by me and the fourth by other,
        // so me leads other on both tabs.
        for (String sid : new String[] {"1", "2", "4", "4"}) {
            draw(sender, sid);
        }
        JsonArray cards = AppHost.server.cardsOf(sender);
        for (int i = 0; i < 4; i++) {
            record(sender, cards.get(i), i < 3 ? me : other);
        }
        // Fills before login so the rank total is a whole number of pages for the paging check at
        // the end.
        fillToFullPages();
        login(phone, me);

        final FragmentActivity main = main();
        main.findViewById(R.id.main_bottom_tab_rank).performClick();
        until("rank pages", () -> findAll(main.getSupportFragmentManager(), MemberRankFragment.class).size() == 2);
        List<MemberRankFragment> pages = findAll(main.getSupportFragmentManager(), MemberRankFragment.class);
        for (int tab = 0; tab < 2; tab++) {
            main.findViewById(tab == 0 ? R.id.rank_top_tab1 : R.id.rank_top_tab2).performClick();
            final PullToRefreshListView list = pages.get(tab).getView().findViewById(R.id.load_view_content);
            final ListView rows = list.getRefreshableView();
            // my row comes on top without a pull down, whichever reply comes first
            until("my row on top", () -> rows.getCount() > 2
                    && me.equals(((RankBean) rows.getItemAtPosition(1)).getMember().getMemberId()) && rowOf(rows, me) > 1);
            // Row 0 is the list header and row 1 is my own row. Ranked rows follow from row 2,
            // where my row appears again in its ranked place.
            RankBean self = (RankBean) rows.getItemAtPosition(1);
            assertEquals(View.VISIBLE, rows.getAdapter().getView(1, null, rows).findViewById(R.id.item_rank_line).getVisibility());
            int previous = Integer.MAX_VALUE;
            // From row 2 on, row i carries rank i - 1, and the tab's figure (videos recorded on
            // tab 1, quests received on tab 2) never rises.
            for (int i = 2; i < rows.getCount(); i++) {
                RankBean row = (RankBean) rows.getItemAtPosition(i);
                int figure = tab == 0 ? row.getMember().getRecordNum() : row.getMember().getReceiveQuestNum();
                assertEquals(i - 1, row.getCurrentRank());
                assertTrue(figure <= previous);
                previous = figure;
            }
            // My top row reports the same rank as my place in the ranking below it.
            assertEquals(self.getCurrentRank(), rowOf(rows, me) - 1);
            // other, with one video against my three, is either below me or not listed at all.
            assertTrue(rowOf(rows, me) < rowOf(rows, other) || rowOf(rows, other) < 0);
        }

        ListView rows = ((PullToRefreshListView) pages.get(1).getView().findViewById(R.id.load_view_content)).getRefreshableView();
        // Another member's row opens that member's page; my own row at 1 switches Main to the Mine
        // tab.
        rows.performItemClick(null, rowOf(rows, other), 0);
        assertEquals(other, shadowOf(main).getNextStartedActivity().getStringExtra("INTENT_KEY_MEMBER_ID"));
        rows.performItemClick(null, 1, 0);
        assertTrue(((RadioButton) main.findViewById(R.id.main_bottom_tab_mine)).isChecked());

        main.findViewById(R.id.main_bottom_tab_rank).performClick();
        main.findViewById(R.id.rank_top_tab2).performClick();
        final PullToRefreshListView list = pages.get(1).getView().findViewById(R.id.load_view_content);
        int count;
        // Pulls up until a page adds no rows. With 40 members, pages of 20 add 20 and 20, the
        // third adds none, and count ends at 2 + 40 = 42.
        do {
            count = rows.getCount();
            pullUp(list);
            until("next rank page", () -> !list.isRefreshing());
        } while (rows.getCount() > count);
        assertEquals(2 + total("users/rank?type=1&page=1&limit=1"), count); // the list's header, my row, everyone
    }

    // G1 as a guest: both rank tabs list members from the first place on, with no own row on top.
    @Test
    public void memberRankAsGuest() throws Exception {
        AppHost.server.register(phone(), PW, "ranked", 1, 30);
        final FragmentActivity main = main();
        main.findViewById(R.id.main_bottom_tab_rank).performClick();
        until("rank pages", () -> findAll(main.getSupportFragmentManager(), MemberRankFragment.class).size() == 2);
        List<MemberRankFragment> pages = findAll(main.getSupportFragmentManager(), MemberRankFragment.class);
        for (int tab = 0; tab < 2; tab++) {
            main.findViewById(tab == 0 ? R.id.rank_top_tab1 : R.id.rank_top_tab2).performClick();
            final ListView rows = ((PullToRefreshListView) pages.get(tab).getView().findViewById(R.id.load_view_content)).getRefreshableView();
            until("rank rows", () -> rows.getCount() > 2);
            // A guest has no own row: ranks start at 1 on row 1.
            for (int i = 1; i < rows.getCount(); i++) {
                assertEquals(i, ((RankBean) rows.getItemAtPosition(i)).getCurrentRank());
            }
        }
    }

    // Sending rules: an added price above my diamonds is refused, and an appointed card needs a member; nothing is sent.
    @Test
    public void sendingChecksBalanceAndReceiver() throws Exception {
        String uid = login(phone());
        draw(uid, "1");
        View root = openCard(openCards(main()));
        // One tap asks for +100. After the confirm dialog the send is refused with the balance
        // message.
        TextView price = root.findViewById(R.id.card_detail_add_price);
        price.performClick();
        root.findViewById(R.id.card_detail_use_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_btn).performClick();
        assertEquals("钻石不足，请充值", ShadowToast.getTextOfLatestToast());

        // Three more taps bring the price back to no added price, four taps in all.
        for (int i = 0; i < 3; i++) {
            price.performClick();
        }
        assertEquals("未加价", price.getText().toString());
        AppHost.idle(600); // a second tap on the button only counts after half a second
        root.findViewById(R.id.card_detail_use_btn).performClick();
        // With no member chosen, the appointed card is refused before any dialog.
        assertEquals("请选要发的对象", ShadowToast.getTextOfLatestToast());
        AppHost.idle(500);
        // Nothing reached the server: there is no quest, and the card is still at status 0.
        assertEquals(0, AppHost.server.questsOf(uid).size());
        assertEquals(0, AppHost.server.cardsOf(uid).get(0).getAsJsonObject().get("status").getAsInt());
    }

    // Drawing rules: the free card once a day (703), a priced card only with enough gold (704), each message shown.
    @Test
    public void drawingKeepsDailyAndGoldLimits() throws Exception {
        String uid = login(phone());
        Activity mall = AppHost.start(new Intent(app(), CardMallActivity.class));
        GridView cards = mallCards(mall);
        // A new account shows 300 gold in the mall.
        assertEquals(mall.getString(R.string.frag_card_mall_user_cur_gold, "300"), ((TextView) mall.findViewById(R.id.user_gold)).getText().toString());
        String[] answers = {"抽卡成功：自拍一段", "今天已经领过免费卡片了，明天再来吧", "抽卡成功：跳支舞", "金币不足"};
        for (int i = 0; i < answers.length; i++) {
            // Grid position 0 is the free card and position 3 the 200-gold one. 300 gold allows
            // one draw of it, and the second is refused, leaving 100 free gold and two cards.
            cards.performItemClick(null, i < 2 ? 0 : 3, 0); // the free card twice, then the one for 200 gold twice
            ShadowDialog.getLatestDialog().findViewById(R.id.mall_card_detail_btn_draw).performClick();
            untilToast(answers[i]);
        }
        assertEquals(2, AppHost.server.cardsOf(uid).size());
        assertEquals(100, AppHost.server.member(uid).getAsJsonObject("credit").get("free_gold").getAsInt());
    }

    // ---- helpers ----

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private static String phone() {
        // Eleven digits: the fixed seven-digit prefix and the counter padded to four, so the first
        // call gives 13900100001.
        return "1390010" + String.format("%04d", ++phones);
    }

    private static <T> T get(Class<T> type) {
        return RoboGuice.getInjector(app()).getInstance(type);
    }

    /** Creates the account and logs in as the login screen does (phone login, then the own member). */
    private static String login(String phone) throws Exception {
        // Registers with nickname m plus the last four digits (13900100001 gives m0001), gender 1
        // and age 20.
        return login(phone, AppHost.server.register(phone, PW, "m" + phone.substring(7), 1, 20));
    }

    private static String login(String phone, String uid) throws Exception {
        // One slot serves both requests. The Callback stores the result or the ErrorBean there,
        // and each assert prints whichever came.
        final Object[] got = new Object[1];
        get(IAuthenticationManager.class).cellLogin(phone, PW, new Callback<Authentication>(got));
        until("login", () -> got[0] != null);
        assertTrue(String.valueOf(got[0]), got[0] instanceof Authentication);
        Authentication auth = (Authentication) got[0];
        // Cleared so the second wait sees only the member request's answer.
        got[0] = null;
        get(IMemberManager.class).requestMySelfMember(257, auth, new Callback<SelfMemberBean>(got));
        until("own member", () -> got[0] != null);
        assertTrue(String.valueOf(got[0]), got[0] instanceof SelfMemberBean);
        // Returns the uid the caller gave; the login is not checked against it.
        return uid;
    }

    private static FragmentActivity main() throws Exception {
        return (FragmentActivity) AppHost.start(new Intent(app(), MainActivity.class));
    }

    /** Taps Main's card button (which takes one tap per half second). */
    private static CardDialogFragment openCards(FragmentActivity main) throws Exception {
        // Waits out the card button's half-second guard from any earlier tap, then runs the
        // dialog's transaction so the fragment tagged MyCard can be found.
        AppHost.idle(600);
        main.findViewById(R.id.main_bottom_tab_card).performClick();
        main.getSupportFragmentManager().executePendingTransactions();
        return (CardDialogFragment) main.getSupportFragmentManager().findFragmentByTag("MyCard");
    }

    /** Waits for My cards to show no card. */
    private static CardDialogFragment empty(CardDialogFragment dialog) throws Exception {
        final View empty = dialog.getView().findViewById(R.id.my_cards_empty_view);
        until("no card", () -> empty.getVisibility() == View.VISIBLE);
        return dialog;
    }

    /** Waits for the first page of My cards to show this many cells. */
    private static CardDialogFragment cells(final CardDialogFragment dialog, final int count) throws Exception {
        // grid is null until the pager has its first page, hence the null check; the count
        // includes the add cell.
        until(count + " cells", () -> grid(dialog) != null && grid(dialog).getAdapter().getCount() == count);
        return dialog;
    }

    /** The first page of My cards. */
    private static GridView grid(CardDialogFragment dialog) {
        // The pager's first child is taken as page one.
        return (GridView) ((ViewPager) dialog.getView().findViewById(R.id.my_cards_vp)).getChildAt(0);
    }

    /** Taps the one card of My cards and waits for its detail; returns the dialog's view. */
    private static View openCard(CardDialogFragment dialog) throws Exception {
        // Expects exactly one card (two cells with the add cell) and taps it. The detail
        // fragment's loading view leaving VISIBLE marks the detail as loaded.
        grid(cells(dialog, 2)).performItemClick(null, 0, 0);
        dialog.getChildFragmentManager().executePendingTransactions();
        final View loading = find(dialog.getChildFragmentManager(), CardDetailFragment.class).getView().findViewById(R.id.load_view_loading);
        until("card detail", () -> loading.getVisibility() != View.VISIBLE);
        return dialog.getView();
    }

    private static RecyclerView members(View detail) {
        return detail.findViewById(R.id.card_detail_member_rv);
    }

    /** The name shown in a cell of the card detail's member list, or null while it has none. */
    private static String memberName(View detail, int position) {
        RecyclerView.ViewHolder cell = members(detail).findViewHolderForAdapterPosition(position);
        View name = cell == null ? null : cell.itemView.findViewById(R.id.item_member_name);
        // Null while the holder is not laid out, while the cell has no name view, or while the
        // name is hidden.
        return name == null || name.getVisibility() != View.VISIBLE ? null : ((TextView) name).getText().toString();
    }

    private static GridView mallCards(Activity mall) throws Exception {
        final GridView cards = mall.findViewById(R.id.load_view_content);
        // Waits for at least one mall card.
        until("mall", () -> cards.getAdapter() != null && cards.getAdapter().getCount() > 0);
        return cards;
    }

    @SuppressWarnings("unchecked")
    private static List<ChatBean> questHelperList() {
        // An error is turned into an empty list, so a caller polling on size keeps waiting instead
        // of failing.
        final Object[] got = new Object[1];
        get(IRelationManager.class).requestQuestHelperList(new IDataListCallback<ChatBean>() {
            @Override
            public void onDataListReturn(List<ChatBean> list, int page, int total) {
                got[0] = list;
            }

            @Override
            public void onError(ErrorBean error) {
                got[0] = new ArrayList<ChatBean>();
            }
        });
        return (List<ChatBean>) got[0];
    }

    private static <T extends Fragment> T find(FragmentManager fm, Class<T> type) {
        return findAll(fm, type).get(0);
    }

    private static <T extends Fragment> List<T> findAll(FragmentManager fm, Class<T> type) {
        List<T> found = new ArrayList<>();
        // Walks every fragment and, for added ones, their children, depth first. Null entries fail
        // both isInstance and the null check, so they are skipped.
        for (Fragment f : fm.getFragments()) {
            if (type.isInstance(f)) {
                found.add(type.cast(f));
            }
            if (f != null && f.isAdded()) {
                found.addAll(findAll(f.getChildFragmentManager(), type));
            }
        }
        return found;
    }

    /** A drag up on a list scrolled to its end, as a user asks for the next page. */
    private static void pullUp(PullToRefreshListView list) throws Exception {
        // Scrolls to the last row first so the pull starts from the end; the gesture then moves
        // from y 400 to y 100 over 100 ms.
        list.getRefreshableView().setSelection(list.getRefreshableView().getCount() - 1);
        AppHost.idle(200);
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 400, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, 100, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, 100, 0));
    }

    /** The list position of a member's row below the first one, or -1. */
    private static int rowOf(ListView rows, String uid) {
        // Starts at 2, past the header and my own top row, so it finds a member's ranked row.
        for (int i = 2; i < rows.getCount(); i++) {
            if (uid.equals(((RankBean) rows.getItemAtPosition(i)).getMember().getMemberId())) {
                return i;
            }
        }
        return -1;
    }

    /** Starts the video page the given screen started; as it becomes visible Android gives it its surface. */
    private static Activity openVideo(Activity from) throws Exception {
        // Built here from the started intent, not by AppHost, so the surface callbacks can run
        // between resume and visible.
        ActivityController<VideoDetailActivity> page = Robolectric.buildActivity(VideoDetailActivity.class,
                shadowOf(from).getNextStartedActivity()).create().start().postCreate(null).resume();
        SurfaceView surface = page.get().findViewById(R.id.video_view);
        // Each callback registered on the view's holder is told the surface exists before the page
        // becomes visible.
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
        page.visible();
        final TextView duration = page.get().findViewById(R.id.videoDuration);
        // The clip's length showing as 00:15 marks playback as started.
        until("the clip plays", () -> "00:15".equals(duration.getText().toString()));
        return page.get();
    }

    /** The sender's card goes to uid as a quest, which uid accepts and answers with a video. */
    private static void record(String sender, JsonElement card, String uid) throws Exception {
        String cardId = card.getAsJsonObject().get("card_id").getAsString();
        // Sends the card to uid as a public quest with no diamonds, then takes the sender's last
        // quest as the new one. uid accepts it and answers with video id cc plus the quest id.
        call(sender, "cards/normal?card_id=" + cardId + "&target_uid=" + uid + "&is_private=0&diamond=0");
        JsonArray quests = AppHost.server.questsOf(sender);
        String quest = quests.get(quests.size() - 1).getAsJsonObject().get("quest_id").getAsString();
        call(uid, "quests/check?quest_id=" + quest);
        call(uid, "quests/video?quest_id=" + quest + "&videoid=cc" + quest);
    }

    /** Adds members until the rank holds whole pages of 20, so that paging on ends with an empty page. */
    private static void fillToFullPages() throws Exception {
        // Reads the rank total and registers fillers until it is a multiple of 20. A total of 47
        // adds 13 members to reach 60, each new member being counted as adding one to the total.
        for (int i = total("users/rank?type=1&page=1&limit=1"); i % 20 != 0; i++) {
            AppHost.server.register(phone(), PW, "filler", 1, 30);
        }
    }

    private static int total(String path) throws Exception {
        // Read without a cookie, from total_num.
        return new JsonParser().parse(call(null, path)).getAsJsonObject().get("total_num").getAsInt();
    }

    /** Draws a mall card for uid by the server's own API, as another client of that account would. */
    private static void draw(String uid, String sid) throws Exception {
        call(uid, "cards/draw?sid=" + sid);
    }

    private static void follow(String uid, String target) throws Exception {
        call(uid, "users/follow?target_uid=" + target);
    }

    /** The server's answer to a client logged in as uid (or none), which must not be an error. */
    private static String call(String uid, String path) throws Exception {
        // The URL is the base URL, then index.php/api/, then the path; with a uid, that account's
        // cookie makes the request as that account.
        HttpURLConnection c = (HttpURLConnection) new URL(AppHost.server.baseUrl() + "index.php/api/" + path).openConnection();
        if (uid != null) {
            c.setRequestProperty("Cookie", AppHost.server.cookie(uid));
        }
        // Any status other than 200 fails the test before the body is read.
        assertEquals(200, c.getResponseCode());
        try (Scanner in = new Scanner(c.getInputStream(), "UTF-8")) {
            // The \A delimiter reads the whole body as one token; an empty body makes next throw.
            return in.useDelimiter("\\A").next();
        }
    }

    private static void untilToast(final String text) throws Exception {
        until("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Runs the app (and lets the network answer) until the condition holds; fails after 20 s. */
    private static void until(String what, Callable<Boolean> condition) throws Exception {
        // Each check comes before its idle. Once the deadline has passed, the assert fails with
        // what was awaited.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            assertTrue("waited in vain for " + what, System.currentTimeMillis() < end);
            AppHost.idle(100);
        }
    }

    /**
     * Stores whichever answer comes into the caller's slot: the data on success, the ErrorBean on
     * failure. Callers tell them apart with instanceof.
     */
    private static class Callback<T> implements IDataCallback<T> {
        final Object[] got;

        Callback(Object[] got) {
            this.got = got;
        }

        @Override
        public void onDataReturn(T data) {
            got[0] = data;
        }

        @Override
        public void onError(ErrorBean error) {
            got[0] = error;
        }
    }
}
