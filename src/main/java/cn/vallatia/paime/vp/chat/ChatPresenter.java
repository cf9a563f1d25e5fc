/*
 * Runs a one-to-one chat screen with a single partner, whose member id arrives as the first screen
 * parameter. It loads that partner's stored chats into the inherited mData list and appends text,
 * image, quest and video-upload messages as the user sends them. Each outgoing message takes the
 * same path: build a ChatBean, save it through relationManager, append it with addNewMessage,
 * redraw, follow the partner, then hand it to the messaging or upload manager. Listeners
 * registered in beforeFirstLoadData feed upload progress, changed conversations and incoming
 * messages back into the list on the UI thread, and onDestroy removes them. Most callbacks that
 * touch the view first check that the activity is still alive.
 */
package cn.vallatia.paime.vp.chat;

import android.util.Log;

import cn.vallatia.common.framework.model.ErrorBean;
import cn.vallatia.common.framework.model.IDataCallback;
import cn.vallatia.common.framework.model.IDataListCallback;
import cn.vallatia.common.framework.presenter.impl.SkeletonNoLoginListPresenter;
import cn.vallatia.extras.cc.UploadListener;
import cn.vallatia.extras.cc.UploadVideoBean;
import cn.vallatia.extras.cc.impl.UploadVideoManager;
import cn.vallatia.extras.huanxin.IHXManager;
import cn.vallatia.extras.huanxin.IOnMessageChangeListener;
import cn.vallatia.extras.huanxin.IOnNewMessageListener;
import cn.vallatia.paime.R;
import cn.vallatia.paime.framework.network.SuccessBean;
import cn.vallatia.paime.model.authentication.IAuthenticationManager;
import cn.vallatia.paime.model.card.impl.CardManager;
import cn.vallatia.paime.model.member.IMemberManager;
import cn.vallatia.paime.model.member.MemberBean;
import cn.vallatia.paime.model.member.SelfMemberBean;
import cn.vallatia.paime.model.quest.IQuestManager;
import cn.vallatia.paime.model.quest.QuestBean;
import cn.vallatia.paime.model.relation.ChatBean;
import cn.vallatia.paime.model.relation.IRelationManager;
import cn.vallatia.paime.model.video.VideoBean;
import cn.vallatia.paime.support.db.HPDatabaseManager;
import cn.vallatia.paime.support.util.TimeUtil;
import cn.vallatia.util.StringUtil;

import com.bokecc.sdk.mobile.exception.ErrorCode;
import com.google.inject.Inject;
import com.yixia.camera.util.StringUtils;

import java.util.List;

import roboguice.inject.InjectResource;

/**
 * The generic arguments name the view interface, ChatBean as the list element type, and the
 * renderer class that the constructor passes to the superclass.
 */
public class ChatPresenter extends SkeletonNoLoginListPresenter<IChatView, ChatBean, ChatViewRenderer>{
	
	/**
	 * Reads the largest chat image size in pixels from a dimension resource, so it needs a view
	 * whose activity context is available.
	 */
	public int getChatImageMaxSize() {
		return mView.getActivityContext().getResources()
				.getDimensionPixelSize(R.dimen.chat_image_max_size);
	}

	public ChatPresenter() {
		super(ChatViewRenderer.class);
	}
	
	@Inject
	IQuestManager questManager;
	
	@Inject
	IRelationManager  relationManager;
	
	@Inject
	UploadVideoManager uploadVideoManager;
	
	@Inject
	CardManager cardManager;
	
	@Inject
	IHXManager hxManager;
	
	@Inject
	IAuthenticationManager authenticationManager;
	@Inject
	HPDatabaseManager dbCreator;
	
	@InjectResource(R.string.accept_quest_fail)
	String resAcceptQuestFail;
	
