/*
 * One cross-change check message: its type ("error", "warn" or "ignore") and its text.
 */
package kd.hr.ham.business.domain.status.dto;

/** 跨异动校验消息 */
public class CrossValidateMsg {

    private String msgType;
    private String msgInfo;

    public String getMsgType() {
        return msgType;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public String getMsgInfo() {
        return msgInfo;
    }

    public void setMsgInfo(String msgInfo) {
        this.msgInfo = msgInfo;
    }

    @Override
    public String toString() {
        return "CrossValidateMsg{msgType=" + msgType + ", msgInfo=" + msgInfo + "}";
    }
}
