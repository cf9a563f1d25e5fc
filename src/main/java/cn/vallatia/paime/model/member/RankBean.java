/*
 * Describes one entry of a member ranking, with its current and previous rank and the ranked
 * member, stored in the ORMLite table "rank". The rank type is held only in memory.
 */
package cn.vallatia.paime.model.member;

import cn.vallatia.common.framework.data.annotations.ObjectFrom;
import cn.vallatia.common.framework.data.annotations.ValueFrom;
import cn.vallatia.common.framework.model.impl.SkeletonDataBean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "rank")
public class RankBean extends SkeletonDataBean {
    public static final int RANK_TYPE_TASK=1;
    public static final int RANK_TYPE_RECORD=2;
    private int rankType;
    /**
     * currentRank is the primary key, so a stored row is identified by its current rank alone,
     * regardless of rankType.
     */
    @DatabaseField(id = true)
    @ValueFrom(dataKey = "current_rank")
    private int currentRank;
    @DatabaseField
    @ValueFrom(dataKey = "last_rank")
    private int lastRank;
    /**
     * ORMLite stores only the member's id in this row; foreignAutoRefresh loads the full
     * MemberBean when a RankBean is read.
     */
    @DatabaseField(foreign = true, foreignAutoRefresh = true)
    @ObjectFrom(dataKey = "member")
    private MemberBean member;

    public int getRankType() {
        return rankType;
    }

    public void setRankType(int rankType) {
        this.rankType = rankType;
    }

    public int getCurrentRank() {
        return currentRank;
    }

    public void setCurrentRank(int currentRank) {
        this.currentRank = currentRank;
    }

    public int getLastRank() {
        return lastRank;
    }

    public void setLastRank(int lastRank) {
        this.lastRank = lastRank;
    }

    public MemberBean getMember() {
        return member;
    }

    public void setMember(MemberBean member) {
        this.member = member;
    }

    @Override
    public String toString() {
        return "RankBean{" +
                "rankType=" + rankType +
                ", currentRank=" + currentRank +
                ", lastRank=" + lastRank +
                ", member=" + member +
                '}';
    }
}
