/*
 * Builds the chat and relation lists from the local chat table and keeps that table up to date.
 * The list calls first query chats newest first. They then group or filter them and hand the
 * result to createRelation, which reads the newest chat as list element 0. Some list calls also
 * mark the chats they return as read, and this is written back to the table. All calls are
 * synchronous on the caller's thread and report SQL failures as ErrorBean(-1, message).
 */
package cn.vallatia.paime.model.relation.impl;

import android.app.Application;

import cn.vallatia.common.framework.model.ErrorBean;
import cn.vallatia.common.framework.model.IDataBean;
import cn.vallatia.common.framework.model.IDataCallback;
import cn.vallatia.common.framework.model.IDataListCallback;
import cn.vallatia.common.framework.model.IResultCallback;
import cn.vallatia.common.framework.model.ResultBean;
import cn.vallatia.common.volley.RequestManager;
import cn.vallatia.extras.cc.IUploadVideoManager;
import cn.vallatia.paime.model.authentication.IAuthenticationManager;
import cn.vallatia.paime.model.member.MemberBean;
import cn.vallatia.paime.model.quest.QuestBean;
import cn.vallatia.paime.model.relation.ChatBean;
import cn.vallatia.paime.model.relation.IRelationManager;
import cn.vallatia.paime.model.relation.RelationBean;
import cn.vallatia.paime.model.video.VideoBean;
import cn.vallatia.paime.support.db.HPDatabaseManager;

import com.google.inject.Inject;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Provider;
import javax.inject.Singleton;

/**
 * Works on the local chat table of the current user's database. A conversation is the chats sharing
 * a targetId (the partner); it is "followed" when the partner's relationType is 2 or 3 (I follow
 * them), otherwise it is a greeting. Follow notices carry no targetId and make the system relation.
 * Received quest chats also make the quest helper list.
 */
@Singleton
public class RelationManager implements IRelationManager {

	@Inject
	HPDatabaseManager dbCreator;

	@Inject
	IAuthenticationManager authenticationManager;

	@Inject
	IUploadVideoManager uploadVideoManager;

	@Inject
	RequestManager mRequestManager;

	/**
	 * The Application provider is not kept; every dependency comes from the field injections
	 * above.
	 */
	@Inject
	RelationManager(Provider<Application> application) {
	}

	/**
	 * The newest follow notice ("X followed you"), with X as contacter and the count of unread
	 * notices; null when there is none.
	 */
	@Override
	public void requestSystemRelation(IDataCallback<RelationBean> callback) {
		try {
			// Newest first, because createRelation takes the first chat as the last message.
			List<ChatBean> notices = chatDao().queryBuilder().orderBy("createdAt", false)
					.where().eq("chatType", new SelectArg(ChatBean.CT_FOLLOW)).query();
			callback.onDataReturn(notices.isEmpty() ? null : createRelation(RelationBean.TYPE_CHAT, notices));
		} catch (SQLException e) {
			callback.onError(new ErrorBean(-1, e.getMessage()));
		}
	}

	/**
	 * The rows of the relation tab: the quest helper (TYPE_QUEST_TOOL) and greeting helper
	 * (TYPE_GREETING_TOOL) when they hold anything, then the conversations with followed members,
	 * newest first. A tool row carries its newest message and its unread count.
	 */
	@Override
	public void requestFollowedRelationList(IDataListCallback<RelationBean> callback) {
		try {
			List<RelationBean> relations = new ArrayList<>();
			List<ChatBean> quests = queryReceivedQuests();
			if (!quests.isEmpty()) {
				// The quest row comes first, so it leads the tab whenever any received quest
				// exists.
				relations.add(createRelation(RelationBean.TYPE_QUEST_TOOL, quests));
			}
			List<RelationBean> greetings = queryConversations(false);
			if (!greetings.isEmpty()) {
				// A greetings list is newest conversation first, so element 0 gives the tool row
				// its partner and newest message. Its unread count is the sum over all greetings,
				// for example 2 + 3 unread gives 5.
				RelationBean greetingTool = new RelationBean();
				greetingTool.setRelationType(RelationBean.TYPE_GREETING_TOOL);
				greetingTool.setContacter(greetings.get(0).getContacter());
				greetingTool.setLastMsg(greetings.get(0).getLastMsg());
				for (RelationBean greeting : greetings) {
					greetingTool.setNewMsgNum(greetingTool.getNewMsgNum() + greeting.getNewMsgNum());
				}
				relations.add(greetingTool);
			}
			// Followed conversations follow the two tool rows, in their own newest-first order.
			relations.addAll(queryConversations(true));
			// Everything arrives as one page: page 1 with the full count.
			callback.onDataListReturn(relations, 1, relations.size());
		} catch (SQLException e) {
			callback.onError(new ErrorBean(-1, e.getMessage()));
		}
	}

