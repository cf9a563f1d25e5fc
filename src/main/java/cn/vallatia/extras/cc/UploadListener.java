package cn.vallatia.extras.cc;

/**
 * Hears an upload's changes. Called on the upload's worker thread, not on the UI thread.
 */
public interface UploadListener {

    void handleUploadStatus(UploadVideoBean v, int uploadVideoStatus);

    void handleUploadProcess(UploadVideoBean v, int process);

    /**
     * errorCode is a CC ErrorCode.Value(); status is the upload's status now (500, failed).
     */
    void handleUploadException(UploadVideoBean v, int errorCode, int status);
}
