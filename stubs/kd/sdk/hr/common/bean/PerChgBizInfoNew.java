// Stand-in for the host platform: a plain bean describing one personnel-change record.
package kd.sdk.hr.common.bean;

import java.util.Date;

public class PerChgBizInfoNew {

    private Date effectivedate;

    private Long billId;

    private String billNo;

    private String billSource;

    private Long chgActionId;

    private Date sysdate;

    public Date getEffectivedate() {
        return effectivedate;
    }

    public void setEffectivedate(Date effectivedate) {
        this.effectivedate = effectivedate;
    }

    public Long getBillId() {
        return billId;
    }

    public void setBillId(Long billId) {
        this.billId = billId;
    }

    public String getBillNo() {
        return billNo;
    }

    public void setBillNo(String billNo) {
        this.billNo = billNo;
    }

    public String getBillSource() {
        return billSource;
    }

    public void setBillSource(String billSource) {
        this.billSource = billSource;
    }

    public Long getChgActionId() {
        return chgActionId;
    }

    public void setChgActionId(Long chgActionId) {
        this.chgActionId = chgActionId;
    }

    public Date getSysdate() {
        return sysdate;
    }

    public void setSysdate(Date sysdate) {
        this.sysdate = sysdate;
    }

    @Override
    public String toString() {
        return "PerChgBizInfoNew{effectivedate=" + effectivedate + ", billId=" + billId + ", billNo=" + billNo
            + ", billSource=" + billSource + ", chgActionId=" + chgActionId + ", sysdate=" + sysdate + "}";
    }
}
