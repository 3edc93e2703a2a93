/*
 * Serves dispatch bills: loading, history version-id refresh after the effect, and the steps run
 * before the effect. A bill without a position (pattern "0" or "2") gets a new dark position under
 * its in-side admin org; job and work role are then taken from the bill's position where the bill
 * has none. The before-effect steps save only the bills they changed.
 */
package kd.hr.ham.business.domain.service.impl.bill;

import com.google.common.collect.Maps;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.ham.business.domain.repository.DispatchRepository;
import kd.hr.ham.business.domain.service.bill.IDispatchBillService;
import kd.hr.ham.business.domain.service.impl.common.AbsCommonBusinessService;
import kd.hr.ham.business.domain.vid.UpdateVidDto;
import kd.hr.ham.business.domain.vid.VidPropType;
import kd.hr.ham.business.domain.vid.service.UpdateHistoryVidService;
import kd.hr.ham.common.dispatch.utils.DyObjOperateUtils;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * 外派单服务接口实现
 */
public class DispatchBillServiceImpl extends AbsCommonBusinessService implements IDispatchBillService {

    /**
     * Logs one line for each dark position created, with the bill id and the new position id.
     */
    private static final Log LOG = LogFactory.getLog(DispatchBillServiceImpl.class);

    /**
     * Entity of the position rows that updateDarkPosition creates, saves and then reads back.
     */
    private static final String POSITION_ENTITY = "hbpm_positionhr";

    // 与VID相关的属性
    private static final Map<VidPropType, List<String>> PROP_TYPE_LIST_HASH_MAP = Maps.newHashMapWithExpectedSize(VidPropType.values().length);

    /**
     * Maps an org field to the bill field that receives the id of that org's structure version;
     * doValidDispatch passes it to the history refresh together with the map above.
     */
    private static final Map<String, String> RELATED_PROP_MAPPING = Maps.newHashMapWithExpectedSize(2);

    static {
        // The three in-side org fields are each looked up in the admin-org history entity by their
        // own boid.
        PROP_TYPE_LIST_HASH_MAP.put(VidPropType.ADMIN_ORG, Arrays.asList("companyin", "deptin", "adminorgin"));
        // orglongnuminvid is also written through the related mapping below, which sets it to a
        // structure version id rather than a row.
        PROP_TYPE_LIST_HASH_MAP.put(VidPropType.ADMIN_ORG_STRUCT, Arrays.asList("orglongnuminvid"));
        PROP_TYPE_LIST_HASH_MAP.put(VidPropType.POSITION, Arrays.asList("positionin"));
        PROP_TYPE_LIST_HASH_MAP.put(VidPropType.STAND_POSITION, Arrays.asList("standardposin"));
        // 关联属性映射
        RELATED_PROP_MAPPING.put("adminorgin", "orglongnuminvid");
    }

    /**
     * Every query and update in this class goes through the dispatch repository bound here as
     * serviceHelper.
     */
    public DispatchBillServiceImpl() {
        super.setServiceHelper(DispatchRepository.getInstance());
    }

    @Override
    public DynamicObject queryOneDispatch(Long id) {
        return serviceHelper.queryOne(id);
    }

    @Override
    public void doValidDispatch(DynamicObject[] dynamicObjects) {
        // All bills go into one dto; dispatch bills are not the return entity, so each one is
        // matched on its own startdate, and a bill without a startdate is skipped.
        UpdateVidDto vidDto = new UpdateVidDto();
        vidDto.setDynamicObjectList(Arrays.asList(dynamicObjects))
            .setPropMapping(PROP_TYPE_LIST_HASH_MAP)
            .setRelatedPropMapping(RELATED_PROP_MAPPING);
        // The refresh only sets fields on the bill objects in memory; nothing is saved here.
        UpdateHistoryVidService.getInstance().updateHistoryVid(vidDto);
        // 修改时间、人; the caller saves the bills
        Arrays.stream(dynamicObjects).forEach(DyObjOperateUtils::updateModifyInfo);
    }

    @Override
    public void updateDarkPosition(DynamicObject[] dispatchBills) {
        HRBaseServiceHelper positionHelper = new HRBaseServiceHelper(POSITION_ENTITY);
        List<DynamicObject> changed = new ArrayList<>();
        for (DynamicObject bill : dispatchBills) {
            String posPattern = bill.getString("pospatternin");
            // Only patterns "0" and "2" count as having no position; any other pattern, or a bill
            // that already has positionin, is skipped, so a second call creates no second
            // position.
            boolean noPosition = "0".equals(posPattern) || "2".equals(posPattern);
            if (!noPosition || bill.getDynamicObject("positionin") != null) {
                continue;
            }
            DynamicObject position = positionHelper.generateEmptyDynamicObject();
            // The name comes from a localized template with the file's name as {0}.
            position.set("name", ResManager.loadKDString("{0}外派暗岗", "DispatchBillServiceImpl_0", "hr-ham-business",
                bill.getString("ermanfile.name")));
            position.set("adminorg", bill.getDynamicObject("adminorgin"));
            position.set("isdark", Boolean.TRUE);
            // Saving first gives the position its id, which the next steps copy into boid.
            Object positionId = positionHelper.saveOne(position);
            // A new position is its own business object: boid = id.
            DynamicObject stored = positionHelper.queryOne(positionId);
            stored.set("boid", stored.getLong("id"));
            positionHelper.updateOne(stored);
            bill.set("positionin", stored);
            changed.add(bill);
            LOG.info("updateDarkPosition bill: {}, dark position: {}", bill.getLong("id"), positionId);
        }
        // One repository update covers all changed bills, and with none changed nothing is
        // written.
        if (!changed.isEmpty()) {
            serviceHelper.update(changed.toArray(new DynamicObject[0]));
        }
    }

    @Override
    public void updateJob(DynamicObject[] dispatchBills) {
        // jobin is filled from the job field of the bill's positionin.
        fillFromPosition(dispatchBills, "jobin", "job");
    }

    @Override
    public void updateWorkRole(DynamicObject[] dispatchBills) {
        fillFromPosition(dispatchBills, "workrolein", "workrole");
    }

    /**
     * 单据字段为空时取岗位上的对应字段
     */
    private void fillFromPosition(DynamicObject[] dispatchBills, String billField, String positionField) {
        List<DynamicObject> changed = new ArrayList<>();
        for (DynamicObject bill : dispatchBills) {
            DynamicObject position = bill.getDynamicObject("positionin");
            // A bill is filled only when its own field is empty and its position has a value, so a
            // value already on the bill is never replaced; for example, jobin null with a position
            // whose job is set gives jobin that job and the bill is saved.
            if (bill.get(billField) != null || position == null || position.get(positionField) == null) {
                continue;
            }
            bill.set(billField, position.get(positionField));
            changed.add(bill);
        }
        // Only bills that got a value are saved, all in one update.
        if (!changed.isEmpty()) {
            serviceHelper.update(changed.toArray(new DynamicObject[0]));
        }
    }
}
