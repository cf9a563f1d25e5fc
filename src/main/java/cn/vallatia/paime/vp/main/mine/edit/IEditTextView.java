/*
 * Contract between EditTextPresenter and its screen: the TYPE_EDIT constants pick the profile
 * field, and the methods let the presenter configure the field and read the input.
 */
package cn.vallatia.paime.vp.main.mine.edit;

import cn.vallatia.common.framework.view.IBaseView;

public interface IEditTextView extends IBaseView {
    int TYPE_EDIT_NICK_NAME = 1;
    int TYPE_EDIT_LOCAL = 2;
    int TYPE_EDIT_DESC = 3;
    int TYPE_EDIT_AGE = 4;
    int TYPE_EDIT_GENDER = 5;

    void setTitle(int res);
    void setEditText(String text);
    void showOrHideGender(boolean isShow);
    void setEditTextHint(int res);
    void setEditTextMaxLength(int maxLength);
    void setEditTextHeight();
    void setInputType(int type);
    String getEditText();
    void onBackClick();
    void onSaveClick();
    int getGender();
}
