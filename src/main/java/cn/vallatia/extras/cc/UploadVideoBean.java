/*
 * Stored by ORMLite in table upload_video, one row per upload, keyed by uploadId. The status codes
 * step by 100, and the bean only carries values that its upload manager reads and writes.
 */
package cn.vallatia.extras.cc;

import cn.vallatia.common.framework.model.impl.SkeletonDataBean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One recorded video on its way to CC, shown in its chat (chatId) until the approval message replaces it.
 */
@DatabaseTable(tableName = "upload_video")
public class UploadVideoBean extends SkeletonDataBean {

    /**
     * Values for status, which is a plain int column, so any number can be stored in it.
     */
    public static final int STATUS_WAITING = 100;
    public static final int STATUS_UPLOADING = 200;
    public static final int STATUS_PAUSED = 300;
    public static final int STATUS_PROCESSING = 400;
    public static final int STATUS_FAILED = 500;
    public static final int STATUS_IN_REVIEW = 600;

    /**
     * id = true makes uploadId the primary key, set by the caller rather than generated.
     */
    @DatabaseField(id = true)
    private String uploadId;

    @DatabaseField
    private int chatId;

    @DatabaseField
    private String questId;

    @DatabaseField
    private String videoPath;

    /**
     * Stored in column cc_video_id, while the other fields keep their field names as column names.
     */
    @DatabaseField(columnName = "cc_video_id")
    private String ccVideoId;

    /**
     * 100 waiting, 200 uploading, 300 paused, 400 processing, 500 failed, 600 in review, 700 approved, 800 rejected.
     */
    @DatabaseField
    private int status;

    /**
     * 0-100.
     */
    @DatabaseField
    private int progress;

    public String getUploadId() {
        return uploadId;
    }

    public void setUploadId(String uploadId) {
        this.uploadId = uploadId;
    }

    public int getChatId() {
        return chatId;
    }

    public void setChatId(int chatId) {
        this.chatId = chatId;
    }

    public String getQuestId() {
        return questId;
    }

    public void setQuestId(String questId) {
        this.questId = questId;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public String getCcVideoId() {
        return ccVideoId;
    }

    public void setCcVideoId(String ccVideoId) {
        this.ccVideoId = ccVideoId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getProgress() {
        return progress;
    }

    /**
     * Stored as given; no code here keeps the value within 0-100.
     */
    public void setProgress(int progress) {
        this.progress = progress;
    }
}
