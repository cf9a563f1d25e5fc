/*
 * A chat message stored as a row of the ORMLite "chat" table. A chatType code from the CT_
 * constants tells what the message carries, and sendStatus uses the SEND_STATUS_ codes. Quest,
 * video, sender and receiver are foreign references that ORMLite reloads automatically when a chat
 * is read. uploadVideo and timeHidden have no @DatabaseField, so they are lost when the row is
 * reloaded.
 */
package cn.vallatia.paime.model.relation;

import cn.vallatia.common.framework.data.annotations.ObjectFrom;
import cn.vallatia.common.framework.model.impl.SkeletonDataBean;
import cn.vallatia.extras.cc.UploadVideoBean;
import cn.vallatia.paime.model.member.MemberBean;
import cn.vallatia.paime.model.quest.QuestBean;
import cn.vallatia.paime.model.video.VideoBean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "chat")
public class ChatBean extends SkeletonDataBean {

    /**
     * Codes stored in chatType. They are stored as plain ints, so the numbers must not be
     * renumbered once rows exist.
     */
    public static final int CT_CHAT = 0;
    public static final int CT_IMAGE = 1;
    public static final int CT_VIDEO = 2;
    public static final int CT_GREETING = 3;
    public static final int CT_FOLLOW = 4;
    public static final int CT_QUEST = 5;
    public static final int CT_UPLOAD_VIDEO = 6;


    /**
     * Codes for sendStatus. A new bean holds 0, which matches none of them until a status is set.
     */
    public static final int SEND_STATUS_SENDING = 100;
    public static final int SEND_STATUS_SUCCESS = 101;
    public static final int SEND_STATUS_FAIL = 102;

    @DatabaseField
    private int sendStatus;

    public int getSendStatus() {
        return sendStatus;
    }

    public void setSendStatus(int sendStatus) {
        this.sendStatus = sendStatus;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    @DatabaseField
    private String targetId;


    @DatabaseField
    private String imageUrl;

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /**
     * Not stored. Only uploadVideoId survives a round trip through the database.
     */
    private UploadVideoBean uploadVideo;

    /**
     * Not stored. Set by TimeUtil.formatChatListDate when the chat list hides this message's time.
     */
    private boolean timeHidden;

    public boolean isTimeHidden() {
        return timeHidden;
    }

    public void setTimeHidden(boolean timeHidden) {
        this.timeHidden = timeHidden;
    }

    public UploadVideoBean getUploadVideo() {
        return uploadVideo;
    }

    public void setUploadVideo(UploadVideoBean uploadVideo) {
        this.uploadVideo = uploadVideo;
    }


    /**
     * The database assigns this id when the row is created, so it stays 0 until the bean is
     * inserted.
     */
    @DatabaseField(generatedId = true)
    private int chatId;

    public int getChatId() {
        return chatId;
    }

    public void setChatId(int chatId) {
        this.chatId = chatId;
    }

    @DatabaseField
    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Defaults to the construction time in milliseconds. ORMLite overwrites it with the stored
     * value when a row is loaded, and the setter accepts null.
     */
    @DatabaseField
    private Long createdAt = System.currentTimeMillis();

    public Long getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(Long createdAt) {
        this.createdAt = createdAt;
    }

    /**
     * Only the quest's id is stored, in the questId column. foreignAutoRefresh loads the full
     * QuestBean on each query, and a chat may have no quest.
     */
    @ObjectFrom(dataKey = "")
    @DatabaseField(canBeNull = true, foreign = true, foreignAutoRefresh = true, columnName = "questId")
    private QuestBean quest;

    @ObjectFrom(dataKey = "")
    @DatabaseField(canBeNull = true, foreign = true, foreignAutoRefresh = true, columnName = "videoId")
    private VideoBean video;

    /**
     * Stored as the sender's id in the senderId column and refreshed into a full MemberBean when
     * the chat is loaded.
     */
    @ObjectFrom(dataKey = "")
    @DatabaseField(foreign = true, foreignAutoRefresh = true, columnName = "senderId")
    private MemberBean sender;

    @ObjectFrom(dataKey = "")
    @DatabaseField(foreign = true, foreignAutoRefresh = true, columnName = "receiverId")
    private MemberBean receiver;

    public QuestBean getQuest() {
        return quest;
    }

    public void setQuest(QuestBean quest) {
        this.quest = quest;
    }

    public VideoBean getVideo() {
        return video;
    }

    public void setVideo(VideoBean video) {
        this.video = video;
    }

    public MemberBean getSender() {
        return sender;
    }

    public void setSender(MemberBean sender) {
        this.sender = sender;
    }

    public MemberBean getReceiver() {
        return receiver;
    }

    public void setReceiver(MemberBean receiver) {
        this.receiver = receiver;
    }

    @DatabaseField
    private boolean isRead;

    public boolean isRead() {
        return isRead;
    }

    public void setRead(boolean isRead) {
        this.isRead = isRead;
    }

    /**
     * Holds one of the CT_ codes.
     */
    @DatabaseField
    private int chatType;

    public int getChatType() {
        return chatType;
    }

    public void setChatType(int chatType) {
        this.chatType = chatType;
    }

    @DatabaseField
    private String uploadVideoId;

    public String getUploadVideoId() {
        return uploadVideoId;
    }

    public void setUploadVideoId(String uploadVideoId) {
        this.uploadVideoId = uploadVideoId;
    }

    /**
     * Covers every field except timeHidden, with nested beans printed through their own toString.
     */
    @Override
    public String toString() {
        return "ChatBean{" +
            "chatId=" + chatId +
            ", imageUrl='" + imageUrl + '\'' +
            ", content='" + content + '\'' +
            ", createdAt=" + createdAt +
            ", quest=" + quest +
            ", video=" + video +
            ", sender=" + sender +
            ", receiver=" + receiver +
            ", targetId='" + targetId + '\'' +
            ", uploadVideo=" + uploadVideo +
            ", uploadVideoId='" + uploadVideoId + '\'' +
            ", isRead=" + isRead +
            ", chatType=" + chatType +
            ", sendStatus=" + sendStatus +
            '}';
    }
}
