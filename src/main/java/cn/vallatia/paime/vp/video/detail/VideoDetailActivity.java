/*
 * Shows one video with its creator, receiver and social buttons as the view half of a presenter
 * pair: most taps go to VideoDetailPresenter, and the IVideoDetailView methods fill the screen.
 * Playback runs through a DWMediaPlayer that draws into a SurfaceView. setVideoInfo hands a video
 * id to the player and prepares it asynchronously, and onPrepared sizes the view and starts
 * playing. Surface callbacks, the isPrepared and isReset flags and the stored ccVideoId keep the
 * player in step when the surface is torn down and rebuilt. A 300 ms timer posts to a main-thread
 * handler that moves the seek bar and the elapsed-time label while the video plays.
 */
package cn.vallatia.paime.vp.video.detail;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.vallatia.common.framework.view.impl.SkeletonNoLoginSingleActivity;
import cn.vallatia.common.image.ImageManager;
import cn.vallatia.extras.cc.util.ParamsUtil;
import cn.vallatia.paime.R;
import cn.vallatia.paime.support.util.ActivityUtil;
import cn.vallatia.paime.vp.card.CardDialogFragment;
import cn.vallatia.paime.vp.chat.ChatActivity;
import cn.vallatia.paime.vp.member_detail.impl.MemberDetailActivity;

import com.android.volley.toolbox.NetworkImageView;
import com.bokecc.sdk.mobile.play.DWMediaPlayer;
import com.google.inject.Inject;

import java.io.IOException;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import roboguice.inject.ContentView;
import roboguice.inject.InjectExtra;
import roboguice.inject.InjectView;
import roboguice.util.Ln;

