/*
 * Notification click handler that returns a null Intent for every message it receives, whatever
 * that message contains.
 */
package cn.vallatia.extras.huanxin.impl;

import android.content.Intent;

import com.easemob.chat.EMMessage;
import com.easemob.chat.OnNotificationClickListener;

public class OnNotifyListener implements OnNotificationClickListener{
    @Override
    public Intent onNotificationClick(EMMessage emMessage) {
        return null;
    }
}
