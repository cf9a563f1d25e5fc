/*
 * Single-field editor for one profile value, chosen by the type passed in the launching intent.
 * The activity only wires views. onResume hands the type to EditTextPresenter.init, which sets the
 * title, hint, input type and length limit, and shows either the text box or the gender radio
 * group. The back and save buttons go to the presenter, which decides when to close through
 * onBackClick or onSaveClick.
 */
package cn.vallatia.paime.vp.main.mine.edit;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.vallatia.common.framework.view.impl.SkeletonBaseActivity;
import cn.vallatia.paime.R;

import com.google.inject.Inject;

import roboguice.inject.ContentView;
import roboguice.inject.InjectExtra;
import roboguice.inject.InjectView;

@ContentView(R.layout.activity_edit_text)
public class EditTextActivity extends SkeletonBaseActivity implements IEditTextView, View.OnClickListener {
    /**
     * This is the same limit as the 3-digit length filter the presenter sets for age, so a stored
     * age longer than this is not shown.
     */
    private static int AGE_MAX_LENGTH = 3;
    @InjectView(R.id.edit_text_back_btn)
    ImageView mBackBtn;
    @InjectView(R.id.edit_text_save_btn)
    TextView mSaveBtn;
    @InjectView(R.id.edit_text_edit_box)
    EditText mEditTextView;
    @InjectView(R.id.edit_text_title_text)
    TextView mTitleTextView;
    @InjectView(R.id.edit_gender_man)
    RadioButton mManRadio;
    @InjectView(R.id.edit_gender_women)
    RadioButton mWomenRadio;
    @InjectView(R.id.edit_gender_layout)
    RadioGroup mGenderLayout;
    @Inject
    EditTextPresenter mPresenter;

    /**
     * This key must match the one the launching screen puts in its bundle; it selects which field
     * is edited.
     */
    @InjectExtra("INTENT_KEY_EDIT_TEXT_TYPE")
    int mType;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter.setView(this);
        mBackBtn.setOnClickListener(this);
        mSaveBtn.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not only on creation, so the field is refilled from the stored
        // member each time the screen comes back to the front.
        mPresenter.init(mType);
    }

    @Override
    public void setTitle(int res) {
        mTitleTextView.setText(res);
    }

    @Override
    public void setEditText(String text) {
        // Null or empty text leaves the field unchanged. For age, text longer than AGE_MAX_LENGTH,
        // e.g. "1000", clears the box instead; otherwise the text is set and the cursor is moved
        // to its end.
        if (!TextUtils.isEmpty(text)) {
            switch (mType) {
                case IEditTextView.TYPE_EDIT_AGE:
                    if(text.length() > AGE_MAX_LENGTH) {
                        mEditTextView.setText("");
                        return;
                    }
                    break;
                default:
                    break;
            }
            mEditTextView.setText(text);
            mEditTextView.setSelection(text.length());
        }
    }

    @Override
    public void showOrHideGender(boolean isShow) {
        if (isShow) {
            mGenderLayout.setVisibility(View.VISIBLE);
            mEditTextView.setVisibility(View.GONE);
        } else {
            mGenderLayout.setVisibility(View.GONE);
            mEditTextView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getGender() {
        if (mManRadio.isChecked()) {
            return 1;
        } else if (mWomenRadio.isChecked()) {
            return 2;
        }
        return 0;
    }

    @Override
    public void setEditTextMaxLength(int maxLength) {
        // A negative length means no limit: the empty filter array drops any length filter set
        // before.
        if (maxLength < 0) {
            mEditTextView.setFilters(new InputFilter[]{});
        } else {
            mEditTextView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        }
    }

    @Override
    public void setEditTextHeight() {
        mEditTextView.setMinLines(5);
        mEditTextView.setSingleLine(false);
    }

    @Override
    public void setInputType(final int type) {
        mEditTextView.setInputType(type);
    }

    @Override
    public String getEditText() {
        return mEditTextView.getText().toString();
    }

    @Override
    public void setEditTextHint(int res) {
        mEditTextView.setHint(res);
    }

    @Override
    public void onBackClick() {
        // RESULT_CANCELED lets the launching screen skip its refresh, while onSaveClick's
        // RESULT_OK makes it reload and mark the profile as modified.
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void onSaveClick() {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.edit_text_back_btn:
                mPresenter.onBack();
                break;
            case R.id.edit_text_save_btn:
                mPresenter.onSave();
                break;
        }
    }
}
