/*
 * Dispatch-return bill steps of the HPFS effect template. The change takes effect on the return
 * day (enddate): the bill's effect date, and each change record's effective date in place of the
 * start date the template reads; the records are then handed to the personnel-change app.
 */
package kd.hr.ham.business.domain.service.handler;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.ham.business.domain.repository.bill.DispatchBackRepository;
import kd.hr.ham.business.domain.service.common.IPersonalChangeExternalService;
import kd.sdk.hr.common.bean.PerChgBizInfoNew;

/**
 * 回任单HPFS模板属性处理
 */
public class DispatchBackHPFSTemplatePropertyHandler extends HPFSTemplatePropertyHandler {

    private static final DispatchBackHPFSTemplatePropertyHandler INSTANCE = new DispatchBackHPFSTemplatePropertyHandler();

    private DispatchBackHPFSTemplatePropertyHandler() {
    }

    public static DispatchBackHPFSTemplatePropertyHandler getInstance() {
        return INSTANCE;
    }

    @Override
    public void setPreProperty(DynamicObject bill) {
        // In progress until the sync result comes back.
        bill.set("effectstatus", "1");
    }

    @Override
    public void setBillProperty(DynamicObject bill) {
        bill.set("effectdate", bill.getDate("enddate"));
    }

    @Override
    public void saveEntryFields(DynamicObject[] bills) {
        DispatchBackRepository.getInstance().update(bills);
    }

    /**
     * 变动记录的生效日期改为回任日期
     */
    @Override
    public void buildCustomPersonParams(List<PerChgBizInfoNew> perChgBizInfoNews, DynamicObject[] bills) {
        // Records are built in bill order, so they pair with the bills by index.
        for (int i = 0; i < perChgBizInfoNews.size() && i < bills.length; i++) {
            perChgBizInfoNews.get(i).setEffectivedate(bills[i].getDate("enddate"));
        }
    }

    @Override
    public void saveBatchPersonAttach(List<PerChgBizInfoNew> perChgBizInfoNews) {
        IPersonalChangeExternalService.getInstance().saveBatchPersonAttach(perChgBizInfoNews);
    }
}
