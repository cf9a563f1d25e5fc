/*
 * Runs as a bound Android service that exposes chat login, logout and callback registration to
 * clients through an AIDL stub, and relays chat SDK broadcasts back to them. Clients register
 * message and login callbacks into two RemoteCallbackLists. Login results fan out to the login
 * list. New-message and command-message broadcasts, caught by two receivers registered in
 * onCreate, fan out to the message list. An isDoingLogin flag, checked under the stub's lock,
 * stops a second login from starting while one is pending, and a failed login can schedule its own
 * retry on a new thread.
 */
package cn.vallatia.extras.huanxin.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.os.RemoteException;

import cn.vallatia.extras.huanxin.impl.HXChatManager;
import cn.vallatia.paime.AIDLChatCallback;
import cn.vallatia.paime.AIDLChatService;
import cn.vallatia.paime.AIDLLoginCallback;

import com.easemob.EMCallBack;
import com.easemob.chat.CmdMessageBody;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;

import roboguice.util.Ln;

public class ChatService extends Service {

    /**
     * RemoteCallbackList drops entries whose client process dies, so dead clients need no manual
     * removal here.
     */
    private RemoteCallbackList<AIDLChatCallback> mMsgCallbackList = new RemoteCallbackList<>();
    private RemoteCallbackList<AIDLLoginCallback> mLoginCallBack = new RemoteCallbackList<>();
    /**
     * True from the start of a login until its success or error callback runs; a login call made
     * meanwhile returns without acting or notifying anyone.
     */
    private boolean isDoingLogin = false;


    private AIDLChatService.Stub mBinder = new AIDLChatService.Stub() {
        @Override
        public void registerCallback(AIDLChatCallback msgCallback, AIDLLoginCallback loginCallback) throws RemoteException {
            if(msgCallback != null){
                mMsgCallbackList.register(msgCallback);
            }
            if(loginCallback != null){
                mLoginCallBack.register(loginCallback);
            }
        }

        @Override
        public void unregisterCallback(AIDLChatCallback msgCallback, AIDLLoginCallback loginCallback) throws RemoteException {
            if(msgCallback != null){
                mMsgCallbackList.unregister(msgCallback);
            }
            if(loginCallback != null){
                mLoginCallBack.unregister(loginCallback);
            }
        }

        @Override
        public synchronized void login(final String userName, final String psw, final boolean autoRetry, final int delay) throws RemoteException {
            if(!isDoingLogin) {
                Ln.e("HX chatmanager try to login");
                isDoingLogin = true;
                EMChatManager.getInstance().login(userName, psw, new EMCallBack() {
                    @Override
                    public void onSuccess() {
                        EMChat.getInstance().setAppInited();

                        Ln.e("Chat service login success");

                        int n = 0;
                        try {
                            // beginBroadcast must be paired with finishBroadcast; a
                            // RemoteException from one client ends the loop, so later clients in
                            // the list are not told.
                            n = mLoginCallBack.beginBroadcast();
                            for (int i = 0; i < n; i++) {
                                mLoginCallBack.getBroadcastItem(i).onLoginSuccess(userName);
                            }
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }finally {
                            // Cleared even when a callback throws, so the next login request is
                            // let through.
                            isDoingLogin = false;
                        }
                        mLoginCallBack.finishBroadcast();


                    }

                    @Override
                    public void onError(int code, String error) {
                        Ln.e("Chat service login error" + error);
                        int n = 0;
                        try {
                            n = mLoginCallBack.beginBroadcast();
                            for (int j = 0; j < n; j++) {
                                mLoginCallBack.getBroadcastItem(j).onLoginError(code, error);
                            }
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                        mLoginCallBack.finishBroadcast();
                        // Cleared before the retry is scheduled so the delayed login call below
                        // passes the isDoingLogin check.
                        isDoingLogin = false;

                        // Each failure schedules another attempt, so retries repeat until one
                        // succeeds; with delay 5000 the next try starts about five seconds after
                        // the error.
                        if(autoRetry){
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        // A negative delay makes sleep throw
                                        // IllegalArgumentException, which is caught and printed,
                                        // so no retry happens.
                                        Thread.sleep(delay);
                                        // Calls the stub's own synchronized login directly, with
                                        // autoRetry fixed to true.
                                        login(userName,psw,true,delay);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }).start();
                        }
                    }

                    @Override
                    public void onProgress(int progress, String status) {

                    }
                });
            }
        }

