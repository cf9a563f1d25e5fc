package cn.vallatia.extras.huanxin;

/**
 * Notified with the chat id of a message that changed.
 */
public interface IOnMessageChangeListener {

    public void onMessageChange(String chatId);
}
