/*
 * Callback interface through which a newly arrived chat message is delivered as a ChatBean.
 */
package cn.vallatia.extras.huanxin;

import cn.vallatia.paime.model.relation.ChatBean;

public interface IOnNewMessageListener {

    public void onNewMessage(ChatBean message);
}
