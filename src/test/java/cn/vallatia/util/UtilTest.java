/*
 * Tests three helpers under Robolectric. UrlUtil.assembleUrlByGet must form-encode query values
 * and choose between "?" and "&" as the separator. DialogUtil.showConfirmDialog must send each
 * custom button to its own listener. TextToDBCUtil.ToDBC must turn full-width text into half-width
 * text. The dialog test needs a live Activity built by Robolectric. It fetches each shown dialog
 * through ShadowDialog.getLatestDialog, so every show call must be followed by that fetch before
 * the next show.
 */
package cn.vallatia.util;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;

import cn.vallatia.common.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The runner supplies the Android framework classes, and the config makes the tests run with the
 * plain framework Application instead of the one the manifest names.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UtilTest {

    @Test
    public void assembleUrlByGetEncodesValuesAndPicksSeparator() {
        // A LinkedHashMap keeps insertion order, so the expected strings can put keyword before
        // page; with a HashMap the assertion would depend on hash order.
        Map<String, String> params = new LinkedHashMap<>();
        // The value mixes a space, an ampersand and a non-ASCII character. The expected URL shows
        // the space as "+", the "&" as "%26" and the character as its three UTF-8 bytes
        // percent-encoded, so the encoding is form encoding in UTF-8.
        params.put("keyword", "a b&\u4e2d");
        params.put("page", "1");
        // A base URL without "?" gets "?" followed by the pairs joined with "&".
        assertEquals("http://h/api/users/search?keyword=a+b%26%E4%B8%AD&page=1",
                UrlUtil.assembleUrlByGet("http://h/api/users/search", params));
        // A base URL that already has a query gets "&" instead, and the existing uid=7 stays
        // first.
        assertEquals("http://h/api/users/me?uid=7&keyword=a+b%26%E4%B8%AD&page=1",
                UrlUtil.assembleUrlByGet("http://h/api/users/me?uid=7", params));
        // With null params the base URL comes back unchanged, with no trailing "?".
        assertEquals("http://h/api/system/update", UrlUtil.assembleUrlByGet("http://h/api/system/update", null));
    }

    @Test
    public void confirmDialogButtonsCallTheirOwnListener() {
        // setup() drives the activity through create, start and resume, so the dialog has a live
        // window to attach to.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> calls = new ArrayList<>();

        // The recorder dismisses the dialog itself, so in the first two cases the closed dialog
        // proves nothing about DialogUtil; only the third case, with no negative listener, shows
        // that DialogUtil closes the dialog on its own.
        DialogUtil.showConfirmDialog(activity, "title", "message", recorder("positive", calls), recorder("negative", calls), true);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.negative_btn).performClick();
        // The listener must receive BUTTON_NEGATIVE as "which" even though the click lands on the
        // layout's own negative_btn view.
        assertEquals(Arrays.asList("negative:" + DialogInterface.BUTTON_NEGATIVE), calls);
        assertFalse(dialog.isShowing());

        // The recorded calls are cleared so that each case asserts only its own clicks.
        calls.clear();
        // An empty message must not stop the positive button from reporting BUTTON_POSITIVE.
        DialogUtil.showConfirmDialog(activity, "title", "", recorder("positive", calls), null, true);
        dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.positive_btn).performClick();
        assertEquals(Arrays.asList("positive:" + DialogInterface.BUTTON_POSITIVE), calls);

        // without a negative listener the button only closes the dialog
        calls.clear();
        DialogUtil.showConfirmDialog(activity, "title", "message", recorder("positive", calls), null, true);
        dialog = ShadowDialog.getLatestDialog();
        // Confirming that the dialog is shown before the click makes the later assertFalse prove
        // that the click closed it.
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.negative_btn).performClick();
        assertTrue(calls.isEmpty());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void toDBCTurnsFullWidthIntoHalfWidth() {
        // Full-width letters, digits and punctuation, and the ideographic space, must map to their
        // ASCII forms and a plain space. The half-width "a" and the last two non-ASCII characters
        // must pass through unchanged: for example, the first three full-width letters become
        // "ABC".
        assertEquals("ABC 1,a!~\u4e2d\u6587", TextToDBCUtil.ToDBC("\uff21\uff22\uff23\u3000\uff11\uff0ca\uff01\uff5e\u4e2d\u6587"));
    }

    /**
     * Each call is logged as "name:which", so one list shows both the order of the calls and the
     * button code. Dismissing the dialog makes the recorder behave like a typical listener that
     * closes the dialog.
     */
    private static DialogInterface.OnClickListener recorder(final String name, final List<String> calls) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                calls.add(name + ":" + which);
                dialog.dismiss();
            }
        };
    }
}