        @Override
        public void logout() throws RemoteException {
            Ln.e("Chat service logout");
            EMChatManager.getInstance().logout();
        }
    };



    /**
     * Extra keys for the message id and the parcelled EMMessage carried by SDK broadcasts.
     */
    private static String HX_INTENT_KEY_MESSAGE = "message";
    private static String HX_INTENT_KEY_MSG_ID = "msgid";
    /**
     * Forwards only the message id string from each new-message broadcast to every registered
     * message callback.
     */
    private BroadcastReceiver mMsgReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                int n = mMsgCallbackList.beginBroadcast();
                for(int i = 0; i < n; i++){
                    mMsgCallbackList.getBroadcastItem(i).onReceiveHxNewMsg(intent.getStringExtra(HX_INTENT_KEY_MSG_ID));
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            mMsgCallbackList.finishBroadcast();
        }
    };

    private BroadcastReceiver mCmdMsgReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Ln.e("BroadcastReceiverCmd");

            Ln.e("intent to string :" + intent.toString());
            Ln.e("intent bundle :" + intent.getStringExtra(HX_INTENT_KEY_MSG_ID));
            int n = mMsgCallbackList.beginBroadcast();
            for(int i = 0; i < n; i++){
                try {
                    EMMessage msg = intent.getParcelableExtra(HX_INTENT_KEY_MESSAGE);
                    // A command reaches clients only when its type attribute, read with
                    // EXT_VALUE_TYPE_NULL as fallback, is greater than zero; the message is
                    // re-read from the intent once per callback and never read when none are
                    // registered.
                    if (msg.getIntAttribute(HXChatManager.EXT_KEY_TYPE, HXChatManager.EXT_VALUE_TYPE_NULL) > 0) {
                        CmdMessageBody body = (CmdMessageBody) msg.getBody();
                        // The body is cast to CmdMessageBody, and its action, the type, the sender
                        // and the recipient are passed on.
                        mMsgCallbackList.getBroadcastItem(i).onReceiveHxCmdMsg(body.action, msg.getIntAttribute(HXChatManager.EXT_KEY_TYPE, HXChatManager.EXT_VALUE_TYPE_NULL), msg.getFrom(), msg.getTo());
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                    // Here the catch sits inside the loop, and break stops delivery to the
                    // remaining clients after one RemoteException.
                    break;
                }
            }
            mMsgCallbackList.finishBroadcast();
            return;
        }
    };

    public ChatService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onCreate(){
        super.onCreate();

        //注册广播接收者
        IntentFilter hxMsgFilter = new IntentFilter(EMChatManager.getInstance().getNewMessageBroadcastAction());
        // Listens for the SDK's new-message and command-message actions, so relaying starts as
        // soon as the service is created.
        registerReceiver(mMsgReceiver, hxMsgFilter);

        IntentFilter hxCmdFilter = new IntentFilter(EMChatManager.getInstance().getCmdMessageBroadcastAction());
        registerReceiver(mCmdMsgReceiver, hxCmdFilter);

        EMChat.getInstance().setAppInited();
        Ln.e("HXChatManager chat service on create");
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        Ln.e("HXChatManager chat service on destroy");
        if(mMsgReceiver != null) {
            unregisterReceiver(mMsgReceiver);
            unregisterReceiver(mCmdMsgReceiver);
        }
    }

}
