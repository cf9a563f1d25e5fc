/*
 * Fills member profile widgets, substituting a default drawable or string resource when a value is
 * missing.
 */
package cn.vallatia.paime.support.util;

import android.text.TextUtils;
import android.widget.TextView;

import cn.vallatia.paime.R;
import cn.vallatia.util.TextToDBCUtil;

import com.android.volley.toolbox.NetworkImageView;

public class MemberUtil {

    /**
     * Gender 1 maps to the man avatar, 2 to the women avatar, and every other value, 0 or negative
     * included, to the generic one. This only sets the placeholder shown while the network image
     * loads or when it fails.
     */
    public static void setGenderDefaultIcon(int gender, NetworkImageView imageView) {
        switch (gender) {
            case 1:
                imageView.setDefaultImageResId(R.drawable.ic_avatar_man);
                break;
            case 2:
                imageView.setDefaultImageResId(R.drawable.ic_avatar_women);
                break;
            default:
                imageView.setDefaultImageResId(R.drawable.ic_avatar_default);
                break;
        }
    }

    public static void setNickName(String nickName, TextView textView) {
        // TextUtils.isEmpty treats both null and "" as missing.
        if (TextUtils.isEmpty(nickName)) {
            textView.setText(R.string.member_default_nickname);
        } else {
            textView.setText(nickName);
        }
    }

    public static void setDesc(String desc, TextView textView) {
        if (TextUtils.isEmpty(desc)) {
            textView.setText(R.string.member_default_desc);
        } else {
            // Only the description goes through TextToDBCUtil.ToDBC; nickname and location are
            // shown as given.
            textView.setText(TextToDBCUtil.ToDBC(desc));
        }
    }

    public static void setLocation(String location, TextView textView) {
        if (TextUtils.isEmpty(location)) {
            textView.setText(R.string.member_default_local);
        } else {
            textView.setText(location);
        }
    }

}
