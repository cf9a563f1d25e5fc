/*
 * Holds one member's credit figures (experience, gold, score, diamonds and an update value) as a
 * row of the ORMLite table "credit". Each field carries a data key in its framework annotation
 * alongside its column mapping. SelfMemberBean points at this row through its credit field.
 */
package cn.vallatia.paime.model.member;

import cn.vallatia.common.framework.data.annotations.Id;
import cn.vallatia.common.framework.data.annotations.ValueFrom;
import cn.vallatia.common.framework.model.impl.SkeletonDataBean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "credit")
public class CreditBean extends SkeletonDataBean {
    @DatabaseField
    @ValueFrom(dataKey = "experience")
    private int experience;
    @DatabaseField(id = true)
    @Id(dataKey = "uid")
    private String uid;
    @DatabaseField
    @ValueFrom(dataKey = "free_gold")
    private int freeGold;
    @DatabaseField
    @ValueFrom(dataKey = "score")
    private int score;
    @DatabaseField
    @ValueFrom(dataKey = "froze_gold")
    private int frozeGold;
    /**
     * Diamond and totalDiamond are separate columns, and this class keeps no relation between
     * them; any rule tying the two together is up to the code that sets them.
     */
    @DatabaseField
    @ValueFrom(dataKey = "diamond")
    private int diamond;
    @DatabaseField
    @ValueFrom(dataKey = "total_diamond")
    private int totalDiamond;
    /**
     * Held as a plain int with no conversion here, so whatever form the "update_at" data carries
     * must fit in an int.
     */
    @DatabaseField
    @ValueFrom(dataKey = "update_at")
    private int updateAt;

    public int getExperience() {
        return experience;
    }

    public void setExperience(int experience) {
        this.experience = experience;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public int getFreeGold() {
        return freeGold;
    }

    public void setFreeGold(int freeGold) {
        this.freeGold = freeGold;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getFrozeGold() {
        return frozeGold;
    }

    public void setFrozeGold(int frozeGold) {
        this.frozeGold = frozeGold;
    }

    public int getDiamond() {
        return diamond;
    }

    public void setDiamond(int diamond) {
        this.diamond = diamond;
    }

    public int getTotalDiamond() {
        return totalDiamond;
    }

    public void setTotalDiamond(int totalDiamond) {
        this.totalDiamond = totalDiamond;
    }

    public int getUpdateAt() {
        return updateAt;
    }

    public void setUpdateAt(int updateAt) {
        this.updateAt = updateAt;
    }
}
