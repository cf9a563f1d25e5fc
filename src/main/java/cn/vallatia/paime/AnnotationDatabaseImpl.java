/*
 * Fills RoboGuice's lookup tables with the names of classes and members that take part in
 * injection, all written as string literals. Each fill method gets a collection owned by the
 * caller and only adds to it or puts into it; nothing is kept in fields and nothing is returned.
 * The field and constructor fillers share one shape: annotation name, then class name, then a set
 * of member strings, with the annotation entry created on first use and reused if already there.
 * The two flat fillers add class names to a set, and one checks FragmentUtil flags before listing
 * fragment manager types. No call order is needed, since each method touches only its own
 * argument.
 */
package cn.vallatia.paime;

import com.google.inject.AnnotationDatabase;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import roboguice.fragment.FragmentUtil;

/**
 * Lists the injected fields, injected constructors, classes with injection points
 * and bindable classes of the app for RoboGuice.
 */
public class AnnotationDatabaseImpl extends AnnotationDatabase {

    /**
     * Builds a three-level table in the caller's map: annotation class name, then target class
     * name, then the set of that class's field names carrying the annotation. It goes through four
     * annotations in turn (view, plain inject, resource, extra). A class that has fields under
     * several annotations gets one entry in each annotation's inner map, so its full list of
     * injected fields is the union across them. For example, UpdateInfoActivity has 6 view fields,
     * 2 inject fields and 3 extra fields, 11 in all.
     */
    @Override
    public void fillAnnotationClassesAndFieldsNames( final HashMap<String, Map<String, Set<String>>> mapAnnotationToMapClassWithInjectionNameToFieldSet) {
        // Reassigned at the start of each annotation section and then used only as the key for
        // that section's get and put, so it names the annotation currently being filled.
        String annotationClassName;
        // Points at the inner map for the current annotation. Every class put below goes into
        // whichever inner map this holds at that moment, so it must be reloaded when the section
        // changes, or classes would be filed under the wrong annotation.
        Map<String, Set<String>> mapClassWithInjectionNameToFieldSet;
        // Replaced by a new set before each class, so the local never carries names from one class
        // over to the next.
        Set<String> fieldNameSet;

        // View fields come first. The names here are the fields that receive views, keyed by the
        // activity or fragment that declares them.
        annotationClassName = "roboguice.inject.InjectView";
        // Returns null when the caller has not yet stored anything for this annotation, which is
        // the case that the check below handles.
        mapClassWithInjectionNameToFieldSet = mapAnnotationToMapClassWithInjectionNameToFieldSet.get(annotationClassName);
        // Get-or-create: if an inner map already exists for this annotation it is reused, so
        // classes that some other source put there stay, and the puts below add to them. Only when
        // the lookup found nothing is a new map made. Starting from an empty outer map, this
        // branch runs and the outer map ends up with one new key.
        if (mapClassWithInjectionNameToFieldSet == null) {
            mapClassWithInjectionNameToFieldSet = new HashMap<String, Set<String>>();
            // The inner map is stored in the outer map before it is filled. This is enough because
            // the outer map holds a reference to it, so every later put into the local is already
            // visible through the outer map.
            mapAnnotationToMapClassWithInjectionNameToFieldSet.put(annotationClassName, mapClassWithInjectionNameToFieldSet);
        }

        // A fresh HashSet for each class matters: the inner map keeps a reference to the set, not
        // a copy of its contents, so adding to an old set after its put would also change the
        // earlier class's entry.
        fieldNameSet = new HashSet<String>();
        fieldNameSet.add("thumbsViewPager");
        // Map.put replaces any set already stored for the same class under this annotation, so a
        // second put for a class would drop the first set's names instead of merging them.
        mapClassWithInjectionNameToFieldSet.put("cn.vallatia.paime.vp.main.mine.thumb.impl.ThumbDetailActivity", fieldNameSet);

        fieldNameSet = new HashSet<String>();
        fieldNameSet.add("mClearAllBtn");
        fieldNameSet.add("mEmptyView");
        fieldNameSet.add("mTitleText");
        fieldNameSet.add("mGreetingListView");
        fieldNameSet.add("mBackBtn");
        // Under this annotation GreetingListFragment lists five fields; it appears again in the
        // plain inject section with mPresenter. Together that makes six injected fields, held in
        // two separate inner maps.
        mapClassWithInjectionNameToFieldSet.put("cn.vallatia.paime.vp.main.relation.tool_detail.greeting_list.GreetingListFragment", fieldNameSet);

        fieldNameSet = new HashSet<String>();
        fieldNameSet.add("mWomanRadio");
        fieldNameSet.add("mManRadio");
        fieldNameSet.add("mNickNameEdit");
        fieldNameSet.add("mAgeEdit");
        fieldNameSet.add("mAvatarImg");
        fieldNameSet.add("mSubmit");
        // UpdateInfoActivity is also listed in the plain inject section (two fields) and the extra
        // section (three fields), so changing one of its injected fields means finding the section
        // that matches the field's annotation.
        mapClassWithInjectionNameToFieldSet.put("cn.vallatia.paime.vp.login.third_party.UpdateInfoActivity", fieldNameSet);

        fieldNameSet = new HashSet<String>();
        fieldNameSet.add("mRegisterBtn");
        fieldNameSet.add("mTouristModeBtn");
        fieldNameSet.add("mSinaWeiboLoginBtn");
        fieldNameSet.add("mLoginBtn");
        fieldNameSet.add("mWeixinLoginBtn");
        fieldNameSet.add("mQQLoginBtn");
        // Six button fields for ChooseLoginFragment; its presenter field is filed under the plain
        // inject annotation further down, not here.
        mapClassWithInjectionNameToFieldSet.put("cn.vallatia.paime.vp.login.choose_login.ChooseLoginFragment", fieldNameSet);

        fieldNameSet = new HashSet<String>();
        fieldNameSet.add("mCityText");
        fieldNameSet.add("mGenderView");
        fieldNameSet.add("mAvatarView");
        fieldNameSet.add("mNickView");
        fieldNameSet.add("avatarImg");
        fieldNameSet.add("mDescView");
        fieldNameSet.add("mAgeText");
        fieldNameSet.add("mAgeView");
        fieldNameSet.add("descEdit");
        fieldNameSet.add("mThumbsContainer");
        fieldNameSet.add("mNickNameText");
        fieldNameSet.add("mLocalView");
        fieldNameSet.add("mBackBtn");
        // Thirteen view fields for MineEditActivity. Field names such as mBackBtn recur across
        // many classes, which is fine because each set is keyed by its own class name, so equal
        // strings in different classes never meet.
        mapClassWithInjectionNameToFieldSet.put("cn.vallatia.paime.vp.main.mine.edit.MineEditActivity", fieldNameSet);

        fieldNameSet = new HashSet<String>();
        fieldNameSet.add("titleText");
        fieldNameSet.add("backBtn");
        fieldNameSet.add("versionText");
        fieldNameSet.add("agreementText");
        fieldNameSet.add("versionView");
        // AboutActivity lists five view fields; its presenter field is recorded separately under
        // the plain inject annotation.
        mapClassWithInjectionNameToFieldSet.put("cn.vallatia.paime.vp.setting.about.AboutActivity", fieldNameSet);

        fieldNameSet = new HashSet<String>();
        fieldNameSet.add("titleText");
        fieldNameSet.add("backBtn");
        // MemberDetailActivity has only two view fields here; its imageManager and presenter
        // fields appear under the plain inject annotation.
        mapClassWithInjectionNameToFieldSet.put("cn.vallatia.paime.vp.member_detail.impl.MemberDetailActivity", fieldNameSet);

        fieldNameSet = new HashSet<String>();
        fieldNameSet.add("titleText");
        fieldNameSet.add("backBtn");
        fieldNameSet.add("albumGridView");
        mapClassWithInjectionNameToFieldSet.put("cn.vallatia.paime.vp.photo.album.AlbumActivity", fieldNameSet);

        fieldNameSet = new HashSet<String>();
        fieldNameSet.add("mRecordTimer");
        fieldNameSet.add("mRecordDelete");
        fieldNameSet.add("mCameraSwitch");
        fieldNameSet.add("mRecordLed");
        fieldNameSet.add("mFocusImage");
        fieldNameSet.add("mProgressView");
        fieldNameSet.add("mRecordController");
        fieldNameSet.add("mSurfaceView");
        fieldNameSet.add("mNextStep");
        // Nine view fields for VideoRecorderActivity; the same class also gets three extra fields
        // (starter, recordQuestId, memberId) in the extra section.
        mapClassWithInjectionNameToFieldSet.put("cn.vallatia.paime.vp.video.record.VideoRecorderActivity", fieldNameSet);

        fieldNameSet = new HashSet<String>();
        fieldNameSet.add("mCardImgBg");
        fieldNameSet.add("showDemoText");
        fieldNameSet.add("mCardName");
        fieldNameSet.add("mPublicText");
        fieldNameSet.add("mLoadingView");
        fieldNameSet.add("mBackBtn");
        fieldNameSet.add("mMemberLayout");
        fieldNameSet.add("mAddPriceText");
        fieldNameSet.add("mDescText");
        fieldNameSet.add("mMemberProgress");
        fieldNameSet.add("mContentView");
        fieldNameSet.add("mCardDescLayout");
        fieldNameSet.add("mMemberRecycleView");
        fieldNameSet.add("mUseCardBtn");
        fieldNameSet.add("mCardTypeText");
        // CardDetailFragment gets fifteen view fields. Sets have no order, so the order of the add
        // calls has no meaning and can be changed freely.
        mapClassWithInjectionNameToFieldSet.put("cn.vallatia.paime.vp.card.card_detail.CardDetailFragment", fieldNameSet);

        fieldNameSet = new HashSet<String>();
        fieldNameSet.add("mEditTextView");
        fieldNameSet.add("mTitleTextView");
        fieldNameSet.add("mManRadio");
        fieldNameSet.add("mWomenRadio");
        fieldNameSet.add("mSaveBtn");
        fieldNameSet.add("mGenderLayout");
        fieldNameSet.add("mBackBtn");
        // EditTextActivity also appears in the plain inject section (mPresenter) and the extra
        // section (mType), a three-way split like UpdateInfoActivity.
        mapClassWithInjectionNameToFieldSet.put("cn.vallatia.paime.vp.main.mine.edit.EditTextActivity", fieldNameSet);

        fieldNameSet = new HashSet<String>();
        fieldNameSet.add("emptyView");
        fieldNameSet.add("mTitleText");
        fieldNameSet.add("mRecommendFriendListView");
        fieldNameSet.add("mBackBtn");
        mapClassWithInjectionNameToFieldSet.put("cn.vallatia.paime.vp.main.relation.recommend_friend.RecommendFriendActivity", fieldNameSet);

        fieldNameSet = new HashSet<String>();
        fieldNameSet.add("mTitleText");
        fieldNameSet.add("mMyMoneyTv");
        fieldNameSet.add("mList");
        fieldNameSet.add("mBackBtn");
        mapClassWithInjectionNameToFieldSet.put("cn.vallatia.paime.vp.recharge.impl.RechargeActivity", fieldNameSet);

        fieldNameSet = new HashSet<String>();
        fieldNameSet.add("mTopTab1");
        fieldNameSet.add("mTopTab2");
        fieldNameSet.add("contentViewPager");
        // RankFragment lists its tab and pager fields here; its fragmentManager and mPresenter
        // fields sit in the plain inject section.
        mapClassWithInjectionNameToFieldSet.put("cn.vallatia.paime.vp.main.rank.RankFragment", fieldNameSet);

        fieldNameSet = new HashSet<String>();
        fieldNameSet.add("emptyView");
        fieldNameSet.add("indicator");
        fieldNameSet.add("mCardsViewPager");
        fieldNameSet.add("emptyBtn");
        fieldNameSet.add("mTitle");
        fieldNameSet.add("needLoginView");
        fieldNameSet.add("mContentView");
        fieldNameSet.add("closeBtn");
        fieldNameSet.add("mLoadingView");
        // Nine view fields for MyCardsFragment, whose presenter field is recorded under the plain
        // inject annotation.
        mapClassWithInjectionNameToFieldSet.put("cn.vallatia.paime.vp.card.my_card.MyCardsFragment", fieldNameSet);

        fieldNameSet = new HashSet<String>();
        fieldNameSet.add("titleText");
        fieldNameSet.add("backBtn");
        fieldNameSet.add("submitBtn");
        fieldNameSet.add("firstPswEdit");
        fieldNameSet.add("sendKeyBtn");
        fieldNameSet.add("phoneNumText");
        fieldNameSet.add("secondPswEdit");
        fieldNameSet.add("keyCodeEdit");
        // ResetPasswordActivity lists eight view fields; the entry holds names only, so field
        // types are not recorded anywhere in this table.
        mapClassWithInjectionNameToFieldSet.put("cn.vallatia.paime.vp.setting.reset_password.ResetPasswordActivity", fieldNameSet);

        fieldNameSet = new HashSet<String>();
        fieldNameSet.add("emptyView");
        fieldNameSet.add("mTitleText");
        fieldNameSet.add("cardsListView");
        fieldNameSet.add("mBackBtn");
        mapClassWithInjectionNameToFieldSet.put("cn.vallatia.paime.vp.main.mine.publish_card.PublishCardsActivity", fieldNameSet);

        fieldNameSet = new HashSet<String>();
        fieldNameSet.add("mEmptyView");
        fieldNameSet.add("mQuestListView");
        mapClassWithInjectionNameToFieldSet.put("cn.vallatia.paime.vp.main.square.reward.RewardFragment", fieldNameSet);

        fieldNameSet = new HashSet<String>();
        fieldNameSet.add("mEmptyView");
        fieldNameSet.add("mRelationListView");
        fieldNameSet.add("mNeedLoginTextView");
        fieldNameSet.add("mRecommendFriendBtn");
        fieldNameSet.add("mTitleText");
        fieldNameSet.add("topBar");
        mapClassWithInjectionNameToFieldSet.put("cn.vallatia.paime.vp.main.relation.RelationFragment", fieldNameSet);

        fieldNameSet = new HashSet<String>();
        fieldNameSet.add("mPasswordEdit");
        fieldNameSet.add("btnBack");
        fieldNameSet.add("mForgetPdBtn");
        fieldNameSet.add("mPhoneNumEdit");
        fieldNameSet.add("btnLogin");
        mapClassWithInjectionNameToFieldSet.put("cn.vallatia.paime.vp.login.login.LoginActivity", fieldNameSet);

        fieldNameSet = new HashSet<String>();
        fieldNameSet.add("mEmptyView");
        fieldNameSet.add("mResultGridView");
        fieldNameSet.add("mCancelBtn");
        fieldNameSet.add("mSearchEt");
        mapClassWithInjectionNameToFieldSet.put("cn.vallatia.paime.vp.main.square.search.SearchActivity", fieldNameSet);

        fieldNameSet = new HashSet<String>();
        fieldNameSet.add("mFilters");
        fieldNameSet.add("mVideoOriginalVolumn");
        fieldNameSet.add("mTitleLeft");
        fieldNameSet.add("mVideoBackgroundMusicDelBtn");
        fieldNameSet.add("mPreviewSurfaceView");
        fieldNameSet.add("mTitleText");
        fieldNameSet.add("mPlayStatus");
        fieldNameSet.add("mVideoBackgroundMusicCheckBox");
        fieldNameSet.add("mTitleNext");
        fieldNameSet.add("mLoadingView");
        fieldNameSet.add("mVideoBackgroundMusicTextView");
        // Eleven view fields for VideoPreviewActivity, which also has three extra fields in the
        // extra section.
        mapClassWithInjectionNameToFieldSet.put("cn.vallatia.paime.vp.video.preview.VideoPreviewActivity", fieldNameSet);

        fieldNameSet = new HashSet<String>();
        fieldNameSet.add("backBtn");
        fieldNameSet.add("sendImgBtn");
        fieldNameSet.add("mEmoIconGridView");
        fieldNameSet.add("extendsContainer");
        fieldNameSet.add("sendCardBtn");
        fieldNameSet.add("contentListView");
        fieldNameSet.add("topTitleText");
        fieldNameSet.add("sendMsgBtn");
        fieldNameSet.add("extendsBtn");
        fieldNameSet.add("emoticonOrKeyboardBtn");
        fieldNameSet.add("contentEditText");
        // ChatActivity has eleven view fields here, one plain inject field (presenter) and six
        // extra fields, eighteen across the three annotations.
        mapClassWithInjectionNameToFieldSet.put("cn.vallatia.paime.vp.chat.ChatActivity", fieldNameSet);

        fieldNameSet = new HashSet<String>();
        fieldNameSet.add("mRecharge");
        fieldNameSet.add("mBuyableCardGridView");
        fieldNameSet.add("mTitleText");
        fieldNameSet.add("reloadView");
        fieldNameSet.add("loadingView");
        fieldNameSet.add("mAvatarImg");
        fieldNameSet.add("mDiamondText");
        fieldNameSet.add("mGoldText");
        fieldNameSet.add("mBackBtn");
        fieldNameSet.add("loginView");
        // CardMallFragment's ten view fields; its mPresenter and mImageManager fields are listed
        // under the plain inject annotation.
        mapClassWithInjectionNameToFieldSet.put("cn.vallatia.paime.vp.card_mall.CardMallFragment", fieldNameSet);

        fieldNameSet = new HashSet<String>();
        fieldNameSet.add("sortTagTime");
        fieldNameSet.add("mEmptyView");
        fieldNameSet.add("mTitleText");
        fieldNameSet.add("sortTagPrice");
        fieldNameSet.add("mQuestListView");
        fieldNameSet.add("sortTagName");
        fieldNameSet.add("mBackBtn");
        mapClassWithInjectionNameToFieldSet.put("cn.vallatia.paime.vp.main.relation.tool_detail.quest_list.QuestListFragment", fieldNameSet);

        fieldNameSet = new HashSet<String>();
        fieldNameSet.add("mGuidePage");
        // A one-field set is built the same way as larger ones; a class with a single injected
        // view still needs its own HashSet and its own put.
        mapClassWithInjectionNameToFieldSet.put("cn.vallatia.paime.vp.guide.GuideActivity", fieldNameSet);

        fieldNameSet = new HashSet<String>();
        fieldNameSet.add("cancel");
        fieldNameSet.add("ok");
        fieldNameSet.add("contentTextView");
        // AcceptQuestDialogFragment appears only in this view section and in the injection-point
        // set, with no plain inject, resource or extra entries.
        mapClassWithInjectionNameToFieldSet.put("cn.vallatia.paime.vp.chat.AcceptQuestDialogFragment", fieldNameSet);

        fieldNameSet = new HashSet<String>();
        fieldNameSet.add("descLayout");
        fieldNameSet.add("mPortraitImageView");
        fieldNameSet.add("mSendQuestBtn");
        fieldNameSet.add("mViewedTimes");
        fieldNameSet.add("playDuration");
        fieldNameSet.add("mVideoView");
        fieldNameSet.add("mRecordTime");
        fieldNameSet.add("msg");
        fieldNameSet.add("mVideoContainer");
        fieldNameSet.add("mVideoDescTextView");
        fieldNameSet.add("mBackBtn");
        fieldNameSet.add("titleText");
        fieldNameSet.add("btnPlay");
        fieldNameSet.add("skbProgress");
        fieldNameSet.add("playerBottomLayout");
        fieldNameSet.add("mFavoriteBtn");
        fieldNameSet.add("mFollows");
        fieldNameSet.add("receiverName");
        fieldNameSet.add("senderLayout");
        fieldNameSet.add("mShareBtn");
        fieldNameSet.add("videoDuration");
        fieldNameSet.add("mMemberNickName");
        // VideoDetailActivity lists twenty-two view fields; its mVideoId extra and its
        // imageManager and mPresenter fields are recorded in their own sections.
        mapClassWithInjectionNameToFieldSet.put("cn.vallatia.paime.vp.video.detail.VideoDetailActivity", fieldNameSet);

        fieldNameSet = new HashSet<String>();
        fieldNameSet.add("emptyView");
        fieldNameSet.add("mVideoListView");
        fieldNameSet.add("mTitleText");
        fieldNameSet.add("mBackBtn");
        mapClassWithInjectionNameToFieldSet.put("cn.vallatia.paime.vp.main.mine.videos.MineVideosActivity", fieldNameSet);

        fieldNameSet = new HashSet<String>();
        fieldNameSet.add("titleText");
        fieldNameSet.add("backBtn");
        fieldNameSet.add("agreementText");
        mapClassWithInjectionNameToFieldSet.put("cn.vallatia.paime.vp.setting.agreement.AgreementActivity", fieldNameSet);

        fieldNameSet = new HashSet<String>();
        fieldNameSet.add("mStepImageView");
        // StepFragment's only entry in any annotation map is this single view field.
        mapClassWithInjectionNameToFieldSet.put("cn.vallatia.paime.vp.guide.steps.StepFragment", fieldNameSet);

        fieldNameSet = new HashSet<String>();
        fieldNameSet.add("mStep2Container");
        fieldNameSet.add("mPasswordEdit1");
        fieldNameSet.add("mWomanRadio");
        fieldNameSet.add("mStep3Submit");
        fieldNameSet.add("mStep1Container");
        fieldNameSet.add("mThirdDot");
        fieldNameSet.add("mPhoneNumEdit");
        fieldNameSet.add("mStep1Submit");
        fieldNameSet.add("mResendCodeBtn");
        fieldNameSet.add("mAvatarImg");
        fieldNameSet.add("mBackBtn");
        fieldNameSet.add("mVerifyCodeEditText");
        fieldNameSet.add("mFirstDot");
        fieldNameSet.add("mManRadio");
        fieldNameSet.add("mNickNameEdit");
        fieldNameSet.add("mStep2Submit");
        fieldNameSet.add("mAgeEdit");
        fieldNameSet.add("mPasswordEdit2");
        fieldNameSet.add("mStep3Container");
        fieldNameSet.add("mSecondDot");
        // RegisterActivity lists twenty view fields, for separate step containers, submit buttons
        // and dots, all in one set keyed by the activity.
        mapClassWithInjectionNameToFieldSet.put("cn.vallatia.paime.vp.login.register.RegisterActivity", fieldNameSet);

        fieldNameSet = new HashSet<String>();
        fieldNameSet.add("contentViewPager");
        fieldNameSet.add("mTypeBtn");
        fieldNameSet.add("mSearchBtn");
        fieldNameSet.add("mTabs");
        mapClassWithInjectionNameToFieldSet.put("cn.vallatia.paime.vp.main.square.SquareFragment", fieldNameSet);

        fieldNameSet = new HashSet<String>();
        fieldNameSet.add("mNextStepBtn");
        fieldNameSet.add("titleText");
        fieldNameSet.add("topLeftBtn");
        fieldNameSet.add("mCellNumEt");
        mapClassWithInjectionNameToFieldSet.put("cn.vallatia.paime.vp.login.find_account.impl.ForgetPswActivity", fieldNameSet);

        fieldNameSet = new HashSet<String>();
        fieldNameSet.add("resetPasswordText");
        fieldNameSet.add("logoutText");
        fieldNameSet.add("aboutText");
        fieldNameSet.add("vibrationCheck");
        fieldNameSet.add("titleText");
        fieldNameSet.add("backBtn");
        fieldNameSet.add("clearCacheText");
        fieldNameSet.add("remindCheck");
        fieldNameSet.add("voiceCheck");
        // SettingActivity has nine view fields; its presenter field is listed under the plain
        // inject annotation.
        mapClassWithInjectionNameToFieldSet.put("cn.vallatia.paime.vp.setting.SettingActivity", fieldNameSet);

        fieldNameSet = new HashSet<String>();
        fieldNameSet.add("emptyView");
        fieldNameSet.add("mMemberGridView");
        mapClassWithInjectionNameToFieldSet.put("cn.vallatia.paime.vp.main.square.recommend.RecommendFragment", fieldNameSet);

        fieldNameSet = new HashSet<String>();
        fieldNameSet.add("titleText");
        fieldNameSet.add("backBtn");
        fieldNameSet.add("albumImgGridView");
        mapClassWithInjectionNameToFieldSet.put("cn.vallatia.paime.vp.photo.album.select_img.SelectImageActivity", fieldNameSet);

        fieldNameSet = new HashSet<String>();
        fieldNameSet.add("mCard3");
        fieldNameSet.add("mCard2");
        fieldNameSet.add("mCard1");
        fieldNameSet.add("mDrawBtn");
        fieldNameSet.add("mCloseBtn");
        mapClassWithInjectionNameToFieldSet.put("cn.vallatia.paime.vp.draw_card_daily.DrawCardDailyDialogFragment", fieldNameSet);

        fieldNameSet = new HashSet<String>();
        fieldNameSet.add("loginTitle");
        fieldNameSet.add("mRecordVideoNum");
        fieldNameSet.add("mLevelView");
        fieldNameSet.add("mMyQuests");
        fieldNameSet.add("mFollowNum");
        fieldNameSet.add("mMyVideo");
        fieldNameSet.add("mPublishCardNum");
        fieldNameSet.add("mSettingBtn");
        fieldNameSet.add("mAvatarImg");
        fieldNameSet.add("mLevelText");
        fieldNameSet.add("mMyFavorite");
        fieldNameSet.add("mFollowsBtn");
        fieldNameSet.add("titleText");
        fieldNameSet.add("mDescText");
        fieldNameSet.add("mNickName");
        fieldNameSet.add("mEditBtn");
        fieldNameSet.add("mNeedLoginTextView");
        fieldNameSet.add("mThumbsContainer");
        fieldNameSet.add("mMyQuest");
        fieldNameSet.add("mDiamondText");
        fieldNameSet.add("mMyFavoriteNum");
        fieldNameSet.add("mGoldText");
        fieldNameSet.add("mRechargeBtn");
        // MineFragment gets twenty-three view fields, the longest set in this section; mMyQuests
        // and mMyQuest are different strings, so both stay in the set.
        mapClassWithInjectionNameToFieldSet.put("cn.vallatia.paime.vp.main.mine.MineFragment", fieldNameSet);

        fieldNameSet = new HashSet<String>();
        fieldNameSet.add("emptyView");
        fieldNameSet.add("mVideoListView");
        fieldNameSet.add("mTitleText");
        fieldNameSet.add("mBackBtn");
        mapClassWithInjectionNameToFieldSet.put("cn.vallatia.paime.vp.main.mine.favourites.FavouritesActivity", fieldNameSet);

        fieldNameSet = new HashSet<String>();
        fieldNameSet.add("mMembersListView");
        fieldNameSet.add("mTitleText");
        fieldNameSet.add("mBackBtn");
        mapClassWithInjectionNameToFieldSet.put("cn.vallatia.paime.vp.card.choose_member.ChooseMemberActivity", fieldNameSet);

        fieldNameSet = new HashSet<String>();
        fieldNameSet.add("emptyView");
        fieldNameSet.add("mMembersListView");
        fieldNameSet.add("mTitleText");
        fieldNameSet.add("mBackBtn");
        mapClassWithInjectionNameToFieldSet.put("cn.vallatia.paime.vp.main.mine.follows.FollowsActivity", fieldNameSet);

        fieldNameSet = new HashSet<String>();
        fieldNameSet.add("relationTab");
        fieldNameSet.add("cardTab");
        fieldNameSet.add("rankTab");
        fieldNameSet.add("squareTab");
        fieldNameSet.add("mineTab");
        mapClassWithInjectionNameToFieldSet.put("cn.vallatia.paime.vp.main.MainActivity", fieldNameSet);

        fieldNameSet = new HashSet<String>();
        fieldNameSet.add("emptyView");
        fieldNameSet.add("contentListView");
        // Last view entry. After this the local is pointed at another annotation's inner map, and
        // the view map stays reachable only through the outer map.
        mapClassWithInjectionNameToFieldSet.put("cn.vallatia.paime.vp.main.rank.member_rank.MemberRankFragment", fieldNameSet);


        // Plain inject fields come next: presenters, managers and helpers. This key also appears
        // in the constructor table, but that one is a separate outer map passed to a different
        // method, so the two never share an inner map.
        annotationClassName = "com.google.inject.Inject";
        // Reloading the local here is what switches where the puts go. Without it, the entries
        // below would land in the view map.
        mapClassWithInjectionNameToFieldSet = mapAnnotationToMapClassWithInjectionNameToFieldSet.get(annotationClassName);
        if (mapClassWithInjectionNameToFieldSet == null) {
            mapClassWithInjectionNameToFieldSet = new HashMap<String, Set<String>>();
            mapAnnotationToMapClassWithInjectionNameToFieldSet.put(annotationClassName, mapClassWithInjectionNameToFieldSet);
        }

        fieldNameSet = new HashSet<String>();
        fieldNameSet.add("mRelationManager");
        fieldNameSet.add("mImageManager");
        // QuestListPresenter gets two injected fields; presenters, managers and UI classes are all
        // filed the same way, keyed by class name.
        mapClassWithInjectionNameToFieldSet.put("cn.vallatia.paime.vp.main.relation.tool_detail.quest_list.QuestListPresenter", fieldNameSet);

        fieldNameSet = new HashSet<String>();
        fieldNameSet.add("mVideoManager");
        fieldNameSet.add("mMemberManager");
        mapClassWithInjectionNameToFieldSet.put("cn.vallatia.paime.vp.main.mine.videos.MineVideosPresenter", fieldNameSet);

        fieldNameSet = new HashSet<String>();
        fieldNameSet.add("mRelationManager");
        fieldNameSet.add("mImageManager");
        mapClassWithInjectionNameToFieldSet.put("cn.vallatia.paime.vp.main.relation.tool_detail.greeting_list.GreetingListPresenter", fieldNameSet);

        fieldNameSet = new HashSet<String>();
        fieldNameSet.add("mPresenter");
        mapClassWithInjectionNameToFieldSet.put("cn.vallatia.paime.vp.main.relation.tool_detail.greeting_list.GreetingListFragment", fieldNameSet);

        fieldNameSet = new HashSet<String>();
        fieldNameSet.add("authManager");
        fieldNameSet.add("questManager");
        mapClassWithInjectionNameToFieldSet.put("cn.vallatia.paime.vp.main.mine.publish_card.PublishCardsPresenter", fieldNameSet);

        fieldNameSet = new HashSet<String>();
        fieldNameSet.add("requestManager");
        fieldNameSet.add("dbCreator");
        // QuestManager has injected fields here and an injected constructor taking
        // javax.inject.Provider in the constructor table, so both kinds of injection point are
        // recorded for it.
        mapClassWithInjectionNameToFieldSet.put("cn.vallatia.paime.model.quest.impl.QuestManager", fieldNameSet);

        fieldNameSet = new HashSet<String>();
        fieldNameSet.add("dbCreator");
        fieldNameSet.add("authenticationManager");
        fieldNameSet.add("videoManager");
        mapClassWithInjectionNameToFieldSet.put("cn.vallatia.extras.cc.impl.UploadVideoManager", fieldNameSet);

        fieldNameSet = new HashSet<String>();
        fieldNameSet.add("authenticationManager");
        fieldNameSet.add("configManager");
        fieldNameSet.add("imageManager");
        mapClassWithInjectionNameToFieldSet.put("cn.vallatia.paime.vp.setting.SettingPresenter", fieldNameSet);

        fieldNameSet = new HashSet<String>();
        fieldNameSet.add("mPresenter");
        fieldNameSet.add("mImageManager");
        // This put goes into the plain inject map and leaves UpdateInfoActivity's six-name view
        // set alone, because each annotation has its own inner map.
        mapClassWithInjectionNameToFieldSet.put("cn.vallatia.paime.vp.login.third_party.UpdateInfoActivity", fieldNameSet);

        fieldNameSet = new HashSet<String>();
        fieldNameSet.add("mUploadVideoManager");
        fieldNameSet.add("memberManager");
        fieldNameSet.add("authenticationManager");
        fieldNameSet.add("chatController");
        fieldNameSet.add("systemConfigManager");
        mapClassWithInjectionNameToFieldSet.put("cn.vallatia.paime.vp.splash.SplashPresenter", fieldNameSet);

        fieldNameSet = new HashSet<String>();
        fieldNameSet.add("presenter");
        fieldNameSet.add("mImageManager");
        mapClassWithInjectionNameToFieldSet.put("cn.vallatia.paime.vp.main.mine.edit.MineEditActivity", fieldNameSet);

        fieldNameSet = new HashSet<String>();
        fieldNameSet.add("dbManager");
        fieldNameSet.add("requestManager");
        fieldNameSet.add("mHxManager");
        // AuthenticationManager lists three injected fields and also has a Provider constructor
        // recorded in the constructor table.
        mapClassWithInjectionNameToFieldSet.put("cn.vallatia.paime.model.authentication.impl.AuthenticationManager", fieldNameSet);

        fieldNameSet = new HashSet<String>();
        fieldNameSet.add("mCardManager");
        fieldNameSet.add("authManager");
        mapClassWithInjectionNameToFieldSet.put("cn.vallatia.paime.vp.card.my_card.MyCardPresenter", fieldNameSet);

        fieldNameSet = new HashSet<String>();
        fieldNameSet.add("presenter");
        mapClassWithInjectionNameToFieldSet.put("cn.vallatia.paime.vp.photo.album.AlbumActivity", fieldNameSet);

        fieldNameSet = new HashSet<String>();
        fieldNameSet.add("dbCreator");
        mapClassWithInjectionNameToFieldSet.put("cn.vallatia.paime.model.card.impl.CardManager", fieldNameSet);

        fieldNameSet = new HashSet<String>();
        fieldNameSet.add("mAuthManager");
        // The application class is listed here like any other class with one injected field,
        // mAuthManager.
        mapClassWithInjectionNameToFieldSet.put("cn.vallatia.paime.PaimeApplication", fieldNameSet);

        fieldNameSet = new HashSet<String>();
        fieldNameSet.add("authenticationManager");
        // HPRequestHelper has one injected field here and a constructor taking
        // android.content.Context in the constructor table.
        mapClassWithInjectionNameToFieldSet.put("cn.vallatia.paime.support.util.HPRequestHelper", fieldNameSet);

        fieldNameSet = new HashSet<String>();
        fieldNameSet.add("headerUtil");
        fieldNameSet.add("systemConfigManager");
        mapClassWithInjectionNameToFieldSet.put("cn.vallatia.paime.vp.setting.about.AboutPresenter", fieldNameSet);

        fieldNameSet = new HashSet<String>();
        fieldNameSet.add("mPresenter");
        mapClassWithInjectionNameToFieldSet.put("cn.vallatia.paime.vp.main.relation.recommend_friend.RecommendFriendActivity", fieldNameSet);

        fieldNameSet = new HashSet<String>();
        fieldNameSet.add("mQuestManager");
        fieldNameSet.add("mCardManager");
        fieldNameSet.add("mMemberManager");
        fieldNameSet.add("mImageManager");
        mapClassWithInjectionNameToFieldSet.put("cn.vallatia.paime.vp.card.card_detail.CardDetailPresenter", fieldNameSet);

        fieldNameSet = new HashSet<String>();
        fieldNameSet.add("fragmentManager");
        fieldNameSet.add("mPresenter");
        // RankFragment's fragmentManager field is one of three entries in this section named
        // fragmentManager, the others being SquareFragment and SkeletonTabBottomActivity.
        mapClassWithInjectionNameToFieldSet.put("cn.vallatia.paime.vp.main.rank.RankFragment", fieldNameSet);

        fieldNameSet = new HashSet<String>();
        fieldNameSet.add("mPresenter");
        mapClassWithInjectionNameToFieldSet.put("cn.vallatia.paime.vp.card.my_card.MyCardsFragment", fieldNameSet);

        fieldNameSet = new HashSet<String>();
        fieldNameSet.add("memberManager");
        fieldNameSet.add("authenticationManager");
        mapClassWithInjectionNameToFieldSet.put("cn.vallatia.paime.vp.main.mine.edit.MineEditPresenter", fieldNameSet);

        fieldNameSet = new HashSet<String>();
        fieldNameSet.add("memberManager");
        fieldNameSet.add("videoManager");
        fieldNameSet.add("mAuthManager");
        mapClassWithInjectionNameToFieldSet.put("cn.vallatia.paime.vp.member_detail.MemberDetailPresenter", fieldNameSet);

        fieldNameSet = new HashSet<String>();
        fieldNameSet.add("mPresenter");
        mapClassWithInjectionNameToFieldSet.put("cn.vallatia.paime.vp.login.login.LoginActivity", fieldNameSet);

        fieldNameSet = new HashSet<String>();
        fieldNameSet.add("requestManager");
        fieldNameSet.add("uploadVideoManager");
        mapClassWithInjectionNameToFieldSet.put("cn.vallatia.paime.support.db.HPDatabaseManager", fieldNameSet);

        fieldNameSet = new HashSet<String>();
        fieldNameSet.add("videoManager");
        mapClassWithInjectionNameToFieldSet.put("cn.vallatia.paime.vp.main.mine.favourites.FavouritesPresenter", fieldNameSet);

        fieldNameSet = new HashSet<String>();
        fieldNameSet.add("presenter");
        mapClassWithInjectionNameToFieldSet.put("cn.vallatia.paime.vp.chat.ChatActivity", fieldNameSet);

        fieldNameSet = new HashSet<String>();
        fieldNameSet.add("headerUtil");
        mapClassWithInjectionNameToFieldSet.put("cn.vallatia.paime.framework.network.request.HPBaseRequest", fieldNameSet);

        fieldNameSet = new HashSet<String>();
        fieldNameSet.add("mPresenter");
        mapClassWithInjectionNameToFieldSet.put("cn.vallatia.paime.vp.main.relation.tool_detail.quest_list.QuestListFragment", fieldNameSet);

        fieldNameSet = new HashSet<String>();
        fieldNameSet.add("mRequestManager");
        mapClassWithInjectionNameToFieldSet.put("cn.vallatia.paime.model.pay.impl.RechargeManager", fieldNameSet);

        fieldNameSet = new HashSet<String>();
        fieldNameSet.add("requestManager");
        fieldNameSet.add("dbCreator");
        fieldNameSet.add("hxManager");
        fieldNameSet.add("authenticationManager");
        mapClassWithInjectionNameToFieldSet.put("cn.vallatia.paime.model.config.impl.SystemConfigManager", fieldNameSet);

        fieldNameSet = new HashSet<String>();
        fieldNameSet.add("mPresenter");
        mapClassWithInjectionNameToFieldSet.put("cn.vallatia.paime.vp.guide.GuideActivity", fieldNameSet);

        fieldNameSet = new HashSet<String>();
        fieldNameSet.add("dbCreator");
        fieldNameSet.add("mRelationManager");
        fieldNameSet.add("mQuestManager");
        fieldNameSet.add("mVideoManager");
        fieldNameSet.add("mCardManager");
        fieldNameSet.add("mUploadVideoManager");
        fieldNameSet.add("configManager");
        fieldNameSet.add("authManager");
        fieldNameSet.add("mMemberManager");
        // HXChatManager lists nine injected fields; with its Provider constructor recorded
        // separately, it has both field and constructor entries.
        mapClassWithInjectionNameToFieldSet.put("cn.vallatia.extras.huanxin.impl.HXChatManager", fieldNameSet);

        fieldNameSet = new HashSet<String>();
        fieldNameSet.add("imageManager");
        fieldNameSet.add("mPresenter");
        mapClassWithInjectionNameToFieldSet.put("cn.vallatia.paime.vp.video.detail.VideoDetailActivity", fieldNameSet);

        fieldNameSet = new HashSet<String>();
        fieldNameSet.add("presenter");
        mapClassWithInjectionNameToFieldSet.put("cn.vallatia.paime.vp.setting.agreement.AgreementActivity", fieldNameSet);

        fieldNameSet = new HashSet<String>();
        fieldNameSet.add("fragmentManager");
        fieldNameSet.add("mPresenter");
        mapClassWithInjectionNameToFieldSet.put("cn.vallatia.paime.vp.main.square.SquareFragment", fieldNameSet);

        fieldNameSet = new HashSet<String>();
        fieldNameSet.add("mPresenter");
        mapClassWithInjectionNameToFieldSet.put("cn.vallatia.paime.vp.login.find_account.impl.ForgetPswActivity", fieldNameSet);

        fieldNameSet = new HashSet<String>();
        fieldNameSet.add("dbCreator");
        fieldNameSet.add("hxManager");
        fieldNameSet.add("memberManager");
        fieldNameSet.add("authenticationManager");
        fieldNameSet.add("cardManager");
        fieldNameSet.add("uploadVideoManager");
        fieldNameSet.add("relationManager");
        fieldNameSet.add("mMemberManager");
        fieldNameSet.add("questManager");
        // ChatPresenter's nine names include both memberManager and mMemberManager; as distinct
        // strings both stay in the set. The class also has one resource field, listed further
        // down.
        mapClassWithInjectionNameToFieldSet.put("cn.vallatia.paime.vp.chat.ChatPresenter", fieldNameSet);

        fieldNameSet = new HashSet<String>();
        fieldNameSet.add("presenter");
        mapClassWithInjectionNameToFieldSet.put("cn.vallatia.paime.vp.setting.SettingActivity", fieldNameSet);

        fieldNameSet = new HashSet<String>();
        fieldNameSet.add("mPresenter");
        mapClassWithInjectionNameToFieldSet.put("cn.vallatia.paime.vp.draw_card_daily.DrawCardDailyDialogFragment", fieldNameSet);

        fieldNameSet = new HashSet<String>();
        fieldNameSet.add("mPresenter");
        mapClassWithInjectionNameToFieldSet.put("cn.vallatia.paime.vp.main.mine.favourites.FavouritesActivity", fieldNameSet);

        fieldNameSet = new HashSet<String>();
        fieldNameSet.add("splashPresenter");
        fieldNameSet.add("chatController");
        mapClassWithInjectionNameToFieldSet.put("cn.vallatia.paime.vp.splash.SplashActivity", fieldNameSet);

        fieldNameSet = new HashSet<String>();
        fieldNameSet.add("requestManager");
        fieldNameSet.add("dbCreator");
        mapClassWithInjectionNameToFieldSet.put("cn.vallatia.paime.model.video.impl.VideoManager", fieldNameSet);

        fieldNameSet = new HashSet<String>();
        fieldNameSet.add("mMemberManager");
        mapClassWithInjectionNameToFieldSet.put("cn.vallatia.paime.vp.main.square.recommend.RecommendPresenter", fieldNameSet);

        fieldNameSet = new HashSet<String>();
        fieldNameSet.add("dbCreator");
        fieldNameSet.add("mQuestManager");
        fieldNameSet.add("memberManager");
        fieldNameSet.add("mAuthoManager");
        fieldNameSet.add("questManager");
        fieldNameSet.add("mImageManager");
        // RewardPresenter lists six fields, including both mQuestManager and questManager, which
        // the set keeps as two separate entries; its resource field is recorded in the resource
        // section.
        mapClassWithInjectionNameToFieldSet.put("cn.vallatia.paime.vp.main.square.reward.RewardPresenter", fieldNameSet);

        fieldNameSet = new HashSet<String>();
        fieldNameSet.add("presenter");
        mapClassWithInjectionNameToFieldSet.put("cn.vallatia.paime.vp.main.mine.thumb.impl.ThumbDetailActivity", fieldNameSet);

        fieldNameSet = new HashSet<String>();
        fieldNameSet.add("memberManager");
        fieldNameSet.add("relationManager");
        mapClassWithInjectionNameToFieldSet.put("cn.vallatia.paime.vp.main.mine.follows.FollowsPresenter", fieldNameSet);

        fieldNameSet = new HashSet<String>();
        fieldNameSet.add("mCardManager");
        mapClassWithInjectionNameToFieldSet.put("cn.vallatia.paime.vp.draw_card_daily.DrawCardDailyPresenter", fieldNameSet);

        fieldNameSet = new HashSet<String>();
        fieldNameSet.add("mCardManager");
        fieldNameSet.add("mMemberManager");
        mapClassWithInjectionNameToFieldSet.put("cn.vallatia.paime.vp.card_mall.CardMallPresenter", fieldNameSet);

        fieldNameSet = new HashSet<String>();
        fieldNameSet.add("authenticationManager");
        // A framework presenter class is recorded under its own name like the app's screen
        // classes, with a single authenticationManager field.
        mapClassWithInjectionNameToFieldSet.put("cn.vallatia.paime.framework.presenter.impl.SkeletonNeedLoginSinglePresenter", fieldNameSet);

        fieldNameSet = new HashSet<String>();
        fieldNameSet.add("hxManager");
        fieldNameSet.add("mRelationManager");
        fieldNameSet.add("uploadVideoManager");
        fieldNameSet.add("mAuthManager");
        mapClassWithInjectionNameToFieldSet.put("cn.vallatia.paime.vp.main.relation.RelationPresenter", fieldNameSet);

        fieldNameSet = new HashSet<String>();
        fieldNameSet.add("mPresenter");
        mapClassWithInjectionNameToFieldSet.put("cn.vallatia.paime.vp.login.choose_login.ChooseLoginFragment", fieldNameSet);

        fieldNameSet = new HashSet<String>();
        fieldNameSet.add("presenter");
        mapClassWithInjectionNameToFieldSet.put("cn.vallatia.paime.vp.setting.about.AboutActivity", fieldNameSet);

        fieldNameSet = new HashSet<String>();
        fieldNameSet.add("mRechargeManager");
        fieldNameSet.add("authManager");
        fieldNameSet.add("mMemberManager");
        // RechargePresenter lists three fields here and also has a Provider constructor in the
        // constructor table.
        mapClassWithInjectionNameToFieldSet.put("cn.vallatia.paime.vp.recharge.RechargePresenter", fieldNameSet);

        fieldNameSet = new HashSet<String>();
        fieldNameSet.add("mVideoManager");
        fieldNameSet.add("memberManager");
        fieldNameSet.add("mAuthManager");
        mapClassWithInjectionNameToFieldSet.put("cn.vallatia.paime.vp.video.detail.VideoDetailPresenter", fieldNameSet);

        fieldNameSet = new HashSet<String>();
        fieldNameSet.add("imageManager");
        fieldNameSet.add("presenter");
        mapClassWithInjectionNameToFieldSet.put("cn.vallatia.paime.vp.member_detail.impl.MemberDetailActivity", fieldNameSet);

        fieldNameSet = new HashSet<String>();
        fieldNameSet.add("mMemberManager");
        fieldNameSet.add("mAuthManager");
        mapClassWithInjectionNameToFieldSet.put("cn.vallatia.paime.vp.main.relation.recommend_friend.RecommendFriendPresenter", fieldNameSet);

        fieldNameSet = new HashSet<String>();
        fieldNameSet.add("memberManager");
        mapClassWithInjectionNameToFieldSet.put("cn.vallatia.paime.vp.card.choose_member.ChooseMemberPresenter", fieldNameSet);

        fieldNameSet = new HashSet<String>();
        fieldNameSet.add("mPresenter");
        mapClassWithInjectionNameToFieldSet.put("cn.vallatia.paime.vp.card.CardDialogFragment", fieldNameSet);

        fieldNameSet = new HashSet<String>();
        fieldNameSet.add("hxManager");
        fieldNameSet.add("mAuthenticationManager");
        fieldNameSet.add("mMemberManager");
        mapClassWithInjectionNameToFieldSet.put("cn.vallatia.paime.vp.login.choose_login.ChooseLoginPresenter", fieldNameSet);

        fieldNameSet = new HashSet<String>();
        fieldNameSet.add("mAuthenticationManager");
        fieldNameSet.add("mMemberManager");
        fieldNameSet.add("mHxManager");
        mapClassWithInjectionNameToFieldSet.put("cn.vallatia.paime.vp.login.login.LoginPresenter", fieldNameSet);

        fieldNameSet = new HashSet<String>();
        fieldNameSet.add("mPresenter");
        mapClassWithInjectionNameToFieldSet.put("cn.vallatia.paime.vp.main.mine.edit.EditTextActivity", fieldNameSet);

        fieldNameSet = new HashSet<String>();
        fieldNameSet.add("mPresenter");
        fieldNameSet.add("mImageManager");
        mapClassWithInjectionNameToFieldSet.put("cn.vallatia.paime.vp.card.card_detail.CardDetailFragment", fieldNameSet);

        fieldNameSet = new HashSet<String>();
        fieldNameSet.add("mPresenter");
        mapClassWithInjectionNameToFieldSet.put("cn.vallatia.paime.vp.recharge.impl.RechargeActivity", fieldNameSet);

        fieldNameSet = new HashSet<String>();
        fieldNameSet.add("requestManager");
        fieldNameSet.add("dbCreator");
        fieldNameSet.add("authenticationManager");
        mapClassWithInjectionNameToFieldSet.put("cn.vallatia.paime.model.member.impl.MemberManager", fieldNameSet);

        fieldNameSet = new HashSet<String>();
        fieldNameSet.add("fragmentManager");
        // SkeletonTabBottomActivity's only injected field is fragmentManager;
        // android.support.v4.app.FragmentManager is among the bindable classes further down.
        mapClassWithInjectionNameToFieldSet.put("cn.vallatia.paime.framework.view.impl.SkeletonTabBottomActivity", fieldNameSet);

        fieldNameSet = new HashSet<String>();
        fieldNameSet.add("mMemberManager");
        fieldNameSet.add("mAuthManager");
        mapClassWithInjectionNameToFieldSet.put("cn.vallatia.paime.vp.login.register.RegisterPresenter", fieldNameSet);

        fieldNameSet = new HashSet<String>();
        fieldNameSet.add("presenter");
        mapClassWithInjectionNameToFieldSet.put("cn.vallatia.paime.vp.setting.reset_password.ResetPasswordActivity", fieldNameSet);

        fieldNameSet = new HashSet<String>();
        fieldNameSet.add("presenter");
        mapClassWithInjectionNameToFieldSet.put("cn.vallatia.paime.vp.main.mine.publish_card.PublishCardsActivity", fieldNameSet);

        fieldNameSet = new HashSet<String>();
        fieldNameSet.add("mPresenter");
        mapClassWithInjectionNameToFieldSet.put("cn.vallatia.paime.vp.main.square.reward.RewardFragment", fieldNameSet);

        fieldNameSet = new HashSet<String>();
        fieldNameSet.add("mPresenter");
        mapClassWithInjectionNameToFieldSet.put("cn.vallatia.paime.vp.main.relation.RelationFragment", fieldNameSet);

        fieldNameSet = new HashSet<String>();
        fieldNameSet.add("memberManager");
        mapClassWithInjectionNameToFieldSet.put("cn.vallatia.paime.vp.main.mine.thumb.ThumbDetailPresenter", fieldNameSet);

        fieldNameSet = new HashSet<String>();
        fieldNameSet.add("mPresenter");
        mapClassWithInjectionNameToFieldSet.put("cn.vallatia.paime.vp.main.square.search.SearchActivity", fieldNameSet);

        fieldNameSet = new HashSet<String>();
        fieldNameSet.add("manager");
        mapClassWithInjectionNameToFieldSet.put("cn.vallatia.paime.vp.setting.reset_password.ResetPasswordPresenter", fieldNameSet);

        fieldNameSet = new HashSet<String>();
        fieldNameSet.add("mPresenter");
        fieldNameSet.add("mImageManager");
        mapClassWithInjectionNameToFieldSet.put("cn.vallatia.paime.vp.card_mall.CardMallFragment", fieldNameSet);

        fieldNameSet = new HashSet<String>();
        fieldNameSet.add("memberManager");
        fieldNameSet.add("videoManager");
        mapClassWithInjectionNameToFieldSet.put("cn.vallatia.paime.vp.main.mine.MinePresenter", fieldNameSet);

        fieldNameSet = new HashSet<String>();
        fieldNameSet.add("uploadVideoManager");
        mapClassWithInjectionNameToFieldSet.put("cn.vallatia.extras.cc.service.UploadVideoService", fieldNameSet);

        fieldNameSet = new HashSet<String>();
        fieldNameSet.add("authenticationManager");
        mapClassWithInjectionNameToFieldSet.put("cn.vallatia.paime.vp.main.MainPresenter", fieldNameSet);

        fieldNameSet = new HashSet<String>();
        fieldNameSet.add("dbCreator");
        fieldNameSet.add("authenticationManager");
        fieldNameSet.add("uploadVideoManager");
        fieldNameSet.add("mRequestManager");
        // RelationManager has four injected fields, among them mRequestManager with an m prefix,
        // while several other managers in this section use requestManager without it.
        mapClassWithInjectionNameToFieldSet.put("cn.vallatia.paime.model.relation.impl.RelationManager", fieldNameSet);

        fieldNameSet = new HashSet<String>();
        fieldNameSet.add("authenticationManager");
        mapClassWithInjectionNameToFieldSet.put("cn.vallatia.paime.framework.presenter.impl.SkeletonNeedLoginListPresenter", fieldNameSet);

        fieldNameSet = new HashSet<String>();
        fieldNameSet.add("mAuthManager");
        mapClassWithInjectionNameToFieldSet.put("cn.vallatia.paime.vp.login.find_account.ForgetPswPresenter", fieldNameSet);

        fieldNameSet = new HashSet<String>();
        fieldNameSet.add("mPresenter");
        mapClassWithInjectionNameToFieldSet.put("cn.vallatia.paime.vp.main.mine.videos.MineVideosActivity", fieldNameSet);

        fieldNameSet = new HashSet<String>();
        fieldNameSet.add("memberManager");
        mapClassWithInjectionNameToFieldSet.put("cn.vallatia.paime.vp.main.square.search.SearchPresenter", fieldNameSet);

        fieldNameSet = new HashSet<String>();
        fieldNameSet.add("mPresenter");
        mapClassWithInjectionNameToFieldSet.put("cn.vallatia.paime.vp.login.register.RegisterActivity", fieldNameSet);

        fieldNameSet = new HashSet<String>();
        fieldNameSet.add("mMemberManager");
        mapClassWithInjectionNameToFieldSet.put("cn.vallatia.paime.vp.login.third_party.UpdateInfoPresenter", fieldNameSet);

        fieldNameSet = new HashSet<String>();
        fieldNameSet.add("memberManager");
        fieldNameSet.add("authManager");
        mapClassWithInjectionNameToFieldSet.put("cn.vallatia.paime.vp.main.rank.member_rank.MemberRankPresenter", fieldNameSet);

        fieldNameSet = new HashSet<String>();
        fieldNameSet.add("presenter");
        // CardRankFragment appears only in this section and in the injection-point set, with no
        // view, resource or extra entries.
        mapClassWithInjectionNameToFieldSet.put("cn.vallatia.paime.vp.main.rank.card.CardRankFragment", fieldNameSet);

        fieldNameSet = new HashSet<String>();
        fieldNameSet.add("mMemberManager");
        mapClassWithInjectionNameToFieldSet.put("cn.vallatia.paime.vp.main.mine.edit.EditTextPresenter", fieldNameSet);

        fieldNameSet = new HashSet<String>();
        fieldNameSet.add("mPresenter");
        mapClassWithInjectionNameToFieldSet.put("cn.vallatia.paime.vp.main.square.recommend.RecommendFragment", fieldNameSet);

        fieldNameSet = new HashSet<String>();
        fieldNameSet.add("presenter");
        mapClassWithInjectionNameToFieldSet.put("cn.vallatia.paime.vp.photo.album.select_img.SelectImageActivity", fieldNameSet);

        fieldNameSet = new HashSet<String>();
        fieldNameSet.add("mPresenter");
        fieldNameSet.add("mImageManager");
        mapClassWithInjectionNameToFieldSet.put("cn.vallatia.paime.vp.main.mine.MineFragment", fieldNameSet);

        fieldNameSet = new HashSet<String>();
        fieldNameSet.add("mPresenter");
        mapClassWithInjectionNameToFieldSet.put("cn.vallatia.paime.vp.main.mine.follows.FollowsActivity", fieldNameSet);

        fieldNameSet = new HashSet<String>();
        fieldNameSet.add("mPresenter");
        mapClassWithInjectionNameToFieldSet.put("cn.vallatia.paime.vp.card.choose_member.ChooseMemberActivity", fieldNameSet);

        fieldNameSet = new HashSet<String>();
        fieldNameSet.add("mPresenter");
        mapClassWithInjectionNameToFieldSet.put("cn.vallatia.paime.vp.main.MainActivity", fieldNameSet);

        fieldNameSet = new HashSet<String>();
        fieldNameSet.add("presenter");
        // Last plain inject entry; the next section points the local at the resource map.
        mapClassWithInjectionNameToFieldSet.put("cn.vallatia.paime.vp.main.rank.member_rank.MemberRankFragment", fieldNameSet);


        // Resource fields: only two classes have one, and both use the same field name,
        // resAcceptQuestFail.
        annotationClassName = "roboguice.inject.InjectResource";
        mapClassWithInjectionNameToFieldSet = mapAnnotationToMapClassWithInjectionNameToFieldSet.get(annotationClassName);
        // Same get-or-create step as the other sections, so resource entries the caller already
        // holds for other classes are kept.
        if (mapClassWithInjectionNameToFieldSet == null) {
            mapClassWithInjectionNameToFieldSet = new HashMap<String, Set<String>>();
            mapAnnotationToMapClassWithInjectionNameToFieldSet.put(annotationClassName, mapClassWithInjectionNameToFieldSet);
        }

        fieldNameSet = new HashSet<String>();
        fieldNameSet.add("resAcceptQuestFail");
        mapClassWithInjectionNameToFieldSet.put("cn.vallatia.paime.vp.main.square.reward.RewardPresenter", fieldNameSet);

        fieldNameSet = new HashSet<String>();
        fieldNameSet.add("resAcceptQuestFail");
        // ChatPresenter's put here affects only the resource map; its nine-name set in the plain
        // inject map is a separate object and is not changed.
        mapClassWithInjectionNameToFieldSet.put("cn.vallatia.paime.vp.chat.ChatPresenter", fieldNameSet);


        // Extra fields: names of fields filled from the starting intent's extras, keyed by the
        // receiving class, for eight classes in all.
        annotationClassName = "roboguice.inject.InjectExtra";
        mapClassWithInjectionNameToFieldSet = mapAnnotationToMapClassWithInjectionNameToFieldSet.get(annotationClassName);
        if (mapClassWithInjectionNameToFieldSet == null) {
            mapClassWithInjectionNameToFieldSet = new HashMap<String, Set<String>>();
            mapAnnotationToMapClassWithInjectionNameToFieldSet.put(annotationClassName, mapClassWithInjectionNameToFieldSet);
        }

        fieldNameSet = new HashSet<String>();
        fieldNameSet.add("index");
        fieldNameSet.add("memberId");
        // ThumbDetailActivity takes two extras, index and memberId.
        mapClassWithInjectionNameToFieldSet.put("cn.vallatia.paime.vp.main.mine.thumb.impl.ThumbDetailActivity", fieldNameSet);

        fieldNameSet = new HashSet<String>();
        fieldNameSet.add("starter");
        fieldNameSet.add("recordQuestId");
        fieldNameSet.add("memberId");
        // VideoRecorderActivity, VideoPreviewActivity and ChatActivity all list starter,
        // recordQuestId and memberId. Each still gets its own set, so changing one class's extras
        // does not affect the others.
        mapClassWithInjectionNameToFieldSet.put("cn.vallatia.paime.vp.video.record.VideoRecorderActivity", fieldNameSet);

        fieldNameSet = new HashSet<String>();
        fieldNameSet.add("mType");
        mapClassWithInjectionNameToFieldSet.put("cn.vallatia.paime.vp.main.mine.edit.EditTextActivity", fieldNameSet);

        fieldNameSet = new HashSet<String>();
        fieldNameSet.add("starter");
        fieldNameSet.add("recordQuestId");
        fieldNameSet.add("memberId");
        mapClassWithInjectionNameToFieldSet.put("cn.vallatia.paime.vp.video.preview.VideoPreviewActivity", fieldNameSet);

        fieldNameSet = new HashSet<String>();
        fieldNameSet.add("nickname");
        fieldNameSet.add("gender");
        fieldNameSet.add("avatar");
        mapClassWithInjectionNameToFieldSet.put("cn.vallatia.paime.vp.login.third_party.UpdateInfoActivity", fieldNameSet);

        fieldNameSet = new HashSet<String>();
        fieldNameSet.add("starter");
        fieldNameSet.add("recordQuestId");
        fieldNameSet.add("recordVideoPath");
        fieldNameSet.add("videoCoverPath");
        fieldNameSet.add("memberId");
        fieldNameSet.add("sendQuestId");
        // ChatActivity has six extra fields, the most in this section; it adds video path, cover
        // path and sendQuestId to the three shared names.
        mapClassWithInjectionNameToFieldSet.put("cn.vallatia.paime.vp.chat.ChatActivity", fieldNameSet);

        fieldNameSet = new HashSet<String>();
        fieldNameSet.add("bucketName");
        mapClassWithInjectionNameToFieldSet.put("cn.vallatia.paime.vp.photo.album.select_img.SelectImageActivity", fieldNameSet);

        fieldNameSet = new HashSet<String>();
        fieldNameSet.add("mVideoId");
        // Last extra entry; the method returns with the caller's map now holding up to four
        // annotation keys, each added only if it was missing.
        mapClassWithInjectionNameToFieldSet.put("cn.vallatia.paime.vp.video.detail.VideoDetailActivity", fieldNameSet);
    }

