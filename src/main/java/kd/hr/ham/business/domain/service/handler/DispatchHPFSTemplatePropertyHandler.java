/*
 * Dispatch bill steps of the HPFS effect template: marks the effect as in progress, stamps the
 * effect date, saves the bills, tags each change record with the new dispatch change action and
 * hands the records to the personnel-change app.
 */
package kd.hr.ham.business.domain.service.handler;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.ham.business.domain.repository.DispatchRepository;
import kd.hr.ham.business.domain.service.common.IPersonalChangeExternalService;
import kd.hr.ham.common.dispatch.constants.AffactionConstants;
import kd.sdk.hr.common.bean.PerChgBizInfoNew;

/**
 * 外派单HPFS模板属性处理
 */
public class DispatchHPFSTemplatePropertyHandler extends HPFSTemplatePropertyHandler {

    private static final DispatchHPFSTemplatePropertyHandler INSTANCE = new DispatchHPFSTemplatePropertyHandler();

    private DispatchHPFSTemplatePropertyHandler() {
    }

    public static DispatchHPFSTemplatePropertyHandler getInstance() {
        return INSTANCE;
    }

    @Override
    public void setPreProperty(DynamicObject bill) {
        // In progress until the sync result comes back.
        bill.set("effectstatus", "1");
    }

    @Override
    public void setBillProperty(DynamicObject bill) {
        bill.set("effectdate", getEffectDate(bill));
    }

    @Override
    public void saveEntryFields(DynamicObject[] bills) {
        DispatchRepository.getInstance().update(bills);
    }

    @Override
    public void buildCustomPersonParams(List<PerChgBizInfoNew> perChgBizInfoNews, DynamicObject[] bills) {
        perChgBizInfoNews.forEach(info -> info.setChgActionId(AffactionConstants.DISP_AFFACTION_NEW));
    }

    @Override
    public void saveBatchPersonAttach(List<PerChgBizInfoNew> perChgBizInfoNews) {
        IPersonalChangeExternalService.getInstance().saveBatchPersonAttach(perChgBizInfoNews);
    }
}
