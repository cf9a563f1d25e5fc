/*
 * Declares the chat manager contract. It covers SDK setup, login and logout, sending a ChatBean
 * with a result callback, and adding or removing connection, message-change and new-message
 * listeners, plus a connection check and a settings hook.
 */
package cn.vallatia.extras.huanxin;

import cn.vallatia.common.framework.model.IDataCallback;
import cn.vallatia.paime.model.IBaseManager;
import cn.vallatia.paime.model.config.Settings;
import cn.vallatia.paime.model.relation.ChatBean;

import com.easemob.EMCallBack;
import com.easemob.chat.ConnectionListener;

public interface IHXManager extends IBaseManager {

    void init();

    /**
     * Two login overloads share account and password but differ in the third argument, a retry
     * flag or an int delay.
     */
    void login(String account, String psw, boolean isAutoRetry);

    void login(final String account, final String psw, final int delay);

    void logout();

    void sendMessage(ChatBean msg, IDataCallback<ChatBean> callback);

    /**
     * Connection listeners use the SDK's own ConnectionListener type, while message listeners use
     * this package's interfaces.
     */
    void addConnectionListener(ConnectionListener listener);

    void removeConnectionListener(ConnectionListener listener);

    void addMessageChangeListener(IOnMessageChangeListener onMessageChangeListener);

    void removeMessageChangeListener(IOnMessageChangeListener onMessageChangeListener);

    void addNewMessageListener(IOnNewMessageListener listener);

    void removeNewMessageListener(IOnNewMessageListener listener);

    boolean isConnected();

    void setLoginListener(EMCallBack emCallBack);

    void applySettings(Settings settings);
}