@ContentView(R.layout.activity_video_detail)
public class VideoDetailActivity extends SkeletonNoLoginSingleActivity implements IVideoDetailView,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnVideoSizeChangedListener, View.OnClickListener,
        MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener,
        SurfaceHolder.Callback {

    @Inject
    VideoDetailPresenter mPresenter;

    /**
     * Id of the video to show, read from the launching intent; startLoadPage gets it on create and
     * again whenever a child activity returns RESULT_OK.
     */
    @InjectExtra(value = "INTENT_KEY_VIDEO_ID")
    String mVideoId;

    @Inject
    ImageManager imageManager;
    // top bar

    @InjectView(R.id.video_detail_title_text)
    TextView titleText;
    @InjectView(R.id.video_detail_back_btn)
    ImageView mBackBtn;
    @InjectView(R.id.video_detail_share_btn)
    ImageView mShareBtn;

    // video view
    @InjectView(R.id.video_container)
    View mVideoContainer;
    @InjectView(R.id.video_view)
    SurfaceView mVideoView;
    @InjectView(R.id.btnPlay)
    ImageView btnPlay;
    private SurfaceHolder mSurfaceHolder;
    /**
     * True only from onPrepared until the next startPrepare or surface teardown; the play button,
     * the touch toggle and the progress timer do nothing while it is false.
     */
    private boolean isPrepared;
    /**
     * The video last given to the player, and whether a surface teardown reset the player since.
     */
    private String ccVideoId;
    private boolean isReset;
    private Handler playerHandler;
    private DWMediaPlayer player;
    /**
     * Whether the bottom control bar is shown; the touch listener flips it on each press.
     */
    private boolean isDisplay = false;
    /**
     * Fires timerTask every 300 ms on its own thread, so the task only posts a message and lets
     * playerHandler change views on the main thread.
     */
    private Timer timer = new Timer();
    private TimerTask timerTask;
    @InjectView(R.id.playerBottomLayout)
    View playerBottomLayout;
    @InjectView(R.id.playDuration)
    TextView playDuration;
    @InjectView(R.id.videoDuration)
    TextView videoDuration;
    @InjectView(R.id.skbProgress)
    SeekBar skbProgress;

    private Map<String, Integer> definitionMap;
    MediaController mMediaController;

    // video desc
    @InjectView(R.id.video_detail_desc)
    TextView mVideoDescTextView;
    @InjectView(R.id.video_desc_layout)
    LinearLayout descLayout;

    // creator
    @InjectView(R.id.video_detail_owner_portrait)
    NetworkImageView mPortraitImageView;
    @InjectView(R.id.video_detail_owner_nick_name)
    TextView mMemberNickName;
    @InjectView(R.id.record_time)
    TextView mRecordTime;

    // bottom bar
    @InjectView(R.id.video_detail_add_favorite_btn)
    ImageView mFavoriteBtn;
    @InjectView(R.id.video_detail_follows_btn)
    TextView mFollows;
    @InjectView(R.id.video_detail_private_chat)
    View msg;
    @InjectView(R.id.video_detail_play_times)
    TextView mViewedTimes;
    @InjectView(R.id.video_sender_layout)
    RelativeLayout senderLayout;
    @InjectView(R.id.show_custom_tv)
    TextView receiverName;
    @InjectView(R.id.show_my_card_list_btn)
    Button mSendQuestBtn;
    /**
     * Kept so onActivityResult can pass results on to the dialog while it is visible.
     */
    CardDialogFragment cardDialogFragment;

    /**
     * Read from the intent in onCreate and handed to the presenter with setView.
     */
    boolean isExampleVideo = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isExampleVideo = getIntent().getBooleanExtra("INTENT_KEY_VIDEO_FROM_EXAMPLE", false);
        initVideoView();
        // Must run before initPlayer, which schedules timerTask. Timer.schedule throws on a null
        // task.
        initPlayHandler();
        initPlayer();
        mPresenter.setView(this, isExampleVideo);
        // setView comes first so the presenter has a view to fill when startLoadPage runs.
        mPresenter.startLoadPage(mVideoId);
    }

    private void initVideoView() {
        mMediaController = new MediaController(this);
        mVideoContainer.setOnClickListener(this);
        mShareBtn.setOnClickListener(this);
        mFollows.setOnClickListener(this);
        mSendQuestBtn.setOnClickListener(this);
        mFavoriteBtn.setOnClickListener(this);
        mBackBtn.setOnClickListener(this);
        btnPlay.setOnClickListener(this);
        // This registration is what drives surfaceCreated, surfaceChanged and surfaceDestroyed
        // below.
        mSurfaceHolder = mVideoView.getHolder();
        mSurfaceHolder.addCallback(this);
        // Both labels show zero until onPrepared supplies the duration and the timer supplies the
        // position.
        playDuration.setText(ParamsUtil.millsecondsToStr(0));
        videoDuration.setText(ParamsUtil.millsecondsToStr(0));
        mVideoView.setOnTouchListener(mOnTouchListener);
        skbProgress.setOnSeekBarChangeListener(onSeekBarChangeListener);
        mPortraitImageView.setOnClickListener(this);
        msg.setOnClickListener(this);
        receiverName.setOnClickListener(this);
    }

    @Override
    public void setVideoPreviewImageUrl(String previewImageUrl) {

    }

    @Override
    public void videoViewStart() {

    }

    @Override
    public void videoViewPause() {

    }

    @Override
    public void videoViewRestart() {

    }

    @Override
    public void videoViewSeekTo(int msec) {

    }

    @Override
    public void setFollowed(boolean isFollowed) {
        // A followed creator gets a disabled button, so the follow tap can't be sent twice.
        if (isFollowed) {
            mFollows.setEnabled(false);
            mFollows.setText(R.string.recommend_friend_followed);
        } else {
            mFollows.setEnabled(true);
            mFollows.setText(R.string.recommend_friend_follow);
        }
    }

    @Override
    public void hideAllViewInExample() {
        mFavoriteBtn.setVisibility(View.GONE);
        descLayout.setVisibility(View.GONE);
        mShareBtn.setVisibility(View.GONE);
        senderLayout.setVisibility(View.GONE);
        titleText.setText(R.string.example_video);
    }

    @Override
    public void setFavorited(boolean isFavorite) {
        if (isFavorite) {
            mFavoriteBtn.setImageResource(R.drawable.icon_favorite_p);
        } else {
            mFavoriteBtn.setImageResource(R.drawable.icon_favorite);
        }
    }

    @Override
    public void setVideoDescription(String description) {
        mVideoDescTextView.setText(description);
    }

    @Override
    public void setMemberIcon(String iconUrl) {
        mPortraitImageView.setImageUrl(iconUrl, imageManager.getCircleImageLoader());
    }

    @Override
    public void setCreatorName(String name) {
        mMemberNickName.setText(name);
        // The title is the creator name plus a fixed suffix; hideAllViewInExample also sets the
        // title, so whichever of the two runs last decides it.
        titleText.setText(name + getString(R.string.video_detail_title_text));
    }

    @Override
    public void setReceiverName(String name) {
        SpannableString ss = new SpannableString(String.format(getString(R.string.video_customer_is), name));
        // The colour span covers characters 4 to 4 plus the name's length, so it lands on the name
        // only when the formatted resource string puts exactly four characters before it; for a
        // 5-character name the span is 4 to 9.
        ss.setSpan(new ForegroundColorSpan(Color.parseColor("#40c0ff")), 4, name.length() + 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        receiverName.setText(ss);
    }

    @Override
    public void setRecordTime(long timeStamp) {
        // Whole hours elapsed since the timestamp, at least two digits. A leading zero is then
        // dropped, so "07" becomes "7" and "12" stays "12".
        String timeToNow = String.format("%02d", (System.currentTimeMillis() - timeStamp) / 3600000);
        if (timeToNow.substring(0, 1).equals("0")) {
            timeToNow = timeToNow.substring(1, 2);
        }
        mRecordTime.setText(timeToNow + getString(R.string.record_time));
    }

    @Override
    public void setViewedTimes(int times) {
        mViewedTimes.setText(String.valueOf(times));
    }

    @Override
    public void showMyCardListDialog(String memberId) {
        // A new dialog each time, stored in the field so onActivityResult can reach it; target 1
        // and the member id travel as fragment arguments.
        cardDialogFragment = new CardDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("INTENT_KEY_SEND_CARD_TARGET", 1);
        bundle.putString("INTENT_KEY_MEMBER_ID", memberId);
        cardDialogFragment.setArguments(bundle);
        cardDialogFragment.show(getSupportFragmentManager(), "member");
    }

    @Override
    public void setGender(int gender) {
        Drawable genderIcon;
        // Only the value 1 picks the male icon; every other value, including 0, gets the female
        // icon.
        if (gender == 1) {
            genderIcon = getResources().getDrawable(R.drawable.ic_man_white);
        } else {
            genderIcon = getResources().getDrawable(R.drawable.ic_women_white);
        }
        mMemberNickName.setCompoundDrawablesWithIntrinsicBounds(null, null, genderIcon, null);
    }

    @Override
    public void moveToChatView(String memberId) {
        Bundle bundle = new Bundle();
        bundle.putString("INTENT_KEY_MEMBER_ID", memberId);
        ActivityUtil.moveToActivity(this, ChatActivity.class, bundle);
    }

    @Override
    public void moveToChooseLoginView(int requestCode, boolean needConfirm) {
        ActivityUtil.showLoginDialogHelper(this, requestCode, needConfirm);
    }

    @Override
    public void setVideoInfo(String ccVideoId) {

        // The id is remembered so surfaceCreated can give it back to the player after a reset, and
        // isReset is cleared because the player has a source again.
        this.ccVideoId = ccVideoId;
        isReset = false;
        player.setVideoPlayInfo(ccVideoId, "YOUR_CC_USER_ID",
                "YOUR_CC_API_KEY", this);
        // isPrepared drops to false here and rises again in onPrepared once prepareAsync finishes.
        startPrepare();
    }

    @Override
    public void moveToMemberDetailView(String memberId) {
        Bundle bundle = new Bundle();
        bundle.putString("INTENT_KEY_MEMBER_ID", memberId);
        ActivityUtil.moveToActivity(this, MemberDetailActivity.class, bundle);
    }

    @Override
    public void showSendCardBtn() {
        mSendQuestBtn.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideSendCardBtn() {
        mSendQuestBtn.setVisibility(View.GONE);
    }

    @Override
    public void setFollowAndMsgBtnVisible(boolean isVisible) {
        if (isVisible) {
            mFollows.setVisibility(View.VISIBLE);
            msg.setVisibility(View.VISIBLE);
        } else {
            mFollows.setVisibility(View.INVISIBLE);
            msg.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.video_detail_back_btn:
                finish();
                break;
            case R.id.video_detail_share_btn:
                mPresenter.doShare();
                break;
            case R.id.video_detail_add_favorite_btn:
                mPresenter.addFavourite(view);
                break;
            case R.id.video_container:
                mPresenter.doStart();
                break;
            case R.id.btnPlay:
                // Taps before onPrepared are ignored.
                if (isPrepared) {
                    if (!player.isPlaying()) {
                        try {
                            // When not playing, prepare is called again before start; any
                            // exception it throws is only logged and the toggle below still runs.
                            player.prepare();
                        } catch (IllegalArgumentException e) {
                            Log.e("player error", e.getMessage());
                        } catch (SecurityException e) {
                            Log.e("player error", e.getMessage());
                        } catch (IllegalStateException e) {
                            Log.e("player error", "" + e);
                        } catch (IOException e) {
                            Log.e("player error", "" + e);
                        }
                    }
                    // The icon shows the action the next tap will take: play while paused, pause
                    // while playing.
                    if (player.isPlaying()) {
                        player.pause();
                        btnPlay.setImageResource(R.drawable.btn_play);
                    } else {
                        player.start();
                        btnPlay.setImageResource(R.drawable.btn_pause);
                    }
                }
                break;
            case R.id.video_detail_owner_portrait:
                mPresenter.onCreatorPortraitClick();
                break;
            case R.id.video_detail_private_chat:
                mPresenter.onChatBtnClick();
                break;
            case R.id.video_detail_follows_btn:
                mPresenter.doFollow(view);
                break;
            case R.id.show_custom_tv:
                mPresenter.onReceiverClick();
                break;
            case R.id.show_my_card_list_btn:
                mPresenter.doShowMyCardsDialog(this);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result goes to the card dialog whenever it is visible, before the page itself
        // reacts.
        if (cardDialogFragment != null && cardDialogFragment.isVisible()) {
            cardDialogFragment.onActivityResult(requestCode, resultCode, data);
        }
        switch (resultCode) {
            // Any successful result, such as one from the login dialog opened with a request code,
            // reloads the page; other result codes change nothing.
            case Activity.RESULT_OK:
                mPresenter.startLoadPage(mVideoId);
                break;
            default:
                break;
        }
    }

    @Override
    public void showLoadingView() {

    }

    @Override
    public void showContentView() {

    }

    @Override
    public void showReloadView() {

    }

    /**
     * Fits the video to the screen while keeping its aspect ratio: when the screen is relatively
     * wider than the video the height fills the screen and the width is scaled, otherwise the
     * width fills it. For a 1080x1920 screen and a 1280x720 video, 0.5625 is less than 1.78, so
     * the width stays 1080 and the height becomes 720/1280 x 1080 = 607.
     */
    private void setVideoViewAdaptive() {
        Ln.e("VideoDetail setVideoViewAdaptive");
        WindowManager wm = this.getWindowManager();
        float width = wm.getDefaultDisplay().getWidth();
        float height = wm.getDefaultDisplay().getHeight();
        float videoW = player.getVideoWidth();
        float videoH = player.getVideoHeight();

        int videoHeight;
        int videoWidth;
        if ((width / height) >= (videoW / videoH)) {// 以高为基准
            videoHeight = (int) height;
            videoWidth = (int) (((videoW / videoH) * height));
        } else {// 以宽为基准
            videoWidth = (int) (width);
            videoHeight = (int) ((videoH / videoW) * width);
        }
        // The container gets that size with layout weight 17 inside its LinearLayout parent, and
        // the SurfaceView inside it is sized to match.
        LinearLayout.LayoutParams containerLp = new LinearLayout.LayoutParams(videoWidth, videoHeight, 17.0F);
        mVideoContainer.setLayoutParams(containerLp);
        Ln.e("VideoDetail setVideoViewAdaptive " + videoWidth + "," + videoHeight);
        RelativeLayout.LayoutParams videoLp = new RelativeLayout.LayoutParams(videoWidth, videoHeight);
        mVideoView.setLayoutParams(videoLp);
    }

    private void initPlayer() {
        Ln.e("VideoDetail initPlayer");
        // Scheduled before the player exists; the task reads the player only after isPrepared
        // turns true, which happens in onPrepared.
        timer.schedule(timerTask, 0, 300);
        player = new DWMediaPlayer();
        player.reset();
        player.setOnErrorListener(this);
        player.setOnVideoSizeChangedListener(this);
        player.setOnCompletionListener(this);
    }

    /**
     * prepareAsync returns at once and completion arrives in onPrepared, registered in
     * surfaceCreated; an exception is printed and leaves isPrepared false.
     */
    private void startPrepare() {
        isPrepared = false;
        try {
            Ln.e("VideoDetail startPrepare");
            player.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        Ln.e("VideoDetail surfaceCreated");
        try {
            // The surface now exists, so the player can draw into it. The prepared and buffering
            // listeners are registered here rather than in initPlayer.
            player.setDisplay(mSurfaceHolder);
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            player.setOnBufferingUpdateListener(this);
            player.setOnPreparedListener(this);
            // a player reset with the last surface gets its video again
            if (isReset && ccVideoId != null) {
                setVideoInfo(ccVideoId);
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
        Ln.e("VideoDetail surfaceChanged" + format + "," + width + "," + height);
        // Rebinding the display on each size or format change keeps the player drawing into the
        // current holder.
        player.setDisplay(surfaceHolder);
        mVideoView.invalidate();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        if (player != null) {
            // stop and reset return the player to the idle state, as with MediaPlayer, so
            // surfaceCreated gives it the source and prepares it again.
            player.stop();
            player.reset();
            isPrepared = false;
            isReset = true;
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        mPresenter.refreshData();
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mediaPlayer, int percent) {

    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        // Returning false tells MediaPlayer the error was not handled, so onCompletion runs next
        // and puts the play icon back.
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        // Runs once for each prepareAsync; playback starts at once and the view is resized to the
        // video size the player now knows.
        isPrepared = true;
        setVideoViewAdaptive();
        player.start();
        definitionMap = player.getDefinitions();
        videoDuration.setText(ParamsUtil.millsecondsToStr(player.getDuration()));
    }

    private View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            // Before preparation, touches pass through with no effect.
            if (!isPrepared) {
                return false;
            }
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                if (isDisplay) {
                    setLayoutVisibility(View.GONE, false);
                } else {
                    setLayoutVisibility(View.VISIBLE, true);
                }
            }
            // Returning false leaves the event unconsumed, so the view's other touch handling
            // still sees it.
            return false;
        }
    };

    private void setLayoutVisibility(int visibility, boolean isDisplay) {
        // With no player or no known duration the bar stays as it is and isDisplay is not flipped,
        // so the next touch tries the same change again.
        if (player == null || player.getDuration() <= 0) {
            return;
        }
        this.isDisplay = isDisplay;
        playerBottomLayout.setVisibility(visibility);
    }

    /**
     * progress holds the target position in milliseconds; it is worked out on every change and
     * applied only when the user lets go.
     */
    SeekBar.OnSeekBarChangeListener onSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        int progress = 0;

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            player.seekTo(progress);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Converts the bar value to milliseconds: for a 60000 ms video with max 100, progress
            // 25 gives 60000 x 25 / 100 = 15000. This also runs for the handler's own setProgress
            // calls, but only a finished drag seeks.
            this.progress = player.getDuration() * progress / seekBar.getMax();
            Ln.e("onProgressChanged" + seekBar.getMax() + "," + progress);
        }
    };

    private void initPlayHandler() {
        // Created on the main thread in onCreate, so handleMessage runs on that thread and may
        // change views.
        playerHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {// 每间隔300毫秒更新一次
                if (player != null) {
                    int position = player.getCurrentPosition();
                    int duration = player.getDuration();
                    if (duration > 0) {
                        // Maps the position onto the bar's scale: position 15000 of 60000 ms with
                        // max 100 gives 25.
                        long pos = skbProgress.getMax() * position / duration;
                        playDuration.setText(ParamsUtil.millsecondsToStr(player.getCurrentPosition()));
                        skbProgress.setProgress((int) pos);
                    }
                }
            }
        };
        timerTask = new TimerTask() {
            @Override
            public void run() {
                // Messages are posted only while the prepared player is playing, so the bar and
                // label stay still when paused.
                if (isPrepared) {
                    if (player.isPlaying()) {
                        playerHandler.sendEmptyMessage(0);
                    }
                }
            }
        };
    }

    @Override
    protected void onDestroy() {
        // Release frees the player, and setting the field to null makes surfaceDestroyed and the
        // handler skip it afterwards.
        if (player != null) {
            player.release();
            player = null;
        }
        // Both the task and the timer are cancelled so no more ticks are posted once the activity
        // is gone.
        timerTask.cancel();
        timer.cancel();
        super.onDestroy();
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mediaPlayer, int width, int height) {
        Ln.e("VideoDetail onVideoSizeChanged" + width + "," + height);
        // The layout is fitted again whenever the player reports new dimensions.
        setVideoViewAdaptive();
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        skbProgress.setProgress(100);
        // The button goes back to the play icon because the player is no longer playing.
        btnPlay.setImageResource(R.drawable.btn_play);
    }

}
