/*
 * Presenter for the About screen. init shows the app version when one is available. checkUpdate
 * asks the config manager for update info and passes a usable download link to the view.
 */
package cn.vallatia.paime.vp.setting.about;

import android.text.TextUtils;

import cn.vallatia.common.framework.model.ErrorBean;
import cn.vallatia.common.framework.model.IDataCallback;
import cn.vallatia.common.framework.presenter.impl.SkeletonBasePresenter;
import cn.vallatia.paime.model.config.ISystemConfigManager;
import cn.vallatia.paime.model.config.UpdateConfigBean;
import cn.vallatia.paime.support.util.HPRequestHelper;
import cn.vallatia.util.NetworkUtil;

import com.google.inject.Inject;

public class AboutPresenter extends SkeletonBasePresenter<IAboutView> {

    @Inject
    protected HPRequestHelper headerUtil;

    @Inject
    ISystemConfigManager systemConfigManager;

    public void init() {
        String version = HPRequestHelper.getVersion(mView.getActivityContext());
        if (!TextUtils.isEmpty(version))
            mView.setVersion(version);
    }

    public void checkUpdate() {
        // Without a network connection, the check is skipped silently and no message is shown.
        if (NetworkUtil.isNetworkAvailable(mView.getActivityContext()))
            systemConfigManager.checkUpdate(new IDataCallback<UpdateConfigBean>() {
                @Override
                public void onDataReturn(UpdateConfigBean data) {
                    // The callback can arrive after the screen has closed, so the view is checked
                    // first. The link must be non-empty and start with http: or https:, otherwise
                    // no dialog appears.
                    if (mView.isActivityAlive() && !TextUtils.isEmpty(data.getUrl()) && (data.getUrl().startsWith("http:") || data.getUrl().startsWith("https:"))) {
                        // Any nonzero isForce counts as forced: 1 or 2 give true, and 0 gives
                        // false.
                        boolean forceUpdate = data.getIsForce() != 0;
                        mView.showUpdateDialog(data.getUrl(), forceUpdate);
                    }
                }

                @Override
                public void onError(ErrorBean error) {
                    if (mView.isActivityAlive())
                        mView.showErrorMessage(error.getDescription());
                }
            });
    }

}