    /**
     * Builds the constructor table in the same shape as the field table: annotation name, then
     * class name, then a set of constructor strings. Only the plain inject annotation is filled,
     * with thirteen classes, one constructor string each.
     */
    @Override
    public void fillAnnotationClassesAndConstructors(final HashMap<String, Map<String, Set<String>>> mapAnnotationToMapClassWithInjectionNameToConstructorsSet) {
        // The annotation name is set once here, because this method fills only one annotation.
        String annotationClassName;
        Map<String, Set<String>> mapClassWithInjectionNameToConstructorSet;
        Set<String> constructorSet;

        // Same annotation key as the plain inject field section, but it goes into the caller's
        // constructor map, so field and constructor entries for one class never mix.
        annotationClassName = "com.google.inject.Inject";
        mapClassWithInjectionNameToConstructorSet = mapAnnotationToMapClassWithInjectionNameToConstructorsSet.get(annotationClassName);
        // Get-or-create as in the field filler: an existing inner map is kept and extended; only a
        // missing one is made and stored.
        if (mapClassWithInjectionNameToConstructorSet == null) {
            mapClassWithInjectionNameToConstructorSet = new HashMap<String, Set<String>>();
            mapAnnotationToMapClassWithInjectionNameToConstructorsSet.put(annotationClassName, mapClassWithInjectionNameToConstructorSet);
        }

        constructorSet = new HashSet<String>();
        // Each string is the JVM constructor name <init>, a colon, and the fully qualified
        // parameter type, so this entry is a constructor with one Provider parameter. Eleven of
        // the thirteen classes use this form.
        constructorSet.add("<init>:javax.inject.Provider");
        // A fresh set per class, as in the field filler, so each class's constructor list is its
        // own object in the inner map.
        mapClassWithInjectionNameToConstructorSet.put("cn.vallatia.extras.cc.impl.UploadVideoManager", constructorSet);

        constructorSet = new HashSet<String>();
        constructorSet.add("<init>:javax.inject.Provider");
        mapClassWithInjectionNameToConstructorSet.put("cn.vallatia.paime.model.quest.impl.QuestManager", constructorSet);

        constructorSet = new HashSet<String>();
        constructorSet.add("<init>:javax.inject.Provider");
        mapClassWithInjectionNameToConstructorSet.put("cn.vallatia.paime.support.db.HPDatabaseManager", constructorSet);

        constructorSet = new HashSet<String>();
        constructorSet.add("<init>:javax.inject.Provider");
        mapClassWithInjectionNameToConstructorSet.put("cn.vallatia.paime.model.authentication.impl.AuthenticationManager", constructorSet);

        constructorSet = new HashSet<String>();
        constructorSet.add("<init>:javax.inject.Provider");
        mapClassWithInjectionNameToConstructorSet.put("cn.vallatia.paime.vp.recharge.RechargePresenter", constructorSet);

        constructorSet = new HashSet<String>();
        constructorSet.add("<init>:javax.inject.Provider");
        mapClassWithInjectionNameToConstructorSet.put("cn.vallatia.paime.model.config.impl.SystemConfigManager", constructorSet);

        constructorSet = new HashSet<String>();
        constructorSet.add("<init>:javax.inject.Provider");
        mapClassWithInjectionNameToConstructorSet.put("cn.vallatia.paime.model.pay.impl.RechargeManager", constructorSet);

        constructorSet = new HashSet<String>();
        constructorSet.add("<init>:javax.inject.Provider");
        mapClassWithInjectionNameToConstructorSet.put("cn.vallatia.paime.model.relation.impl.RelationManager", constructorSet);

        constructorSet = new HashSet<String>();
        constructorSet.add("<init>:javax.inject.Provider");
        mapClassWithInjectionNameToConstructorSet.put("cn.vallatia.extras.huanxin.impl.HXChatManager", constructorSet);

        constructorSet = new HashSet<String>();
        // One of two constructors taking android.content.Context, the other being
        // EditTextPresenter's. Context is also among the bindable classes listed below.
        constructorSet.add("<init>:android.content.Context");
        mapClassWithInjectionNameToConstructorSet.put("cn.vallatia.paime.support.util.HPRequestHelper", constructorSet);

        constructorSet = new HashSet<String>();
        constructorSet.add("<init>:android.content.Context");
        // EditTextPresenter has this Context constructor and one injected field (mMemberManager)
        // in the field table.
        mapClassWithInjectionNameToConstructorSet.put("cn.vallatia.paime.vp.main.mine.edit.EditTextPresenter", constructorSet);

        constructorSet = new HashSet<String>();
        constructorSet.add("<init>:javax.inject.Provider");
        // MemberManager's Provider constructor goes alongside its three injected fields in the
        // field table.
        mapClassWithInjectionNameToConstructorSet.put("cn.vallatia.paime.model.member.impl.MemberManager", constructorSet);

        constructorSet = new HashSet<String>();
        constructorSet.add("<init>:javax.inject.Provider");
        // Last constructor entry; no other annotation key is added to the constructor map.
        mapClassWithInjectionNameToConstructorSet.put("cn.vallatia.paime.model.video.impl.VideoManager", constructorSet);
    }