	/**
	 * Quests received from others, newest first; listing them marks them read.
	 */
	@Override
	public void requestQuestHelperList(IDataListCallback<ChatBean> callback) {
		try {
			List<ChatBean> quests = queryReceivedQuests();
			// Marked before the callback, so the returned beans already report themselves as read.
			markRead(quests);
			callback.onDataListReturn(quests, 1, quests.size());
		} catch (SQLException e) {
			callback.onError(new ErrorBean(-1, e.getMessage()));
		}
	}

	@Override
	public void requestGreetingHelperList(IDataListCallback<RelationBean> callback) {
		try {
			List<RelationBean> greetings = queryConversations(false);
			callback.onDataListReturn(greetings, 1, greetings.size());
		} catch (SQLException e) {
			callback.onError(new ErrorBean(-1, e.getMessage()));
		}
	}

	/**
	 * The conversation with memberId and its follow notices, oldest first, with the live upload of
	 * each upload-video chat; listing it marks it read.
	 */
	@Override
	public void requestChatListByMember(String memberId, IDataListCallback<ChatBean> callback) {
		try {
			// Oldest first, which is the reverse of the list queries.
			Where<ChatBean, Object> where = chatDao().queryBuilder().orderBy("createdAt", true).where();
			// Matches chats whose partner is memberId, or follow notices that memberId sent. The
			// notices have no targetId, so the first test alone would miss them.
			List<ChatBean> chats = where.or(where.eq("targetId", new SelectArg(memberId)),
					where.and(where.eq("chatType", new SelectArg(ChatBean.CT_FOLLOW)), where.eq("senderId", new SelectArg(memberId))))
					.query();
			for (ChatBean chat : chats) {
				// The upload is taken from uploadVideoManager on each call, so the chat shows its
				// current upload state.
				if (chat.getChatType() == ChatBean.CT_UPLOAD_VIDEO) {
					chat.setUploadVideo(uploadVideoManager.getUploadVideoById(chat.getUploadVideoId()));
				}
			}
			markRead(chats);
			callback.onDataListReturn(chats, 1, chats.size());
		} catch (SQLException e) {
			callback.onError(new ErrorBean(-1, e.getMessage()));
		}
	}

