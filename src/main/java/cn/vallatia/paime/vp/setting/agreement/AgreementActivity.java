/*
 * Shows the user agreement page. It sets up the title and back button, binds AgreementPresenter,
 * then lets the presenter fill the web view with HTML text through fillWebView.
 */
package cn.vallatia.paime.vp.setting.agreement;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.vallatia.common.framework.view.impl.SkeletonBaseActivity;
import cn.vallatia.paime.R;

import com.google.inject.Inject;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

/**
 * Shows the user agreement that the presenter reads from the app's assets.
 */
@ContentView(R.layout.activity_agreement)
public class AgreementActivity extends SkeletonBaseActivity implements IAgreementView {

    @InjectView(R.id.top_center_text)
    TextView titleText;

    @InjectView(R.id.top_left_btn)
    ImageView backBtn;

    @InjectView(R.id.agreement_web_view)
    WebView agreementText;

    @Inject
    AgreementPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        titleText.setText(R.string.agreement_title);
        backBtn.setVisibility(View.VISIBLE);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The view is bound before init so that the presenter has a view to fill.
        presenter.setView(this);
        presenter.init();
    }

    @Override
    public void fillWebView(String data) {
        // The string itself is loaded as the page, as HTML in UTF-8 with no base URL, so relative
        // links in it have nothing to resolve against.
        agreementText.loadDataWithBaseURL(null, data, "text/html", "utf-8", null);
    }
}
