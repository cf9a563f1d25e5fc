/*
 * Robolectric tests that drive the authentication and relation managers against a real
 * HPDatabaseManager and check the rules they keep locally. Nothing is built by injection. create()
 * calls each class's Provider constructor with the shared application, set() writes private fields
 * by reflection, and fake() stands in for an interface by appending every call to the shared calls
 * list. Tests assert on that list, and the phone login test also polls it to know when the
 * asynchronous login has finished. relationManager() must run before the chat and list helpers,
 * because it switches the database, clears calls and stores the login they rely on.
 */
package cn.vallatia.paime.model;

import android.app.Application;
import android.os.Looper;

import cn.vallatia.common.framework.model.ErrorBean;
import cn.vallatia.common.framework.model.IDataCallback;
import cn.vallatia.common.framework.model.IDataListCallback;
import cn.vallatia.common.framework.model.IResultCallback;
import cn.vallatia.common.framework.model.ResultBean;
import cn.vallatia.common.volley.RequestManager;
import cn.vallatia.extras.cc.IUploadVideoManager;
import cn.vallatia.extras.cc.UploadVideoBean;
import cn.vallatia.extras.huanxin.IHXManager;
import cn.vallatia.paime.model.authentication.Authentication;
import cn.vallatia.paime.model.authentication.IAuthenticationManager;
import cn.vallatia.paime.model.authentication.impl.AuthenticationManager;
import cn.vallatia.paime.model.member.MemberBean;
import cn.vallatia.paime.model.relation.ChatBean;
import cn.vallatia.paime.model.relation.RelationBean;
import cn.vallatia.paime.model.relation.impl.RelationManager;
import cn.vallatia.paime.support.db.HPDatabaseManager;

