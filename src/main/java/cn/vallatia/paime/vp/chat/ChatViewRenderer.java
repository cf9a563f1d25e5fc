/*
 * Turns each ChatBean of a chat list into a row view for an adapter built on SkeletonRenderer.
 * bind asks getItemViewType for one of ten view types, then hands off to a builder for that type.
 * The type is chosen by chat type and, for most types, by whether the sender's member id equals
 * the logged-in account id. Each builder inflates its layout only when no recycled view is given,
 * keeps child lookups in a holder stored as the view tag, and refills that holder from the bean.
 * Clicks go back to the ChatPresenter obtained from mPresenter, which also supplies image loaders,
 * the image size limit and the account.
 */
package cn.vallatia.paime.vp.chat;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.vallatia.common.framework.adapter.IRenderer;
import cn.vallatia.common.framework.adapter.impl.SkeletonRenderer;
import cn.vallatia.extras.cc.UploadVideoBean;
import cn.vallatia.paime.R;
import cn.vallatia.paime.model.card.MyCardBean;
import cn.vallatia.paime.model.quest.QuestBean;
import cn.vallatia.paime.model.relation.ChatBean;
import cn.vallatia.paime.model.video.VideoBean;
import cn.vallatia.paime.support.util.DateFormatStrategyForChat;
import cn.vallatia.paime.support.util.MemberUtil;
import cn.vallatia.paime.support.util.ResManager;
import cn.vallatia.paime.support.util.TimeUtil;
import cn.vallatia.util.StringUtil;
import cn.vallatia.util.time.IDateFormatStrategy;
import cn.vallatia.util.time.TimeUtils;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ChatViewRenderer extends SkeletonRenderer<ChatBean> implements IRenderer<ChatBean>{

    /**
     * Must cover every value getItemViewType can return other than -1. The types below run from 0
     * to 9, so the count is 10. The adapter uses it to keep recycled rows apart by type, which is
     * what keeps the holder casts in the builders valid.
     */
    private static final int VIEW_TYPE_COUNT = 10;

    private static final int VIEW_TYPE_LEFT_COMMON_MSG = 0;
    private static final int VIEW_TYPE_RIGHT_COMMON_MSG = 1;
    private static final int VIEW_TYPE_RIGHT_UPLOAD_VIDEO = 2;
    private static final int VIEW_TYPE_LEFT_IMG = 3;
    private static final int VIEW_TYPE_RIGHT_IMG = 4;
    private static final int VIEW_TYPE_LEFT_VIDEO = 5;
    private static final int VIEW_TYPE_RIGHT_VIDEO = 6;
    private static final int VIEW_TYPE_LEFT_QUEST = 7;
    private static final int VIEW_TYPE_RIGHT_QUEST = 8;
    private static final int VIEW_TYPE_FOLLOW = 9;
    /**
     * Matches "#" followed by exactly three digits. In "#1234" only "#123" matches, and the "4"
     * stays as plain text.
     */
    private static final Pattern EMO_ICON_PATTERN = Pattern.compile("#\\d{3}");
    /**
     * Shared by all instances. getFormatTime passes it to TimeUtils, so every row formats its
     * timestamp the same way.
     */
    static IDateFormatStrategy dateFormatStrategy = new DateFormatStrategyForChat();

    @Override
    public int getViewTypeCount() {
        return VIEW_TYPE_COUNT;
    }

    /**
     * Returns -1 when the sender is null or the chat type matches none of the listed cases; bind
     * then has no matching case and returns the given view unchanged. The sender is checked first
     * because the left/right cases dereference it.
     */
    @Override
    public int getItemViewType(ChatBean bean, int position) {
        int viewType = -1;
        if(bean.getSender() != null) {
            switch (bean.getChatType()) {
                case ChatBean.CT_CHAT:
                    // Messages from the logged-in account get the right-hand layout and all others
                    // the left. For example, a sender id "42" with account "42" gives type 1; any
                    // other sender gives type 0.
                    viewType = bean.getSender().getMemberId().equals(getMyMemberId()) ? VIEW_TYPE_RIGHT_COMMON_MSG : VIEW_TYPE_LEFT_COMMON_MSG;
                    break;
                case ChatBean.CT_IMAGE:
                    viewType = bean.getSender().getMemberId().equals(getMyMemberId()) ? VIEW_TYPE_RIGHT_IMG : VIEW_TYPE_LEFT_IMG;
                    break;
                case ChatBean.CT_VIDEO:
                    viewType = bean.getSender().getMemberId().equals(getMyMemberId()) ? VIEW_TYPE_RIGHT_VIDEO : VIEW_TYPE_LEFT_VIDEO;
                    break;
                // Follow notices and upload-video rows ignore the sender's id and each use one
                // fixed layout.
                case ChatBean.CT_FOLLOW:
                    viewType = VIEW_TYPE_FOLLOW;
                    break;
                case ChatBean.CT_QUEST:
                    viewType = bean.getSender().getMemberId().equals(getMyMemberId()) ? VIEW_TYPE_RIGHT_QUEST : VIEW_TYPE_LEFT_QUEST;
                    break;
                case ChatBean.CT_UPLOAD_VIDEO:
                    viewType = VIEW_TYPE_RIGHT_UPLOAD_VIDEO;
                    break;
            }
        }
        return viewType;
    }

    /**
     * Read afresh on each call, so a changed login takes effect on the next bind. It goes through
     * getPresenter, so the attached presenter must be a ChatPresenter.
     */
    private String getMyMemberId(){
        return getPresenter().authenticationManager.getAuthentication().getAccountId();
    }

    /**
     * position is not used. The spinner and warning visibility follow the send status. A status
     * outside the three cases leaves whatever the recycled view last showed.
     */
    private View getCommonMsgView(int position, final ChatBean data, View view, Context context, boolean left){
        CommonMsgHolder holder;

        // The layout is inflated and the holder built only for a fresh view. A recycled view
        // already carries its holder in the tag, and the adapter reuses only views of the same
        // type, so the cast matches.
        if(view == null) {
            if(left)view = View.inflate(context, R.layout.item_chat_left_common_msg, null);
            else view = View.inflate(context, R.layout.item_chat_right_common_msg, null);
            holder = new CommonMsgHolder(view);
            view.setTag(holder);
        } else {
            holder = (CommonMsgHolder) view.getTag();
        }

        switch (data.getSendStatus()){
            case ChatBean.SEND_STATUS_SENDING:
                holder.sending.setVisibility(View.VISIBLE);
                holder.warning.setVisibility(View.GONE);
                break;
            case ChatBean.SEND_STATUS_SUCCESS:
                holder.sending.setVisibility(View.GONE);
                holder.warning.setVisibility(View.GONE);
                break;
            case ChatBean.SEND_STATUS_FAIL:
                holder.sending.setVisibility(View.GONE);
                holder.warning.setVisibility(View.VISIBLE);
                break;
        }

        MemberUtil.setGenderDefaultIcon(data.getSender().getGender(), holder.userIcon);
        holder.userIcon.setImageUrl(data.getSender().getAvatar(), getPresenter().getImageManager().getCircleImageLoader());
        // parseCommonMsg turns emoticon codes into inline images before the text is shown.
        holder.content.setText(parseCommonMsg(context, data.getContent()));
        // A hidden time is signalled by passing the sentinel value, which setTime turns into
        // View.GONE.
        setTime(holder.time, data.isTimeHidden() ? TimeUtil.VALUE_FOR_NOT_DISPLAY : data.getCreatedAt());

        // The resend listener is attached only when the warning is showing, which happens only
        // after a failed send. A hidden warning is GONE and receives no clicks.
        if(holder.warning.getVisibility() == View.VISIBLE){
            holder.warning.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getPresenter().resendMsg(data);
                }
            });
        }
        return view;
    }

    /**
     * A null time view is skipped. Otherwise the sentinel hides the view, and any other value
     * makes it visible with the text from getFormatTime.
     */
    private void setTime(TextView time, Long createAt) {
        if(time != null) {
            if (createAt == TimeUtil.VALUE_FOR_NOT_DISPLAY) {
                time.setVisibility(View.GONE);
            } else {
                time.setVisibility(View.VISIBLE);
                time.setText(getFormatTime(createAt));
            }
        }
    }

    // Replaces "#NNN" emoticon codes in the message with image spans
    private static SpannableString parseCommonMsg(Context context, String message){
        SpannableString ss = new SpannableString(message);
        Matcher matcher = EMO_ICON_PATTERN.matcher(message);
        while (matcher.find()){
            // Each match is mapped to a drawable name. For example, "#012" in "hi #012" becomes
            // "u9_f012", is looked up through ResManager, bounded to a square of
            // face_textview_size pixels, and spanned over characters 3 to 7, so the image is drawn
            // in place of the code.
            Drawable d = ResManager.getDrawable(context, matcher.group().replace("#", "u9_f"));
            int size = context.getResources().getDimensionPixelSize(R.dimen.face_textview_size);
            d.setBounds(0, 0, size, size);
            ImageSpan span = new ImageSpan(d, ImageSpan.ALIGN_BOTTOM);
            // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge out of the span.
            ss.setSpan(span, matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return ss;
    }

    /**
     * Unlike the other builders, this one checks data for null and then returns the view without
     * rebinding it. data.getImageUrl() is used both as a local file path and as a remote URL.
     */
    private View getImageView(int position, final ChatBean data, View view, Context context, boolean left){
        ImageHolder holder;
        if(view == null){
            if(left)view = View.inflate(context, R.layout.item_chat_left_img, null);
            else view = View.inflate(context, R.layout.item_chat_right_img, null);
            holder = new ImageHolder(view);
            view.setTag(holder);
        } else {
            holder = (ImageHolder) view.getTag();
        }

        if(data != null) {

            // Same send-status handling as text messages: a spinner while sending, a warning only
            // after failure.
            switch (data.getSendStatus()){
                case ChatBean.SEND_STATUS_SENDING:
                    holder.sending.setVisibility(View.VISIBLE);
                    holder.warning.setVisibility(View.GONE);
                    break;
                case ChatBean.SEND_STATUS_SUCCESS:
                    holder.sending.setVisibility(View.GONE);
                    holder.warning.setVisibility(View.GONE);
                    break;
                case ChatBean.SEND_STATUS_FAIL:
                    holder.sending.setVisibility(View.GONE);
                    holder.warning.setVisibility(View.VISIBLE);
                    break;
            }

            int chatImageMaxSize = getPresenter().getChatImageMaxSize();
            // The string is first tried as a local file; only when no such file exists is it
            // fetched over the network.
            File imageFile = new File(data.getImageUrl());
            if(imageFile != null && imageFile.exists()){
                // The local bitmap is requested within chatImageMaxSize on both sides. The image
                // and its border are then sized to the bitmap's actual pixel width and height, so
                // the frame matches the picture.
                Bitmap bm = getPresenter().getImageManager().getLocalBitmap(data.getImageUrl(), chatImageMaxSize, chatImageMaxSize);
                holder.img.getLayoutParams().height = bm.getHeight();
                holder.img.getLayoutParams().width = bm.getWidth();
                holder.border.getLayoutParams().height = bm.getHeight();
                holder.border.getLayoutParams().width = bm.getWidth();
                holder.img.setImageBitmap(bm);
            } else {
                // Remote images go through the presenter's ImageLoader with a listener that
                // receives both the image and the border view, img_default in both drawable slots,
                // and the same size limit.
                getPresenter().getImageManager().getImageLoader().get(data.getImageUrl(), getPresenter().getImageManager().getImageListener(holder.img, holder.border, R.drawable.img_default, R.drawable.img_default, chatImageMaxSize, chatImageMaxSize));
            }

            MemberUtil.setGenderDefaultIcon(data.getSender().getGender(), holder.userIcon);
            holder.userIcon.setImageUrl(data.getSender().getAvatar(), getPresenter().getImageManager().getCircleImageLoader());
            // The time is hidden or shown through the same sentinel rule as text messages.
            setTime(holder.time, data.isTimeHidden() ? TimeUtil.VALUE_FOR_NOT_DISPLAY : data.getCreatedAt());

            if(holder.warning.getVisibility() == View.VISIBLE){
                holder.warning.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getPresenter().resendMsg(data);
                    }
                });
            }
        }
        return view;
    }

    /**
     * position is not used, and left only picks the layout. Row content is set only when the chat
     * carries a VideoBean; otherwise a recycled view keeps its previous contents.
     */
    private View getVideoView(int position, final ChatBean data, View view, Context context, boolean left){
        VideoHolder holder;
        if(view == null){
            if(left)view = View.inflate(context, R.layout.item_chat_left_video, null);
            else view = View.inflate(context, R.layout.item_chat_right_video, null);
            holder = new VideoHolder(view);
            view.setTag(holder);
        } else {
            holder = (VideoHolder) view.getTag();
        }

        final VideoBean bean = data.getVideo();
        if(bean != null) {
            // Tapping the thumbnail passes this row's VideoBean to seeVideo. The listener is
            // replaced on every bind, so a recycled view opens the video of its current row.
            holder.videoImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getPresenter().seeVideo(bean);
                }
            });

            // Volley's standard listener shows img_default while loading and on error. Without a
            // cover URL, the view keeps whatever image it already had.
            if(bean.getCover() != null) {
                ImageLoader.ImageListener listener = ImageLoader.getImageListener(holder.videoImg, R.drawable.img_default, R.drawable.img_default);
                getPresenter().getImageManager().getImageLoader().get(bean.getCover(), listener);
            }
            MemberUtil.setGenderDefaultIcon(data.getSender().getGender(), holder.userIcon);
            holder.userIcon.setImageUrl(data.getSender().getAvatar(), getPresenter().getImageManager().getCircleImageLoader());
            setTime(holder.time, data.isTimeHidden() ? TimeUtil.VALUE_FOR_NOT_DISPLAY : data.getCreatedAt());
        }
        return view;
    }

    /**
     * Casts the generic presenter held by SkeletonRenderer. Every click handler and image load in
     * this class depends on it being a ChatPresenter.
     */
    ChatPresenter getPresenter(){
        return (ChatPresenter) mPresenter;
    }

    /**
     * Always uses the right-hand layout. Rows are rebuilt only when the chat carries an
     * UploadVideoBean.
     */
    private View getUploadVideoView(int position, final ChatBean data, View view, Context context){
        UploadVideoHolder holder;
        if(view == null){
            view = View.inflate(context, R.layout.item_chat_right_upload_video, null);
            holder = new UploadVideoHolder(view);
            view.setTag(holder);
        } else {
            holder = (UploadVideoHolder) view.getTag();
        }

        final UploadVideoBean bean = data.getUploadVideo();
        if(bean != null) {

            // The container is disabled first and re-enabled only for STATUS_PAUSED, so its
            // reUploadVideo listener responds to taps only on paused uploads. Resetting it on
            // every bind stops a recycled row from staying enabled.
            holder.imageContainer.setEnabled(false);
            holder.imageContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getPresenter().reUploadVideo(bean);
                }
            });
            if(bean.getStatus() == UploadVideoBean.STATUS_PAUSED){
                holder.imageContainer.setEnabled(true);
            }
            // The three helpers each read only the bean's status and progress and touch separate
            // views, so their order does not matter.
            setUploadVideoStatus(holder, bean);
            setUploadVideoProgress(holder, bean);
            setUploadVideoIcon(holder, bean);

            // The cover is taken from getLocalBitmap using the chat's image URL, not from the
            // upload bean.
            Bitmap bm = getPresenter().getImageManager().getLocalBitmap(data.getImageUrl());
            holder.videoCover.setImageBitmap(bm);
            MemberUtil.setGenderDefaultIcon(data.getSender().getGender(), holder.userIcon);
            holder.userIcon.setImageUrl(data.getSender().getAvatar(), getPresenter().getImageManager().getCircleImageLoader());
            setTime(holder.time, data.isTimeHidden() ? TimeUtil.VALUE_FOR_NOT_DISPLAY : data.getCreatedAt());
        }
        return view;
    }


    /**
     * Uploading shows the reupload control, failed shows the warning, and every other status hides
     * both. Both listeners are set whatever their visibility: reupload calls reUploadVideo, and
     * warning calls restartUploadVideo.
     */
    private void setUploadVideoIcon(UploadVideoHolder holder, final UploadVideoBean bean){
        if(bean.getStatus() == UploadVideoBean.STATUS_UPLOADING){
            holder.reupload.setVisibility(View.VISIBLE);
            holder.warning.setVisibility(View.GONE);
        } else if(bean.getStatus() == UploadVideoBean.STATUS_FAILED){
            holder.reupload.setVisibility(View.GONE);
            holder.warning.setVisibility(View.VISIBLE);
        } else {
            holder.reupload.setVisibility(View.GONE);
            holder.warning.setVisibility(View.GONE);
        }
        holder.reupload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPresenter().reUploadVideo(bean);
            }
        });
        holder.warning.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPresenter().restartUploadVideo(bean);
            }
        });
    }

    /**
     * Sets a fixed label for each upload status. A status that matches no branch leaves the label
     * a recycled row last showed.
     */
    private void setUploadVideoStatus(UploadVideoHolder holder, final UploadVideoBean bean){
        if(bean.getStatus() == UploadVideoBean.STATUS_WAITING){
            holder.status.setText("等待上传");
        } else if(bean.getStatus() == UploadVideoBean.STATUS_UPLOADING){
            holder.status.setText("上传中");
        } else if(bean.getStatus() == UploadVideoBean.STATUS_PROCESSING){
            holder.status.setText("视频处理中");
        } else if(bean.getStatus() == UploadVideoBean.STATUS_IN_REVIEW){
            holder.status.setText("审核中");
        } else if(bean.getStatus() == 700){
            holder.status.setText("审核通过");
        } else if(bean.getStatus() == 800){
            holder.status.setText("审核未通过");
        } else if(bean.getStatus() == UploadVideoBean.STATUS_FAILED){
            holder.status.setText("上传失败");
        } else if(bean.getStatus() == UploadVideoBean.STATUS_PAUSED){
            holder.status.setText("暂停");
        }
    }

    /**
     * The progress bar and percentage text appear only while uploading; for example, progress 37
     * shows "37%". Any other status hides the whole progress container.
     */
    private void setUploadVideoProgress(UploadVideoHolder holder, final UploadVideoBean bean){
        if(bean.getStatus() == UploadVideoBean.STATUS_UPLOADING){
            holder.progressBar.setProgress(bean.getProgress());
            holder.progressText.setText(bean.getProgress() + "%");
            holder.progressContainer.setVisibility(View.VISIBLE);
        } else {
            holder.progressContainer.setVisibility(View.GONE);
        }
    }

    private void setUploadVideoReuploadIcon(UploadVideoHolder holder, final UploadVideoBean bean){
        if(bean.getStatus() == UploadVideoBean.STATUS_UPLOADING){
            holder.progressBar.setProgress(bean.getProgress());
            holder.progressText.setText(bean.getProgress() + "%");
            holder.progressContainer.setVisibility(View.VISIBLE);
        } else {
            holder.progressContainer.setVisibility(View.GONE);
        }
    }

    /**
     * For left rows, the action button depends on the quest status. Acceptable and accepted both
     * enable a button that sends this quest to recordVideo, while completed disables it. Other
     * statuses, and all right rows, leave the button as inflated or as last bound.
     */
    private View getQuestView(int position, final ChatBean data, View view, Context context, boolean left){
        QuestHolder holder;
        if(view == null){
            if(left)view = View.inflate(context, R.layout.item_chat_left_quest, null);
            else view = View.inflate(context, R.layout.item_chat_right_quest, null);
            holder = new QuestHolder(view);
            view.setTag(holder);
        } else {
            holder = (QuestHolder) view.getTag();
        }

        final QuestBean bean = data.getQuest();
        if(bean != null){
            if(left)switch (bean.getStatus()) {
                case QuestBean.ACCEPTABLE:
                case QuestBean.ACCEPTED:
                    holder.acceptAndShoot.setText("拍摄");
                    holder.acceptAndShoot.setEnabled(true);
                    holder.acceptAndShoot.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getPresenter().recordVideo(bean);
                        }
                    });
                    break;
                case QuestBean.COMPLETED:
                    holder.acceptAndShoot.setText("已完成");
                    holder.acceptAndShoot.setEnabled(false);
                    break;
            }

            MemberUtil.setGenderDefaultIcon(data.getSender().getGender(), holder.userIcon);
            holder.userIcon.setImageUrl(data.getSender().getAvatar(), getPresenter().getImageManager().getCircleImageLoader());
            // When the quest has no card, null is passed, and Volley's NetworkImageView then shows
            // its default image instead of a stale one.
            holder.cardImgBg.setImageUrl(bean.getCard() != null ? bean.getCard().getAvatar() : null, getPresenter().getImageManager().getImageLoader());
            setTime(holder.time, data.isTimeHidden() ? TimeUtil.VALUE_FOR_NOT_DISPLAY : data.getCreatedAt());
            // The price and visibility labels are made non-clickable and disabled, so they act
            // only as display tags.
            holder.cardAddPrice.setClickable(false);
            holder.cardAddPrice.setEnabled(false);
            // A null, empty or "0" price shows the no-markup label; any other string, such as "5",
            // is shown as it is.
            if(StringUtil.isNullOrEmpty(bean.getPrice()) || bean.getPrice().equals("0")){
                holder.cardAddPrice.setText("未加价");
            } else {
                holder.cardAddPrice.setText(bean.getPrice());
            }
            holder.cardIsPublic.setClickable(false);
            holder.cardIsPublic.setEnabled(false);
            // Only the value 1 marks a quest as private; every other value shows the public label.
            if(bean.isPrivate() == 1){
                holder.cardIsPublic.setText("私有");
            } else {
                holder.cardIsPublic.setText("公开");
            }

            // The card is checked when tapped rather than when bound, so on a quest without a
            // card, tapping preview does nothing.
            holder.cardPreview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (bean.getCard() != null) {
                        getPresenter().showCardPreview(bean.getCard().getExampleVideoId());
                    }
                }
            });

            MyCardBean card = bean.getCard();
            if(card != null){
                holder.cardName.setText(card.getName());
                holder.cardType.setText(card.getCardTypeText());
                // The receiving side sees the receiver-specific description, and the sending side
                // sees the card's general description.
                if(left)holder.cardDesc.setText(card.getDesForReceiver());else holder.cardDesc.setText(card.getDescription());
            }
        }
        return view;
    }

    /**
     * Builds a one-line notice from the sender's name plus a fixed suffix. The sender is never
     * null here, because getItemViewType returns this type only for a non-null sender.
     */
    private View getFollowView(int position, ChatBean data, View view, Context context){
        SystemMsgHolder holder;
        if(view == null){
            view = View.inflate(context, R.layout.item_chat_system_msg, null);
            holder = new SystemMsgHolder(view);
            view.setTag(holder);
        } else {
            holder = (SystemMsgHolder) view.getTag();
        }
        holder.content.setText(data.getSender().getName() + "关注了你~");
        return view;
    }

    @Override
    public View bind(int position, ChatBean data, View view, ViewGroup viewGroup) {
        int type = getItemViewType(data, position);
        switch (type){
            case VIEW_TYPE_LEFT_COMMON_MSG: //文字
                view = getCommonMsgView(position, data, view, viewGroup.getContext(), true);
                break;
            case VIEW_TYPE_RIGHT_COMMON_MSG:
                view = getCommonMsgView(position, data, view, viewGroup.getContext(), false);
                break;
            case VIEW_TYPE_LEFT_IMG: //图片
                view = getImageView(position, data, view, viewGroup.getContext(), true);
                break;
            case VIEW_TYPE_RIGHT_IMG:
                view = getImageView(position, data, view, viewGroup.getContext(), false);
                break;
            case VIEW_TYPE_LEFT_VIDEO: //视频
                view = getVideoView(position, data, view, viewGroup.getContext(), true);
                break;
            case VIEW_TYPE_RIGHT_VIDEO:
                view = getVideoView(position, data, view, viewGroup.getContext(), false);
                break;
            case VIEW_TYPE_FOLLOW: //关注
                view = getFollowView(position, data, view, viewGroup.getContext());
                break;
            case VIEW_TYPE_LEFT_QUEST: //提问
                view = getQuestView(position, data, view, viewGroup.getContext(), true);
                break;
            case VIEW_TYPE_RIGHT_QUEST:
                view = getQuestView(position, data, view, viewGroup.getContext(), false);
                break;
            case VIEW_TYPE_RIGHT_UPLOAD_VIDEO:
                view = getUploadVideoView(position, data, view, viewGroup.getContext());
                break;

        }
        return view;
    }

    /**
     * Formats with the shared chat strategy, so every row's timestamp follows one format.
     */
    private String getFormatTime(Long time){
        return TimeUtils.getFormatDate(time, dateFormatStrategy);
    }

    /**
     * Keeps the view lookups for a row so that rebinding skips findViewById; one instance is
     * stored in each inflated view's tag.
     */
    private class SystemMsgHolder {
        TextView content;

        public SystemMsgHolder(View view){
            content = (TextView) view.findViewById(R.id.item_chat_system_msg);
        }
    }

    private class CommonMsgHolder {
        TextView time;
        NetworkImageView userIcon;
        TextView content;
        ProgressBar sending;
        ImageView warning;

        public CommonMsgHolder(View view){
            time = (TextView) view.findViewById(R.id.item_chat_common_msg_time);
            userIcon = (NetworkImageView) view.findViewById(R.id.item_chat_common_msg_icon);
            content = (TextView) view.findViewById(R.id.item_chat_common_msg_content);
            sending = (ProgressBar) view.findViewById(R.id.item_chat_sending);
            warning = (ImageView) view.findViewById(R.id.item_chat_warning);
        }
    }

    /**
     * Holds the progress widgets and the reupload and warning controls that the upload helpers
     * toggle, plus the container whose enabled state gates reuploading.
     */
    private class UploadVideoHolder {
        TextView time;
        NetworkImageView userIcon;
        ImageView videoCover;
        TextView status;
        FrameLayout imageContainer;
        LinearLayout progressContainer;
        ProgressBar progressBar;
        TextView progressText;
        View reupload;
        View warning;

        public UploadVideoHolder(View view){
            progressContainer = (LinearLayout) view.findViewById(R.id.item_chat_upload_video_progress_container);
            progressBar = (ProgressBar) view.findViewById(R.id.item_chat_upload_video_progress_bar);
            progressText = (TextView) view.findViewById(R.id.item_chat_upload_video_progress_text);
            imageContainer = (FrameLayout) view.findViewById(R.id.item_chat_upload_video_container);
            time = (TextView) view.findViewById(R.id.item_chat_upload_video_time);
            videoCover = (ImageView) view.findViewById(R.id.item_chat_upload_video_cover);
            status = (TextView) view.findViewById(R.id.item_chat_upload_video_status);
            userIcon = (NetworkImageView) view.findViewById(R.id.item_chat_upload_video_user_icon);
            reupload = view.findViewById(R.id.item_chat_upload_video_reupload);
            warning = view.findViewById(R.id.item_chat_upload_video_warning);
        }
    }

    /**
     * border is resized together with img whenever a local bitmap is shown.
     */
    private class ImageHolder {
        TextView time;
        NetworkImageView userIcon;
        ImageView img;
        ImageView border;
        ProgressBar sending;
        ImageView warning;

        public ImageHolder(View view){
            border = (ImageView) view.findViewById(R.id.item_chat_img_border);
            time = (TextView) view.findViewById(R.id.item_chat_img_time);
            userIcon = (NetworkImageView) view.findViewById(R.id.item_chat_img_icon);
            img = (ImageView) view.findViewById(R.id.item_chat_img_content);
            sending = (ProgressBar) view.findViewById(R.id.item_chat_sending);
            warning = (ImageView) view.findViewById(R.id.item_chat_warning);
        }
    }

    private class VideoHolder {
        TextView time;
        NetworkImageView userIcon;
        ImageView videoImg;

        public VideoHolder(View view){
            time = (TextView) view.findViewById(R.id.item_chat_video_time);
            userIcon = (NetworkImageView) view.findViewById(R.id.item_chat_video_user_icon);
            videoImg = (ImageView) view.findViewById(R.id.item_chat_video_img);
        }
    }

    /**
     * acceptAndShoot is updated only for left rows, while the card fields are filled for both
     * sides when the quest has a card.
     */
    private class QuestHolder {
        TextView time;
        NetworkImageView userIcon;
        TextView acceptAndShoot;
        NetworkImageView cardImgBg;
        TextView cardName;
        TextView cardAddPrice;
        TextView cardType;
        TextView cardIsPublic;
        TextView cardDesc;
        TextView cardPreview;

        public QuestHolder(View view){
            time = (TextView) view.findViewById(R.id.item_chat_quest_time);
            userIcon = (NetworkImageView) view.findViewById(R.id.item_chat_quest_user_icon);
            acceptAndShoot = (TextView) view.findViewById(R.id.item_chat_quest_accept);
            cardName = (TextView) view.findViewById(R.id.card_detail_card_name);
            cardAddPrice = (TextView) view.findViewById(R.id.card_detail_add_price);
            cardType = (TextView) view.findViewById(R.id.card_detail_type);
            cardIsPublic = (TextView) view.findViewById(R.id.card_detail_public);
            cardDesc = (TextView) view.findViewById(R.id.card_detail_desc);
            cardPreview = (TextView) view.findViewById(R.id.card_detail_demo);
            cardImgBg = (NetworkImageView) view.findViewById(R.id.card_detail_img_bg);
        }
    }


}
