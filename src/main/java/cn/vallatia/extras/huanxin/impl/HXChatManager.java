/*
 * Turns chat SDK events into app ChatBean records, sends outgoing text and image chats, and
 * forwards login requests to a bound ChatService over AIDL. The constructor calls init(), which
 * sets up the SDK and binds the service; login calls made before the binding completes are parked
 * and replayed in onServiceConnected. Incoming messages arrive through mAidlMsgCallback, are
 * parsed into a ChatBean by the fill methods, saved, and then enriched by async lookups of quest,
 * card, sender, video and receiver. chatDataFlags tracks which lookups are still outstanding per
 * chat id, and once all are done the chat is saved again and sent to either the new-message or the
 * message-change listeners.
 */
package cn.vallatia.extras.huanxin.impl;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import cn.vallatia.common.framework.model.ErrorBean;
import cn.vallatia.common.framework.model.IDataCallback;
import cn.vallatia.common.framework.model.IDataListCallback;
import cn.vallatia.extras.cc.IUploadVideoManager;
import cn.vallatia.extras.cc.UploadVideoBean;
import cn.vallatia.extras.huanxin.IHXManager;
import cn.vallatia.extras.huanxin.IOnMessageChangeListener;
import cn.vallatia.extras.huanxin.IOnNewMessageListener;
import cn.vallatia.extras.huanxin.service.ChatService;
import cn.vallatia.paime.AIDLChatCallback;
import cn.vallatia.paime.AIDLChatService;
import cn.vallatia.paime.AIDLLoginCallback;
import cn.vallatia.paime.config.ErrorCode;
import cn.vallatia.paime.model.authentication.IAuthenticationManager;
import cn.vallatia.paime.model.card.ICardManager;
import cn.vallatia.paime.model.card.MyCardBean;
import cn.vallatia.paime.model.config.ISystemConfigManager;
import cn.vallatia.paime.model.config.Settings;
import cn.vallatia.paime.model.member.IMemberManager;
import cn.vallatia.paime.model.member.MemberBean;
import cn.vallatia.paime.model.quest.IQuestManager;
import cn.vallatia.paime.model.quest.QuestBean;
import cn.vallatia.paime.model.relation.ChatBean;
import cn.vallatia.paime.model.relation.IRelationManager;
import cn.vallatia.paime.model.video.IVideoManager;
import cn.vallatia.paime.model.video.VideoBean;
import cn.vallatia.paime.support.db.HPDatabaseManager;

import com.easemob.EMCallBack;
import com.easemob.chat.ConnectionListener;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMChatOptions;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.MessageBody;
import com.easemob.chat.TextMessageBody;
import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.j256.ormlite.dao.Dao;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.inject.Provider;

import roboguice.util.Ln;

/**
 * Bound as a Guice singleton, so one instance owns the service binding, the pending login, the
 * listener lists and the per-chat flags for the whole app.
 */
@Singleton
public class HXChatManager implements IHXManager {

    @Inject
    ISystemConfigManager configManager;

    @Inject
    IAuthenticationManager authManager;

    @Inject
    IMemberManager mMemberManager;

    @Inject
    IQuestManager mQuestManager;

    @Inject
    ICardManager mCardManager;

    @Inject
    IVideoManager mVideoManager;

    @Inject
    HPDatabaseManager dbCreator;

    @Inject
    IRelationManager mRelationManager;

    @Inject
    IUploadVideoManager mUploadVideoManager;

    /**
     * Remote service proxy. It is null until onServiceConnected and becomes null again in
     * onServiceDisconnected; both login overloads check it to decide whether to defer.
     */
    AIDLChatService mChatService;

    /**
     * Holds at most one deferred login. A second login call made before the service connects
     * replaces the first, so only the latest credentials are used.
     */
    private Runnable mPendingLogin;

    private Application mApplication;

    /**
     * Plain lists with no null entries; add methods skip null, but the same listener can be added
     * twice and will then be called twice.
     */
    private List<IOnNewMessageListener> mNewMessageListeners = new ArrayList<>();
    private List<IOnMessageChangeListener> mMessageChangeListeners = new ArrayList<>();
    /**
     * Keyed by chat id. An entry lives from the start of requestObjectsInChat until
     * callbackAfterAllResponse finds every flag true and removes it.
     */
    private HashMap<Integer, ObjectFlags> chatDataFlags = new HashMap<>();


