/*
 * Parameters of a cross-change check for one bill: who the person is (ids as strings, as the
 * person-change service expects), the change action and time, and the target position data used to
 * compare against conflicting transfer and part-time changes.
 */
package kd.hr.ham.business.domain.status.dto;

/** 跨异动校验参数 */
public class CrossValidateParamDto {

    /**
     * Change action id, sent as actionId in the check request that getCheckParam builds.
     */
    private String actionId;
    /**
     * Used only in message text; getCheckParam doesn't send it.
     */
    private String personName;
    /**
     * The person, employee, managing scope and dep-emp ids are strings and are put into the
     * request as they are.
     */
    private String personId;
    private String employeeId;
    private String managingScopeId;
    private String depEmpId;
    /**
     * Like the position, standard position, job and department fields below, it isn't part of the
     * request getCheckParam builds.
     */
    private String posType;
    /**
     * Bill id, sent as billId so the service can tell which bill is being checked.
     */
    private Long billId;
    /**
     * Each reference keeps both its row id and its boid, the id that all history versions of the
     * same object share.
     */
    private Long positionId;
    private Long positionBoId;
    private Long stdpositionId;
    private Long stdpositionBoId;
    private Long jobId;
    private Long jobBoId;
    private Long deptinId;
    /**
     * A primitive long, so an effect time that was never set is 0, not null, and is sent as 0.
     */
    private long effectTime;

    public String getActionId() {
        return actionId;
    }

    public void setActionId(String actionId) {
        this.actionId = actionId;
    }

    public String getPersonName() {
        return personName;
    }

    public void setPersonName(String personName) {
        this.personName = personName;
    }

    public String getPersonId() {
        return personId;
    }

    public void setPersonId(String personId) {
        this.personId = personId;
    }

    public String getEmployeeId() {
        return employeeId;
    }

    public void setEmployeeId(String employeeId) {
        this.employeeId = employeeId;
    }

    public String getManagingScopeId() {
        return managingScopeId;
    }

    public void setManagingScopeId(String managingScopeId) {
        this.managingScopeId = managingScopeId;
    }

    public String getDepEmpId() {
        return depEmpId;
    }

    public void setDepEmpId(String depEmpId) {
        this.depEmpId = depEmpId;
    }

    public String getPosType() {
        return posType;
    }

    public void setPosType(String posType) {
        this.posType = posType;
    }

    public Long getBillId() {
        return billId;
    }

    public void setBillId(Long billId) {
        this.billId = billId;
    }

    public Long getPositionId() {
        return positionId;
    }

    public void setPositionId(Long positionId) {
        this.positionId = positionId;
    }

    public Long getPositionBoId() {
        return positionBoId;
    }

    public void setPositionBoId(Long positionBoId) {
        this.positionBoId = positionBoId;
    }

    public Long getStdpositionId() {
        return stdpositionId;
    }

    public void setStdpositionId(Long stdpositionId) {
        this.stdpositionId = stdpositionId;
    }

    public Long getStdpositionBoId() {
        return stdpositionBoId;
    }

    public void setStdpositionBoId(Long stdpositionBoId) {
        this.stdpositionBoId = stdpositionBoId;
    }

    public Long getJobId() {
        return jobId;
    }

    public void setJobId(Long jobId) {
        this.jobId = jobId;
    }

    public Long getJobBoId() {
        return jobBoId;
    }

    public void setJobBoId(Long jobBoId) {
        this.jobBoId = jobBoId;
    }

    public Long getDeptinId() {
        return deptinId;
    }

    public void setDeptinId(Long deptinId) {
        this.deptinId = deptinId;
    }

    public long getEffectTime() {
        return effectTime;
    }

    public void setEffectTime(long effectTime) {
        this.effectTime = effectTime;
    }
}