	@Override
	public void deleteChatsByMemberId(String memberId) {
		try {
			// Failures are only printed; the caller gets no result either way.
			deleteChats(memberId);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	@Override
	public ChatBean getChatBeanByVideoID(String videoID) {
		try {
			// Returns the first matching chat, or null when no chat has that videoId or the query
			// fails.
			return chatDao().queryBuilder().where().eq("videoId", new SelectArg(videoID)).queryForFirst();
		} catch (SQLException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Also stores the chat's sender, receiver, quest and video rows it points to. A member known
	 * only by its id (no name), or a quest or video not filled by the server, is only created when
	 * missing, so it never overwrites a stored row.
	 */
	@Override
	public void createOrUpdateChat(ChatBean chatBean) {
		try {
			// The referenced rows are saved before the chat row itself, so the chat never points
			// at rows that were not written.
			saveForeign(MemberBean.class, chatBean.getSender());
			saveForeign(MemberBean.class, chatBean.getReceiver());
			saveForeign(QuestBean.class, chatBean.getQuest());
			saveForeign(VideoBean.class, chatBean.getVideo());
			chatDao().createOrUpdate(chatBean);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	@Override
	public ChatBean getChatById(String chatId) {
		try {
			// chatId must be a decimal integer string; otherwise Integer.valueOf throws
			// NumberFormatException, which is not caught here.
			return chatDao().queryForId(Integer.valueOf(chatId));
		} catch (SQLException e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public void deleteChatById(String chatId, IResultCallback callback) {
		try {
			chatDao().deleteById(Integer.valueOf(chatId));
			callback.onSuccess(new ResultBean());
		} catch (SQLException e) {
			callback.onError(new ErrorBean(-1, e.getMessage()));
		}
	}

	/**
	 * Deletes every greeting conversation.
	 */
	@Override
	public void clearGreetingList(IResultCallback callback) {
		try {
			// Removes each greeting partner's chats by targetId; the follow notices those partners
			// sent have no targetId and remain.
			for (RelationBean greeting : queryConversations(false)) {
				deleteChats(greeting.getContacter().getMemberId());
			}
			callback.onSuccess(new ResultBean());
		} catch (SQLException e) {
			callback.onError(new ErrorBean(-1, e.getMessage()));
		}
	}

	@Override
	public void deleteRelationsByMemberId(String memberId, IResultCallback callback) {
		try {
			deleteChats(memberId);
			callback.onSuccess(new ResultBean());
		} catch (SQLException e) {
			callback.onError(new ErrorBean(-1, e.getMessage()));
		}
	}

	private Dao<ChatBean, Object> chatDao() {
		return dbCreator.getDaoByClass(ChatBean.class).getRawDao();
	}

	/**
	 * One TYPE_CHAT relation per partner, newest conversation first: followed partners
	 * (relationType 2 or 3) or, with followed false, the others.
	 */
	private List<RelationBean> queryConversations(boolean followed) throws SQLException {
		// Requiring a targetId keeps follow notices out of the conversations.
		List<ChatBean> chats = chatDao().queryBuilder().orderBy("createdAt", false)
				.where().isNotNull("targetId").query();
		// LinkedHashMap keeps the order in which partners are first seen. Since chats are newest
		// first, conversations come out ordered by their newest chat, and each list stays newest
		// first.
		Map<String, List<ChatBean>> byPartner = new LinkedHashMap<>();
		for (ChatBean chat : chats) {
			if (!byPartner.containsKey(chat.getTargetId())) {
				byPartner.put(chat.getTargetId(), new ArrayList<ChatBean>());
			}
			byPartner.get(chat.getTargetId()).add(chat);
		}
		List<RelationBean> relations = new ArrayList<>();
		for (List<ChatBean> conversation : byPartner.values()) {
			RelationBean relation = createRelation(RelationBean.TYPE_CHAT, conversation);
			// Followed means the contacter's relationType is 2 or 3. For example, a partner with 1
			// (only follows me) lands in the greeting list.
			if ((relation.getContacter().getRelationType() >= 2) == followed) {
				relations.add(relation);
			}
		}
		return relations;
	}

	private List<ChatBean> queryReceivedQuests() throws SQLException {
		String myId = authenticationManager.getAuthentication().getAccountId();
		List<ChatBean> quests = chatDao().queryBuilder().orderBy("createdAt", false)
				.where().eq("chatType", new SelectArg(ChatBean.CT_QUEST)).query();
		List<ChatBean> received = new ArrayList<>();
		for (ChatBean quest : quests) {
			// Skips quests without a sender and quests the current account sent itself.
			if (quest.getSender() != null && !quest.getSender().getMemberId().equals(myId)) {
				received.add(quest);
			}
		}
		return received;
	}

	/**
	 * chats newest first; the contacter is the partner of the newest one (its sender when there is
	 * no targetId).
	 */
	private RelationBean createRelation(int relationType, List<ChatBean> chats) {
		// chats must be non-empty and newest first; get(0) throws on an empty list, so every
		// caller checks for emptiness first.
		ChatBean last = chats.get(0);
		RelationBean relation = new RelationBean();
		relation.setRelationType(relationType);
		relation.setLastMsg(last);
		// The receiver is the contacter when its id equals the chat's targetId; otherwise the
		// sender is. A follow notice has a null targetId, so equals fails and its sender becomes
		// the contacter.
		relation.setContacter(last.getReceiver() != null && last.getReceiver().getMemberId().equals(last.getTargetId())
				? last.getReceiver() : last.getSender());
		for (ChatBean chat : chats) {
			// Each unread chat adds 1, so 3 unread of 5 gives newMsgNum 3.
			if (!chat.isRead()) {
				relation.setNewMsgNum(relation.getNewMsgNum() + 1);
			}
		}
		return relation;
	}

	private void markRead(List<ChatBean> chats) throws SQLException {
		for (ChatBean chat : chats) {
			// Only chats that were unread are written back, so a re-opened conversation costs no
			// updates.
			if (!chat.isRead()) {
				chat.setRead(true);
				chatDao().update(chat);
			}
		}
	}

	private void deleteChats(String memberId) throws SQLException {
		DeleteBuilder<ChatBean, Object> delete = chatDao().deleteBuilder();
		// Deletes only rows whose targetId is memberId; follow notices from that member stay.
		delete.where().eq("targetId", new SelectArg(memberId));
		delete.delete();
	}

	private <T extends IDataBean> void saveForeign(Class<T> clazz, T bean) throws SQLException {
		if (bean != null) {
			Dao<T, Object> dao = dbCreator.getDaoByClass(clazz).getRawDao();
			// A member counts as loaded when it has a name; any other bean counts as loaded when
			// isComplete says so.
			boolean loaded = bean instanceof MemberBean ? ((MemberBean) bean).getName() != null : bean.isComplete();
			if (loaded) {
				// A loaded bean replaces any stored row with the same id.
				dao.createOrUpdate(bean);
			} else {
				// A partial bean is only inserted when its id is missing, so stored data is never
				// overwritten by it.
				dao.createIfNotExists(bean);
			}
		}
	}
}
