/*
 * Login record for one account, filled from response keys through @Id and @ValueFrom and stored by
 * ORMLite in the authentication table, keyed by accountId. Only fields carrying @DatabaseField are
 * persisted. The three thirdParty fields have none, so they are lost when a row is reloaded.
 * isLogin is persisted but has no data key, so it changes only through setLogin.
 */
package cn.vallatia.paime.model.authentication;

import cn.vallatia.common.framework.data.annotations.Id;
import cn.vallatia.common.framework.data.annotations.ValueFrom;
import cn.vallatia.common.framework.model.impl.SkeletonDataBean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "authentication")
public class Authentication extends SkeletonDataBean {
    /**
     * Integer codes for login methods, from LOGIN_TYPE_CELL at 0 to LOGIN_TYPE_TENCENT_WEIXIN at
     * 4; they are separate from the String platform field.
     */
    public static final int LOGIN_TYPE_CELL = 0;
    public static final int LOGIN_TYPE_SINA_WEIBO = 1;
    public static final int LOGIN_TYPE_QQ = 2;
    public static final int LOGIN_TYPE_TENCENT_WEIBO = 3;
    public static final int LOGIN_TYPE_TENCENT_WEIXIN = 4;

    /**
     * Primary key, taken from the uid data key. ORMLite names the column accountId after the
     * field, so renaming the field changes the column.
     */
    @Id(dataKey = "uid")
    @DatabaseField(id = true)
    private String accountId;

    @ValueFrom(dataKey = "token")
    @DatabaseField
    private String ourToken;

    /**
     * Filled from the expires_in key and stored as a long; it is 0 until set.
     */
    @ValueFrom(dataKey = "expires_in")
    @DatabaseField
    private long ourTokenExpireAt;

    /**
     * The explicit columnName is_login keeps this column's name fixed even if the field is
     * renamed, unlike the other fields.
     */
    @DatabaseField(columnName = "is_login")
    private boolean isLogin;

    @ValueFrom(dataKey = "platform")
    @DatabaseField
    private String platform;

    @ValueFrom(dataKey = "login_ip")
    @DatabaseField
    private String loginIP;

    @ValueFrom(dataKey = "im_password")
    @DatabaseField
    private String imPassword;

    /**
     * Mapped from the is_first data key, so it holds whatever the server sends under that key.
     */
    @ValueFrom(dataKey = "is_first")
    @DatabaseField
    private boolean infoFilled;

    /**
     * No ORMLite or data-key annotations, so these three are set only by code and never saved.
     */
    private String thirdPartyToken;
    private String thirdPartyId;
    private long thirdPartyExpireAt;

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getOurToken() {
        return ourToken;
    }

    public void setOurToken(String ourToken) {
        this.ourToken = ourToken;
    }

    public long getOurTokenExpireAt() {
        return ourTokenExpireAt;
    }

    public void setOurTokenExpireAt(long ourTokenExpireAt) {
        this.ourTokenExpireAt = ourTokenExpireAt;
    }

    public boolean isLogin() {
        return isLogin;
    }

    public void setLogin(boolean isLogin) {
        this.isLogin = isLogin;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getLoginIP() {
        return loginIP;
    }

    public void setLoginIP(String loginIP) {
        this.loginIP = loginIP;
    }

    public String getImPassword() {
        return imPassword;
    }

    public void setImPassword(String imPassword) {
        this.imPassword = imPassword;
    }

    public String getThirdPartyToken() {
        return thirdPartyToken;
    }

    public void setThirdPartyToken(String thirdPartyToken) {
        this.thirdPartyToken = thirdPartyToken;
    }

    public String getThirdPartyId() {
        return thirdPartyId;
    }

    public void setThirdPartyId(String thirdPartyId) {
        this.thirdPartyId = thirdPartyId;
    }

    public long getThirdPartyExpireAt() {
        return thirdPartyExpireAt;
    }

    public void setThirdPartyExpireAt(long thirdPartyExpireAt) {
        this.thirdPartyExpireAt = thirdPartyExpireAt;
    }

    public boolean isInfoFilled() {
        return infoFilled;
    }

    public void setInfoFilled(boolean infoFilled) {
        this.infoFilled = infoFilled;
    }

    /**
     * Prints every field, including ourToken and imPassword: first the persisted ones, then the
     * three third-party ones.
     */
    @Override
    public String toString() {
        return "Authentication{" +
                "accountId='" + accountId + '\'' +
                ", ourToken='" + ourToken + '\'' +
                ", ourTokenExpireAt=" + ourTokenExpireAt +
                ", isLogin=" + isLogin +
                ", platform='" + platform + '\'' +
                ", loginIP='" + loginIP + '\'' +
                ", imPassword='" + imPassword + '\'' +
                ", infoFilled=" + infoFilled +
                ", thirdPartyToken='" + thirdPartyToken + '\'' +
                ", thirdPartyId='" + thirdPartyId + '\'' +
                ", thirdPartyExpireAt=" + thirdPartyExpireAt +
                '}';
    }
}
