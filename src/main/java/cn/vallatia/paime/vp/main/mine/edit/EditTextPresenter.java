/*
 * Presenter behind the single-field profile editor. init reads the current member from
 * MemberManager, stores the edit type and configures the view for that field. onSave later checks
 * the view's input against that member. When the value changed, it writes the value into the
 * member object and asks MemberManager to upload it, with this presenter as the callback.
 * onDataReturn or onError ends the upload. init has to run before onSave, and the activity ensures
 * this by calling init from onResume.
 */
package cn.vallatia.paime.vp.main.mine.edit;

import android.content.Context;
import android.text.InputType;
import android.text.TextUtils;

import cn.vallatia.common.framework.data.helper.ObjectHelper;
import cn.vallatia.common.framework.model.ErrorBean;
import cn.vallatia.common.framework.model.IDataCallback;
import cn.vallatia.common.framework.presenter.impl.SkeletonBasePresenter;
import cn.vallatia.paime.R;
import cn.vallatia.paime.model.member.SelfMemberBean;
import cn.vallatia.paime.model.member.impl.MemberManager;

import com.google.inject.Inject;

public class EditTextPresenter extends SkeletonBasePresenter<IEditTextView> implements IDataCallback<SelfMemberBean> {
    @Inject
    MemberManager mMemberManager;
    /**
     * Used only to look up the waiting dialog's string.
     */
    private Context mContext;
    private SelfMemberBean mSelfMemberBean;
    /**
     * Snapshot of the member, taken at the start of each save and read back by onError.
     */
    private SelfMemberBean mSavedMember;
    private int mType;

    @Inject
    EditTextPresenter(Context context) {
        this.mContext = context;
    }

    public void init(int type) {
        mSelfMemberBean = mMemberManager.getSelfMember();
        mType = type;
        switch (type) {
            case IEditTextView.TYPE_EDIT_NICK_NAME:
                mView.showOrHideGender(false);
                mView.setInputType(InputType.TYPE_CLASS_TEXT);
                mView.setEditText(mSelfMemberBean.getName());
                mView.setTitle(R.string.edit_text_change_nick_name);
                mView.setEditTextHint(R.string.edit_text_change_nick_name);
                // -1 removes any length limit; only age gets a limit, of 3 digits.
                mView.setEditTextMaxLength(-1);
                break;
            case IEditTextView.TYPE_EDIT_LOCAL:
                mView.showOrHideGender(false);
                mView.setInputType(InputType.TYPE_CLASS_TEXT);
                mView.setEditText(mSelfMemberBean.getLocation());
                mView.setTitle(R.string.edit_text_change_city);
                mView.setEditTextHint(R.string.edit_text_change_city);
                mView.setEditTextMaxLength(-1);
                break;
            case IEditTextView.TYPE_EDIT_DESC:
                mView.showOrHideGender(false);
                mView.setInputType(InputType.TYPE_CLASS_TEXT);
                mView.setEditText(mSelfMemberBean.getInformation());
                mView.setTitle(R.string.edit_text_change_desc);
                mView.setEditTextHint(R.string.edit_text_change_desc);
                mView.setEditTextMaxLength(-1);
                // Only the description gets a multi-line box of at least five lines.
                mView.setEditTextHeight();
                break;
            case IEditTextView.TYPE_EDIT_AGE:
                mView.showOrHideGender(false);
                mView.setInputType(InputType.TYPE_CLASS_NUMBER);
                // The limit is set before the text, so the age field starts with the same 3-digit
                // cap that the activity checks in setEditText.
                mView.setEditTextMaxLength(3);
                // A stored age of 0 or less shows as an empty box rather than "0".
                if (mSelfMemberBean.getAge() > 0) {
                    mView.setEditText(String.valueOf(mSelfMemberBean.getAge()));
                } else {
                    mView.setEditText("");
                }
                mView.setTitle(R.string.edit_text_change_age);
                mView.setEditTextHint(R.string.edit_text_change_age);
                break;
            case IEditTextView.TYPE_EDIT_GENDER:
                // Gender shows the radio group and hides the text box; no radio is pre-checked
                // from the stored gender here.
                mView.setTitle(R.string.edit_text_change_gender);
                mView.showOrHideGender(true);
                mView.setEditTextMaxLength(-1);
                break;
        }
    }