	/**
	 * Upload events may arrive off the main thread, so each handler posts its work to the UI
	 * thread; status and progress events only redraw the list.
	 */
	private UploadListener uploadListener = new UploadListener() {

		@Override
		public void handleUploadStatus(final UploadVideoBean v,
				final int uploadVideoStatus) {
			mView.getActivity().runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					ChatPresenter.this.refreshView();
				}
			});
		}

		@Override
		public void handleUploadProcess(final UploadVideoBean v,
				final int process) {
			mView.getActivity().runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					ChatPresenter.this.refreshView();
				}
			});
		}

		@Override
		public void handleUploadException(final UploadVideoBean t,
				final int errorCode, final int status) {
	
			mView.getActivity().runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					// Only network, processing and invalid-request errors show a message; any
					// other code falls through to the redraw alone.
					if (errorCode == ErrorCode.NETWORK_ERROR.Value()) {
						mView.showErrorMessage("网络异常，请检查");
					} else if (errorCode == ErrorCode.PROCESS_FAIL.Value()) {
						mView.showErrorMessage("上传失败，请重试");
					} else if (errorCode == ErrorCode.INVALID_REQUEST.Value()) {
						mView.showErrorMessage("上传失败，请检查账户信息");
					}
					ChatPresenter.this.refreshView();
				}
			});	
		}
	};
	
	/**
	 * On any change it requests the current partner's whole chat list again from the relation
	 * manager.
	 */
	IOnMessageChangeListener onMessageChangeListener = new IOnMessageChangeListener() {

		@Override
		public void onMessageChange(String chatId) {
			
			relationManager.requestChatListByMember(memberId, new IDataListCallback<ChatBean>() {

				@Override
				public void onDataListReturn(final List<ChatBean> dataList,
						int currentPage, int totalPage) {
					if(mView.isActivityAlive()){
						if(dataList!=null){
							// This replaces the whole list, unlike loadDataAtPage, which appends.
							// The chatId argument is not used; the list is reloaded for the
							// current partner. It runs on the UI thread, which reads the list.
							mView.getActivity().runOnUiThread(new Runnable() {

								@Override
								public void run() {
									mData.clear();
									mData.addAll(dataList);
									refreshView();
								}
							});
						}
					}
				}

				@Override
				public void onError(ErrorBean error) {
					if(mView.isActivityAlive()){
						mView.showErrorMessage(error.getDescription());
					}
				}
			});
		}
	};
	
	IOnNewMessageListener onNewMessageListener = new IOnNewMessageListener() {
		
		@Override
		public void onNewMessage(final ChatBean chat) {
			
			if(!mView.isActivityAlive()){
				return;
			}
			// Only messages whose sender id equals the current partner's memberId are appended;
			// messages from anyone else are ignored by this screen.
			if(chat.getSender().getMemberId().equals(memberId)){
				mView.getActivity().runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						addNewMessage(chat);
						refreshView();
					}
				});
				
			}
			
		}
	};
	
	@Inject
	IMemberManager memberManager;
	
	@Inject
	IMemberManager mMemberManager;

	/**
	 * Partner id set in onReceiveParams; it keys the chat list load, is the target of every
	 * outgoing message and filters incoming ones.
	 */
	private String memberId;

	/**
	 * Partner profile, null until requestMemberById returns; sendImage uses it as the receiver,
	 * while the other sends build a MemberBean holding only memberId.
	 */
	private MemberBean chatWith;

	private SelfMemberBean self;
	
	

	@Override
	public void onItemClick(int index) {
		
	}

	/** 
		* 上传视频 
		*   
		*/
	public void uploadVideo(String videoPath, String coverPath, String questId) {
		// An empty path does nothing; otherwise the upload record and its chat message are created
		// together before the upload is started.
		if (StringUtil.isNotEmpty(videoPath)) {
			UploadVideoBean bean = uploadVideoManager.createUploadVideoBean(
					videoPath, questId);

			MemberBean sender = memberManager.getSelfMember().getMemberBean();
			MemberBean recvr = new MemberBean();
			recvr.setMemberId(memberId);
			ChatBean chatBean = new ChatBean();
			chatBean.setChatType(ChatBean.CT_UPLOAD_VIDEO);
			chatBean.setUploadVideo(bean);
			chatBean.setUploadVideoId(bean.getUploadId());
			chatBean.setSender(sender);
			chatBean.setReceiver(recvr);
			chatBean.setTargetId(memberId);
			 chatBean.setRead(true);
			 chatBean.setImageUrl(coverPath);
			 relationManager.createOrUpdateChat(chatBean);
			 
			 // Copied only after the chat is saved above, so the upload record points at the
			 // stored message.
			 bean.setChatId(chatBean.getChatId());
			 
			uploadVideoManager.createOrUpdateUploadVideo(bean);
			addNewMessage(chatBean);
			
			refreshView();
			updateRelation();
			// 上传视频流程路径
			uploadVideoManager.uploadVideo(bean);
		}
	}
	
	/**
	 * Does nothing when the manager is not injected; otherwise the retry is handed to the manager
	 * and the list redrawn.
	 */
	public void reUploadVideo(UploadVideoBean bean) {
		if (uploadVideoManager != null) {
			uploadVideoManager.reUploadVideo(bean);
			refreshView();
		}
	}
	
	public void restartUploadVideo(UploadVideoBean bean) {
		if (uploadVideoManager != null) {
			uploadVideoManager.restartUploadVideo(bean);
			refreshView();
		}
	}
	
	/**
	 * Appends at the end of mData, then passes the whole list to TimeUtil.formatChatListDate;
	 * callers still have to redraw to show the result.
	 */
	private void addNewMessage(ChatBean message){
		
		mData.add(message);
		TimeUtil.formatChatListDate(mData);
	}
	
	/**
	 * The message is saved with SEND_STATUS_SENDING and shown before the network call, so the user
	 * sees it at once whatever the send outcome.
	 */
	public void sendMsg(final String content){
		
		mView.clearEnterMsg();
		
		MemberBean to = new MemberBean();
		to.setMemberId(memberId);
		
		MemberBean sender = memberManager.getSelfMember().getMemberBean();
		
		ChatBean chat = new ChatBean();
		
		chat.setRead(true);
		chat.setSendStatus(ChatBean.SEND_STATUS_SENDING);
		chat.setContent(content);
		chat.setChatType(ChatBean.CT_CHAT);
		chat.setSender(sender);
		chat.setTargetId(memberId);
		chat.setReceiver(to);
		
		
		relationManager.createOrUpdateChat(chat);
		
		addNewMessage(chat);
		refreshView();
		updateRelation();
		
		sendMessageByHX(chat);
		
	}

	/**
	 * Shared by first sends and resends. Both outcomes post to the UI thread, redraw and show a
	 * short message; neither touches mData, because the bean is already in the list.
	 */
	private void sendMessageByHX(final ChatBean data) {
		hxManager.sendMessage(data, new IDataCallback<ChatBean>() {

			@Override
			public void onDataReturn(final ChatBean data) {
				if(mView.isActivityAlive()){
					mView.getActivity().runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							refreshView();
							mView.showErrorMessage("发送成功");
						}
					});
				}
			}

			@Override
			public void onError(ErrorBean error) {
				if(mView.isActivityAlive()){
					mView.getActivity().runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							refreshView();
							mView.showErrorMessage("发送失败");
						}
					});
				}
			}
		});
	}
	
	/**
	 * Reuses the ChatBean already in mData: it is marked sending, saved again and redrawn but not
	 * appended, so the list keeps one entry for the message.
	 */
	public void resendMsg(ChatBean data){		
		data.setSendStatus(ChatBean.SEND_STATUS_SENDING);
		relationManager.createOrUpdateChat(data);
		refreshView();
		sendMessageByHX(data);
	}
	
	/**
	 * Marks the partner as followed locally first, then calls followMember, using a MemberBean
	 * built from memberId while chatWith is still null. Both results are only logged, so the user
	 * never sees the outcome.
	 */
	private void updateRelation(){
		mMemberManager.followMemberUpdateLocalRelationType(memberId);
		memberManager.followMember(chatWith != null ? chatWith : new MemberBean(memberId), new IDataCallback<SuccessBean>() {
			
			@Override
			public void onDataReturn(SuccessBean data) {
				Log.e("dss", "sendMsg followMember onDataReturn");
			}
			
			@Override
			public void onError(ErrorBean error) {
				Log.e("dss", "sendMsg followMember onError");
			}
		});
	}
	
	/**
	 * Unlike sendMsg, the receiver is the loaded chatWith profile rather than a MemberBean built
	 * from memberId.
	 */
	public void sendImage(String imgPath){
		
		if(!StringUtils.isEmpty(imgPath)){
			MemberBean sender = memberManager.getSelfMember().getMemberBean();
			final ChatBean chat = new ChatBean();
			 chat.setRead(true);
			 chat.setImageUrl(imgPath);
			 chat.setSendStatus(ChatBean.SEND_STATUS_SENDING);
			 chat.setChatType(ChatBean.CT_IMAGE);
			 chat.setSender(sender);
			 chat.setReceiver(chatWith);
			 chat.setTargetId(memberId);
			 relationManager.createOrUpdateChat(chat);
			 addNewMessage(chat);
			 refreshView();
			 updateRelation();
			 
			 sendMessageByHX(chat);
		}
	}
	
	public void sendQuest(String sendQuestId) {

		Log.e("dss", "sendQuest/sendQuestId=" + sendQuestId);
		// Nothing is sent until the quest comes back, and a null quest produces no message.
		questManager.requestQuestById(259, sendQuestId,
				new IDataCallback<QuestBean>() {

					@Override
					public void onDataReturn(QuestBean data) {
						if(mView.isActivityAlive()){
							Log.e("dss", "sendQuest/onDataReturn/data=" + data);
							if (data != null) {
								// 发Question消息

								MemberBean to = new MemberBean();
								to.setMemberId(memberId);

								MemberBean sender = memberManager
										.getSelfMember().getMemberBean();

								ChatBean chat = new ChatBean();
								 chat.setRead(true);
								chat.setChatType(ChatBean.CT_QUEST);
								chat.setQuest(data);
								chat.setSender(sender);
								chat.setReceiver(to);
								chat.setTargetId(memberId);
								
								// 存到数据库
								relationManager.createOrUpdateChat(chat);
								// - 再查询一次
								chat = relationManager.getChatById(String.valueOf(chat.getChatId()));
								// Appends the chat read back by id after saving, not the locally
								// built object, so the list holds the stored version.
								addNewMessage(chat);

								mView.getActivity().runOnUiThread(new Runnable() {
									
									@Override
									public void run() {
										refreshView();
									}
								});
								updateRelation();
							}
						}
					}

					@Override
					public void onError(final ErrorBean error) {
						if(mView.isActivityAlive()){
							mView.getActivity().runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									mView.showErrorMessage(error.getDescription());
								}
							});
						}
					}
				});
	}

	/**
	 * Only asks the view to confirm; the accept request itself is made by acceptQuest. A null
	 * quest is ignored.
	 */
	public void askAcceptQuest(QuestBean quest) {
		if (quest != null) {
			mView.showAcceptQuestDialog(quest.getQuestId());
		}
	}
	
	/**
	 * Shows a waiting dialog, then on success marks the matching quest message as ACCEPTED,
	 * persists the chat with its quest through the ChatBean DAO and opens the recording screen for
	 * that quest and partner. On failure it hides the dialog and shows the injected failure text.
	 */
	public void acceptQuest(final String questId){
		mView.showWaitingDialog("接受任务中");
		questManager.acceptQuest(questId, new IDataCallback<QuestBean>() {

            @Override
            public void onDataReturn(QuestBean data) {
				if(mView.isActivityAlive()){
					ChatBean targetBean = null;
					// The loop never breaks, so the last match wins: with two quest messages
					// carrying the same id, only the second one is updated and persisted.
					for (ChatBean item : mData) {
						if (item.getChatType() == ChatBean.CT_QUEST) {
							if (item.getQuest().getQuestId().equals(questId)) {
								targetBean = item;
							}
						}
					}

					targetBean.getQuest().setStatus(QuestBean.ACCEPTED);
					dbCreator.getDaoByClass(ChatBean.class)
					.persistSelfAndForeignToDB(targetBean);
					
					mView.hideWaitingDialog();

					mView.moveToRecordView(questId, memberId);

					refreshView();
				}
            }

            @Override
            public void onError(ErrorBean error) {
            	if(mView.isActivityAlive()){
            		mView.hideWaitingDialog();
            		mView.showErrorMessage(resAcceptQuestFail);
            	}
            }
        });
	}
	
	@Override
	protected int getStartStrategy() {
		return 256;
	}

	@Override
	protected void onReceiveParams(String... params) {
		// Reads only the first parameter; memberId stays null until this runs, and every load,
		// send and incoming-message filter depends on it.
		memberId = params[0];
		
		Log.e("dss", "onReceiveParams/memberId=" + memberId);
	}

	/**
	 * Registers the three listeners that onDestroy removes, then loads the partner profile to set
	 * chatWith and the title. On error only the dialog is hidden, so chatWith stays null.
	 */
	@Override
	protected void beforeFirstLoadData() {
		uploadVideoManager.addUploadListener(uploadListener);
		hxManager.addMessageChangeListener(onMessageChangeListener);
		hxManager.addNewMessageListener(onNewMessageListener);
		
		
		mView.showWaitingDialog("加载数据中");
		memberManager.requestMemberById(259, memberId, new IDataCallback<MemberBean>() {

			@Override
			public void onDataReturn(MemberBean data) {
				if(mView.isActivityAlive()){
					mView.hideWaitingDialog();
					chatWith = data;
					mView.setTitleWithName(data.getName());
				}
			}

			@Override
			public void onError(ErrorBean error) {
				if(mView.isActivityAlive()){
					mView.hideWaitingDialog();
				}
				
				
			}
		});
	}

	/**
	 * Ignores strategy and pageIndex and requests the partner's whole chat list, appending it to
	 * mData; only the redraw is posted to the UI thread.
	 */
	@Override
	public void loadDataAtPage(int strategy, int pageIndex) {

		relationManager.requestChatListByMember(memberId, new IDataListCallback<ChatBean>() {

			@Override
			public void onDataListReturn(List<ChatBean> dataList, int currentPage,
					int totalPage) {
				if(mView.isActivityAlive()){
					if(dataList!=null){
						mData.addAll(dataList);
						mView.getActivity().runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								refreshView();
							}
						});
						
					}
				}
			}

			@Override
			public void onError(final ErrorBean error) {
				if(mView.isActivityAlive()){
					mView.getActivity().runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							mView.showErrorMessage(error.getDescription());
						}
					});
					
				}
			}
		});
	
	}



	/**
	 * Pairs with the registrations in beforeFirstLoadData, removing the same three listener
	 * objects from both managers.
	 */
	public void onDestroy() {
		uploadVideoManager.removeListener(uploadListener);
		hxManager.removeMessageChangeListener(onMessageChangeListener);
		hxManager.removeNewMessageListener(onNewMessageListener);
		
	}

	/**
	 * Passes false as the second argument, where showCardPreview passes true for the same video
	 * detail navigation.
	 */
	public void seeVideo(VideoBean videoBean) {
		mView.moveToVideoDetailView(videoBean.getVideoId(), false);
	}


	/**
	 * Opens recording with the quest id and partner id, the same navigation that acceptQuest
	 * performs after a successful accept.
	 */
	public void recordVideo(QuestBean questBean) {
		mView.moveToRecordView(questBean.getQuestId(), memberId);
	}
	
	public void onExtendsBtnClick() {
		
	}

	public void onExtendsItemClick(int pos) {
		
	}

	public void onChatListItemClick(int pos) {
		
	}

	public void onEmoticonItemClick(int pos) {
		
	}

	public void onKeybroadAndEmoticonChangeBtnClick() {
		
	}

	public void showCardPreview(String videoId) {
		mView.moveToVideoDetailView(videoId, true);
	}

}
