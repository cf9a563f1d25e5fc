/*
 * Holds one video record that is both an ORMLite row in the "video" table and a target of the
 * framework's Id, ValueFrom and ObjectFrom annotations, which pair fields with data keys such as
 * "vid", "upload_time" or "sender". Quest and member references are stored as foreign columns with
 * foreignAutoRefresh, so reading a video from the database also loads those related rows. Favorite
 * and approval states are plain ints compared against the class constants, not booleans or enums.
 * The manager reads and writes these beans, setting the favorite flag and persisting them after
 * server replies.
 */
package cn.vallatia.paime.model.video;

import cn.vallatia.common.framework.data.annotations.Id;
import cn.vallatia.common.framework.data.annotations.ObjectFrom;
import cn.vallatia.common.framework.data.annotations.ValueFrom;
import cn.vallatia.common.framework.model.impl.SkeletonDataBean;
import cn.vallatia.extras.cc.UploadVideoBean;
import cn.vallatia.paime.model.member.MemberBean;
import cn.vallatia.paime.model.quest.QuestBean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "video")
public class VideoBean extends SkeletonDataBean {

    /**
     * 视频被收藏状态
     */
    public static final int COLLECTED = 1;
    public static final int NOT_COLLECTED = 0;

    /**
     * With id = true this is the primary key, and it is not generated by the database, so it must
     * be set from the incoming "vid" value or by a constructor before the bean is stored.
     */
    @Id(dataKey = "vid")
    @DatabaseField(id = true)
    private String videoId;

    @ValueFrom(dataKey = "purl")
    @DatabaseField
    private String cover;

    @ValueFrom(dataKey = "upload_time")
    @DatabaseField
    private long createdAt;

    @DatabaseField
    private String description;

    /**
     * ORMLite keeps only the quest's id in this column; foreignAutoRefresh fills in the whole
     * QuestBean whenever the video is read.
     */
    @ObjectFrom(dataKey = "from_quest")
    @DatabaseField(foreign = true, foreignAutoRefresh = true)
    private QuestBean fromQuest;

    /**
     * The field names differ from their data keys: requester is filled from "receiver", while
     * creator below comes from "sender".
     */
    @ObjectFrom(dataKey = "receiver")
    @DatabaseField(foreign = true, foreignAutoRefresh = true)
    private MemberBean requester;

    @DatabaseField
    private int duration;

    @DatabaseField
    private int favoredNum;

    /**
     * Holds COLLECTED (1) or NOT_COLLECTED (0), taken from "is_collected"; favVideo and
     * cancelFavVideo overwrite it with these constants after a successful reply.
     */
    @ValueFrom(dataKey = "is_collected")
    @DatabaseField
    private int isFavorite;

    @ObjectFrom(dataKey = "sender")
    @DatabaseField(foreign = true, foreignAutoRefresh = true)
    private MemberBean creator;

    @ValueFrom(dataKey = "play_count")
    @DatabaseField
    private int playedNum;

    @DatabaseField
    private String tag;

    @DatabaseField
    private String title;

    @DatabaseField
    private String url;

    @ValueFrom(dataKey = "update_at")
    @DatabaseField
    private long updatedAt;

    /**
     * Distinct from videoId: this comes from "videoid", not "vid", and is the same key
     * notifyUploadCCFinish sends back.
     */
    @ValueFrom(dataKey = "videoid")
    @DatabaseField
    private String ccVideoId;

    /**
     * An int, unlike the long createdAt and updatedAt stamps above.
     */
    @ValueFrom(dataKey = "from_time")
    @DatabaseField
    private int fromTime;

    /**
     * Filled from "status" and compared with VIDEO_STATUS_APPROVED (1) or
     * VIDEO_STATUS_NOT_APPROVED (0) declared below.
     */
    @ValueFrom(dataKey = "status")
    @DatabaseField
    private int approvalStatus;

    /**
     * 视频被批准发布状态
     */
    public static final int VIDEO_STATUS_APPROVED = 1;
    public static final int VIDEO_STATUS_NOT_APPROVED = 0;

    public VideoBean(String videoId, UploadVideoBean uploadVideoBean) {

    }

    /**
     * Sets only the id; every other field keeps its Java default (null or 0), which is enough for
     * calls such as favVideo that send only "vid".
     */
    public VideoBean(String videoId) {
        this.videoId = videoId;
    }

    public VideoBean(String videoId, String cover) {
        this.videoId = videoId;
        this.cover = cover;
    }

    /**
     * ORMLite needs a no-argument constructor to build instances when it reads rows.
     */
    public VideoBean() {

    }

    public int getApprovalStatus() {
        return approvalStatus;
    }

    public void setApprovalStatus(int approvalStatus) {
        this.approvalStatus = approvalStatus;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public QuestBean getFromQuest() {
        return fromQuest;
    }

    public void setFromQuest(QuestBean fromQuest) {
        this.fromQuest = fromQuest;
    }

    public MemberBean getRequester() {
        return requester;
    }

    public void setRequester(MemberBean requester) {
        this.requester = requester;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getFavoredNum() {
        return favoredNum;
    }

    public void setFavoredNum(int favoredNum) {
        this.favoredNum = favoredNum;
    }

    /**
     * Despite the is-prefix this returns the raw int, so callers compare it with COLLECTED instead
     * of testing it as a boolean.
     */
    public int isFavorite() {
        return isFavorite;
    }

    /**
     * Takes the int state, e.g. setFavorite(VideoBean.COLLECTED) stores 1.
     */
    public void setFavorite(int isFavorite) {
        this.isFavorite = isFavorite;
    }

    public MemberBean getCreator() {
        return creator;
    }

    public void setCreator(MemberBean creator) {
        this.creator = creator;
    }

    public int getPlayedNum() {
        return playedNum;
    }

    public void setPlayedNum(int playedNum) {
        this.playedNum = playedNum;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public long getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(long updatedAt) {
        this.updatedAt = updatedAt;
    }

    public String getCcVideoId() {
        return ccVideoId;
    }

    public void setCcVideoId(String ccVideoId) {
        this.ccVideoId = ccVideoId;
    }

    public int getFromTime() {
        return fromTime;
    }

    public void setFromTime(int fromTime) {
        this.fromTime = fromTime;
    }

    @Override
    public String toString() {
        // The foreign quest and members are printed through their own toString, so their text is
        // nested inside this one.
        return "VideoBean{" +
                "videoId='" + videoId + '\'' +
                ", cover='" + cover + '\'' +
                ", createdAt=" + createdAt +
                ", description='" + description + '\'' +
                ", fromQuest=" + fromQuest +
                ", requester=" + requester +
                ", duration=" + duration +
                ", favoredNum=" + favoredNum +
                ", isFavorite=" + isFavorite +
                ", creator=" + creator +
                ", playedNum=" + playedNum +
                ", tag='" + tag + '\'' +
                ", title='" + title + '\'' +
                ", url='" + url + '\'' +
                ", updatedAt=" + updatedAt +
                ", ccVideoId='" + ccVideoId + '\'' +
                '}';
    }
}
