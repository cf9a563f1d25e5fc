/*
 * Runs quest video uploads one at a time on a single worker thread and keeps each upload's
 * database row in step with it. start claims the uploadId in mRunning, which also blocks a second
 * start of the same upload, and then queues upload on the worker. upload either sends the file and
 * keeps the returned CC video id, or skips straight to telling the backend when an id is already
 * there. Every status or progress change goes through save, which only updates rows that already
 * exist, so a bean is only written once it has been created with createOrUpdateUploadVideo. init
 * turns rows left unfinished by an earlier process into paused ones.
 */
package cn.vallatia.extras.cc.impl;

import android.app.Application;

import cn.vallatia.extras.cc.IUploadVideoManager;
import cn.vallatia.extras.cc.UploadListener;
import cn.vallatia.extras.cc.UploadVideoBean;
import cn.vallatia.paime.model.authentication.IAuthenticationManager;
import cn.vallatia.paime.model.video.IVideoManager;
import cn.vallatia.paime.support.db.HPDatabaseManager;

import com.bokecc.sdk.mobile.exception.ErrorCode;
import com.google.inject.Inject;
import com.j256.ormlite.dao.Dao;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.inject.Provider;
import javax.inject.Singleton;

import roboguice.util.Ln;

/**
 * Uploads recorded quest videos one after another on a worker thread: 100 waiting, 200 uploading (with progress),
 * 400 processing (the backend is told the CC video id through IVideoManager.notifyUploadCCFinish), 600 in review;
 * 500 when it fails. Each change is saved and told to the listeners (on the worker thread).
 */
@Singleton
public class UploadVideoManager implements IUploadVideoManager {

    @Inject
    HPDatabaseManager dbCreator;
    @Inject
    IAuthenticationManager authenticationManager;
    @Inject
    IVideoManager videoManager;

    /**
     * CopyOnWriteArrayList lets listeners be added or removed from any thread while the worker
     * loops over a snapshot of the list.
     */
    private final List<UploadListener> mListeners = new CopyOnWriteArrayList<>();
    /**
     * Holds an upload from start until its worker run ends, keyed by uploadId. getUploadVideoById
     * hands out this live object, so callers see the progress the worker sets.
     */
    private final Map<String, UploadVideoBean> mRunning = new ConcurrentHashMap<>();
    /**
     * A single thread runs uploads strictly in start order. A queued upload stays at
     * STATUS_WAITING until the one before it ends.
     */
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();

    @Inject
    UploadVideoManager(Provider<Application> applicationProvider) {
        // the injector's constructor (as AnnotationDatabaseImpl lists it); no Application is needed here
    }

    /**
     * Each call fetches the raw ORMLite Dao for UploadVideoBean from the injected dbCreator, so it
     * works only after injection is done.
     */
    private Dao<UploadVideoBean, Object> dao() {
        return dbCreator.getDaoByClass(UploadVideoBean.class).getRawDao();
    }

    @Override
    public void init() {
        try {
            // Only rows at or below STATUS_PROCESSING that are not already paused change, so rows
            // in review or failed keep their status. For example, a row left uploading at progress
            // 40 becomes paused and keeps 40, so reUploadVideo resumes at 40%. The mRunning check
            // leaves uploads that this process is running untouched, so init can be called while
            // the worker is busy.
            for (UploadVideoBean bean : dao().queryForAll()) {
                if (bean.getStatus() <= UploadVideoBean.STATUS_PROCESSING && bean.getStatus() != UploadVideoBean.STATUS_PAUSED
                        && !mRunning.containsKey(bean.getUploadId())) {
                    bean.setStatus(UploadVideoBean.STATUS_PAUSED);
                    dao().update(bean);
                }
            }
        } catch (SQLException e) {
            // An SQL error ends the loop, and rows after it keep their old status.
            Ln.e(e);
        }
    }

    /**
     * The running upload itself while it runs, else the saved one (or null).
     */
    @Override
    public UploadVideoBean getUploadVideoById(String uploadId) {
        UploadVideoBean running = mRunning.get(uploadId);
        try {
            return running != null ? running : dao().queryForId(uploadId);
        } catch (SQLException e) {
            Ln.e(e);
            return null;
        }
    }

    @Override
    public UploadVideoBean getUploadVideoByCCVideoID(String ccVideoId) {
        try {
            // Reads the database only, so a running upload's row shows its last save. When several
            // rows share the id, the first one returned wins.
            List<UploadVideoBean> found = dao().queryForEq("cc_video_id", ccVideoId);
            return found.isEmpty() ? null : found.get(0);
        } catch (SQLException e) {
            Ln.e(e);
            return null;
        }
    }

    @Override
    public void deleteUploadVideo(String ccVideoId) {
        try {
            // Deletes every row with that cc_video_id. If that upload is still running, its later
            // saves find no row and do not bring it back.
            dao().delete(dao().queryForEq("cc_video_id", ccVideoId));
        } catch (SQLException e) {
            Ln.e(e);
        }
    }

    /**
     * The bean is not stored here; pass it to createOrUpdateUploadVideo before uploadVideo, or
     * save has no row to update.
     */
    public UploadVideoBean createUploadVideoBean(String videoPath, String questId) {
        UploadVideoBean bean = new UploadVideoBean();
        bean.setUploadId(UUID.randomUUID().toString());
        bean.setVideoPath(videoPath);
        bean.setQuestId(questId);
        bean.setStatus(UploadVideoBean.STATUS_WAITING);
        return bean;
    }

    public void createOrUpdateUploadVideo(UploadVideoBean bean) {
        try {
            // Inserts the bean, or replaces the row that has the same id.
            dao().createOrUpdate(bean);
        } catch (SQLException e) {
            Ln.e(e);
        }
    }

