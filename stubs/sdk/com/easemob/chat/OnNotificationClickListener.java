// Stand-in for the EaseMob IM SDK (com.easemob): the intent a message notification opens.
package com.easemob.chat;

import android.content.Intent;

public interface OnNotificationClickListener {
    Intent onNotificationClick(EMMessage message);
}
