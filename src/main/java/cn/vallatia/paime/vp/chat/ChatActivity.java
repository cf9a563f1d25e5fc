/*
 * Runs a one-to-one chat screen and implements IChatView so a ChatPresenter can set the title and
 * list adapter and open other screens. onCreate gives the presenter this view, starts loading the
 * page for memberId, then acts on optional extras: a recorded video goes to uploadVideo, otherwise
 * a quest id goes to sendQuest. The emoticon grid and the extras panel share the space below the
 * input; opening one hides the other, and opening either hides the keyboard. Album or camera
 * results are saved to a local image file whose path goes to sendImage.
 */
package cn.vallatia.paime.vp.chat;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.vallatia.common.framework.view.impl.SkeletonNoLoginListActivity;
import cn.vallatia.paime.R;
import cn.vallatia.paime.config.RequestCode;
import cn.vallatia.paime.support.util.ActivityUtil;
import cn.vallatia.paime.support.widget.ChooseImageDialog;
import cn.vallatia.paime.vp.card.CardDialogFragment;
import cn.vallatia.paime.vp.main.MainActivity;
import cn.vallatia.paime.vp.video.detail.VideoDetailActivity;
import cn.vallatia.paime.vp.video.record.VideoRecorderActivity;
import cn.vallatia.util.DialogUtil;
import cn.vallatia.util.ImageUtil;
import cn.vallatia.util.StringUtil;

import com.google.inject.Inject;

import roboguice.inject.ContentView;
import roboguice.inject.InjectExtra;
import roboguice.inject.InjectView;

@ContentView(R.layout.activity_chat)
public class ChatActivity extends SkeletonNoLoginListActivity implements IChatView, View.OnClickListener {

    @InjectView(R.id.top_center_text)
    TextView topTitleText;

    @InjectView(R.id.top_left_btn)
    ImageView backBtn;

    @InjectView(R.id.chat_content_lv)
    ListView contentListView;

    @InjectView(R.id.chat_emoticon_or_keyboard)
    Button emoticonOrKeyboardBtn;

    @InjectView(R.id.chat_extends_btn)
    Button extendsBtn;

    @InjectView(R.id.chat_send_msg_btn)
    Button sendMsgBtn;

    @InjectView(R.id.chat_send_image_btn)
    LinearLayout sendImgBtn;

    @InjectView(R.id.chat_send_card_btn)
    LinearLayout sendCardBtn;

    @InjectView(R.id.chat_content_et)
    EditText contentEditText;

    @InjectView(R.id.chat_extends_container)
    LinearLayout extendsContainer;

    @InjectView(R.id.chat_faces)
    GridView mEmoIconGridView;

    /**
     * Created in initFaceGridView; its static getImageId maps a grid position to the drawable
     * inserted into the input.
     */
    GridViewFaceAdapter mGVFaceAdapter;

    ChooseImageDialog chooseImageDialog;

    /**
     * Kept so onActivityResult can forward results to the card dialog while it is visible.
     */
    CardDialogFragment cardDialogFragment;

    /**
     * These extras are optional, so a missing key leaves the field null; handleIntent and
     * finishSelf decide what to do from which ones are present.
     */
    @InjectExtra(value = "INTENT_KEY_SEND_QUEST_ID", optional = true)
    String sendQuestId;

    @InjectExtra(value = "INTENT_KEY_RECORD_QUEST_ID", optional = true)
    String recordQuestId;

    @InjectExtra(value = "INTENT_KEY_RECORD_VIDEO_PATH", optional = true)
    String recordVideoPath;

    @InjectExtra(value = "INTENT_KEY_RECORD_VIDEO_COVER_PATH", optional = true)
    String videoCoverPath;

    @InjectExtra(value = "INTENT_KEY_STARTER", optional = true)
    String starter;

    @Inject
    ChatPresenter presenter;

    /**
     * 聊天对象的ID
     */
    @InjectExtra("INTENT_KEY_MEMBER_ID")
    String memberId = "";

