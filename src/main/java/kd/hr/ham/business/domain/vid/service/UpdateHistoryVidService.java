/*
 * Points a bill's organisation and position references at the history versions valid on the
 * bill's effective day (the return day for return bills, the start day otherwise), and fills the
 * related org-structure version ids. A reference with no matching version is left as it is.
 */
package kd.hr.ham.business.domain.vid.service;

import java.util.Date;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.ham.business.domain.vid.UpdateVidDto;
import kd.hr.ham.business.domain.vid.VidPropType;
import kd.hr.ham.common.dispatch.constants.DispbackBillConstants;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * 历史版本ID更新服务
 */
public class UpdateHistoryVidService {

    private static final UpdateHistoryVidService INSTANCE = new UpdateHistoryVidService();

    private UpdateHistoryVidService() {
    }

    public static UpdateHistoryVidService getInstance() {
        return INSTANCE;
    }

    /**
     * 按生效日期更新单据引用的历史版本
     */
    public void updateHistoryVid(UpdateVidDto dto) {
        for (DynamicObject bill : dto.getDynamicObjectList()) {
            boolean isBack = DispbackBillConstants.DISPBACK_ENTITY.equals(bill.getDataEntityType().getName());
            Date date = isBack ? bill.getDate("enddate") : bill.getDate("startdate");
            if (date == null) {
                continue;
            }
            dto.getPropMapping().forEach((type, fields) -> fields.forEach(field -> {
                Object ref = bill.get(field);
                if (ref instanceof DynamicObject) {
                    DynamicObject version = findVersion(type, boidOf((DynamicObject) ref), date);
                    if (version != null) {
                        bill.set(field, version);
                    }
                }
            }));
            dto.getRelatedPropMapping().forEach((orgField, structField) -> {
                DynamicObject org = bill.getDynamicObject(orgField);
                if (org != null) {
                    DynamicObject struct = findVersion(VidPropType.ADMIN_ORG_STRUCT, boidOf(org), date);
                    if (struct != null) {
                        bill.set(structField, struct.getLong("id"));
                    }
                }
            });
        }
    }

    private long boidOf(DynamicObject ref) {
        // A reference without a boid is a current row whose id is its boid.
        long boid = ref.getLong("boid");
        return boid == 0 ? ref.getLong("id") : boid;
    }

    private DynamicObject findVersion(VidPropType type, long boid, Date date) {
        QFilter filter = new QFilter("boid", "=", boid).and("bsed", "<=", date).and("bsled", ">=", date);
        return new HRBaseServiceHelper(type.getEntityName()).queryOne(null, new QFilter[]{filter});
    }
}
