/*
 * Carries out card requests by asking the injected HPDatabaseManager for the DAO of the bean
 * class, then having that DAO run a remote request against a fixed endpoint. The caller's callback
 * is passed through untouched, so results and errors reach the caller directly from the DAO. List
 * calls use requestRemoteObjList with paging values and an optional parameter map. The draw call
 * uses requestRemoteObj with an explicit HTTP method.
 */
package cn.vallatia.paime.model.card.impl;

import cn.vallatia.common.framework.model.IDataCallback;
import cn.vallatia.common.framework.model.IDataListCallback;
import cn.vallatia.paime.model.card.CardBean;
import cn.vallatia.paime.model.card.ICardManager;
import cn.vallatia.paime.model.card.MyCardBean;
import cn.vallatia.paime.support.db.HPDatabaseManager;

import com.android.volley.Request;
import com.google.inject.Inject;

import java.util.HashMap;

import javax.inject.Singleton;

/**
 * One shared instance serves every injection point, and all of them share the same dbCreator.
 */
@Singleton
public class CardManager implements ICardManager {

	/**
	 * Supplies the per-class DAO that performs each remote request.
	 */
	@Inject
	HPDatabaseManager dbCreator;

	@Override
	public void requestRecommendCardList(int strategy, int pi, int ps,
			final IDataListCallback<CardBean> callback) {
		// pi and ps are forwarded unchanged, and null means no extra parameters are sent.
		dbCreator.getDaoByClass(CardBean.class).requestRemoteObjList(
				"https://203.0.113.10/index.php/api/cards/recommend", pi, ps, null,
				callback);
	}

	@Override
	public void requestCardsByIds(int strategy, String cardIds,
			final IDataListCallback<CardBean> callback) {

	}

	@Override
	public void buyCard(CardBean card, int count,
			IDataCallback<MyCardBean> callback) {

	}

	@Override
	public void requestStoreCardList(int strategy, int pi, int ps,
			IDataListCallback<CardBean> callback) {
		dbCreator.getDaoByClass(CardBean.class).requestRemoteObjList(
				"https://203.0.113.10/index.php/api/cards/mall", pi, ps, null,
				callback);
	}

	@Override
	public void requestDailyFreeCard(IDataListCallback<CardBean> callback) {

	}

	@Override
	public void requestMyCardById(int strategy, String cardId,
			IDataCallback<MyCardBean> callback) {

	}

	@Override
	public void requestMyCardListByIds(int strategy, String cardIds, IDataListCallback<MyCardBean> callback) {
		// cardIds goes out as a single string under cids, so its format is whatever the caller
		// built. Paging is fixed at 1 and 100.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("cids", cardIds);
		dbCreator.getDaoByClass(MyCardBean.class).requestRemoteObjList(
				"https://203.0.113.10/index.php/api/cards", 1, 100, params,
				callback);
	}

	@Override
	public void requestMyCardList(int strategy, final IDataListCallback<MyCardBean> callback) {
		// Ignores caller paging and always asks with 1 and 100.
		dbCreator.getDaoByClass(MyCardBean.class).requestRemoteObjList(
				"https://203.0.113.10/index.php/api/cards/me", 1, 100, null,
				callback);
	}

	@Override
	public void drawFreeCard(String sid,
			IDataCallback<CardBean> callback) {
		// The sid is the only parameter of the draw request.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("sid", sid);

		// Sent as a GET with the sid map. The result comes back as one CardBean through the given
		// callback.
		dbCreator.getDaoByClass(CardBean.class).requestRemoteObj(
				"https://203.0.113.10/index.php/api/cards/draw", 257, Request.Method.GET, params, null,
				callback);
	}

}
