/*
 * Loads a bundled HTML asset as text and passes it to the view's web view. The asset is read
 * through the view's activity, so setView must have supplied a view before init runs. Any failure
 * while reading is swallowed, which leaves the view unfilled.
 */
package cn.vallatia.paime.vp.setting.agreement;

import android.app.Activity;
import android.content.res.AssetManager;

import cn.vallatia.common.framework.presenter.impl.SkeletonBasePresenter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AgreementPresenter extends SkeletonBasePresenter<IAgreementView> {

    public void init() {
        try {

            String data = getStringFromAssets("nsp_agreement.htm");

            mView.fillWebView(data);

        } catch (Exception e) {

        }
    }

    private String getStringFromAssets(String path)
            throws IOException {
        Activity activity = mView.getActivityContext();

        AssetManager am = activity.getAssets();
        InputStream is = am.open(path);
        ByteArrayOutputStream result = new ByteArrayOutputStream();
        // Reads in 4 KB chunks until read returns -1. result.toString() decodes the bytes with the
        // platform default charset.
        byte[] b = new byte[1024 * 4];

        try {
            while (true) {
                int read = is.read(b);
                if (read == -1)
                    break;
                result.write(b, 0, read);
            }
        } finally {
            // Closing in finally releases the asset stream even when a read throws.
            is.close();
        }

        return result.toString();
    }
}
