/*
 * Declares the card operations the app can ask for: recommended, store and own-card lists,
 * single-card lookups, buying and drawing a free card. Every method returns void and hands its
 * result to the callback it is given. List requests report through IDataListCallback and
 * single-object requests through IDataCallback, so callers must handle both the data and the error
 * paths asynchronously. CardManager is the implementation and forwards these calls to a DAO.
 */
package cn.vallatia.paime.model.card;

import cn.vallatia.common.framework.model.IDataCallback;
import cn.vallatia.common.framework.model.IDataListCallback;
import cn.vallatia.paime.model.IBaseManager;

/**
 * Most methods take a strategy int. The paged ones also take pi and ps, which CardManager passes
 * straight into the DAO's remote list request.
 */
public interface ICardManager extends IBaseManager {
	/**
	 * 请求推荐礼物
	 * 
	 * @param strategy
	 * @param pi
	 * @param ps
	 * @param callback
	 */
	public void requestRecommendCardList(int strategy, int pi, int ps,
			IDataListCallback<CardBean> callback);

	/**
	 * 请求根据cardId得到礼物信息
	 * 
	 * @param cardIds
	 */
	public void requestCardsByIds(int strategy, String cardIds,
			IDataListCallback<CardBean> callback);

	/**
	 * 购买礼物
	 * 
	 * @param card
	 * @param count
	 * @param callback
	 */
	public void buyCard(CardBean card, int count,
			IDataCallback<MyCardBean> callback);

	/**
	 * 分页批量查询卡券表
	 * 
	 * @param strategy
	 * @param pi
	 * @param ps
	 * @param callback
	 */
	public void requestStoreCardList(int strategy, int pi, int ps,
			IDataListCallback<CardBean> callback);

	/**
	 * 查询当前用户的myCard
	 * 
	 * @param strategy
	 * @param callback
	 */
	public void requestMyCardList(int strategy, IDataListCallback<MyCardBean> callback);
	
	/**
	 * 查询当前用户的myCard
	 * 
	 * @param strategy
	 * @param callback
	 */
	public void requestMyCardListByIds(int strategy, String cardIds, IDataListCallback<MyCardBean> callback);

	/**
	 * 随机领取一张卡片
	 * 
	 * @param sid
	 * @param callback
	 */
	public void drawFreeCard(String sid,
			IDataCallback<CardBean> callback);

	/**
	 * 查询某个mycard对象
	 * 
	 * @param strategy
	 * @param cardId
	 * @param callback
	 */
	public void requestMyCardById(int strategy, String cardId,
			IDataCallback<MyCardBean> callback);

	/**
	 * 请求每天的免费卡片
	 * 
	 * @param callback
	 */
	public void requestDailyFreeCard(IDataListCallback<CardBean> callback);
}
