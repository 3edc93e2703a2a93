/*
 * Kinds of versioned reference fields on a bill, each with the history entity that holds its
 * version rows.
 */
package kd.hr.ham.business.domain.vid;

/** 历史版本属性类型 */
public enum VidPropType {

    ADMIN_ORG("haos_adminorghis"),
    ADMIN_ORG_STRUCT("haos_adminorgstructhis"),
    POSITION("hbpm_positionhis"),
    STAND_POSITION("hbjm_stpositionhis");

    private final String entityName;

    VidPropType(String entityName) {
        this.entityName = entityName;
    }

    /** 获取历史版本实体名 */
    public String getEntityName() {
        return entityName;
    }
}
