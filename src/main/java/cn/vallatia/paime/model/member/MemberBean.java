/*
 * Maps a member from server data into the ORMLite "member" table, keyed by the uid. Most fields
 * are filled from data keys and mirrored as columns. thumbs is filled only by setThumbs from the
 * parsed thumbsJson. A bean made by createEmptyMember stands for a blank grid or list cell, not a
 * real member.
 */
package cn.vallatia.paime.model.member;

import cn.vallatia.common.framework.data.annotations.Id;
import cn.vallatia.common.framework.data.annotations.ValueFrom;
import cn.vallatia.common.framework.model.impl.SkeletonDataBean;

import com.google.gson.annotations.Expose;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.List;

/**
 * A member as the server describes it, relative to the viewer (relationType). Stored in the
 * "member" table; SelfMemberBean inherits these columns into its own table.
 */
@DatabaseTable(tableName = "member")
public class MemberBean extends SkeletonDataBean {

    /**
     * The "uid" key is the primary key of the member table, so each uid has at most one row.
     */
    @Id(dataKey = "uid")
    @DatabaseField(id = true)
    private String memberId;

    /**
     * Filled from "nickname". RelationManager.saveForeign treats a null name as a member known
     * only by its id, and then only creates its row when it is missing.
     */
    @ValueFrom(dataKey = "nickname")
    @DatabaseField
    private String name;

    @ValueFrom(dataKey = "avatar")
    @DatabaseField
    private String avatar;

    /**
     * 0 unknown, 1 male, 2 female.
     */
    @ValueFrom(dataKey = "gender")
    @DatabaseField
    private int gender;

    @ValueFrom(dataKey = "age")
    @DatabaseField
    private int age;

    /**
     * Read from the "introduce" key although the field is called information.
     */
    @ValueFrom(dataKey = "introduce")
    @DatabaseField
    private String information;

    @ValueFrom(dataKey = "location")
    @DatabaseField
    private String location;

    @ValueFrom(dataKey = "level")
    @DatabaseField
    private int level;

    /**
     * Relative to the viewer: 0 none, 1 follows me, 2 I follow, 3 mutual.
     */
    @ValueFrom(dataKey = "relation")
    @DatabaseField
    private int relationType;

    /**
     * The raw album {"pre_url":..., "photos":[{pid, url, order_index}]}; MemberManager parses it
     * into thumbs.
     */
    @ValueFrom(dataKey = "album")
    @DatabaseField
    private String thumbsJson;

    /**
     * Has neither ValueFrom nor DatabaseField, so it is never filled from data or stored. It stays
     * null until setThumbs is called, also after loading from the table.
     */
    private List<ThumbBean> thumbs;

    @ValueFrom(dataKey = "recommend_url")
    @DatabaseField
    private String recommendUrl;

    @ValueFrom(dataKey = "publish_num")
    @DatabaseField
    private int publishNum;

    @ValueFrom(dataKey = "record_num")
    @DatabaseField
    private int recordNum;

    @ValueFrom(dataKey = "favorite_num")
    @DatabaseField
    private int favoriteNum;

    @ValueFrom(dataKey = "follow_num")
    @DatabaseField
    private int followNum;

    @ValueFrom(dataKey = "receive_quest_num")
    @DatabaseField
    private int receiveQuestNum;

    /**
     * Marked Expose but not a column, so a placeholder is never told apart in the table. Only
     * createEmptyMember sets it to true.
     */
    @Expose
    private boolean isEmpty = false;// 占位符

    public MemberBean() {
    }

    /**
     * Leaves name null, so a bean built this way counts as id-only when RelationManager stores it.
     */
    public MemberBean(String memberId) {
        this.memberId = memberId;
    }

    /**
     * A placeholder cell; every other field stays null or 0.
     */
    public static MemberBean createEmptyMember() {
        // The default constructor leaves memberId null, so such a placeholder has no key and
        // cannot be looked up by id.
        MemberBean member = new MemberBean();
        member.isEmpty = true;
        return member;
    }

    public boolean isEmpty() {
        return isEmpty;
    }

    public String getMemberId() {
        return memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public String getInformation() {
        return information;
    }

    public void setInformation(String information) {
        this.information = information;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public int getLevel() {
        return level;
    }

    public int getRelationType() {
        return relationType;
    }

    public void setRelationType(int relationType) {
        this.relationType = relationType;
    }

    public String getThumbsJson() {
        return thumbsJson;
    }

    public void setThumbsJson(String thumbsJson) {
        this.thumbsJson = thumbsJson;
    }

    public List<ThumbBean> getThumbs() {
        return thumbs;
    }

    public void setThumbs(List<ThumbBean> thumbs) {
        this.thumbs = thumbs;
    }

    public String getRecommendUrl() {
        return recommendUrl;
    }

    public int getPublishNum() {
        return publishNum;
    }

    public int getRecordNum() {
        return recordNum;
    }

    public int getFavoriteNum() {
        return favoriteNum;
    }

    public int getFollowNum() {
        return followNum;
    }

    public int getReceiveQuestNum() {
        return receiveQuestNum;
    }

    @Override
    public String toString() {
        // Prints only the id, name, gender and relation, to keep log lines short.
        return "MemberBean{" +
                "memberId='" + memberId + '\'' +
                ", name='" + name + '\'' +
                ", gender=" + gender +
                ", relationType=" + relationType +
                '}';
    }
}