import com.android.volley.Network;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.NoCache;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.inject.Provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The local rules of the authentication and relation managers, on real databases; chat and the
 * upload manager are fakes that record their calls.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ModelRulesTest {

    /**
     * The single application source passed to every constructor through create() and to the
     * RequestManager built in the phone login test.
     */
    private static final Provider<Application> APP = new Provider<Application>() {
        @Override
        public Application get() {
            return RuntimeEnvironment.getApplication();
        }
    };

    /**
     * Each entry is a method name followed by its arguments separated by spaces, for example
     * "login 7 im7 true". It is only cleared by relationManager(), so one test's entries
     * accumulate across its managers.
     */
    private final List<String> calls = new ArrayList<>();
    /**
     * One shared instance, so assertSame can prove that a chat's upload video came from the fake's
     * getUploadVideoById answer.
     */
    private final UploadVideoBean upload = new UploadVideoBean();
    private HPDatabaseManager db;

    @Before
    public void setUp() throws Exception {
        // A fresh database manager is built before every test. Its upload manager is replaced by a
        // recording fake, so any call it makes shows up in calls.
        db = create(HPDatabaseManager.class);
        set(db, "uploadVideoManager", fake(IUploadVideoManager.class));
    }

    @Test
    public void tokenIsRefreshedWithinADayOfItsExpiry() throws Exception {
        // Expiry values are kept in seconds, so the current time is divided down to match.
        long now = System.currentTimeMillis() / 1000;
        // The row is written before the manager is built, and the manager still reports a login
        // without any network call. Seven days ahead is far enough that no refresh is wanted.
        storedLogin("42", now + 7 * 86400);
        IAuthenticationManager auth = authManager();
        assertTrue(auth.isLogin());
        assertFalse(auth.shouldTokenRefresh());
        // Only the in-memory Authentication is changed. One hour left already triggers a refresh,
        // and an expiry already passed triggers one too.
        auth.getAuthentication().setOurTokenExpireAt(now + 3600);
        assertTrue(auth.shouldTokenRefresh());
        auth.getAuthentication().setOurTokenExpireAt(now - 10);
        assertTrue(auth.shouldTokenRefresh());
        auth.logout();
        assertFalse(auth.shouldTokenRefresh());
    }

    @Test
    public void phoneLoginLogsInUntilLogoutAndGuestStaysLoggedOut() throws Exception {
        final List<String> sent = new ArrayList<>();
        final long expireAt = System.currentTimeMillis() / 1000 + 7 * 86400;
        // The fake network records each request's URL and body and answers every request, whatever
        // its URL, with the same 200 login JSON.
        final RequestQueue queue = new RequestQueue(new NoCache(), new Network() {
            @Override
            public NetworkResponse performRequest(Request<?> request) throws VolleyError {
                sent.add(request.getUrl() + " " + new String(request.getBody()));
                String body = "{\"uid\":\"7\",\"token\":\"tk\",\"expires_in\":" + expireAt
                        + ",\"im_password\":\"im7\",\"is_first\":false}";
                return new NetworkResponse(200, body.getBytes(), new HashMap<String, String>(), false);
            }
        });
        // Volley works on its own threads and posts responses to the main looper, which is why the
        // test later idles that looper by hand.
        queue.start();
        set(db, "requestManager", new RequestManager(APP) {
            @Override
            public RequestQueue getRequestQueue() {
                return queue;
            }
        });
        IAuthenticationManager auth = authManager();
        // The freshly created database holds no stored login yet.
        assertFalse(auth.isLogin());

        final Authentication[] answer = new Authentication[1];
        auth.cellLogin("13800000000", "secret", new IDataCallback<Authentication>() {
            @Override
            public void onDataReturn(Authentication data) {
                answer[0] = data;
            }

            @Override
            public void onError(ErrorBean error) {
                throw new AssertionError(error.getDescription());
            }
        });
        // Waits up to 500 × 10 ms, about 5 s. Each pass idles the main looper so that queued
        // Volley responses are delivered. The first recorded call, the chat login on the fake
        // IHXManager, ends the wait.
        for (int i = 0; i < 500 && calls.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        queue.stop();
        // Exactly two requests were sent: the login itself, then a follow-up to users/me.
        assertEquals(2, sent.size());
        assertTrue(sent.get(0).startsWith("https://203.0.113.1/index.php/api/account/login "));
        assertTrue(sent.get(0).contains("mobile=13800000000") && sent.get(0).contains("password=secret"));
        assertTrue(sent.get(1).startsWith("https://203.0.113.1/index.php/api/users/me"));
        assertTrue(auth.isLogin());
        assertSame(answer[0], auth.getAuthentication());
        assertEquals("tk", auth.getAuthentication().getOurToken());
        assertFalse(auth.shouldTokenRefresh());
        // After login the database switches to one named after the account id, so uid 7 gives
        // hp_7.db.
        assertEquals("hp_7.db", db.getCurrentDatabaseHelper().getDatabaseName());
        // The chat login received the uid and the im_password from the response.
        assertEquals("[login 7 im7 true]", calls.toString());
        // A new manager still reports a login, so the state was persisted and not only held in
        // memory.
        assertTrue(authManager().isLogin());

        // Logout empties the account id, calls the chat logout, marks the stored row as logged out
        // and switches back to hp_default.db.
        auth.logout();
        assertFalse(auth.isLogin());
        assertEquals("", auth.getAuthentication().getAccountId());
        assertEquals("[login 7 im7 true, logout]", calls.toString());
        assertFalse(db.getAuthDao().queryLocalById("7").isLogin());
        assertEquals("hp_default.db", db.getCurrentDatabaseHelper().getDatabaseName());
        assertFalse(authManager().isLogin());

        // The database is switched away from the default first, so the assertion that guest login
        // returns to hp_default.db is meaningful.
        db.switchDatabase("7");
        IAuthenticationManager guest = authManager();
        guest.loginAsGuest();
        assertFalse(guest.isLogin());
        assertNotNull(guest.getAuthentication());
        assertEquals("hp_default.db", db.getCurrentDatabaseHelper().getDatabaseName());
        // Guest login adds no chat call, so calls still holds only the two entries from earlier.
        assertEquals(2, calls.size());
    }

    @Test
    public void relationsGroupChatsByPartnerAndFollowState() throws Exception {
        RelationManager relations = relationManager();
        // Relation type 2 makes "f" appear as its own chat row in the followed list. Members with
        // 0 are grouped under the greeting helper instead.
        MemberBean me = member("me", 0), friend = member("f", 2), stranger = member("s", 0);
        chat(relations, me, friend, ChatBean.CT_CHAT, 1000, true);
        // The sender here has no name, yet the relation later shows "F", so the contacter details
        // come from the earlier chat that carried them.
        chat(relations, new MemberBean("f"), me, ChatBean.CT_CHAT, 2000, false);
        chat(relations, stranger, me, ChatBean.CT_CHAT, 3000, false);
        chat(relations, new MemberBean("s"), me, ChatBean.CT_QUEST, 4000, false);
        // A follow notice saved again with a null target id appears only as the system relation
        // and in neither list.
        ChatBean notice = chat(relations, stranger, me, ChatBean.CT_FOLLOW, 5000, false);
        notice.setTargetId(null);
        relations.createOrUpdateChat(notice);

        // Expected order is the quest tool, then the greeting tool, then f's chat. Both tools
        // count s's unread chat at 3000 and quest at 4000 where applicable. f shows 1 unread,
        // because its 1000 message was marked read.
        List<RelationBean> rows = list(relations, "followed");
        assertEquals(3, rows.size());
        assertRelation(rows.get(0), RelationBean.TYPE_QUEST_TOOL, "s", 4000, 1);
        assertRelation(rows.get(1), RelationBean.TYPE_GREETING_TOOL, "s", 4000, 2);
        assertRelation(rows.get(2), RelationBean.TYPE_CHAT, "f", 2000, 1);
        assertEquals("F", rows.get(2).getContacter().getName());

        List<RelationBean> greetings = list(relations, "greeting");
        assertEquals(1, greetings.size());
        assertRelation(greetings.get(0), RelationBean.TYPE_CHAT, "s", 4000, 2);

        // The callback fires before requestSystemRelation returns, since system[0] is read
        // straight afterwards.
        final RelationBean[] system = new RelationBean[1];
        relations.requestSystemRelation(new IDataCallback<RelationBean>() {
            @Override
            public void onDataReturn(RelationBean data) {
                system[0] = data;
            }

            @Override
            public void onError(ErrorBean error) {
                throw new AssertionError(error.getDescription());
            }
        });
        assertRelation(system[0], RelationBean.TYPE_CHAT, "s", 5000, 1);

        // Fetching the quest list returns only the quest chat and resets the quest tool's unread
        // count to 0.
        List<ChatBean> quests = list(relations, "quest");
        assertEquals(1, quests.size());
        assertEquals(ChatBean.CT_QUEST, quests.get(0).getChatType());
        assertRelation(ModelRulesTest.<RelationBean>list(relations, "followed").get(0), RelationBean.TYPE_QUEST_TOOL, "s", 4000, 0);

        final boolean[] cleared = new boolean[1];
        relations.clearGreetingList(new IResultCallback() {
            @Override
            public void onSuccess(ResultBean result) {
                cleared[0] = true;
            }

            @Override
            public void onError(ErrorBean error) {
                throw new AssertionError(error.getDescription());
            }
        });
        assertTrue(cleared[0]);
        // Clearing greetings removes s's rows, which leaves only f's chat in the followed list.
        assertEquals(1, list(relations, "followed").size());
        assertTrue(list(relations, "greeting").isEmpty());
    }

    @Test
    public void chatListOfAMemberIsOldestFirstWithLiveUploadsAndGetsRead() throws Exception {
        RelationManager relations = relationManager();
        MemberBean me = member("me", 0), friend = member("f", 2);
        chat(relations, new MemberBean("f"), me, ChatBean.CT_CHAT, 2000, false);
        chat(relations, me, friend, ChatBean.CT_CHAT, 1000, true);
        ChatBean video = chat(relations, me, friend, ChatBean.CT_UPLOAD_VIDEO, 3000, true);
        video.setUploadVideoId("up1");
        relations.createOrUpdateChat(video);
        chat(relations, member("s", 0), me, ChatBean.CT_CHAT, 1500, false);

        // A member's chats come oldest first and include both directions, but not other members'
        // chats, so s's 1500 chat is left out.
        List<ChatBean> chats = list(relations, "f");
        assertEquals(3, chats.size());
        assertEquals(1000L, (long) chats.get(0).getCreatedAt());
        assertEquals(2000L, (long) chats.get(1).getCreatedAt());
        assertEquals("F", chats.get(1).getSender().getName());
        assertSame(upload, chats.get(2).getUploadVideo());
        // The upload chat's video is looked up by its upload id, and this is the only call
        // recorded since relationManager() cleared calls.
        assertEquals("[getUploadVideoById up1]", calls.toString());
        // Requesting f's chat list marks those chats read, so that relation's unread count drops
        // to 0.
        assertEquals(0, ModelRulesTest.<RelationBean>list(relations, "followed").get(1).getNewMsgNum());
        // getChatById takes the id as a string.
        assertEquals(video.getChatId(), relations.getChatById(String.valueOf(video.getChatId())).getChatId());

        // Deleting by member id removes only f's chats and leaves s's chat in place.
        relations.deleteChatsByMemberId("f");
        assertTrue(list(relations, "f").isEmpty());
        assertEquals(1, list(relations, "s").size());
    }

    /**
     * Checks a relation's type, contacter id, last message time and unread count in one call.
     */
    private void assertRelation(RelationBean relation, int type, String contacter, long lastAt, int unread) {
        assertEquals(type, relation.getRelationType());
        assertEquals(contacter, relation.getContacter().getMemberId());
        assertEquals(lastAt, (long) relation.getLastMsg().getCreatedAt());
        assertEquals(unread, relation.getNewMsgNum());
    }

    /** "followed", "greeting", "quest" or a member id (its chats). */
    @SuppressWarnings("unchecked")
    private static <T> List<T> list(RelationManager relations, String which) {
        // A one-slot array lets the anonymous callback store the list. The result stays null if
        // the callback has not fired by the time the request returns.
        final List<T>[] result = new List[1];
        IDataListCallback callback = new IDataListCallback() {
            @Override
            public void onDataListReturn(List dataList, int currentPage, int pageSize) {
                // These requests always answer the first page.
                assertEquals(1, currentPage);
                result[0] = dataList;
            }

            @Override
            public void onError(ErrorBean error) {
                throw new AssertionError(error.getDescription());
            }
        };
        if (which.equals("followed")) {
            relations.requestFollowedRelationList(callback);
        } else if (which.equals("greeting")) {
            relations.requestGreetingHelperList(callback);
        } else if (which.equals("quest")) {
            relations.requestQuestHelperList(callback);
        } else {
            relations.requestChatListByMember(which, callback);
        }
        return result[0];
    }

    /**
     * The name is the upper-cased id, so a test can tell whether a stored name or an empty one is
     * shown.
     */
    private static MemberBean member(String id, int relationType) {
        MemberBean member = new MemberBean(id);
        member.setName(id.toUpperCase());
        member.setRelationType(relationType);
        return member;
    }

    /**
     * Saves the chat at once and returns it, so a caller can change fields and save it again. The
     * target id is always the party other than "me".
     */
    private static ChatBean chat(RelationManager relations, MemberBean sender, MemberBean receiver, int type,
                                 long at, boolean read) {
        ChatBean chat = new ChatBean();
        chat.setSender(sender);
        chat.setReceiver(receiver);
        chat.setTargetId(sender.getMemberId().equals("me") ? receiver.getMemberId() : sender.getMemberId());
        chat.setChatType(type);
        chat.setCreatedAt(at);
        chat.setRead(read);
        relations.createOrUpdateChat(chat);
        return chat;
    }

    /**
     * The database is switched to "me" and calls are cleared before anything else. The stored
     * login with expiry 0 is written before authManager() runs, so the injected manager treats
     * "me" as the logged-in account.
     */
    private RelationManager relationManager() throws Exception {
        db.switchDatabase("me");
        calls.clear();
        RelationManager relations = create(RelationManager.class);
        set(relations, "dbCreator", db);
        storedLogin("me", 0);
        set(relations, "authenticationManager", authManager());
        set(relations, "uploadVideoManager", fake(IUploadVideoManager.class));
        return relations;
    }

    /** A row as a login leaves it in the guide database. */
    private void storedLogin(String uid, long expireAt) throws Exception {
        Authentication auth = new Authentication();
        auth.setAccountId(uid);
        auth.setOurToken("t" + uid);
        auth.setOurTokenExpireAt(expireAt);
        auth.setLogin(true);
        // createOrUpdate writes the row, so calling this twice for one uid does not fail.
        db.getAuthDao().getRawDao().createOrUpdate(auth);
    }

    /**
     * Collaborators are set after the constructor has run, so the constructor works without them.
     */
    private AuthenticationManager authManager() throws Exception {
        AuthenticationManager auth = create(AuthenticationManager.class);
        set(auth, "dbManager", db);
        set(auth, "mHxManager", fake(IHXManager.class));
        return auth;
    }

    /** Records each call; getUploadVideoById answers the test's upload. */
    @SuppressWarnings("unchecked")
    private <T> T fake(Class<T> type) {
        // A dynamic proxy covers any interface. init is ignored, so setup calls never show in
        // calls. Every other call is recorded, and null is returned except for getUploadVideoById.
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) {
                if (method.getName().equals("init")) {
                    return null;
                }
                StringBuilder call = new StringBuilder(method.getName());
                // Calls without arguments arrive with args set to null, so an empty array is used
                // in their place.
                for (Object arg : args == null ? new Object[0] : args) {
                    call.append(' ').append(arg);
                }
                calls.add(call.toString());
                return method.getName().equals("getUploadVideoById") ? upload : null;
            }
        });
    }

    /**
     * Requires a constructor that takes a single Provider. setAccessible lets it be called even
     * when it is not public.
     */
    private static <T> T create(Class<T> type) throws Exception {
        Constructor<T> constructor = type.getDeclaredConstructor(Provider.class);
        constructor.setAccessible(true);
        return constructor.newInstance(APP);
    }

    private static void set(Object target, String field, Object value) throws Exception {
        // getDeclaredField only looks at the runtime class itself, so the field must be declared
        // there and not inherited.
        Field f = target.getClass().getDeclaredField(field);
        f.setAccessible(true);
        f.set(target, value);
    }
}
