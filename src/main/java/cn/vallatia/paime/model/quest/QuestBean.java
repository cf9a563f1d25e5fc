/*
 * Quest record, parsed from server data through the @Id, @ValueFrom and @ObjectFrom keys and
 * stored by ORMLite in table "quest", keyed by questId. Plain fields hold times, price, status and
 * type. receiver, sender, card and video are nested beans saved as foreign references. Status and
 * type are plain ints, and the constants at the top name their values.
 */
package cn.vallatia.paime.model.quest;

import cn.vallatia.common.framework.data.annotations.Id;
import cn.vallatia.common.framework.data.annotations.ObjectFrom;
import cn.vallatia.common.framework.data.annotations.ValueFrom;
import cn.vallatia.common.framework.model.impl.SkeletonDataBean;
import cn.vallatia.paime.model.card.MyCardBean;
import cn.vallatia.paime.model.member.MemberBean;
import cn.vallatia.paime.model.video.VideoBean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "quest")
public class QuestBean extends SkeletonDataBean {

    /**
     * status is an int that defaults to 0, so a quest whose status was never set reads as
     * ACCEPTABLE.
     */
    public static final int ACCEPTABLE = 0;//可接取
    public static final int ACCEPTED = 1;//接受了
    public static final int COMPLETED = 2;//完成了
    public static final int ALL = 3;
    public static final int FAILED = -1;

    /**
     * TYPE_REWARD is 0, so a questType left at its default reads as a reward quest, not a normal
     * one.
     */
    public static final int TYPE_NORMAL = 1;//普通任务
    public static final int TYPE_REWARD = 0;//悬赏任务

    /**
     * Mapped from "quest_id" and used as the ORMLite id. The one-argument constructor sets only
     * this field.
     */
    @DatabaseField(id = true)
    @Id(dataKey = "quest_id")
    private String questId;


    @DatabaseField
    @ValueFrom(dataKey = "name")
    private String name;

    @DatabaseField
    @ValueFrom(dataKey = "detail")
    private String detail;

    /**
     * endAt is filled from "expires_in" and startAt from "ctime". No unit conversion is applied to
     * either.
     */
    @DatabaseField
    @ValueFrom(dataKey = "expires_in")
    private long endAt;

    /**
     * Filled from the "diamond" key and kept as text, so any arithmetic needs parsing first.
     */
    @DatabaseField
    @ValueFrom(dataKey = "diamond")
    private String price;

    @DatabaseField
    @ValueFrom(dataKey = "is_private")
    private int isPrivate;

    @DatabaseField
    @ValueFrom(dataKey = "ctime")
    private long startAt;

    /**
     * rec_time and rec_expires_in stay strings, unlike the long startAt and endAt.
     */
    @DatabaseField
    @ValueFrom(dataKey = "rec_time")
    private String recTime;


    /**
     * An int, unlike the long timestamps. The list requests in IQuestManager also take fromTime as
     * an int.
     */
    @ValueFrom(dataKey = "from_time")
    @DatabaseField
    private int fromTime;

    @DatabaseField
    @ValueFrom(dataKey = "rec_expires_in")
    private String recExpiresIn;

    @DatabaseField
    @ValueFrom(dataKey = "rec_uid")
    private String recUid;

    @DatabaseField
    @ValueFrom(dataKey = "status")
    private int status;

    @DatabaseField
    @ValueFrom(dataKey = "update_at")
    private long updatedAt;

    @ValueFrom(dataKey = "quest_type")
    @DatabaseField
    private int questType;

    /**
     * For foreign fields ORMLite stores only the referenced object's id in this table. A bean read
     * back from the database therefore holds receiver, sender, card and video with just their ids
     * set until they are refreshed.
     */
    @DatabaseField(foreign = true)
    @ObjectFrom(dataKey = "receiver")
    private MemberBean receiver;

    @DatabaseField(foreign = true)
    @ObjectFrom(dataKey = "sender")
    private MemberBean sender;

    @DatabaseField(foreign = true)
    @ObjectFrom(dataKey = "card")
    private MyCardBean card;

    @DatabaseField(foreign = true)
    @ObjectFrom(dataKey = "video")
    private VideoBean video;

    /**
     * ORMLite needs this no-argument constructor to build the beans it reads.
     */
    public QuestBean() {
    }

    public String getRecUid() {
        return recUid;
    }

    public void setRecUid(String recUid) {
        this.recUid = recUid;
    }

    public String getRecTime() {
        return recTime;
    }

    public void setRecTime(String recTime) {
        this.recTime = recTime;
    }

    public String getRecExpiresIn() {
        return recExpiresIn;
    }

    public void setRecExpiresIn(String recExpiresIn) {
        this.recExpiresIn = recExpiresIn;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public QuestBean(String questId) {
        this.questId = questId;
    }

    public String getQuestId() {
        return questId;
    }

    public void setQuestId(String questId) {
        this.questId = questId;
    }

    public MyCardBean getCard() {
        return card;
    }

    public void setCard(MyCardBean card) {
        this.card = card;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public long getEndAt() {
        return endAt;
    }

    public void setEndAt(long endAt) {
        this.endAt = endAt;
    }

    /**
     * Returns the raw int flag, not a boolean, so callers must compare the value themselves.
     */
    public int isPrivate() {
        return isPrivate;
    }

    public void setPrivate(int isPrivate) {
        this.isPrivate = isPrivate;
    }

    public MemberBean getReceiver() {
        return receiver;
    }

    public void setReceiver(MemberBean receiver) {
        this.receiver = receiver;
    }

    public MemberBean getSender() {
        return sender;
    }

    public void setSender(MemberBean sender) {
        this.sender = sender;
    }

    public VideoBean getVideo() {
        return video;
    }

    public void setVideo(VideoBean video) {
        this.video = video;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getQuestType() {
        return questType;
    }

    public void setQuestType(int questType) {
        this.questType = questType;
    }

    public long getStartAt() {
        return startAt;
    }

    public void setStartAt(long startAt) {
        this.startAt = startAt;
    }

    public long getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(long updatedAt) {
        this.updatedAt = updatedAt;
    }

    public int getFromTime() {
        return fromTime;
    }

    public void setFromTime(int fromTime) {
        this.fromTime = fromTime;
    }

    /**
     * Leaves out recTime, recExpiresIn, recUid and fromTime. Nested beans print through their own
     * toString, and a null one shows as "null".
     */
    @Override
    public String toString() {
        return "QuestBean{" +
                "questId='" + questId + '\'' +
                ", name='" + name + '\'' +
                ", detail='" + detail + '\'' +
                ", endAt=" + endAt +
                ", price='" + price + '\'' +
                ", isPrivate=" + isPrivate +
                ", startAt=" + startAt +
                ", status=" + status +
                ", questType=" + questType +
                ", updatedAt=" + updatedAt +
                ", receiver=" + receiver +
                ", sender=" + sender +
                ", card=" + card +
                ", video=" + video +
                '}';
    }
}