    /**
     * 环信扩展消息KEY
     */
    public static String EXT_KEY_TYPE = "type";
    public static String EXT_KEY_IS_APPROVED = "is_approved";
    public static String EXT_KEY_CC_VIDEO_ID = "cc_video_id";
    public static String EXT_KEY_RECEIVER_ID = "receiver_id";
    public static String EXT_KEY_VIDEO_ID = "video_id";
    public static String EXT_KEY_QUEST_ID = "quest_id";
    public static String EXT_KEY_COVER = "cover";


    /**
     * Default passed to getIntAttribute, so a message without a "type" attribute falls to the
     * plain chat path in fillNewChatByTextMsg.
     */
    public static final int EXT_VALUE_TYPE_NULL = -1;

    // --------- upload callback type ----------
    public static final int EXT_VALUE_TYPE_UPLOAD_CALLBACK = 0;
    /**
     * Marks a text message as a video approval result; such messages go through
     * fillApprovalCallbackByTextMsg and end in message-change listeners rather than new-message
     * ones.
     */
    public static final int EXT_VALUE_TYPE_APPROVAL_CALLBACK = 1;


    /**
     * Values of the is_approved attribute; when the attribute is absent,
     * fillApprovalCallbackByTextMsg uses the approved value.
     */
    public static final int EXT_VALUE_VIDEO_APPROVED = 1;
    public static final int EXT_VALUE_VIDEO_NOT_APPROVED = 0;

    /**
     * Types 2 and 3 arrive as text messages and select the video or quest branch in
     * fillNewChatByTextMsg; type 4 arrives as a command message and is the only type
     * convertCmdMsgToChat handles.
     */
    public static final int EXT_VALUE_TYPE_RECEIVE_VIDEO_MSG = 2;
    public static final int EXT_VALUE_TYPE_RECEIVE_QUEST_MSG = 3;
    public static final int EXT_VALUE_TYPE_FOLLOW_MSG = 4;

    /**
     * Passed as the retryDelay argument by the boolean login overload; the other overload takes
     * the delay from its caller.
     */
    private static final int RETRY_DELAY = 10000;


    /**
     * Runs init() during construction, so creating the singleton already initialises the SDK and
     * starts binding ChatService.
     */
    @Inject
    public HXChatManager(Provider<Application> applicationProvider) {
        this.mApplication = applicationProvider.get();

        init();
    }

    /**
     * Copies the stored sound, vibrate and notification preferences from configManager onto the
     * SDK chat options; called after a login is confirmed to match the current account.
     */
    private void applySettings() {
        EMChatOptions options = EMChatManager.getInstance().getChatOptions();
        options.setNoticeBySound(configManager.isNoticeBySound());
        options.setNoticedByVibrate(configManager.isNoticeByVibrate());
        options.setNotificationEnable(configManager.isNewMsgNotice());
    }

    /**
     * The service sends only a message id, so the full message is read back from the SDK's local
     * store before parsing.
     */
    AIDLChatCallback mAidlMsgCallback = new AIDLChatCallback.Stub() {

        @Override
        public void onReceiveHxNewMsg(String msgId) {
            // getMessage is not checked for null here; if it returns null, convertMsgToChat
            // catches the resulting exception and the message is dropped.
            EMMessage msgInfo = EMChatManager.getInstance().getMessage(msgId);
            convertMsgToChat(msgInfo);
            Ln.e("HXChatManager receive msg ---------------------------------------- " + msgInfo.toString());
        }

        // Command messages carry their fields separately instead of as an SDK message, so no
        // EMMessage is passed on and the chat always ends as a new message.
        @Override
        public void onReceiveHxCmdMsg(String msg, int type, String from, String to) throws RemoteException {
            convertCmdMsgToChat(msg, type, from, to);
        }
    };

