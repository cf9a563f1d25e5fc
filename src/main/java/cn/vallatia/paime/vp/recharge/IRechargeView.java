/*
 * View contract for the recharge list, adding balance text and a refresh hook.
 */
package cn.vallatia.paime.vp.recharge;

import cn.vallatia.common.framework.view.IListView;

public interface IRechargeView extends IListView {

    public void setMyMoney(String money);

    public void refresh();

}
