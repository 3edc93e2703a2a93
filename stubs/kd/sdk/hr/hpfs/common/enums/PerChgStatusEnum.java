// Stand-in for the host platform: the change-sync step codes used by the plug-in.
package kd.sdk.hr.hpfs.common.enums;

public enum PerChgStatusEnum {

    SYNC_ORG_VER_CHG_S("110"),
    SYNC_STATUS_CHG_S("200"),
    SYNC_STATUS_CHG_F("-200");

    private final String code;

    PerChgStatusEnum(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
