/*
 * Callbacks an upload reports through: status changes, progress, and failures with CC's error
 * code.
 */
package cn.vallatia.extras.cc;

/**
 * Hears an upload's changes. Called on the upload's worker thread, not on the UI thread.
 */
public interface UploadListener {

    void handleUploadStatus(UploadVideoBean video, int uploadVideoStatus);

    /**
     * progress uses the bean's 0-100 scale.
     */
    void handleUploadProcess(UploadVideoBean video, int progress);

    /**
     * errorCode is a CC ErrorCode.Value(); status is the upload's status now (500, failed).
     */
    void handleUploadException(UploadVideoBean video, int errorCode, int status);
}
