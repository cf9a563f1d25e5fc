/*
 * Previews a recorded clip with a choice of filter, optional background music and mute switches,
 * then encodes the final video, saves its first frame as a cover image and opens the chat screen.
 * onCreate checks the passed media object and extras and derives the paths. It then wires the
 * views and starts a background task that waits for the record service, parses the filters, fills
 * the filter strip and calls restart. Every setting change ends in restart, which posts message 2
 * to mHandler. The same handler also takes codes forwarded from the native listener and runs the
 * encode sequence 100, 101, 102. isStopPlayer, mNeedResume and isEncoding are the flags shared
 * between the handler, the click handlers and the lifecycle callbacks.
 */
package cn.vallatia.paime.vp.video.preview;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.vallatia.extras.cc.util.MediaUtil;
import cn.vallatia.extras.vitamio.base.SkeletonVitamioActivity;
import cn.vallatia.extras.vitamio.base.VideoEffectBean;
import cn.vallatia.extras.vitamio.helper.VideoEffectHelper;
import cn.vallatia.extras.vitamio.service.VitamioRecordService;
import cn.vallatia.extras.vitamio.widgets.EffectGroupLayout;
import cn.vallatia.extras.vitamio.widgets.EffectView;
import cn.vallatia.extras.vitamio.widgets.PreviewSurfaceView;
import cn.vallatia.paime.R;
import cn.vallatia.paime.support.util.ToastUtils;
import cn.vallatia.paime.vp.chat.ChatActivity;
import cn.vallatia.paime.vp.video.media_chooser.MusicActivity;
import cn.vallatia.util.ConvertToUtils;
import cn.vallatia.util.ImageUtil;
import cn.vallatia.util.StringUtil;

import com.yixia.camera.model.MediaObject;
import com.yixia.camera.util.DeviceUtils;
import com.yixia.camera.util.FileUtils;
import com.yixia.camera.util.StringUtils;
import com.yixia.videoeditor.adapter.UtilityAdapter;

import java.io.File;
import java.util.ArrayList;

import roboguice.inject.ContentView;
import roboguice.inject.InjectExtra;
import roboguice.inject.InjectView;

/**
 * 视频预处理界面
 *
 */