    /**
     * Adds nothing, so the caller's method map is left as it came in and no annotation key is
     * created there. No class gets method injection points from this code.
     */
    @Override
    public void fillAnnotationClassesAndMethods( final HashMap<String, Map<String, Set<String>>> mapAnnotationToMapClassWithInjectionNameToMethodsSet) {

    }

    /**
     * Adds type names to the caller's set: the app's presenters, managers and interfaces, platform
     * and library view types, Context, String and javax.inject.Provider. Since it is a set, adding
     * a name twice leaves one entry. Only the last two adds depend on runtime flags.
     */
    @Override
    public void fillBindableClasses(final HashSet<String> injectedClasses) {
        // Presenter classes from the field table appear here by name. Each add is independent, so
        // the order of these lines has no effect.
        injectedClasses.add("cn.vallatia.paime.vp.main.relation.tool_detail.quest_list.QuestListPresenter");
        injectedClasses.add("cn.vallatia.paime.vp.main.mine.videos.MineVideosPresenter");
        injectedClasses.add("cn.vallatia.paime.vp.main.relation.tool_detail.greeting_list.GreetingListPresenter");
        injectedClasses.add("cn.vallatia.paime.vp.photo.album.select_img.SelectImagePresenter");
        injectedClasses.add("cn.vallatia.paime.vp.main.mine.publish_card.PublishCardsPresenter");
        injectedClasses.add("cn.vallatia.paime.model.quest.impl.QuestManager");
        injectedClasses.add("cn.vallatia.extras.huanxin.IHXManager");
        injectedClasses.add("cn.vallatia.extras.cc.impl.UploadVideoManager");
        injectedClasses.add("cn.vallatia.paime.vp.setting.SettingPresenter");
        // View types from the platform and libraries sit in the same set as the app's own classes,
        // with nothing to tell them apart.
        injectedClasses.add("android.support.v4.view.ViewPager");
        injectedClasses.add("com.handmark.pulltorefresh.library.PullToRefreshGridView");
        injectedClasses.add("cn.vallatia.paime.vp.splash.SplashPresenter");
        injectedClasses.add("com.viewpagerindicator.CirclePageIndicator");
        injectedClasses.add("android.view.View");
        injectedClasses.add("com.handmark.pulltorefresh.library.PullToRefreshListView");
        injectedClasses.add("cn.vallatia.paime.model.config.ISystemConfigManager");
        injectedClasses.add("cn.vallatia.paime.vp.card.my_card.MyCardPresenter");
        injectedClasses.add("cn.vallatia.paime.vp.main.rank.card.CardRankPresenter");
        injectedClasses.add("cn.vallatia.extras.vitamio.widgets.ProgressView");
        injectedClasses.add("cn.vallatia.paime.model.card.impl.CardManager");
        injectedClasses.add("android.widget.RadioButton");
        injectedClasses.add("cn.vallatia.paime.support.util.HPRequestHelper");
        injectedClasses.add("cn.vallatia.paime.vp.setting.about.AboutPresenter");
        injectedClasses.add("cn.vallatia.paime.vp.card.card_detail.CardDetailPresenter");
        injectedClasses.add("android.widget.RadioGroup");
        injectedClasses.add("cn.vallatia.paime.vp.guide.GuidePresenter");
        injectedClasses.add("android.widget.ListView");
        injectedClasses.add("cn.vallatia.paime.vp.main.mine.edit.MineEditPresenter");
        injectedClasses.add("cn.vallatia.paime.vp.member_detail.MemberDetailPresenter");
        injectedClasses.add("android.widget.LinearLayout");
        injectedClasses.add("cn.vallatia.paime.model.relation.IRelationManager");
        injectedClasses.add("cn.vallatia.paime.support.db.HPDatabaseManager");
        injectedClasses.add("cn.vallatia.paime.vp.main.mine.favourites.FavouritesPresenter");
        injectedClasses.add("cn.vallatia.paime.model.authentication.IAuthenticationManager");
        injectedClasses.add("android.widget.CheckBox");
        injectedClasses.add("cn.vallatia.paime.model.video.IVideoManager");
        injectedClasses.add("cn.vallatia.common.image.ImageManager");
        injectedClasses.add("cn.vallatia.paime.vp.main.rank.RankPresenter");
        injectedClasses.add("cn.vallatia.paime.vp.chat.ChatPresenter");
        injectedClasses.add("android.widget.SeekBar");
        injectedClasses.add("android.view.SurfaceView");
        // Context is the parameter type of the two Context constructors in the constructor table.
        injectedClasses.add("android.content.Context");
        injectedClasses.add("android.view.ViewGroup");
        injectedClasses.add("cn.vallatia.extras.cc.IUploadVideoManager");
        injectedClasses.add("android.widget.EditText");
        injectedClasses.add("cn.vallatia.paime.vp.card.CardDialogPresenter");
        injectedClasses.add("cn.vallatia.paime.vp.main.square.recommend.RecommendPresenter");
        injectedClasses.add("cn.vallatia.paime.vp.main.square.reward.RewardPresenter");
        injectedClasses.add("cn.vallatia.paime.vp.main.mine.follows.FollowsPresenter");
        injectedClasses.add("cn.vallatia.paime.vp.draw_card_daily.DrawCardDailyPresenter");
        // Provider is the parameter type of the eleven Provider constructors in the constructor
        // table.
        injectedClasses.add("javax.inject.Provider");
        injectedClasses.add("cn.vallatia.paime.vp.card_mall.CardMallPresenter");
        injectedClasses.add("android.widget.CheckedTextView");
        injectedClasses.add("cn.vallatia.paime.vp.setting.agreement.AgreementPresenter");
        injectedClasses.add("cn.vallatia.paime.vp.main.relation.RelationPresenter");
        injectedClasses.add("cn.vallatia.paime.vp.recharge.RechargePresenter");
        injectedClasses.add("android.support.v7.widget.RecyclerView");
        injectedClasses.add("cn.vallatia.paime.vp.video.detail.VideoDetailPresenter");
        injectedClasses.add("com.android.volley.toolbox.NetworkImageView");
        injectedClasses.add("cn.vallatia.paime.vp.main.relation.recommend_friend.RecommendFriendPresenter");
        injectedClasses.add("cn.vallatia.paime.vp.card.choose_member.ChooseMemberPresenter");
        injectedClasses.add("cn.vallatia.paime.vp.login.choose_login.ChooseLoginPresenter");
        injectedClasses.add("cn.vallatia.paime.vp.login.login.LoginPresenter");
        injectedClasses.add("cn.vallatia.paime.vp.photo.album.AlbumPresenter");
        injectedClasses.add("android.widget.FrameLayout");
        injectedClasses.add("INT");
        injectedClasses.add("cn.vallatia.paime.model.member.impl.MemberManager");
        injectedClasses.add("cn.vallatia.paime.vp.login.register.RegisterPresenter");
        injectedClasses.add("cn.vallatia.paime.model.card.ICardManager");
        injectedClasses.add("android.widget.ImageView");
        injectedClasses.add("cn.vallatia.common.volley.RequestManager");
        injectedClasses.add("cn.vallatia.paime.vp.main.mine.thumb.ThumbDetailPresenter");
        injectedClasses.add("cn.vallatia.paime.model.quest.IQuestManager");
        injectedClasses.add("cn.vallatia.paime.vp.setting.reset_password.ResetPasswordPresenter");
        injectedClasses.add("cn.vallatia.paime.vp.main.square.SquarePresenter");
        injectedClasses.add("cn.vallatia.paime.vp.main.mine.MinePresenter");
        injectedClasses.add("java.lang.String");
        injectedClasses.add("cn.vallatia.paime.vp.main.MainPresenter");
        injectedClasses.add("android.widget.TextView");
        injectedClasses.add("cn.vallatia.paime.vp.login.find_account.ForgetPswPresenter");
        injectedClasses.add("cn.vallatia.extras.vitamio.widgets.PreviewSurfaceView");
        injectedClasses.add("cn.vallatia.paime.vp.main.square.search.SearchPresenter");
        injectedClasses.add("android.webkit.WebView");
        injectedClasses.add("cn.vallatia.paime.vp.login.third_party.UpdateInfoPresenter");
        injectedClasses.add("cn.vallatia.extras.vitamio.widgets.EffectGroupLayout");
        injectedClasses.add("android.widget.Button");
        injectedClasses.add("cn.vallatia.paime.vp.main.rank.member_rank.MemberRankPresenter");
        injectedClasses.add("cn.vallatia.paime.model.member.IMemberManager");
        // Added unconditionally here, so the support FragmentManager is in the set whatever the
        // flags below say.
        injectedClasses.add("android.support.v4.app.FragmentManager");
        injectedClasses.add("cn.vallatia.paime.model.pay.IRechargeManager");
        injectedClasses.add("cn.vallatia.paime.vp.main.mine.edit.EditTextPresenter");
        injectedClasses.add("cn.vallatia.common.image.IImageManager");
        injectedClasses.add("android.widget.GridView");
        injectedClasses.add("android.widget.ProgressBar");
        injectedClasses.add("android.widget.RelativeLayout");
        // The platform FragmentManager is listed only when FragmentUtil reports native fragment
        // support. When the flag is false, the name is left out of the set entirely.
        if (FragmentUtil.hasNative) {
            injectedClasses.add("android.app.FragmentManager");
        }
        // Depends on the support flag, but the same name was already added unconditionally above,
        // so on a HashSet this add changes nothing either way.
        if (FragmentUtil.hasSupport) {
            injectedClasses.add("android.support.v4.app.FragmentManager");
        }
    }

