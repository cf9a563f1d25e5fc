/*
 * Declares lookups of stored uploads, by upload id or by CC video id, deletion by CC video id, and
 * the init call that pauses uploads no longer running.
 */
package cn.vallatia.extras.cc;

import cn.vallatia.paime.model.IBaseManager;

/**
 * Uploads of recorded quest videos to the CC video cloud, kept in the current user's database.
 */
public interface IUploadVideoManager extends IBaseManager {

    /**
     * Called after each database switch: uploads of this user that no longer run here become paused (300).
     */
    void init();

    UploadVideoBean getUploadVideoById(String uploadId);

    UploadVideoBean getUploadVideoByCCVideoID(String ccVideoId);

    void deleteUploadVideo(String ccVideoId);
}