    /**
     * Confirms that the SDK session belongs to the account that is signed in to the app before
     * reporting success.
     */
    AIDLLoginCallback mAidlLoginCallback = new AIDLLoginCallback.Stub() {
        @Override
        public void onLoginSuccess(final String userName) throws RemoteException {

            /**
             * 需要在做切换账号处理
             */
            if (!userName.equals(authManager.getAuthentication().getAccountId())) {
                // On a mismatch the SDK session is ended and the listener gets error code 0 with
                // an empty message, the same path used for a failed login.
                EMChatManager.getInstance().logout();
                //登录错误, 切换账号
                if (mLoginCallback != null) {
                    mLoginCallback.onError(0, "");
                }
            } else {
                // Preferences are applied only after a matching login, so settings from one
                // account never touch another account's session.
                applySettings();

                Ln.e("HXChatManager login member success  ------------------------------ " + userName);
                if (mLoginCallback != null) {
                    mLoginCallback.onSuccess();
                }
            }
        }

        @Override
        public void onLoginError(final int errorCode, final String msg) throws RemoteException {
            if (mLoginCallback != null) {
                mLoginCallback.onError(errorCode, msg);
            }
        }
    };

    /**
     * Receives the result of bindService; Android calls it asynchronously on the main thread after
     * init() has returned.
     */
    private ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            try {
                mChatService = AIDLChatService.Stub.asInterface(iBinder);
                // Callbacks are registered before the pending login runs, so the login result of
                // that replayed call already reaches mAidlLoginCallback.
                mChatService.registerCallback(mAidlMsgCallback, mAidlLoginCallback);
                if (mPendingLogin != null) {
                    // mChatService is set by now, so the replayed login goes straight to the
                    // service instead of deferring again; the field is then cleared so it runs
                    // only once.
                    mPendingLogin.run();
                    mPendingLogin = null;
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // Later login calls will be parked again until the system reconnects the binding made
            // with BIND_AUTO_CREATE.
            mChatService = null;
        }
    };

    /**
     * Builds a follow notice with the sender as a bare id and the current user as receiver; any
     * other command type is ignored.
     */
    private void convertCmdMsgToChat(String msg, int type, String from, String to) {
        if (type == EXT_VALUE_TYPE_FOLLOW_MSG) {
            ChatBean chat = new ChatBean();
            chat.setSender(new MemberBean(from));
            chat.setReceiver(mMemberManager.getSelfMember().getMemberBean());
            chat.setContent(msg);
            chat.setChatType(type);
            requestObjectsInChat(chat, null);
        }
    }

