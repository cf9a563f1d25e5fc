/*
 * Declares the member operations: reading and replacing the locally held self member, saving
 * members locally, and asynchronous requests for follow lists, fans, lookups, rankings, search,
 * follow and unfollow, recommendations, tags, recent members and profile images. Request results
 * arrive through IDataCallback or IDataListCallback instead of return values. Many requests take a
 * leading strategy int, which the implementation interprets.
 */
package cn.vallatia.paime.model.member;

import cn.vallatia.common.framework.model.IDataCallback;
import cn.vallatia.common.framework.model.IDataListCallback;
import cn.vallatia.extras.upyun.UpyunResultBean;
import cn.vallatia.paime.framework.network.SuccessBean;
import cn.vallatia.paime.model.IBaseManager;
import cn.vallatia.paime.model.authentication.Authentication;

public interface IMemberManager extends IBaseManager{
    /**
     * The only method here that returns a value directly; requestMySelfMember is its
     * callback-based counterpart.
     */
    SelfMemberBean getSelfMember();
    void updateLocalSelfMember(SelfMemberBean selfMemberBean);
    void followMemberUpdateLocalRelationType(String uid);
    void saveOrUpdateMember(MemberBean memberBean);

    void requestMyFollowList(int strategy, int pi, int ps, IDataListCallback<MemberBean> iDataListCallback);
    void requestMyFansList(int strategy, Authentication authentication, IDataListCallback<MemberBean> iDataListCallback);
    void requestMemberById(int strategy, String uid, IDataCallback<MemberBean> iDataCallback);
    /**
     * RankBean defines RANK_TYPE_TASK (1) and RANK_TYPE_RECORD (2) as rank type values. Here
     * rankType comes before uid, the reverse of requestMySelfRank.
     */
    void requestMemberRankList(int strategy, int rankType, String uid, int pi, int ps, IDataListCallback<RankBean> iDataListCallback);
    /**
     * Argument order is uid then rankType; two ints and a String make a swap with
     * requestMemberRankList easy to miss.
     */
    void requestMySelfRank(int strategy, String uid, int rankType, IDataCallback<RankBean> iDataCallback);
    /**
     * Paging is named page and limit here, and pi and ps in the list requests.
     */
    void searchMemberByName(String name, int page, int limit, IDataListCallback<MemberBean> iDataListCallback);
    void unFollowMember(MemberBean memberBean, IDataCallback<SuccessBean> iDataCallback);
    void followMember(MemberBean memberBean, IDataCallback<SuccessBean>  iDataCallback);
    void requestRecommendMemberList(int strategy, int type, int gender, int pi, int ps, IDataListCallback<MemberBean> iDataListCallback);
    void requestPopTags(int strategy, IDataListCallback<TagBean> iDataListCallback);
    void getRecentMemberList(int strategy, int page, int limit, IDataListCallback<MemberBean> iDataListCallback);
    /**
     * Success yields an UpyunResultBean, unlike removeMemberImage, which reports a SuccessBean.
     */
    void uploadMemberImage(String localPicPath, int index, final IDataCallback<UpyunResultBean> iDataCallback);
    /**
     * pid matches the "pid" data key that ThumbBean maps onto thumbId.
     */
    void removeMemberImage(String pid, int index,final IDataCallback<SuccessBean> iDataCallback);

    void requestMySelfMember(int strategy, Authentication authentication, IDataCallback<SelfMemberBean> iDataCallback);
    void requestUpdateSelfMember(SelfMemberBean selfMemberBean, IDataCallback<SelfMemberBean> iDataCallback);

}
