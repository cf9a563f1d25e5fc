/*
 * Presenter behind the settings screen. It reads the notification flags from the config manager
 * and the image cache size, then applies toggle changes, clears caches and logs out. The flag
 * setters only update the config manager; nothing is persisted until the view calls saveSettings.
 */
package cn.vallatia.paime.vp.setting;

import android.os.Environment;
import android.text.TextUtils;
import android.view.View;

import cn.vallatia.common.framework.presenter.impl.SkeletonBasePresenter;
import cn.vallatia.common.image.ImageManager;
import cn.vallatia.paime.R;
import cn.vallatia.paime.model.authentication.IAuthenticationManager;
import cn.vallatia.paime.model.config.ISystemConfigManager;
import cn.vallatia.util.PreferencesUtils;

import com.google.inject.Inject;

import java.io.File;

public class SettingPresenter extends SkeletonBasePresenter<ISettingView> {

    @Inject
    IAuthenticationManager authenticationManager;

    @Inject
    ISystemConfigManager configManager;

    @Inject
    ImageManager imageManager;

    void onRemindChecked(boolean checked) {
        configManager.setNewMsgNotice(checked);
    }

    void onVoiceChecked(boolean checked) {
        configManager.setNoticeBySound(checked);
    }

    void onVibrationChecked(boolean checked) {
        configManager.setNoticeByVibrate(checked);
    }

    void onResetPasswordClick() {
        mView.moveToResetPasswordView();
    }

    void onAboutClick() {
        mView.moveToAboutView();
    }

    /**
     * Must be called after setView. It shows the cache size with a K suffix, so a size of 512
     * becomes "512K".
     */
    void init() {
        mView.setCacheSizeText(imageManager.getImageCacheSize() + "K");
        String cellPhone = PreferencesUtils.getString(mView.getActivityContext(), "PREFERENCE_KEY_CELL_NUM", null);
        // A missing or empty stored phone number hides the reset-password row, since that flow
        // passes the number on.
        if (TextUtils.isEmpty(cellPhone)) {
            mView.setResetPasswordBtnVisible(View.GONE);
        } else {
            mView.setResetPasswordBtnVisible(View.VISIBLE);
        }

        mView.setNewMsgNotice(configManager.isNewMsgNotice());
        mView.setNoticeByVibrate(configManager.isNoticeByVibrate());
        mView.setNoticeBySound(configManager.isNoticeBySound());
    }

    void onClearCacheClick() {
        cleanExternalCache();
        // The external cache directory is cleared first, then the image cache. The value returned
        // by clearImageCache is formatted into the message, and the size is read again so the
        // label shows the cleared cache.
        mView.showErrorMessage(String.format(mView.getActivityContext().getString(R.string.setting_clear_cache_size), imageManager.clearImageCache()));
        mView.setCacheSizeText(imageManager.getImageCacheSize() + "K");
    }

    private void cleanExternalCache() {
        // Skips deletion when external storage is not mounted.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            deleteFilesByDirectory(mView.getActivityContext().getExternalCacheDir());
        }
    }

    private static void deleteFilesByDirectory(File directory) {
        // Null, missing or non-directory paths are ignored; only the direct entries of the
        // directory are deleted, and the delete results are not checked.
        if (directory != null && directory.exists() && directory.isDirectory()) {
            for (File item : directory.listFiles()) {
                item.delete();
            }
        }
    }

    void onLogoutClick() {
        // Logs out before asking the view to leave, so the screen that opens next sees a
        // signed-out state.
        authenticationManager.logout();
        mView.moveToLoginView();
    }

    void saveSettings() {
        configManager.saveSettings();
    }
}