    /**
     * Adds the name of each class that the tables above list with at least one injected member, as
     * one flat set with no annotation or member detail. Because it is a set, order does not matter
     * and repeats collapse.
     */
    @Override
    public void fillClassesContainingInjectionPointSet( final HashSet<String> classesContainingInjectionPointsSet) {
        // These names match the class keys used in the field and constructor tables, so a class
        // renamed or added there needs the same string here too.
        classesContainingInjectionPointsSet.add("cn.vallatia.paime.vp.main.mine.videos.MineVideosPresenter");
        classesContainingInjectionPointsSet.add("cn.vallatia.paime.vp.main.mine.publish_card.PublishCardsPresenter");
        classesContainingInjectionPointsSet.add("cn.vallatia.paime.vp.setting.SettingPresenter");
        classesContainingInjectionPointsSet.add("cn.vallatia.paime.vp.main.mine.edit.MineEditActivity");
        classesContainingInjectionPointsSet.add("cn.vallatia.paime.model.authentication.impl.AuthenticationManager");
        classesContainingInjectionPointsSet.add("cn.vallatia.paime.vp.card.my_card.MyCardPresenter");
        classesContainingInjectionPointsSet.add("cn.vallatia.paime.vp.photo.album.AlbumActivity");
        classesContainingInjectionPointsSet.add("cn.vallatia.paime.support.util.HPRequestHelper");
        classesContainingInjectionPointsSet.add("cn.vallatia.paime.vp.main.relation.recommend_friend.RecommendFriendActivity");
        classesContainingInjectionPointsSet.add("cn.vallatia.paime.vp.card.card_detail.CardDetailPresenter");
        classesContainingInjectionPointsSet.add("cn.vallatia.paime.vp.main.rank.RankFragment");
        classesContainingInjectionPointsSet.add("cn.vallatia.paime.vp.member_detail.MemberDetailPresenter");
        classesContainingInjectionPointsSet.add("cn.vallatia.paime.support.db.HPDatabaseManager");
        classesContainingInjectionPointsSet.add("cn.vallatia.paime.vp.chat.ChatActivity");
        classesContainingInjectionPointsSet.add("cn.vallatia.paime.vp.main.mine.favourites.FavouritesPresenter");
        classesContainingInjectionPointsSet.add("cn.vallatia.paime.vp.main.relation.tool_detail.quest_list.QuestListFragment");
        classesContainingInjectionPointsSet.add("cn.vallatia.paime.model.pay.impl.RechargeManager");
        // StepFragment appears here even though it has only one view field, so a class with a
        // single injected view still belongs in this set.
        classesContainingInjectionPointsSet.add("cn.vallatia.paime.vp.guide.steps.StepFragment");
        classesContainingInjectionPointsSet.add("cn.vallatia.paime.vp.setting.agreement.AgreementActivity");
        classesContainingInjectionPointsSet.add("cn.vallatia.paime.vp.login.find_account.impl.ForgetPswActivity");
        classesContainingInjectionPointsSet.add("cn.vallatia.paime.vp.chat.ChatPresenter");
        classesContainingInjectionPointsSet.add("cn.vallatia.paime.vp.splash.SplashActivity");
        classesContainingInjectionPointsSet.add("cn.vallatia.paime.vp.main.mine.favourites.FavouritesActivity");
        classesContainingInjectionPointsSet.add("cn.vallatia.paime.vp.main.mine.follows.FollowsPresenter");
        classesContainingInjectionPointsSet.add("cn.vallatia.paime.vp.card_mall.CardMallPresenter");
        classesContainingInjectionPointsSet.add("cn.vallatia.paime.framework.presenter.impl.SkeletonNeedLoginSinglePresenter");
        classesContainingInjectionPointsSet.add("cn.vallatia.paime.vp.main.relation.RelationPresenter");
        classesContainingInjectionPointsSet.add("cn.vallatia.paime.vp.login.choose_login.ChooseLoginFragment");
        classesContainingInjectionPointsSet.add("cn.vallatia.paime.vp.setting.about.AboutActivity");
        classesContainingInjectionPointsSet.add("cn.vallatia.paime.vp.member_detail.impl.MemberDetailActivity");
        classesContainingInjectionPointsSet.add("cn.vallatia.paime.vp.main.relation.recommend_friend.RecommendFriendPresenter");
        classesContainingInjectionPointsSet.add("cn.vallatia.paime.vp.card.choose_member.ChooseMemberPresenter");
        classesContainingInjectionPointsSet.add("cn.vallatia.paime.vp.login.choose_login.ChooseLoginPresenter");
        classesContainingInjectionPointsSet.add("cn.vallatia.paime.vp.card.card_detail.CardDetailFragment");
        classesContainingInjectionPointsSet.add("cn.vallatia.paime.vp.main.mine.edit.EditTextActivity");
        classesContainingInjectionPointsSet.add("cn.vallatia.paime.framework.view.impl.SkeletonTabBottomActivity");
        classesContainingInjectionPointsSet.add("cn.vallatia.paime.vp.main.mine.publish_card.PublishCardsActivity");
        classesContainingInjectionPointsSet.add("cn.vallatia.paime.vp.main.square.search.SearchActivity");
        classesContainingInjectionPointsSet.add("cn.vallatia.paime.vp.video.preview.VideoPreviewActivity");
        classesContainingInjectionPointsSet.add("cn.vallatia.paime.vp.main.mine.MinePresenter");
        classesContainingInjectionPointsSet.add("cn.vallatia.paime.vp.chat.AcceptQuestDialogFragment");
        classesContainingInjectionPointsSet.add("cn.vallatia.paime.vp.login.find_account.ForgetPswPresenter");
        classesContainingInjectionPointsSet.add("cn.vallatia.paime.vp.login.register.RegisterActivity");
        classesContainingInjectionPointsSet.add("cn.vallatia.paime.vp.login.third_party.UpdateInfoPresenter");
        classesContainingInjectionPointsSet.add("cn.vallatia.paime.vp.photo.album.select_img.SelectImageActivity");
        classesContainingInjectionPointsSet.add("cn.vallatia.paime.vp.main.mine.MineFragment");
        classesContainingInjectionPointsSet.add("cn.vallatia.paime.vp.main.MainActivity");
        classesContainingInjectionPointsSet.add("cn.vallatia.paime.vp.main.relation.tool_detail.quest_list.QuestListPresenter");
        classesContainingInjectionPointsSet.add("cn.vallatia.paime.vp.main.relation.tool_detail.greeting_list.GreetingListPresenter");
        classesContainingInjectionPointsSet.add("cn.vallatia.paime.vp.main.relation.tool_detail.greeting_list.GreetingListFragment");
        classesContainingInjectionPointsSet.add("cn.vallatia.paime.model.quest.impl.QuestManager");
        classesContainingInjectionPointsSet.add("cn.vallatia.extras.cc.impl.UploadVideoManager");
        classesContainingInjectionPointsSet.add("cn.vallatia.paime.vp.login.third_party.UpdateInfoActivity");
        classesContainingInjectionPointsSet.add("cn.vallatia.paime.vp.splash.SplashPresenter");
        classesContainingInjectionPointsSet.add("cn.vallatia.paime.model.card.impl.CardManager");
        // The application class is listed here next to screens and managers, matching its one
        // field in the plain inject section.
        classesContainingInjectionPointsSet.add("cn.vallatia.paime.PaimeApplication");
        classesContainingInjectionPointsSet.add("cn.vallatia.paime.vp.video.record.VideoRecorderActivity");
        classesContainingInjectionPointsSet.add("cn.vallatia.paime.vp.setting.about.AboutPresenter");
        classesContainingInjectionPointsSet.add("cn.vallatia.paime.vp.card.my_card.MyCardsFragment");
        classesContainingInjectionPointsSet.add("cn.vallatia.paime.vp.main.mine.edit.MineEditPresenter");
        classesContainingInjectionPointsSet.add("cn.vallatia.paime.vp.login.login.LoginActivity");
        classesContainingInjectionPointsSet.add("cn.vallatia.paime.framework.network.request.HPBaseRequest");
        classesContainingInjectionPointsSet.add("cn.vallatia.paime.model.config.impl.SystemConfigManager");
        classesContainingInjectionPointsSet.add("cn.vallatia.paime.vp.guide.GuideActivity");
        classesContainingInjectionPointsSet.add("cn.vallatia.extras.huanxin.impl.HXChatManager");
        classesContainingInjectionPointsSet.add("cn.vallatia.paime.vp.video.detail.VideoDetailActivity");
        classesContainingInjectionPointsSet.add("cn.vallatia.paime.vp.main.square.SquareFragment");
        classesContainingInjectionPointsSet.add("cn.vallatia.paime.vp.setting.SettingActivity");
        classesContainingInjectionPointsSet.add("cn.vallatia.paime.vp.draw_card_daily.DrawCardDailyDialogFragment");
        classesContainingInjectionPointsSet.add("cn.vallatia.paime.model.video.impl.VideoManager");
        classesContainingInjectionPointsSet.add("cn.vallatia.paime.vp.main.square.recommend.RecommendPresenter");
        classesContainingInjectionPointsSet.add("cn.vallatia.paime.vp.main.mine.thumb.impl.ThumbDetailActivity");
        classesContainingInjectionPointsSet.add("cn.vallatia.paime.vp.main.square.reward.RewardPresenter");
        classesContainingInjectionPointsSet.add("cn.vallatia.paime.vp.draw_card_daily.DrawCardDailyPresenter");
        classesContainingInjectionPointsSet.add("cn.vallatia.paime.vp.recharge.RechargePresenter");
        classesContainingInjectionPointsSet.add("cn.vallatia.paime.vp.video.detail.VideoDetailPresenter");
        // CardDialogFragment appears here and in the plain inject field section;
        // CardDialogPresenter is listed among the bindable classes.
        classesContainingInjectionPointsSet.add("cn.vallatia.paime.vp.card.CardDialogFragment");
        classesContainingInjectionPointsSet.add("cn.vallatia.paime.vp.login.login.LoginPresenter");
        classesContainingInjectionPointsSet.add("cn.vallatia.paime.vp.recharge.impl.RechargeActivity");
        classesContainingInjectionPointsSet.add("cn.vallatia.paime.model.member.impl.MemberManager");
        classesContainingInjectionPointsSet.add("cn.vallatia.paime.vp.login.register.RegisterPresenter");
        classesContainingInjectionPointsSet.add("cn.vallatia.paime.vp.setting.reset_password.ResetPasswordActivity");
        classesContainingInjectionPointsSet.add("cn.vallatia.paime.vp.main.relation.RelationFragment");
        classesContainingInjectionPointsSet.add("cn.vallatia.paime.vp.main.square.reward.RewardFragment");
        classesContainingInjectionPointsSet.add("cn.vallatia.paime.vp.main.mine.thumb.ThumbDetailPresenter");
        classesContainingInjectionPointsSet.add("cn.vallatia.paime.vp.setting.reset_password.ResetPasswordPresenter");
        classesContainingInjectionPointsSet.add("cn.vallatia.paime.vp.card_mall.CardMallFragment");
        classesContainingInjectionPointsSet.add("cn.vallatia.extras.cc.service.UploadVideoService");
        classesContainingInjectionPointsSet.add("cn.vallatia.paime.vp.main.MainPresenter");
        classesContainingInjectionPointsSet.add("cn.vallatia.paime.model.relation.impl.RelationManager");
        classesContainingInjectionPointsSet.add("cn.vallatia.paime.framework.presenter.impl.SkeletonNeedLoginListPresenter");
        classesContainingInjectionPointsSet.add("cn.vallatia.paime.vp.main.mine.videos.MineVideosActivity");
        classesContainingInjectionPointsSet.add("cn.vallatia.paime.vp.main.square.search.SearchPresenter");
        classesContainingInjectionPointsSet.add("cn.vallatia.paime.vp.main.rank.member_rank.MemberRankPresenter");
        classesContainingInjectionPointsSet.add("cn.vallatia.paime.vp.main.mine.edit.EditTextPresenter");
        classesContainingInjectionPointsSet.add("cn.vallatia.paime.vp.main.rank.card.CardRankFragment");
        classesContainingInjectionPointsSet.add("cn.vallatia.paime.vp.main.square.recommend.RecommendFragment");
        classesContainingInjectionPointsSet.add("cn.vallatia.paime.vp.main.mine.follows.FollowsActivity");
        classesContainingInjectionPointsSet.add("cn.vallatia.paime.vp.card.choose_member.ChooseMemberActivity");
        // Last entry; the caller's set now holds every name added above, plus whatever it held
        // before the call.
        classesContainingInjectionPointsSet.add("cn.vallatia.paime.vp.main.rank.member_rank.MemberRankFragment");
    }
}