    /**
     * Any exception from the fill methods, including the RuntimeExceptions they throw for missing
     * attributes, is caught and printed, so a malformed message is dropped and never reaches
     * listeners. Types other than TXT and IMAGE leave chat null, which requestObjectsInChat
     * ignores.
     */
    private void convertMsgToChat(EMMessage emMessage) {

        try {
            ChatBean chat = null;
            switch (emMessage.getType()) {
                case TXT:
                    // Approval callbacks update an existing video chat; every other text message
                    // becomes a new chat.
                    if (emMessage.getIntAttribute(EXT_KEY_TYPE, EXT_VALUE_TYPE_NULL) == EXT_VALUE_TYPE_APPROVAL_CALLBACK) {
                        chat = fillApprovalCallbackByTextMsg(emMessage);
                    } else {
                        chat = fillNewChatByTextMsg(emMessage);
                    }
                    break;
                case IMAGE:
                    chat = fillChatBeanByImageMsg(emMessage);
                    break;
            }

            requestObjectsInChat(chat, emMessage);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Saves the raw chat, then starts one async lookup for each part that still holds only an id
     * and waits for all of them. Each callback stores the fetched bean, sets its flag and calls
     * callbackAfterAllResponse; the last one to finish delivers the chat. For example, a video
     * chat from another user starts with quest, card and receiver already true; if the video
     * returns before the sender, only the sender's callback sees all five flags true and notifies.
     */
    private void requestObjectsInChat(final ChatBean chat, final EMMessage emMessage) {

        if (chat != null) {
            mRelationManager.createOrUpdateChat(chat);
            // every part is marked before the first request, as a cached part answers at once
            ObjectFlags flags = new ObjectFlags();
            // Quest and card share one condition because the card lookup only starts after the
            // quest has been returned.
            flags.questComplete = flags.cardComplete = chat.getQuest() == null;
            flags.senderComplete = chat.getSender() == null;
            flags.videoComplete = chat.getVideo() == null;
            // The receiver is looked up only when it is the current user; a receiver that is
            // missing or someone else counts as already complete.
            flags.receiverComplete = !(chat.getReceiver() != null && chat.getReceiver().getMemberId().equals(mMemberManager.getSelfMember().getMemberId()));
            // A second message for the same chat id while lookups are still running replaces the
            // earlier flags object.
            chatDataFlags.put(chat.getChatId(), flags);

            if (chat.getQuest() != null) {
                chatDataFlags.get(chat.getChatId()).questComplete = false;
                chatDataFlags.get(chat.getChatId()).cardComplete = false;
                // The card id used next comes from the fetched quest, so the card request has to
                // be nested inside this success callback.
                mQuestManager.requestQuestById(258, chat.getQuest().getQuestId(), new IDataCallback<QuestBean>() {
                    @Override
                    public void onDataReturn(QuestBean data) {
                        chat.setQuest(data);

                        if (chatDataFlags.containsKey(chat.getChatId())) {
                            chatDataFlags.get(chat.getChatId()).questComplete = true;

                            // The card list itself is not stored on the chat; both outcomes only
                            // mark the card part complete.
                            mCardManager.requestMyCardListByIds(258, data.getCard().getMyCardId(), new IDataListCallback<MyCardBean>() {
                                @Override
                                public void onDataListReturn(List<MyCardBean> dataList, int currentPage, int totalPage) {
                                    if (chatDataFlags.containsKey(chat.getChatId())) {
                                        chatDataFlags.get(chat.getChatId()).cardComplete = true;
                                        callbackAfterAllResponse(chat, emMessage);
                                    }
                                }

                                @Override
                                public void onError(ErrorBean error) {
                                    if (chatDataFlags.containsKey(chat.getChatId())) {
                                        chatDataFlags.get(chat.getChatId()).cardComplete = true;
                                        callbackAfterAllResponse(chat, emMessage);
                                    }
                                }
                            });

                        }
                    }

                    @Override
                    public void onError(ErrorBean error) {
                        // When the quest fails, the card is never requested, so both flags are
                        // closed here to keep the chat from waiting forever.
                        if (chatDataFlags.containsKey(chat.getChatId())) {
                            chatDataFlags.get(chat.getChatId()).questComplete = true;
                            chatDataFlags.get(chat.getChatId()).cardComplete = true;
                        }
                        callbackAfterAllResponse(chat, emMessage);
                    }
                });
            }
            // The sender starts as a bare MemberBean with only an id and is replaced by the full
            // member on success; on error the bare one stays.
            if (chat.getSender() != null) {
                chatDataFlags.get(chat.getChatId()).senderComplete = false;
                mMemberManager.requestMemberById(258, chat.getSender().getMemberId(), new IDataCallback<MemberBean>() {
                    @Override
                    public void onDataReturn(MemberBean data) {
                        chat.setSender(data);

                        if (chatDataFlags.containsKey(chat.getChatId())) {
                            chatDataFlags.get(chat.getChatId()).senderComplete = true;
                            callbackAfterAllResponse(chat, emMessage);
                        }
                    }

                    @Override
                    public void onError(ErrorBean error) {
                        if (chatDataFlags.containsKey(chat.getChatId())) {
                            chatDataFlags.get(chat.getChatId()).senderComplete = true;
                            callbackAfterAllResponse(chat, emMessage);
                        }
                    }
                });
            }
            // The video starts as a bare VideoBean built from the message's id and is replaced by
            // the fetched one on success.
            if (chat.getVideo() != null) {
                chatDataFlags.get(chat.getChatId()).videoComplete = false;
                mVideoManager.requestVideoById(258, chat.getVideo().getVideoId(), new IDataCallback<VideoBean>() {
                    @Override
                    public void onDataReturn(VideoBean data) {
                        chat.setVideo(data);

                        if (chatDataFlags.containsKey(chat.getChatId())) {
                            chatDataFlags.get(chat.getChatId()).videoComplete = true;
                            callbackAfterAllResponse(chat, emMessage);
                        }
                    }

                    @Override
                    public void onError(ErrorBean error) {
                        if (chatDataFlags.containsKey(chat.getChatId())) {
                            chatDataFlags.get(chat.getChatId()).videoComplete = true;
                            callbackAfterAllResponse(chat, emMessage);
                        }
                    }
                });
            }

            // Same condition as the receiverComplete setup above, so the flag is reset to false
            // only when the request is actually made.
            if (chat.getReceiver() != null && chat.getReceiver().getMemberId().equals(mMemberManager.getSelfMember().getMemberId())) {
                chatDataFlags.get(chat.getChatId()).receiverComplete = false;
                mMemberManager.requestMemberById(258, chat.getReceiver().getMemberId(), new IDataCallback<MemberBean>() {
                    @Override
                    public void onDataReturn(MemberBean data) {
                        chat.setReceiver(data);

                        if (chatDataFlags.containsKey(chat.getChatId())) {
                            chatDataFlags.get(chat.getChatId()).receiverComplete = true;
                            callbackAfterAllResponse(chat, emMessage);
                        }
                    }

                    @Override
                    public void onError(ErrorBean error) {
                        if (chatDataFlags.containsKey(chat.getChatId())) {
                            chatDataFlags.get(chat.getChatId()).receiverComplete = true;
                            callbackAfterAllResponse(chat, emMessage);
                        }
                    }
                });
            }

        }
    }

    /**
     * Does nothing until all five flags are true. The entry is removed before notifying, so any
     * later callback for this chat fails its containsKey check and cannot deliver the chat a
     * second time.
     */
    private void callbackAfterAllResponse(ChatBean chatBean, EMMessage msg) {
        ObjectFlags flags = chatDataFlags.get(chatBean.getChatId());

        if (flags.questComplete &&
                flags.videoComplete &&
                flags.senderComplete &&
                flags.cardComplete &&
                flags.receiverComplete) {
            // A null msg comes from the command path; it is never an approval, so command chats
            // always go to new-message listeners.
            if (msg != null && msg.getIntAttribute(EXT_KEY_TYPE, EXT_VALUE_TYPE_NULL) == EXT_VALUE_TYPE_APPROVAL_CALLBACK) {
                chatDataFlags.remove(chatBean.getChatId());
                saveAndCallMessageChange(chatBean);
            } else {
                chatDataFlags.remove(chatBean.getChatId());
                saveAndCallNewMessage(chatBean);
            }
        }

    }

    @Override
    public void addNewMessageListener(IOnNewMessageListener newMessageListener) {
        if (newMessageListener != null) {
            mNewMessageListeners.add(newMessageListener);
        }
    }

    @Override
    public void removeNewMessageListener(IOnNewMessageListener newMessageListener) {
        // ArrayList.remove drops only the first match, so a listener added twice needs two
        // removals.
        if (mNewMessageListeners.contains(newMessageListener)) {
            mNewMessageListeners.remove(newMessageListener);
        }
    }

    @Override
    public void addMessageChangeListener(IOnMessageChangeListener onMessageChangeListener) {
        if (onMessageChangeListener != null) {
            mMessageChangeListeners.add(onMessageChangeListener);
        }
    }

    @Override
    public void removeMessageChangeListener(IOnMessageChangeListener onMessageChangeListener) {
        if (mMessageChangeListeners.contains(onMessageChangeListener)) {
            mMessageChangeListeners.remove(onMessageChangeListener);
        }
    }


    /**
     * Saves again because the lookups replaced id-only parts with full beans after the first save
     * in requestObjectsInChat.
     */
    private void saveAndCallNewMessage(ChatBean bean) {
        mRelationManager.createOrUpdateChat(bean);
        for (IOnNewMessageListener listener : mNewMessageListeners) {
            listener.onNewMessage(bean);
        }
    }

    /**
     * Change listeners get only the chat id as a string and must reload the chat themselves.
     */
    private void saveAndCallMessageChange(ChatBean bean) {
        mRelationManager.createOrUpdateChat(bean);
        for (IOnMessageChangeListener listener : mMessageChangeListeners) {
            listener.onMessageChange(String.valueOf(bean.getChatId()));
        }
    }

    /**
     * The SDK is set to log in again by itself, the options are tuned, and the service bind starts
     * last; the bind result arrives later in mConnection.
     */
    @Override
    public void init() {
        Ln.e("hx chat manager init");
        /**
         * 初始化环信SDK
         */
        EMChat.getInstance().setAutoLogin(true);
        EMChat.getInstance().init(mApplication);


        EMChatOptions options = EMChatManager.getInstance().getChatOptions();
        //添加好友时总是自动接受邀请
        options.setAcceptInvitationAlways(true);
        //显示通知为false,隐藏notification查看信息
        options.setShowNotificationInBackgroud(false);
        //设置扬声器
        options.setUseSpeaker(true);

        bindService();
    }

    /**
     * The flag is forwarded as the service's autoRetry argument, with RETRY_DELAY as the delay
     * between attempts.
     */
    @Override
    public void login(final String userName, final String password, final boolean autoRetry) {
        // a login asked for before the service is bound runs once it connects
        if (mChatService == null) {
            mPendingLogin = new Runnable() {
                @Override
                public void run() {
                    login(userName, password, autoRetry);
                }
            };
            return;
        }
        try {
            mChatService.login(userName, password, autoRetry, RETRY_DELAY);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Always asks the service to retry, using the delay the caller gives.
     */
    @Override
    public void login(final String userName, final String password, final int retryDelay) {
        if (mChatService == null) {
            mPendingLogin = new Runnable() {
                @Override
                public void run() {
                    login(userName, password, retryDelay);
                }
            };
            return;
        }
        try {
            mChatService.login(userName, password, true, retryDelay);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Three outcomes: not logged in to the app gives ERROR_NEED_LOGIN, logged in but without an
     * SDK connection gives ERROR_HX_NOT_LOGIN, and otherwise text and image chats are sent. In
     * both failure cases the chat is saved with SEND_STATUS_FAIL before the error callback. Other
     * chat types are neither sent nor saved here.
     */
    @Override
    public void sendMessage(final ChatBean msgInfo, final IDataCallback<ChatBean> callBack) {
        if (authManager.isLogin()) {
            if (!isConnected()) {
                msgInfo.setSendStatus(ChatBean.SEND_STATUS_FAIL);
                mRelationManager.createOrUpdateChat(msgInfo);
                callBack.onError(new ErrorBean(ErrorCode.ERROR_HX_NOT_LOGIN, ""));
            } else {
                switch (msgInfo.getChatType()) {
                    case ChatBean.CT_CHAT:
                    case ChatBean.CT_IMAGE:
                        sendHXChat(msgInfo.getReceiver().getMemberId(), msgInfo, callBack);
                        break;
                }
            }
        } else {
            msgInfo.setSendStatus(ChatBean.SEND_STATUS_FAIL);
            mRelationManager.createOrUpdateChat(msgInfo);
            callBack.onError(new ErrorBean(ErrorCode.ERROR_NEED_LOGIN, ""));
        }
    }

    /**
     * The message is added to the local conversation with the receiver before sending, so it shows
     * in SDK history whatever the result. The outcome is then saved on the ChatBean as success or
     * fail and reported to the caller, with SDK error codes passed through in the ErrorBean.
     */
    private void sendHXChat(String receiverId, final ChatBean msgInfo, final IDataCallback<ChatBean> callBack) {

        EMConversation conversation = EMChatManager.getInstance().getConversation(receiverId);
        EMMessage message;
        MessageBody body;
        switch (msgInfo.getChatType()) {
            case ChatBean.CT_CHAT:
                message = EMMessage.createSendMessage(EMMessage.Type.TXT);
                body = new TextMessageBody(msgInfo.getContent());
                break;
            case ChatBean.CT_IMAGE:
                message = EMMessage.createSendMessage(EMMessage.Type.IMAGE);
                // For images, getImageUrl must hold a local file path, since it is wrapped in a
                // File for upload.
                body = new ImageMessageBody(new File(msgInfo.getImageUrl()));
                break;
            default:
                return;
        }

        message.addBody(body);
        // The SDK recipient is the receiver's member id, the same id used as the conversation key.
        message.setReceipt(msgInfo.getReceiver().getMemberId());
        conversation.addMessage(message);
        EMChatManager.getInstance().sendMessage(message, new EMCallBack() {//发送消息
            @Override
            public void onSuccess() {
                Ln.e("send success");
                msgInfo.setSendStatus(ChatBean.SEND_STATUS_SUCCESS);
                mRelationManager.createOrUpdateChat(msgInfo);
                callBack.onDataReturn(msgInfo);
            }

            @Override
            public void onError(int code, String error) {
                Ln.e("send onError");
                msgInfo.setSendStatus(ChatBean.SEND_STATUS_FAIL);
                mRelationManager.createOrUpdateChat(msgInfo);
                callBack.onError(new ErrorBean(code, error));
            }

            @Override
            public void onProgress(int progress, String status) {

            }
        });
    }

    @Override
    public boolean isConnected() {
        // Reflects the SDK's own connection state, not whether ChatService is bound.
        return EMChatManager.getInstance().isConnected();
    }

    @Override
    public void addConnectionListener(ConnectionListener connectionListener) {
        // Null listeners are skipped, so callers may pass null without a check.
        if (connectionListener != null) {
            EMChatManager.getInstance().addConnectionListener(connectionListener);
        }
    }

    @Override
    public void removeConnectionListener(ConnectionListener connectionListener) {
        if (connectionListener != null) {
            EMChatManager.getInstance().removeConnectionListener(connectionListener);
        }
    }

    /**
     * Unlike the private overload, this takes values from the given Settings and writes the
     * options object back with setChatOptions.
     */
    @Override
    public void applySettings(Settings settings) {
        EMChatOptions options = EMChatManager.getInstance().getChatOptions();
        options.setNoticeBySound(settings.isNotifyBySound());
        options.setNoticedByVibrate(settings.isNotifyByVibrate());
        options.setNotificationEnable(settings.isNewMessageNotice());

        EMChatManager.getInstance().setChatOptions(options);
    }

    @Override
    public void logout() {
        try {
            // Logout goes through the service, so it needs mChatService to be bound at call time.
            mChatService.logout();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    private void bindService() {
        Intent intent = new Intent(mApplication, ChatService.class);
        // BIND_AUTO_CREATE starts ChatService if it is not already running; the binder arrives
        // later in mConnection.
        mApplication.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Only one login listener is kept; a new one replaces the old, and since null is ignored it
     * cannot be cleared.
     */
    private EMCallBack mLoginCallback;

    @Override
    public void setLoginListener(EMCallBack callBack) {
        if (callBack != null) {
            mLoginCallback = callBack;
        }
    }

    /**
     * TextUtils.isEmpty treats null and "" as empty, so ("a", null) returns true, ("a", "b")
     * returns false, and no arguments returns false.
     */
    private boolean anyStringEmpty(String... needCheck) {
        for (String aNeedCheck : needCheck) {
            if (TextUtils.isEmpty(aNeedCheck)) {
                return true;
            }
        }

        return false;
    }

    /**
     * All three attributes must be present or a RuntimeException is thrown and the message is
     * dropped by convertMsgToChat. A pending upload for the CC video id is first turned into a
     * video chat, and then the chat holding the video gets its cover and approval status.
     */
    private ChatBean fillApprovalCallbackByTextMsg(EMMessage msg) {
        String ccVideoId = msg.getStringAttribute(EXT_KEY_CC_VIDEO_ID, null);
        String videoId = msg.getStringAttribute(EXT_KEY_VIDEO_ID, null);
        String cover = msg.getStringAttribute(EXT_KEY_COVER, null);


        if (anyStringEmpty(ccVideoId, videoId, cover)) {
            throw new RuntimeException("parse hx text msg error , malformed data in video upload callback !");
        }

        cleanOrConvertUploadVideoToVideo(videoId, ccVideoId, cover);
        return updateVideoApprovalStatus(videoId, cover, msg.getIntAttribute(EXT_KEY_IS_APPROVED, EXT_VALUE_VIDEO_APPROVED));
    }

    /**
     * The receiver is always the current user and the sender is the message's from id, which must
     * not be empty. The type attribute picks a video chat, a quest chat, or by default a plain
     * text chat that takes its content from the text body.
     */
    private ChatBean fillNewChatByTextMsg(EMMessage msg) {
        String senderId;
        MemberBean receiver = mMemberManager.getSelfMember().getMemberBean();
        senderId = msg.getFrom();

        /*
            检测至少要有 sender id
         */
        if (anyStringEmpty(senderId)) {
            throw new RuntimeException("parse hx text msg error, miss sender id ");
        }

        ChatBean chat = new ChatBean();
        chat.setTargetId(senderId);
        chat.setSender(new MemberBean(senderId));
        chat.setReceiver(receiver);

        switch (msg.getIntAttribute(EXT_KEY_TYPE, EXT_VALUE_TYPE_NULL)) {
            case EXT_VALUE_TYPE_RECEIVE_VIDEO_MSG:
                String videoId = msg.getStringAttribute(EXT_KEY_VIDEO_ID, null);
                if (TextUtils.isEmpty(videoId)) {
                    throw new RuntimeException("parse hx text msg error, malformed data in receive video msg !");
                }
                chat.setChatType(ChatBean.CT_VIDEO);
                chat.setVideo(new VideoBean(videoId));
                break;
            case EXT_VALUE_TYPE_RECEIVE_QUEST_MSG:
                String questId = msg.getStringAttribute(EXT_KEY_QUEST_ID, null);
                if (anyStringEmpty(questId)) {
                    throw new RuntimeException("parse hx text msg error, malformed data in receive quest msg !");
                }
                chat.setTargetId(senderId);
                chat.setChatType(ChatBean.CT_QUEST);
                QuestBean quest = new QuestBean(questId);
                quest.setSender(new MemberBean(senderId));
                quest.setReceiver(receiver);
                chat.setQuest(quest);
                break;
            default:
                // The default branch casts the body to TextMessageBody; this only runs for TXT
                // messages, as chosen in convertMsgToChat.
                TextMessageBody textBody = (TextMessageBody) msg.getBody();
                chat.setChatType(ChatBean.CT_CHAT);
                chat.setContent(textBody.getMessage());

                break;
        }

        return chat;
    }

    /**
     * Image chats store the SDK's thumbnail URL as the image URL, with the sender as target id.
     */
    private ChatBean fillChatBeanByImageMsg(EMMessage msg) {
        // 发送消息的人
        String senderId = msg.getFrom();
        // 接受消息的人, 都是自己
        MemberBean receiver = mMemberManager.getSelfMember();

        ImageMessageBody imageBody = (ImageMessageBody) msg.getBody();
        ChatBean chat = new ChatBean();
        chat.setReceiver(receiver);
        chat.setSender(new MemberBean(senderId));
        chat.setTargetId(senderId);
        chat.setChatType(ChatBean.CT_IMAGE);
        chat.setImageUrl(imageBody.getThumbnailUrl());
        return chat;
    }

    /**
     * Does something only when a stored upload matches the CC video id. Its linked chat becomes a
     * video chat holding the new video and its quest, the upload record is deleted, the chat is
     * saved, and the quest row is marked COMPLETED directly through the raw ORMLite Dao. Database
     * errors there are printed and do not stop the approval update.
     */
    private void cleanOrConvertUploadVideoToVideo(String videoId, String ccVideoId, String cover) {
        UploadVideoBean uploadVideo = mUploadVideoManager.getUploadVideoByCCVideoID(ccVideoId);
        if (uploadVideo != null) {
            if (TextUtils.isEmpty(videoId) ||
                    TextUtils.isEmpty(cover)) {
                throw new RuntimeException("parse hx text msg error, malformed data in video approval callback!");
            }
            // The upload record stores chat and quest ids that are not strings, so both are
            // converted with String.valueOf for lookup.
            ChatBean chat = mRelationManager.getChatById(String.valueOf(uploadVideo.getChatId()));
            chat.setChatType(ChatBean.CT_VIDEO);
            chat.setVideo(new VideoBean(videoId, cover));
            String questId = String.valueOf(uploadVideo.getQuestId());
            chat.setQuest(new QuestBean(questId));

            mUploadVideoManager.deleteUploadVideo(ccVideoId);
            mRelationManager.createOrUpdateChat(chat);

            try {
                Dao<QuestBean, Object> dao = dbCreator.getDaoByClass(QuestBean.class).getRawDao();
                QuestBean quest = dao.queryForId(questId);
                if (quest != null) {
                    quest.setStatus(QuestBean.COMPLETED);
                    dao.update(quest);
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Finds the chat whose video has this id, sets cover and approval status in memory, and
     * returns it; the caller saves it later. With no match it throws, and convertMsgToChat drops
     * the message.
     */
    private ChatBean updateVideoApprovalStatus(String videoId, String cover, int isApproved) {
        ChatBean chat;
        if (mRelationManager.getChatBeanByVideoID(videoId) != null) {
            chat = mRelationManager.getChatBeanByVideoID(videoId);
            chat.getVideo().setCover(cover);
            chat.getVideo().setApprovalStatus(isApproved);
            return chat;
        }

        throw new RuntimeException("can not find local chat by id " + videoId);
    }


    /**
     * Every flag starts true, meaning nothing to wait for; requestObjectsInChat sets a flag false
     * only for a part it actually requests.
     */
    private class ObjectFlags {
        boolean videoComplete = true;
        boolean questComplete = true;
        boolean senderComplete = true;
        boolean cardComplete = true;
        boolean receiverComplete = true;
    }

}
