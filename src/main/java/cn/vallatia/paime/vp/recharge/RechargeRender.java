/*
 * Binds recharge items to list rows, inflating item_recharge only when no row is recycled and
 * keeping its holder in the view tag. Each row shows the item's diamond value and its price with 元
 * appended.
 */
package cn.vallatia.paime.vp.recharge;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.vallatia.common.framework.adapter.IRenderer;
import cn.vallatia.common.framework.adapter.impl.SkeletonRenderer;
import cn.vallatia.paime.R;
import cn.vallatia.paime.model.pay.RechargeBean;

public class RechargeRender extends SkeletonRenderer<RechargeBean> implements
        IRenderer<RechargeBean> {

    @Override
    public View bind(int position, RechargeBean data, View view, ViewGroup viewGroup) {
    	if(view==null){
    		view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_recharge, null);
        	view.setTag(new ViewHolder(view));
    	}
    	// Both fresh and reused rows read the holder from the tag, so the tag must be set whenever
    	// a row is inflated.
    	ViewHolder holder = (ViewHolder) view.getTag();
    	holder.setData(data);
        return view;
    }
    
    private class ViewHolder{
    	private TextView diamondTv;
    	private TextView moneyTv;
    	ViewHolder(View view){
    		diamondTv = (TextView) view.findViewById(R.id.item_recharge_diamond_tv);
    		moneyTv = (TextView) view.findViewById(R.id.item_recharge_money_tv);
    	}
    	public void setData(RechargeBean recharge){
    		diamondTv.setText(recharge.getDiamond());
    		// getRmbString is shown as it is with 元 after it, so "6" displays as 6元.
    		moneyTv.setText(String.format("%s元", recharge.getRmbString()));
    	}
    }
}