@ContentView(R.layout.activity_video_preview)
public class VideoPreviewActivity extends SkeletonVitamioActivity implements
        View.OnClickListener {
    /**
     * 视频特效资源目录
     */
    private File mVideoEffectDataDir;

    /**
     * 滤镜列表
     */
    private ArrayList<VideoEffectBean> mFilterList;
    /**
     * 当前特效
     */
    private VideoEffectBean mCurrentEffect;

    /**
     * 视频合成路径
     */
    private String mVideoOutputPath;

    /**
     * 上级页面传进来的视频对象
     */
    private MediaObject mMediaObject;

    /**
     * Left margin in pixels for each filter item, converted from 8dp in initBeforeInitViews.
     */
    private int mLeftMargin;
    private int mWindowWidth;
    /**
     * 无主题
     */
    private static final int NO_THEME_INDEX = 0;

    /**
     * memberId and recordQuestId must both be present or onCreate finishes. All three extras are
     * passed on to the chat screen in moveToChatView.
     */
    @InjectExtra("INTENT_KEY_MEMBER_ID")
    String memberId;
    @InjectExtra("INTENT_KEY_RECORD_QUEST_ID")
    String recordQuestId;
    /**
     * Compared in isFromChat to decide which flags the chat intent gets.
     */
    @InjectExtra("INTENT_KEY_STARTER")
    String starter;

    private void handleIntent(){
    }

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		// The checks below read the injected extras, so they come after super.onCreate.
		super.onCreate(savedInstanceState);

        // 拿到上级页面传进来的视频对象
        mMediaObject = (MediaObject) this.getIntent().getSerializableExtra("extra_media_object");
        // Every path below is derived from this object, so the screen finishes and returns before
        // anything dereferences it.
        if (mMediaObject == null) {
            Toast.makeText(this, R.string.record_object_read_faild, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // 拿到上一级页面传过来的参数, 如果有一个参数为空, 就返回
        if (memberId == null || recordQuestId == null) {
            ToastUtils.showToast(this, "数据错误");
            Log.e("dss", "VideoRecorderActivity/Intent包含数据错误");
            finish();
            return;
        }

		// Keeps the display on through preview and the encode wait.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Must run before initViews, which reads mVideoOutputPath, mPreviewVideoPath and
        // mVideoEffectDataDir. The boolean it returns is ignored.
        initBeforeInitViews();

        initViews();
	}

    /**
     * 初始化控件之前的配置
     * @return
     */
    private boolean initBeforeInitViews(){
        mWindowWidth = DeviceUtils.getScreenWidth(this);
        mVideoEffectDataDir = VideoEffectHelper.getVideoEffectDataDir(this);
        mLeftMargin = ConvertToUtils.dipToPX(this, 8);

        mVideoOutputPath = mMediaObject.getOutputVideoPath();
        Log.e("dss", "mVideoOutputPath="+mVideoOutputPath);
        // The cover sits beside the output with ".jpg" in place of ".mp4", e.g. "/v/a.mp4" gives
        // "/v/a.jpg". String.replace changes every occurrence. If the output path is empty,
        // mVideoCoverPath stays null.
        if (StringUtils.isNotEmpty(mVideoOutputPath)) {
            mVideoCoverPath = mVideoOutputPath.replace(".mp4", ".jpg");
        }
        Log.e("dss", "mVideoCoverPath="+mVideoCoverPath);

        // Preview plays the temporary video, while encoding writes to mVideoOutputPath.
        mPreviewVideoPath = mMediaObject.getOutputTempVideoPath();

        return true;
    }

	@InjectView(R.id.preview_theme)
	private PreviewSurfaceView mPreviewSurfaceView;

    /**
     * 加载旋转小图标
     */
    @InjectView(R.id.loading)
    private View mLoadingView;

	@InjectView(R.id.play_status)
	private ImageView mPlayStatus;

	@InjectView(R.id.filters)
	private EffectGroupLayout mFilters;

	/**
	 * isStopPlayer is set when the user pauses and cleared by restart or startVideo. Message 2
	 * checks it so a delayed restart cannot resume a paused preview. mNeedResume records that
	 * playback was running at onPause.
	 */
	private boolean isStopPlayer;
	private boolean mNeedResume;

    /**
     * 是否在编码中...
     */
    private boolean isEncoding;

	@InjectView(R.id.title_bar_left)
	private TextView mTitleLeft;
	@InjectView(R.id.title_bar_title)
	private TextView mTitleText;
	@InjectView(R.id.title_bar_next)
	private TextView mTitleNext;

    @InjectView(R.id.video_preview_video_background_music_checkbox)
    private CheckBox mVideoBackgroundMusicCheckBox;
    @InjectView(R.id.video_preview_video_orig_volume)
    private CheckBox mVideoOriginalVolumn;

    /**
     * 背景音乐的路径
     */
    private String mVideoBackgroundMusicPath;

    /**
     * 背景音乐的名字
     */
    private String mVideoBackgroundMusicTitle;
    /**
     * Request code for the music picker, matched in onActivityResult.
     */
    private static final int REQUEST_LOCAL_MUSIC = 1;

    /**
     * 展示选中的音乐名字的控件
     */
    @InjectView(R.id.video_preview_video_background_music_text_view)
    private TextView mVideoBackgroundMusicTextView;

    @InjectView(R.id.video_preview_video_background_music_del_btn)
    ImageView mVideoBackgroundMusicDelBtn;

    private void initViews(){
        mTitleLeft.setOnClickListener(VideoPreviewActivity.this);
        mTitleNext.setOnClickListener(VideoPreviewActivity.this);
        // When playback completes, the listener releases the player.
        mPreviewSurfaceView.setOnCompleteListener(mOnCompleteListener);
        mPreviewSurfaceView.setOnClickListener(this);

        mVideoBackgroundMusicCheckBox.setOnClickListener(VideoPreviewActivity.this);
        mVideoOriginalVolumn.setOnClickListener(VideoPreviewActivity.this);

        mVideoBackgroundMusicDelBtn.setOnClickListener(this);

        mVideoBackgroundMusicTextView.setOnClickListener(this);

        mTitleText.setText(R.string.record_camera_preview_title);
        mTitleNext.setText(R.string.record_camera_preview_next);

        // reset comes first, then the intent, output path, media object and input path are handed
        // to the view.
        mPreviewSurfaceView.reset();
        mPreviewSurfaceView.setIntent(getIntent());
        mPreviewSurfaceView.setOutputPath(mVideoOutputPath);
        mPreviewSurfaceView.setMediaObject(mMediaObject);

        mPreviewSurfaceView.setInputPath(mPreviewVideoPath);
        // The "Common" resource path is given only when the effect directory check passes.
        if (FileUtils.checkFile(mVideoEffectDataDir)) {
            //该视频特效资源目录
            mPreviewSurfaceView.setCommomPath(new File(mVideoEffectDataDir,
                    "Common").getAbsolutePath());
        }

        // 调整预览窗口布局
        View preview_layout = findViewById(R.id.preview_layout);
        LinearLayout.LayoutParams mPreviewParams = (LinearLayout.LayoutParams) preview_layout.getLayoutParams();
        // The preview area's height is set to the screen width. On a 1080-pixel-wide screen the
        // height becomes 1080.
        mPreviewParams.height = DeviceUtils.getScreenWidth(this);

        // 加载滤镜
        loadVideoEffects();
    }

    /**
     * Codes 0 to 3 can arrive from onNativeListener, and code 2 also from restart. Codes 100 to
     * 102 come from startEncoding and from this handler reposting to itself.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // 显示视频加载提示
                    showVideoLoading();
                    break;
                case 1:
                    hideVideoLoading();
                    break;
                case 2:
                    // Tears down the current playback and calls initFilter, which is how filter,
                    // music and mute changes reach the preview. It is skipped while finishing or
                    // while the user has paused.
                    if (!isFinishing() && !isStopPlayer) {
                        showVideoLoading();
                        mPreviewSurfaceView.release();
                        mPreviewSurfaceView.initFilter();
                        mPlayStatus.setVisibility(View.GONE);
                    }
                    break;
                case 3:
                    // 滤镜加载失败
                    if (!isFinishing()) {
                        Toast.makeText(VideoPreviewActivity.this,
                                R.string.record_preview_filter_load_faild,
                                Toast.LENGTH_SHORT).show();
                    }
                    break;
                case HANDLER_ENCODING_START:
                    // Shows the progress dialog, frees the preview player, starts the native
                    // encode and immediately begins polling progress.
                    if (!isFinishing()) {
                        showWaitingDialog(getString(R.string.record_preview_encoding));
                        releaseVideo();
                        mPreviewSurfaceView.startEncoding();
                        sendEmptyMessage(HANDLER_ENCODING_PROGRESS);
                    }
                    break;

                case HANDLER_ENCODING_PROGRESS:
                    // Progress comes from the native layer and is polled every 200 ms until it
                    // reaches 100. A reading of 37 reposts 101 after 200 ms. A reading of 100
                    // posts 102 at once.
                    int progress = UtilityAdapter.FilterParserInfo(4);
                    if (mProgressDialog != null) {
                        mProgressDialog.setMessage(getString(R.string.record_preview_encoding_format, progress));
                    }
                    if (progress < 100) {
                        sendEmptyMessageDelayed(HANDLER_ENCODING_PROGRESS, 200);
                    } else {
                        sendEmptyMessage(HANDLER_ENCODING_END);
                    }
                    break;
                case HANDLER_ENCODING_END:
                    // The surface is released before onEncodingEnd builds the cover and leaves the
                    // screen.
                    mPreviewSurfaceView.release();
                    onEncodingEnd();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * 加载
     */
    private void loadVideoEffects() {
        // No reload while finishing or while an encode is running.
        if (isFinishing() || isEncoding) {
            return;
        }
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                // 等待录制服务结束后再读取特效数据
                while (VitamioRecordService.isRunning()) {
                    // Polls every 500 ms on the background thread until the service stops.
                    SystemClock.sleep(500);
                }
                // 解析滤镜
                mFilterList = VideoEffectHelper.parseVideoEffect(
                        VideoPreviewActivity.this, mVideoEffectDataDir,
                        "FilterAssets", R.array.effect_filter_order);
                // 设置当前主题
                VideoEffectBean emptyTheme = VideoEffectHelper.loadThemeJson(mVideoEffectDataDir, new File(mVideoEffectDataDir, "Empty"));
                if(emptyTheme != null) {
                    mPreviewSurfaceView.setMVPath(emptyTheme.themeFolder);
                }
                return null;
            };

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);

                // 处理滤镜
                mFilters.removeAllViews();
                for (VideoEffectBean bean : mFilterList) {
                    addEffectItem(mFilters, bean);
                }
                // 滤镜信息加载完毕后调用
                restart();
            }
        }.execute();
    }

    private View.OnClickListener mFilterClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Each item carries its bean as the tag set in addEffectItem.
            VideoEffectBean bean = (VideoEffectBean) v.getTag();
            if (bean == null) {
                return;
            }
            if (mMediaObject == null) {
                return;
            }
            // Tapping the item that is already selected does nothing, which avoids a needless
            // restart.
            if (mCurrentEffect != null
                    && StringUtil.equals(mCurrentEffect.themeName,
                            bean.themeName)) {
                // 如果已被选中, 直接返回.
                return;
            }
            // 设置选择背景
            String selectedName = bean.themeName;
            ((EffectGroupLayout) v.getParent()).mObservable
                    .notifyObservers(selectedName);
            // 设置滤镜路径
            mCurrentEffect = bean;
            // 滤镜
            if(bean.isFilter()) {
                // Only filter beans change the filter path. Any other bean still becomes the
                // current effect and triggers a restart.
                mPreviewSurfaceView.setFilterPath(bean.getFilterPath());
            }
            restart();
        }
    };


    /** 编码结束 */
    private static final int HANDLER_ENCODING_END = 102;
    /** 编码进度 */
    private static final int HANDLER_ENCODING_PROGRESS = 101;
    /** 开始编码 */
    private static final int HANDLER_ENCODING_START = 100;

    @Override
	public void onResume() {
		super.onResume();
        // Native notifications reach the handler only between onResume and onPause.
        UtilityAdapter.registerNativeListener(onNativeListener);
        // 处理暂停之后的重新播放
        if (mPreviewSurfaceView != null && mNeedResume) {
            restart();
        }
        mNeedResume = false;
	}

    @Override
	public void onPause() {
		super.onPause();
        // Passing null stops native notifications while the screen is in the background.
        UtilityAdapter.registerNativeListener(null);
		// Release happens only when playing, and mNeedResume marks that onResume should restart.
		if (mPreviewSurfaceView != null && mPreviewSurfaceView.isPlaying()) {
			mNeedResume = true;
			releaseVideo();
		}
	}

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.title_bar_left:
                finish();
                break;
            case R.id.title_bar_next:
                startEncoding();
                break;

            case R.id.preview_theme:
                // Tapping the preview toggles between pause and play.
                if (isPlaying()) {
                    stopVideo();
                } else {
                    startVideo();
                }
                break;

            // "选择音乐"
            case R.id.video_preview_video_background_music_text_view:
                Intent mIntent = new Intent(this, MusicActivity.class);
                startActivityForResult(mIntent, REQUEST_LOCAL_MUSIC);
                break;

            // 删除已选择的音乐
            case R.id.video_preview_video_background_music_del_btn:
                // The title is set to "" rather than null so updateMusicTextView shows the "no
                // music" text and hides the music controls.
                mVideoBackgroundMusicPath = null;
                mVideoBackgroundMusicTitle = "";
                mPreviewSurfaceView.setMusicPath(mVideoBackgroundMusicPath);
                updateMusicTextView();
                restart();
                break;

            // 设置主题的音量
            case R.id.video_preview_video_background_music_checkbox:
                // A checked box means muted: it shows the "close" icon and passes true to
                // setThemeMute, then restarts to apply it.
                ToastUtils.showToastImage(this, mVideoBackgroundMusicCheckBox.isChecked() ? R.drawable.priview_theme_volumn_close
                        : R.drawable.priview_theme_volumn_open);
                mPreviewSurfaceView.setThemeMute(mVideoBackgroundMusicCheckBox.isChecked());
                restart();
                break;

            // 设置原视频的声音
            case R.id.video_preview_video_orig_volume:
                // Same pattern for the clip's own sound through setOrgiMute.
                ToastUtils.showToastImage(this, mVideoOriginalVolumn.isChecked() ? R.drawable.priview_orig_volumn_close
                        : R.drawable.priview_orig_volumn_open);
                mPreviewSurfaceView.setOrgiMute(mVideoOriginalVolumn.isChecked());
                restart();
                break;
            default:
                break;
        }
    }

    /**
     * 开始生成视频绘制流程 <br/>
     */
    private void startEncoding() {

        // stopVideo sets isStopPlayer first, so a pending restart message 2 will not start
        // playback during encoding.
        stopVideo();

        // 开始视频编码流程...
        isEncoding = true;

        // Removing every pending encode message before posting 100 keeps a double tap from running
        // two progress loops.
        mHandler.removeMessages(HANDLER_ENCODING_START);
        mHandler.removeMessages(HANDLER_ENCODING_PROGRESS);
        mHandler.removeMessages(HANDLER_ENCODING_END);
        mHandler.sendEmptyMessage(HANDLER_ENCODING_START);
    }

    /**
     * 添加主题滤镜item
     *
     * @param layout
     * @param bean
     * @param index
     */
    private void addEffectItem(EffectGroupLayout layout, VideoEffectBean bean,
                               int index) {
        // The icon comes from a resource id when it is above 0, otherwise from a non-empty icon
        // path. If neither is given, the view's own default stays.
        EffectView wrapper = new EffectView(this, bean);
        if (bean.themeIconResource > 0) {
            wrapper.getIcon().setImageResource(bean.themeIconResource);
        } else if (StringUtils.isNotEmpty(bean.themeIcon)) {
            wrapper.getIcon().setImagePath(bean.themeIcon);
        }
        wrapper.setOnClickListener(mFilterClickListener);
        wrapper.setTag(bean);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.leftMargin = mLeftMargin;
        // An index of -1 appends the item. Any other index inserts it at that position.
        if (index == -1) {
            layout.addView(wrapper, lp);
        } else {
            layout.addView(wrapper, index, lp);
        }
    }

    /**
     * 添加主题滤镜item
     *
     * @param layout
     * @param bean
     */
    private void addEffectItem(EffectGroupLayout layout, VideoEffectBean bean) {
        // Appends at the end of the layout.
        addEffectItem(layout, bean, -1);
    }

	/**
	 * Debounces playback restarts. Any pending message 2 is dropped and a new one is posted 100 ms
	 * later. Three setting changes within 100 ms therefore cause a single restart.
	 */
	private synchronized void restart() {
		isStopPlayer = false;
        mHandler.removeMessages(2);
        mHandler.sendEmptyMessageDelayed(2, 100);
	}

	private void releaseVideo() {
        // Pauses, then releases the player. Unlike stopVideo, it leaves isStopPlayer alone and
        // hides the play icon.
        mPreviewSurfaceView.pauseClearDelayed();
        mPreviewSurfaceView.release();
        mPlayStatus.setVisibility(View.GONE);
	}

    private void startVideo() {
        isStopPlayer = false;
        mPreviewSurfaceView.start();
        mPlayStatus.setVisibility(View.GONE);
    }

    private void stopVideo() {
        // Sets the flag that message 2 checks and shows the play icon.
        isStopPlayer = true;
        mPreviewSurfaceView.pause();
        mPlayStatus.setVisibility(View.VISIBLE);
    }

    /**
     * 显示音乐的名字
     */
    private void updateMusicTextView() {
        // Null or empty titles both count as "no music" and hide the mute checkbox and delete
        // button.
        if (StringUtils.isEmpty(mVideoBackgroundMusicTitle)) {
            mVideoBackgroundMusicTextView
                    .setText(R.string.record_preview_video_background_music_nothing);
            mVideoBackgroundMusicCheckBox.setVisibility(View.GONE);
            mVideoBackgroundMusicDelBtn.setVisibility(View.GONE);
        } else {
            mVideoBackgroundMusicTextView
                    .setText(mVideoBackgroundMusicTitle);
            mVideoBackgroundMusicCheckBox.setVisibility(View.VISIBLE);
            mVideoBackgroundMusicDelBtn.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {
            case REQUEST_LOCAL_MUSIC:
                // Only a chosen-music result is handled. The path and display name come from the
                // "url" and "name" extras.
                if (resultCode == MusicActivity.RESULT_MUSIC_CHOSEN) {
                    Bundle mBundle = data.getExtras();
                    String music_path = mBundle.getString("url");
                    String music_name = mBundle.getString("name");

                    mVideoBackgroundMusicPath = music_path;
                    mVideoBackgroundMusicTitle = music_name;
                    mPreviewSurfaceView.setMusicPath(mVideoBackgroundMusicPath);
                    updateMusicTextView();
                    restart();
                }
                break;

            default:
                break;
        }
        // Always forwarded, whichever request code arrived.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /** 主题和滤镜播放完成 */
    private PreviewSurfaceView.OnCompleteListener mOnCompleteListener = new PreviewSurfaceView.OnCompleteListener() {

        @Override
        public void onComplete() {
            // Releases the player when playback ends, unless the screen is finishing.
            if (!isFinishing()) {
                mPreviewSurfaceView.release();
            }
        }
    };

    /**
     * 编码结束
     */
    private void onEncodingEnd() {
        // Runs on the UI thread after progress reaches 100. The cover is written before the dialog
        // is hidden and the chat screen opens.
        if(mProgressDialog != null)
            mProgressDialog.setMessage(getResources().getString(R.string.record_preview_generate_video_cover));
        // 此处就可以将封面图生出来
        generateVideoCover();
        // 视频编码结束了
        isEncoding = false;
        hideWaitingDialog();
        moveToChatView();

    }

    private String mPreviewVideoPath;

    private String mVideoCoverPath;

    private void generateVideoCover() {
        // The cover is the first frame of the encoded output, saved to mVideoCoverPath.
        ImageUtil.saveImage(MediaUtil.getVideoFirstFrame(this, mVideoOutputPath), mVideoCoverPath);
    }

    public void moveToChatView(){
        // Sends the video and cover paths plus the three incoming extras to the chat screen.
        Intent intent = new Intent(this, ChatActivity.class);
        intent.putExtra("INTENT_KEY_RECORD_VIDEO_PATH", mVideoOutputPath);
        intent.putExtra("INTENT_KEY_RECORD_VIDEO_COVER_PATH", mVideoCoverPath);

        intent.putExtra("INTENT_KEY_RECORD_QUEST_ID", this.recordQuestId);
        intent.putExtra("INTENT_KEY_MEMBER_ID", this.memberId);
        intent.putExtra("INTENT_KEY_STARTER", this.starter);

        // Coming from chat, CLEAR_TOP reuses the existing chat activity and closes the screens
        // above it. Otherwise the chat activity is brought to the front.
        if(isFromChat()) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        }
        startActivity(intent);
    }

    private boolean isFromChat(){
        // True only when the starter extra equals "INTENT_VALUE_CHAT".
        return this.starter.equals("INTENT_VALUE_CHAT");
    }

    /**
     * 将原生层的通知转发给 Handler 处理
     */
    UtilityAdapter.OnNativeListener onNativeListener = new UtilityAdapter.OnNativeListener() {

        @Override
        public void ndkNotify(int nativevalue, int value) {
            if (!isFinishing()) {
                // The second argument becomes the handler's message code, and nativevalue is not
                // used. Notifications that arrive while finishing are dropped.
                mHandler.sendEmptyMessage(value);
            }
        }
    };

    /**
     * 显示视频加载提示
     */
    private void showVideoLoading() {
        // Guards against the view not having been injected.
        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 隐藏视频加载提示
     */
    private void hideVideoLoading() {
        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.GONE);
        }
    }

    private boolean isPlaying(){
        // Reports the surface view's playback state, which onClick uses to toggle.
        return mPreviewSurfaceView.isPlaying();
    }


}