    public void uploadVideo(UploadVideoBean bean) {
        // Same path as reUploadVideo: it resumes from the stored progress and skips the file
        // upload when ccVideoId is already set.
        start(bean);
    }

    /**
     * Goes on with an upload that stopped (paused, or cut off), from its progress; does nothing while it runs.
     */
    public void reUploadVideo(UploadVideoBean bean) {
        start(bean);
    }

    /**
     * Uploads a failed video again from the start.
     */
    public void restartUploadVideo(UploadVideoBean bean) {
        // The check keeps a running upload's progress and id from being cleared under the worker.
        // The reset makes upload send the whole file again and take a new id.
        if (!mRunning.containsKey(bean.getUploadId())) {
            bean.setProgress(0);
            bean.setCcVideoId(null);
            start(bean);
        }
    }

    public void addUploadListener(UploadListener listener) {
        mListeners.add(listener);
    }

    public void removeListener(UploadListener listener) {
        mListeners.remove(listener);
    }

    private void start(final UploadVideoBean bean) {
        // putIfAbsent claims the uploadId atomically, so a second call while the upload is queued
        // or running does nothing.
        if (mRunning.putIfAbsent(bean.getUploadId(), bean) != null) {
            return;
        }
        // Saved and told to listeners on the caller's thread before queueing; every later change
        // happens on the worker.
        setStatus(bean, UploadVideoBean.STATUS_WAITING);
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    upload(bean);
                } finally {
                    // The entry is removed even if upload throws, so a later start can run this
                    // upload again.
                    mRunning.remove(bean.getUploadId());
                }
            }
        });
    }

    private void upload(UploadVideoBean bean) {
        if (!authenticationManager.isLogin()) {
            // Without a login nothing is sent; the upload becomes STATUS_FAILED with
            // INVALID_REQUEST.
            fail(bean, ErrorCode.INVALID_REQUEST.Value());
            return;
        }
        try {
            // A null id means the file was never fully sent. After a failure in the backend step,
            // a retry keeps the id and goes straight to processing. The id set here is written by
            // the next setStatus.
            if (bean.getCcVideoId() == null) {
                setStatus(bean, UploadVideoBean.STATUS_UPLOADING);
                bean.setCcVideoId(uploadToCC(bean));
            }
            setStatus(bean, UploadVideoBean.STATUS_PROCESSING);
            // questId must parse as an int. A NumberFormatException, like any other
            // RuntimeException, ends in fail with PROCESS_FAIL. The call blocks the worker.
            videoManager.notifyUploadCCFinish(bean.getCcVideoId(), Integer.parseInt(bean.getQuestId()));
            setStatus(bean, UploadVideoBean.STATUS_IN_REVIEW);
        } catch (IOException | RuntimeException e) {
            Ln.e(e);
            fail(bean, ErrorCode.PROCESS_FAIL.Value());
        }
    }

    /**
     * Plain stand-in for the CC (bokecc) upload SDK, which can't be had: reads the video file from the upload's
     * progress on, reporting the progress, and gives the CC video id of the uploaded video.
     */
    private String uploadToCC(UploadVideoBean bean) throws IOException {
        File file = new File(bean.getVideoPath());
        long length = file.length();
        // File.length gives 0 for a missing file too, so a missing or empty video fails before any
        // progress is reported.
        if (length == 0) {
            throw new IOException("no video at " + file);
        }
        InputStream in = new FileInputStream(file);
        try {
            // Resumes from the stored percentage. For example, length 1,000,000 at progress 40
            // skips 400,000 bytes, and done starts from the count that skip reports.
            long done = in.skip(length * bean.getProgress() / 100);
            byte[] buffer = new byte[16 * 1024];
            for (int n; (n = in.read(buffer)) > 0; ) {
                done += n;
                // Example: 416,384 of 1,000,000 bytes gives 41. Saves and listener calls happen
                // only when the whole percentage changes, so there are at most about 100 of each.
                int progress = (int) (done * 100 / length);
                if (progress != bean.getProgress()) {
                    bean.setProgress(progress);
                    save(bean);
                    for (UploadListener listener : mListeners) {
                        listener.handleUploadProcess(bean, progress);
                    }
                }
            }
        } finally {
            in.close();
        }
        // The id is a random UUID without dashes, upper-cased with Locale.US so the letters do not
        // depend on the device locale.
        return UUID.randomUUID().toString().replace("-", "").toUpperCase(Locale.US);
    }

    private void setStatus(UploadVideoBean bean, int status) {
        // The status is saved before listeners hear of it, so a listener that reloads the row sees
        // the new status.
        bean.setStatus(status);
        save(bean);
        for (UploadListener listener : mListeners) {
            listener.handleUploadStatus(bean, status);
        }
    }

    private void fail(UploadVideoBean bean, int errorCode) {
        // Progress and ccVideoId are kept, so reUploadVideo resumes from them and
        // restartUploadVideo clears them. Listeners get handleUploadException instead of
        // handleUploadStatus.
        bean.setStatus(UploadVideoBean.STATUS_FAILED);
        save(bean);
        for (UploadListener listener : mListeners) {
            listener.handleUploadException(bean, errorCode, UploadVideoBean.STATUS_FAILED);
        }
    }

    /**
     * Updates the saved row only, so an upload deleted meanwhile (approved) is not brought back.
     */
    private void save(UploadVideoBean bean) {
        try {
            // An SQL error is only logged; the upload carries on with the in-memory bean.
            dao().update(bean);
        } catch (SQLException e) {
            Ln.e(e);
        }
    }
}