    /**
     * Attached to the input box: a tap closes the bottom panels, but only when the extras panel is
     * visible. Both hide calls set the grid and the panel to GONE.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(extendsContainer.getVisibility() == View.VISIBLE){
                hideExtends();
                hideEmoIconGridView();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter gets this view before any of the presenter calls below.
        presenter.setView(this);

        backBtn.setVisibility(View.VISIBLE);
        backBtn.setOnClickListener(this);

        emoticonOrKeyboardBtn.setOnClickListener(this);
        extendsBtn.setOnClickListener(this);
        sendMsgBtn.setOnClickListener(this);
        sendImgBtn.setOnClickListener(this);
        sendCardBtn.setOnClickListener(this);

        contentEditText.addTextChangedListener(textWatcher);
        contentEditText.setOnClickListener(onClickListener);

        // Any touch-down on the message list hides the keyboard; returning false leaves the event
        // to the list, so scrolling and item clicks still work.
        contentListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if(motionEvent.getAction() == MotionEvent.ACTION_DOWN){
                    hideKeyboard();
                }
                return false;
            }
        });

        initFaceGridView();

        presenter.startLoadPage(memberId);

        // Runs after startLoadPage, so a pending video upload or quest send starts once the page
        // load has begun.
        handleIntent();
    }

    private void initFaceGridView() {
        mGVFaceAdapter = new GridViewFaceAdapter(this);
        mEmoIconGridView.setAdapter(mGVFaceAdapter);
        mEmoIconGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // 显示所选中的表情图片符号
                SpannableString ss = new SpannableString(
                        view.getTag().toString());
                // The view's tag text becomes the text of the span, so the Editable keeps that
                // text while the drawable is drawn over it.
                Drawable d = getResources().getDrawable(
                        GridViewFaceAdapter.getImageId(position));
                // 设置表情图片的显示大小
                int size = getActivity().getResources().getDimensionPixelSize(
                        R.dimen.face_textview_size);
                d.setBounds(0, 0, size, size);
                ImageSpan span = new ImageSpan(d, ImageSpan.ALIGN_BOTTOM);
                // The span covers the whole tag, e.g. 0 to 4 for a four-character tag;
                // EXCLUSIVE_EXCLUSIVE keeps text typed next to it outside the image.
                ss.setSpan(span, 0, view.getTag().toString().length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // 在光标所在处插入表情
                contentEditText.getText().insert(
                        contentEditText.getSelectionStart(), ss);
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only this extra is read from the new intent; the other fields keep the values they were
        // given when the activity was created.
        if(intent.hasExtra("INTENT_KEY_SEND_QUEST_ID")){
            sendQuestId = intent.getStringExtra("INTENT_KEY_SEND_QUEST_ID");
            presenter.sendQuest(sendQuestId);
        }
    }

    private void handleIntent() {
        // A video upload needs both the path and the quest id and takes precedence; the cover path
        // may be null and is passed on as is. Only if no upload happens is sendQuestId sent.
        if (recordVideoPath != null && recordQuestId != null) { //从录像页过来,上传视频
            presenter.uploadVideo(recordVideoPath, videoCoverPath, recordQuestId);
        } else if (StringUtil.isNotEmpty(sendQuestId)) {
            presenter.sendQuest(sendQuestId);
        }
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void setTitleWithName(String name) {
        topTitleText.setText(name);
    }

    @Override
    public void setChatContent(String content) {

    }

    @Override
    public void setAdapter(BaseAdapter adapter) {
        contentListView.setAdapter(adapter);
    }

    @Override
    public void showKeyboard() {
    }

    @Override
    public void hideKeyboard() {
        try {
            // When nothing has focus, getCurrentFocus returns null and the call throws; the catch
            // logs it and leaves the keyboard as it was.
            InputMethodManager im = (InputMethodManager) this.
                    getSystemService(Context.INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(getCurrentFocus().
                    getApplicationWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showEmoticon() {

    }

    @Override
    public void hideEmoticon() {

    }

    public void showSendBtn() {
        sendMsgBtn.setVisibility(View.VISIBLE);
    }

    public void hideSendBtn() {
        sendMsgBtn.setVisibility(View.GONE);
    }

    @Override
    public void showExtends() {
        extendsContainer.setVisibility(View.VISIBLE);
        mEmoIconGridView.setVisibility(View.GONE);
    }

    @Override
    public void hideExtends() {
        mEmoIconGridView.setVisibility(View.GONE);
        extendsContainer.setVisibility(View.GONE);
    }

    private void hideEmoIconGridView() {
        mEmoIconGridView.setVisibility(View.GONE);
        extendsContainer.setVisibility(View.GONE);
    }

    private void showEmoIconGridView() {
        extendsContainer.setVisibility(View.GONE);
        mEmoIconGridView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showMyCardListDialog(String memberId) {
        // Stored in the field so onActivityResult can forward results to this dialog; the target
        // value and the chat member id travel in its arguments.
        cardDialogFragment = new CardDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("INTENT_KEY_SEND_CARD_TARGET", 1);
        bundle.putString("INTENT_KEY_MEMBER_ID", memberId);
        cardDialogFragment.setArguments(bundle);
        cardDialogFragment.show(getSupportFragmentManager(), "member");
    }

    @Override
    public void moveToRecordView(String questId, String memberId) {
        Bundle bundle = new Bundle();
        // Passes the same quest and member keys this activity reads, with the starter key set to
        // INTENT_VALUE_CHAT.
        bundle.putString("INTENT_KEY_RECORD_QUEST_ID", questId);
        bundle.putString("INTENT_KEY_MEMBER_ID", memberId);
        bundle.putString("INTENT_KEY_STARTER", "INTENT_VALUE_CHAT");
        ActivityUtil.moveToActivity(this, VideoRecorderActivity.class, bundle);
    }

    @Override
    public void moveToVideoDetailView(String videoId, boolean isExampleVideo) {
        Log.e("dss", "moveToVideoDetailView/videoId)=" + videoId);
        Bundle bundle = new Bundle();
        bundle.putString("INTENT_KEY_VIDEO_ID", videoId);
        // The example flag is added only when true, so the detail screen sees no key at all for a
        // normal video.
        if(isExampleVideo)
            bundle.putBoolean("INTENT_KEY_VIDEO_FROM_EXAMPLE", true);
        ActivityUtil.moveToActivity(this, VideoDetailActivity.class, bundle);
    }

    @Override
    public void showAcceptQuestDialog(final String questId) {
        // Skipped while the activity is finishing, since the dialog would need the activity's
        // window. Confirm passes questId to presenter.acceptQuest; cancel only dismisses.
        if (!isFinishing()) {
            String msg = getResources().getString(R.string.accept_quest_confirm_msg);
            String title = getResources().getString(R.string.accept_quest_confirm_title);
            DialogUtil.showConfirmDialog(this, title, msg, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            presenter.acceptQuest(questId);
                        }
                    },
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    }, true
            );
        }
    }

    @Override
    public void clearEnterMsg() {
        // Clearing the text fires textWatcher, which hides the send button once the field is
        // empty.
        contentEditText.setText("");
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

    @Override
    protected void onReloadData() {

    }

    /**
     * Initialised with the object, so it already exists when onCreate registers it even though it
     * is declared below.
     */
    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            String temp = s.toString();
            // The visibility checks change the button only on an empty/non-empty edge. Typing "a"
            // into an empty box shows it; deleting back to "" hides it. Text of only spaces also
            // shows it, but the send click trims it to empty and sends nothing.
            if (StringUtil.isNotEmpty(temp) && sendMsgBtn.getVisibility() == View.GONE) {
                showSendBtn();
            } else if (StringUtil.isNullOrEmpty(temp) && sendMsgBtn.getVisibility() == View.VISIBLE) {
                hideSendBtn();
            }
        }
    };

    private void finishSelf() {
        // No starter, or any value other than INTENT_VALUE_REWARD, just finishes. For the reward
        // starter, MainActivity is started with CLEAR_TOP, which closes the activities above an
        // existing MainActivity in the task.
        if (starter == null) {
            finish();
        } else {
            if (starter.equals("INTENT_VALUE_REWARD")) {
                Intent intent = new Intent(this, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            } else {
                finish();
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.chat_emoticon_or_keyboard:
                // Each button toggles its own panel and acts only on GONE or VISIBLE, so an
                // INVISIBLE panel is left unchanged.
                if(mEmoIconGridView.getVisibility() == View.GONE){
                    hideKeyboard();
                    showEmoIconGridView();
                } else if(mEmoIconGridView.getVisibility() == View.VISIBLE){
                    hideEmoIconGridView();
                }
                break;
            case R.id.chat_extends_btn:
                if(extendsContainer.getVisibility() == View.GONE){
                    hideKeyboard();
                    showExtends();
                } else if(extendsContainer.getVisibility() == View.VISIBLE){
                    hideExtends();
                }
                break;
            case R.id.chat_send_msg_btn:
                // The text is trimmed before the check, so whitespace-only input is not passed to
                // sendMsg.
                String text = contentEditText.getText().toString().trim();
                if(StringUtil.isNotEmpty(text)){
                    presenter.sendMsg(text);
                }
                break;
            case R.id.chat_send_image_btn:
                chooseImage();
                break;
            case R.id.chat_send_card_btn:
                showMyCardListDialog(memberId);
                break;
            case R.id.top_left_btn:
                finishSelf();
                break;
        }
    }

    private void chooseImage() {
        boolean needCrop = false;
        // Any earlier chooser is dismissed first, so at most one is open and the field holds the
        // newest.
        if (null != chooseImageDialog)
            chooseImageDialog.dismiss();
        chooseImageDialog = ChooseImageDialog.createChooseImageDialog(this, -100, needCrop);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The card dialog gets every result while visible, before the image request codes are
        // checked here.
        if (cardDialogFragment != null && cardDialogFragment.isVisible()) {
            cardDialogFragment.onActivityResult(requestCode, resultCode, data);
        }
        switch (requestCode) {
            // 拍照或从相册选图返回
            case RequestCode.REQUEST_CODE_CALL_ALBUM:
            case RequestCode.REQUEST_CODE_CALL_CAMERA:
                if (resultCode == Activity.RESULT_OK) {
                    String fileDir = ImageUtil.getLocalImagePath(this);
                    // The name comes from the current time in milliseconds, so each pick gets its
                    // own file in the local image folder.
                    String fileName = ImageUtil.getImageName(String.valueOf(System.currentTimeMillis()));
                    String newFilePath = fileDir + "/" + fileName;
                    // A bitmap in the "data" extra is saved directly, and a failed save nulls it.
                    // Without one, doImageFromPick builds the image from the returned URI into the
                    // same path.
                    Bitmap mPhoto = (Bitmap) data.getParcelableExtra("data");
                    boolean isCreateSuccess = false;
                    if (mPhoto != null) {
                        isCreateSuccess = ImageUtil.saveImage(mPhoto, newFilePath);
                        mPhoto = isCreateSuccess ? mPhoto : null;
                    } else {
                        mPhoto = ImageUtil.doImageFromPick(this, data.getData(), newFilePath);
                    }
                    if (mPhoto != null) {
                        // Only the saved file path goes to the presenter, so the bitmap is
                        // recycled first; a null bitmap means nothing was saved and shows a toast.
                        mPhoto.recycle();
                        presenter.sendImage(newFilePath);
                    } else {
                        Toast.makeText(this, R.string.error_choose_photo_failure, Toast.LENGTH_SHORT).show();
                    }
                }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes through finishSelf like the top-left button. Every key returns false and super
        // is not called.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishSelf();
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter's onDestroy runs after the activity's own teardown.
        presenter.onDestroy();
    }

    @Override
    public void onRefreshComplete() {

    }

}
