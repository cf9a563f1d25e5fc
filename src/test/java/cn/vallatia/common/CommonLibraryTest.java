/*
 * Robolectric tests of the shared library on a plain Application: JSON parsing into member and
 * quest beans, storing a bean with its foreign beans through ORMLite, the paging list presenter,
 * and the server url rewrite. The paging test drives the presenter through a proxy IListView that
 * records every call and keeps the adapter it is given.
 */
package cn.vallatia.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.vallatia.common.framework.adapter.impl.SkeletonRenderer;
import cn.vallatia.common.framework.data.helper.ObjectHelper;
import cn.vallatia.common.framework.model.IBaseBean;
import cn.vallatia.common.framework.presenter.impl.DefaultDataListCallback;
import cn.vallatia.common.framework.presenter.impl.SkeletonNoLoginListPresenter;
import cn.vallatia.common.framework.view.IListView;
import cn.vallatia.common.volley.RequestManager;
import cn.vallatia.paime.model.member.MemberBean;
import cn.vallatia.paime.model.member.SelfMemberBean;
import cn.vallatia.paime.model.quest.QuestBean;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.lang.reflect.Proxy;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CommonLibraryTest {

    @Test
    public void jsonFillsInheritedAndNestedFieldsByTheirKeys() throws Exception {
        // Keys differ from the getter names, gender comes as text yet reads as the int 2, a null
        // age leaves 0, and the album object is kept as JSON text.
        SelfMemberBean self = ObjectHelper.parseJSONToObject("{\"uid\":\"7\",\"nickname\":\"Ann\",\"gender\":\"2\","
                + "\"age\":null,\"album\":{\"pre_url\":\"p/\"},\"credit\":{\"uid\":\"7\",\"diamond\":\"30\"}}", SelfMemberBean.class);
        assertEquals("7", self.getMemberId());
        assertEquals("Ann", self.getName());
        assertEquals(2, self.getGender());
        assertEquals(0, self.getAge());
        assertEquals("p/", new JSONObject(self.getThumbsJson()).getString("pre_url"));
        assertEquals(30, self.getCredit().getDiamond());

        // getMemberBean must give a plain MemberBean copy with the inherited fields, not the
        // subclass itself.
        MemberBean copy = self.getMemberBean();
        assertEquals("Ann", copy.getName());
        assertFalse(copy instanceof SelfMemberBean);
    }

    @Test
    public void beanIsStoredWithItsForeignBeans() throws Exception {
        // This overload takes a JSONObject; the number 50 reads back through getPrice as the
        // string "50", and the text expires_in as a long.
        QuestBean quest = ObjectHelper.parseJSONToObject(new JSONObject("{\"quest_id\":\"q1\",\"diamond\":50,"
                + "\"expires_in\":\"1700000000\",\"sender\":{\"uid\":\"9\",\"nickname\":\"Bo\"}}"), QuestBean.class);
        assertEquals("50", quest.getPrice());
        assertEquals(1700000000L, quest.getEndAt());

        // A null name gives an in-memory database, so each run starts empty; the member table is
        // made before the quest table that points at it.
        OrmLiteSqliteOpenHelper helper = new OrmLiteSqliteOpenHelper(RuntimeEnvironment.getApplication(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase database, ConnectionSource source) {
                try {
                    TableUtils.createTable(source, MemberBean.class);
                    TableUtils.createTable(source, QuestBean.class);
                } catch (SQLException e) {
                    throw new IllegalStateException(e);
                }
            }

            @Override
            public void onUpgrade(SQLiteDatabase database, ConnectionSource source, int oldVersion, int newVersion) {
            }
        };
        Dao<QuestBean, Object> questDao = helper.getDao(QuestBean.class);
        // Storing the quest must also store its sender, found below under member id 9.
        assertTrue(ObjectHelper.persistSelfAndForeignToDB(quest, questDao, helper));
        Dao<MemberBean, Object> memberDao = helper.getDao(MemberBean.class);
        assertEquals("Bo", memberDao.queryForId("9").getName());
        assertEquals("9", questDao.queryForId("q1").getSender().getMemberId());
    }

    @Test
    public void listPresenterPagesUntilAShortPage() {
        final List<String> calls = new ArrayList<String>();
        final BaseAdapter[] adapter = new BaseAdapter[1];
        IListView view = (IListView) Proxy.newProxyInstance(IListView.class.getClassLoader(), new Class<?>[]{IListView.class},
                (proxy, method, args) -> {
                    // Records the method name plus the first argument when it is an Integer, so
                    // the last-page tip is recorded with its string id.
                    calls.add(method.getName() + (args != null && args[0] instanceof Integer ? args[0] : ""));
                    if (method.getName().equals("setAdapter")) {
                        adapter[0] = (BaseAdapter) args[0];
                    }
                    // Boolean methods of the view answer true, all others null.
                    return method.getReturnType() == boolean.class ? Boolean.TRUE : null;
                });
        ItemPresenter presenter = new ItemPresenter();
        presenter.setView(view);

        presenter.startLoadPage();
        assertEquals(20, adapter[0].getCount());
        assertTrue(calls.contains("showLoadingView") && calls.contains("showContentView"));
        presenter.loadMoreData();
        presenter.loadMoreData();
        // Pages 2 and 3 add 20 and 5 items; the short page marks the end.
        assertEquals(45, adapter[0].getCount());
        assertEquals(3, presenter.requests);

        // Past the end no request is made and the view gets the last-page tip instead.
        presenter.loadMoreData();
        assertEquals(3, presenter.requests);
        assertTrue(calls.contains("showErrorMessage" + R.string.tips_last_page));

        // Refresh refetches page 1 as request 4 and leaves 20 items; the next loadMoreData fetches
        // page 2 as request 5, so refresh cleared the end.
        presenter.refreshData();
        assertEquals(20, adapter[0].getCount());
        presenter.loadMoreData();
        assertEquals(5, presenter.requests);
    }

    @Test
    public void resolveUrlMapsTheFixedHostsOnlyWhenTheServerIsSet() {
        String api = "https://203.0.113.10/index.php/api/users/detail?target_uid=1";
        System.clearProperty("paime.server");
        assertEquals(api, RequestManager.resolveUrl(api));
        // With the property set, the fixed api, image and upload hosts are replaced by the
        // server's scheme, host and port with paths kept; other hosts and null pass through.
        System.setProperty("paime.server", "http://127.0.0.1:8123/");
        try {
            assertEquals("http://127.0.0.1:8123/index.php/api/users/detail?target_uid=1", RequestManager.resolveUrl(api));
            assertEquals("http://127.0.0.1:8123/a.jpg", RequestManager.resolveUrl("https://203.0.113.1/a.jpg"));
            assertEquals("http://127.0.0.1:8123/bucket/", RequestManager.resolveUrl("http://v0.api.upyun.com/bucket/"));
            assertEquals("http://example.org/x", RequestManager.resolveUrl("http://example.org/x"));
            assertNull(RequestManager.resolveUrl(null));
        } finally {
            // The property is JVM-wide, so it is cleared even when an assertion fails.
            System.clearProperty("paime.server");
        }
    }

    static class Item implements IBaseBean {
    }

    /**
     * Rows are never drawn here; only the adapter's item count is checked.
     */
    static class ItemRender extends SkeletonRenderer<Item> {
        @Override
        public View bind(int position, Item data, View convertView, ViewGroup parent) {
            return convertView;
        }
    }

    /**
     * Serves 45 items in pages of 20 at once.
     */
    static class ItemPresenter extends SkeletonNoLoginListPresenter<IListView, Item, ItemRender> {
        int requests;

        ItemPresenter() {
            super(ItemRender.class);
        }

        @Override
        public void loadDataAtPage(int strategy, int pageIndex) {
            requests++;
            List<Item> page = new ArrayList<Item>();
            // Page n holds items (n-1)*20 up to min(45, n*20): 20, 20, then 5.
            for (int i = (pageIndex - 1) * 20; i < Math.min(45, pageIndex * 20); i++) {
                page.add(new Item());
            }
            // The page is delivered before this method returns, so each test step sees it at once.
            new DefaultDataListCallback<Item>(this).onDataListReturn(page, pageIndex, 20);
        }

        @Override
        protected int getStartStrategy() {
            return 259;
        }

        @Override
        protected void onReceiveParams(String... params) {
        }

        @Override
        public void onItemClick(int position) {
        }
    }
}
