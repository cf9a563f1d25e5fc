package cn.vallatia.paime.support.util;

import cn.vallatia.paime.model.relation.ChatBean;

import java.util.List;

public class TimeUtil {

    public static final Long VALUE_FOR_NOT_DISPLAY = -1L;

    private static final int GROUP_CHAT_ITEM_COUNT_MAX = 10;
    private static final int TIME_INTERVAL = 5 * 60 * 1000;

    /**
     * Mutates the list in place; the list should be in time order. A shown item starts a group.
     * Later items within 5 minutes of it get timeHidden set, at most 10 in a row. For items at t,
     * t+2 and t+7 minutes, t+2 is hidden and t+7 starts a group.
     */
    public static synchronized void formatChatListDate(List<ChatBean> list) {
        long curGroupTime = 0;
        int curGroupChatItemCount = 0;
        for (ChatBean item : list) {
            curGroupChatItemCount ++;
            if ((item.getCreatedAt() - curGroupTime) > TIME_INTERVAL) {
                curGroupTime = item.getCreatedAt();
                curGroupChatItemCount = 0;
                continue;
            }
            if (curGroupChatItemCount > GROUP_CHAT_ITEM_COUNT_MAX) {
                curGroupTime = item.getCreatedAt();
                curGroupChatItemCount = 0;
            } else {
                item.setTimeHidden(true);
            }
        }
    }

}
