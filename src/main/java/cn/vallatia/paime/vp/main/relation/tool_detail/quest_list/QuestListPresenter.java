/*
 * Feeds the quest list: it requests ChatBean pages from the relation manager, keeps them in mData,
 * sorts them by one column and direction, and redraws. curOrderColumn and isAsc hold the current
 * order and are shared by sortQuestList, which changes them, and by sortData, which applies them
 * after each sort tap and each loaded page. The fragment sends it sort taps, item taps and
 * refreshes. Rows call seeMemberDetail when an avatar is tapped.
 */
package cn.vallatia.paime.vp.main.relation.tool_detail.quest_list;

import android.os.AsyncTask;
import android.util.Log;

import cn.vallatia.common.framework.model.ErrorBean;
import cn.vallatia.common.framework.model.IDataListCallback;
import cn.vallatia.common.framework.presenter.impl.SkeletonNoLoginListPresenter;
import cn.vallatia.common.image.IImageManager;
import cn.vallatia.paime.model.card.MyCardBean;
import cn.vallatia.paime.model.member.MemberBean;
import cn.vallatia.paime.model.relation.ChatBean;
import cn.vallatia.paime.model.relation.IRelationManager;

import com.google.inject.Inject;
import com.yixia.camera.util.StringUtils;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class QuestListPresenter extends SkeletonNoLoginListPresenter<IQuestListView, ChatBean, QuestInRelationRender> {

    @Inject
    IRelationManager mRelationManager;

    @Inject
    IImageManager mImageManager;

    /**
     * Starts as TIME, and isAsc starts false, so the first page shows the largest createdAt first.
     */
    ORDER_COLUMN curOrderColumn = ORDER_COLUMN.TIME;

    /**
     * true:asc
     * false:desc
     */
    boolean isAsc = false;

    /**
     * Called from the row renderer when an avatar is tapped.
     */
    public void seeMemberDetail(String memberId) {
        mView.moveToMemberDetailView(memberId);
    }


    public void chatWithMember(int position) {
        // Out-of-range indexes are ignored, so a tap that does not map onto mData does nothing.
        if (position >= 0 && position < mData.size()) {
            ChatBean chatBean = mData.get(position);
            //start to chat with sender
            mView.moveToChatView(chatBean.getSender().getMemberId());
        }
    }

    public QuestListPresenter() {
        // Passes the row renderer type to the base presenter. That type is also the third type
        // argument.
        super(QuestInRelationRender.class);
    }

    @Override
    public void onItemClick(int position) {

    }

    @Override
    protected int getStartStrategy() {
        return 259;
    }

    @Override
    protected void onReceiveParams(String... args) {

    }

    /**
     * Updates the sort state, then sorts and redraws, all on the UI thread, where page loads change
     * mData and the list reads it.
     */
    public void sortQuestList(final ORDER_COLUMN orderColumn) {
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected void onPreExecute() {
                // onPreExecute runs before onPostExecute, so sortData sees the new column and
                // direction.
                if (curOrderColumn == orderColumn) {
                    // Tapping the current column again only reverses the direction. From TIME
                    // descending, tapping TIME gives TIME ascending.
                    isAsc = !isAsc;
                } else {
                    //choose another column to order
                    curOrderColumn = orderColumn;
                    // A new column always starts descending. From TIME ascending, tapping PRICE
                    // gives PRICE descending, and the PRICE tag is checked.
                    isAsc = false;
                    mView.selectSortTag(curOrderColumn);
                }
            }

            @Override
            protected Void doInBackground(Void... params) {
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                sortData();
                refreshView();

            }
        }.execute();

    }

    /**
     * Runs on the UI thread only (sortQuestList and the page loads), so the list never reads mData
     * halfway through a sort.
     */
    private synchronized void sortData() {
        // The comparators read isAsc when they compare, so each sort uses the direction set just
        // before it. All three negate the comparison for descending order.
        switch (curOrderColumn) {
            case NAME:
                //sort by sender name
                Collections.sort(mData, new Comparator<ChatBean>() {
                    @Override
                    public int compare(ChatBean lhs, ChatBean rhs) {
                        int res = 0;
                        MemberBean lSender = lhs.getSender();
                        MemberBean rSender = rhs.getSender();
                        // A row with no sender or no name sorts as an empty name: first ascending,
                        // last descending.
                        String lName = lSender == null || StringUtils.isEmpty(lSender.getName()) ? "" : lSender.getName();
                        String rName = rSender == null || StringUtils.isEmpty(rSender.getName()) ? "" : rSender.getName();
                        // String.compareTo compares UTF-16 code units and is case-sensitive.
                        // Ascending, "Bob" sorts before "alice" because 'B' (66) is less than 'a'
                        // (97).
                        res = compareBySenderName(lName, rName);
                        if (!isAsc) {
                            res = -res;
                        }
                        return res;

                    }
                });
                break;
            case PRICE:
                //sort by price
                Collections.sort(mData, new Comparator<ChatBean>() {

                    @Override
                    public int compare(ChatBean lhs, ChatBean rhs) {
                        int result = 0;
                        // A row without a quest or a card has no price and sorts as price 0.
                        try {
                            MyCardBean lCard = lhs.getQuest() == null ? null : lhs.getQuest().getCard();
                            MyCardBean rCard = rhs.getQuest() == null ? null : rhs.getQuest().getCard();
                            // A positive result means the left price is higher. Left 30 and right
                            // 10 give 20; descending negates this to -20, so the 30 row comes
                            // first.
                            result = compareByPrice(lCard == null ? 0 : lCard.getPrice(), rCard == null ? 0 : rCard.getPrice());
                            if (isAsc) {
                                return result;
                            } else {
                                return -result;
                            }
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                            Log.e("dss", e.getMessage());
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.e("dss", e.getMessage());
                        }
                        // Reached only when the try block throws. The pair then counts as equal.
                        return 0;

                    }
                });
                break;
            case TIME:
                Collections.sort(mData, new Comparator<ChatBean>() {
                    @Override
                    public int compare(ChatBean lhs, ChatBean rhs) {
                        int res = 0;
                        // Descending puts the larger createdAt first.
                        res = compareByTime(lhs.getCreatedAt(), rhs.getCreatedAt());
                        if (!isAsc) {
                            res = -res;
                        }
                        return res;
                    }
                });

                break;
        }
    }

    private int compareBySenderName(String lName, String rName) {
        return lName.compareTo(rName);
    }

    private int compareByPrice(int lPrice, int rPrice) {
        // Returns the difference, so 10 and 30 give -20, and only its sign is used.
        return lPrice - rPrice;
    }

    private int compareByTime(long lTime, long rTime) {
        // compare without narrowing the difference, which can overflow int
        return lTime < rTime ? -1 : (lTime == rTime ? 0 : 1);
    }

    @Override
    public void loadDataAtPage(int strategy, final int pageIndex) {
        // Both callbacks check isActivityAlive first, so a reply that arrives after the screen is
        // gone changes no state.
        mRelationManager.requestQuestHelperList(new IDataListCallback<ChatBean>() {
            @Override
            public void onDataListReturn(List<ChatBean> dataList, int currentPage, int pageCount) {
                if (mView.isActivityAlive()) {
                    // Page 1 replaces the list, as on a refresh. Any later page is added to the
                    // end.
                    if (currentPage == 1) {
                        mData.clear();
                    }
                    mData.addAll(dataList);
                    // The whole list is sorted again under the current order, so a new page is
                    // merged into it rather than shown below it unsorted.
                    sortData();
                    // The first successful load takes the first-load path once and sets the flag.
                    // Every later load, including refreshes, takes the later-load path.
                    if (!isFirstDataLoad) {
                        afterFirstDataLoaded(dataList);
                        isFirstDataLoad = true;
                    } else {
                        afterLaterDataLoaded(dataList);
                    }
                    refreshView();
                    mView.onRefreshComplete();
                }
            }

            @Override
            public void onError(ErrorBean error) {
                if (mView.isActivityAlive()) {
                    // On failure mData and the list stay as they were. Only the refresh animation
                    // ends.
                    mView.onRefreshComplete();
                }
            }
        });
    }

    /**
     * These are the columns the list can be sorted by. Each one matches a sort tag in the
     * fragment.
     */
    public enum ORDER_COLUMN {
        NAME, PRICE, TIME
    }
}
