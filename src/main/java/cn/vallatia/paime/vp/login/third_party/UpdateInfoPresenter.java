/*
 * Presenter for the profile-completion screen: it checks the network, shows a waiting dialog and
 * sends the member update, and it uploads the avatar separately. preRequest gates requestUserInfo,
 * which on success tells the view to close and reports completion. View calls inside callbacks
 * happen only while the activity is alive.
 */
package cn.vallatia.paime.vp.login.third_party;

import cn.vallatia.common.framework.model.ErrorBean;
import cn.vallatia.common.framework.model.IDataCallback;
import cn.vallatia.common.framework.presenter.impl.SkeletonBasePresenter;
import cn.vallatia.extras.upyun.UpyunResultBean;
import cn.vallatia.paime.R;
import cn.vallatia.paime.model.member.IMemberManager;
import cn.vallatia.paime.model.member.SelfMemberBean;
import cn.vallatia.util.NetworkUtil;

import com.google.inject.Inject;

import roboguice.util.Ln;

public class UpdateInfoPresenter extends SkeletonBasePresenter<IUpdateInfoView> {

    @Inject
    IMemberManager mMemberManager;

    /**
     * On success preRequest leaves the waiting dialog showing; the request's callbacks must hide
     * it.
     */
    private boolean preRequest() {
        if (!NetworkUtil.isNetworkAvailable(mView.getContext())) {
            // Without a network nothing is sent; the error is shown and any open dialog is hidden.
            mView.showErrorMessage(R.string.tips_network_disconnect);
            mView.hideWaitingDialog();
        } else {
            mView.showWaitingDialog(R.string.tips_progress_text);
            return true;
        }
        return false;
    }

    public void requestUserInfo(String nickName, int gender, int age) {
        if (preRequest()) {
            final SelfMemberBean member = new SelfMemberBean();
            member.setName(nickName);
            member.setGender(gender);
            member.setAge(age);
            // The bean carries only name, gender and age from the form.
            mMemberManager.requestUpdateSelfMember(member, new IDataCallback<SelfMemberBean>() {

                @Override
                public void onDataReturn(SelfMemberBean data) {
                    if (mView.isActivityAlive()) {
                        // The view closes first, then the finish message is shown and the dialog
                        // is hidden.
                        mView.moveToViewBeforeRegister();
                        mView.showErrorMessage(R.string.register_finish);
                        mView.hideWaitingDialog();
                    }
                }

                @Override
                public void onError(ErrorBean error) {
                    if (mView.isActivityAlive()) {
                        mView.showErrorMessage(error.getDescription());
                        mView.hideWaitingDialog();
                    }
                }
            });
        }
    }

    /**
     * Success is only logged; a failed upload shows its error message.
     */
    public void uploadImage(String path, int index) {
        // The upload skips preRequest, so it shows no dialog and does not check the network first.
        mMemberManager.uploadMemberImage(path, index, new IDataCallback<UpyunResultBean>() {

            @Override
            public void onDataReturn(UpyunResultBean data) {
                Ln.e("/nSuccess:卧槽，上传图片成功 : ");
            }

            @Override
            public void onError(ErrorBean error) {
                if (mView.isActivityAlive()) {
                    mView.showErrorMessage(error.getDescription());
                }
            }

        });
    }

}
