/*
 * Input for creating a dispatch record: the dispatch bill id and the new person-file id.
 */
package kd.hr.ham.common.dispatch.bean;

/** 创建外派记录参数 */
public class CreateRecordDto {

    private Long dispatchId;

    private Long newErmanFileId;

    public Long getDispatchId() {
        return dispatchId;
    }

    public void setDispatchId(Long dispatchId) {
        this.dispatchId = dispatchId;
    }

    public Long getNewErmanFileId() {
        return newErmanFileId;
    }

    public void setNewErmanFileId(Long newErmanFileId) {
        this.newErmanFileId = newErmanFileId;
    }

    @Override
    public String toString() {
        return "CreateRecordDto{dispatchId=" + dispatchId + ", newErmanFileId=" + newErmanFileId + "}";
    }
}
