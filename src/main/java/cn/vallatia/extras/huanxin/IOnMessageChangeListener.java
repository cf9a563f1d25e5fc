package cn.vallatia.extras.huanxin;

/**
 * Notified with a from value when messages change.
 */
public interface IOnMessageChangeListener {

    public void onMessageChange(String from);
}
