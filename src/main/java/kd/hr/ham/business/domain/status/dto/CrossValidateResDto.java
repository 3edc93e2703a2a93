/*
 * Result of a cross-change check for one bill: the person, the bill id and the messages found.
 */
package kd.hr.ham.business.domain.status.dto;

import java.util.List;

/** 跨异动校验结果 */
public class CrossValidateResDto {

    private String personName;
    private Long billId;
    private List<CrossValidateMsg> msgs;

    public String getPersonName() {
        return personName;
    }

    public void setPersonName(String personName) {
        this.personName = personName;
    }

    public Long getBillId() {
        return billId;
    }

    public void setBillId(Long billId) {
        this.billId = billId;
    }

    public List<CrossValidateMsg> getMsgs() {
        return msgs;
    }

    public void setMsgs(List<CrossValidateMsg> msgs) {
        this.msgs = msgs;
    }
}
