/*
 * Extends MemberBean with the signed-in member's credit record, kept in the table "self_member".
 */
package cn.vallatia.paime.model.member;

import cn.vallatia.common.framework.data.annotations.ObjectFrom;
import cn.vallatia.common.framework.data.helper.ObjectHelper;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "self_member")
public class SelfMemberBean extends MemberBean {
    /**
     * The row stores the credit's uid; auto refresh loads the CreditBean on read.
     */
    @DatabaseField(foreign = true,foreignAutoRefresh = true)
    @ObjectFrom(dataKey = "credit")
    protected CreditBean credit;

    public CreditBean getCredit() {
        return credit;
    }

    public void setCredit(CreditBean credit) {
        this.credit = credit;
    }

    /**
     * Passes this and a new MemberBean to ObjectHelper.copy and returns the new instance.
     */
    public MemberBean getMemberBean() {
        MemberBean memberBean=new MemberBean();
        ObjectHelper.copy(this,memberBean);
        return memberBean;
    }
}