    /**
     * Save rules: empty text is rejected, except for age. An unchanged value closes with
     * RESULT_CANCELED. A changed value goes into the bean and is uploaded, and onDataReturn closes
     * the screen; onError puts the bean's earlier values back.
     */
    public void onSave() {
        // Made before the switch changes anything, so it holds the values from before this
        // attempt; each save replaces the previous snapshot.
        mSavedMember = new SelfMemberBean();
        ObjectHelper.copy(mSelfMemberBean, mSavedMember);
        switch (mType) {
            case IEditTextView.TYPE_EDIT_NICK_NAME:
                String name = mView.getEditText();
                if (TextUtils.isEmpty(name)) {
                    mView.showErrorMessage(R.string.edit_text_null);
                    return;
                } else if(!name.equals(mSelfMemberBean.getName())){
                    mSelfMemberBean.setName(mView.getEditText());
                    mMemberManager.requestUpdateSelfMember(mSelfMemberBean, this);
                    mView.showWaitingDialog(mContext.getString(R.string.edit_text_saving));
                    return;
                }
                // An unchanged name sends nothing and closes the screen as a cancel.
                onBack();
                break;
            case IEditTextView.TYPE_EDIT_LOCAL:
                String local = mView.getEditText();
                if (TextUtils.isEmpty(local)) {
                    mView.showErrorMessage(R.string.edit_text_null);
                    return;
                } else if(!local.equals(mSelfMemberBean.getLocation())){
                    mSelfMemberBean.setLocation(mView.getEditText());
                    mMemberManager.requestUpdateSelfMember(mSelfMemberBean, this);
                    mView.showWaitingDialog(mContext.getString(R.string.edit_text_saving));
                    return;
                }
                onBack();
                break;
            case IEditTextView.TYPE_EDIT_DESC:
                String desc = mView.getEditText();
                if (TextUtils.isEmpty(desc)) {
                    mView.showErrorMessage(R.string.edit_text_null);
                } else if (desc.length() > 20) {
                    mView.showErrorMessage(R.string.edit_text_desc_too_long);
                } else if(!desc.equals(mSelfMemberBean.getInformation())){
                    mSelfMemberBean.setInformation(mView.getEditText());
                    mMemberManager.requestUpdateSelfMember(mSelfMemberBean, this);
                    mView.showWaitingDialog(mContext.getString(R.string.edit_text_saving));
                    return;
                } else {
                    onBack();
                }
                break;
            case IEditTextView.TYPE_EDIT_AGE:
                String age = mView.getEditText();
                int newAge = 0;
                // Empty text counts as age 0, which neither shows an error nor uploads.
                if (TextUtils.isEmpty(age)) {
                    newAge = 0;
                } else {
                    newAge = Integer.parseInt(age);
                }
                // Some cases: 131 shows an error; 25 with a stored 30 uploads; 30 with a stored
                // 30, or 0, closes without an upload.
                if (newAge > 130) {
                    mView.showErrorMessage(R.string.edit_text_age_too_big);
                } else if (mSelfMemberBean.getAge() != newAge && newAge > 0){
                    mSelfMemberBean.setAge(newAge);
                    mMemberManager.requestUpdateSelfMember(mSelfMemberBean, this);
                    mView.showWaitingDialog(R.string.edit_text_saving);
                    return;
                } else {
                    onBack();
                }
                break;
            case IEditTextView.TYPE_EDIT_GENDER:
                int gender = mView.getGender();
                // Gender uploads whenever a radio is checked, even if it equals the stored value;
                // with neither checked, the screen stays open and shows a prompt.
                if (gender == 1 || gender == 2) {
                    mSelfMemberBean.setGender(gender);
                    mMemberManager.requestUpdateSelfMember(mSelfMemberBean, this);
                    mView.showWaitingDialog(R.string.edit_text_saving);
                } else {
                    mView.showErrorMessage(R.string.edit_text_tips_choose_gender);
                }
                break;
        }
    }

    public void onBack() {
        mView.onBackClick();
    }

    @Override
    public void onDataReturn(SelfMemberBean data) {
        // The upload may finish after the activity is gone, so the view is touched only while it
        // is alive. onSaveClick sets RESULT_OK and finishes, and then the success message is
        // shown.
        if (mView.isActivityAlive()) {
            mView.hideWaitingDialog();
            mView.onSaveClick();
            mView.showErrorMessage(R.string.edit_text_notify_success);
        }
    }

    @Override
    public void onError(ErrorBean error) {
        // The server kept the old value, so the shared bean gets its earlier values back and a
        // retry still sees the change. The screen stays open with only the dialog hidden.
        ObjectHelper.copy(mSavedMember, mSelfMemberBean);
        if (mView.isActivityAlive()) {
            mView.hideWaitingDialog();
        }
    }
}
