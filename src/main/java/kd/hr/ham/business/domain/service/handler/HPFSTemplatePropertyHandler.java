/*
 * Runs the after-approval processing for personnel change bills as a fixed template, with
 * subclasses supplying the form-specific steps. saveHPFSEffectMessage first prepares each bill in
 * a set order that mixes subclass hooks with shared utility calls. It then saves the entry fields
 * and builds one PerChgBizInfoNew per bill. Next it sets the system date and end date on those
 * records and passes the list to the subclass to persist. setPerChgInfo reuses the same parameter
 * build, but only to encode the results back onto the bills. The static helpers read a boolean
 * developer parameter by business key.
 */
package kd.hr.ham.business.domain.service.handler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.sdk.hr.common.bean.PerChgBizInfoNew;
import kd.sdk.hr.hpfs.business.config.repository.DevParamConfigRepository;
import kd.sdk.hr.hpfs.utils.HpfsSetSysAndEnddateUtils;
import kd.sdk.hr.hpfs.utils.PerChgNewBillUtils;
import kd.sdk.hr.hpfs.utils.PersonParamsBuilder;

/**
 * @Description  变动单单据HPFS相关属性处理方法的抽象类
 **/
@SuppressWarnings(value = "all")
public abstract class HPFSTemplatePropertyHandler {

    /**
     * 变动单审批后保存HPFS变动操作记录前处理单据和记录相关属性
     *
     * @param bills
     */
    public void saveHPFSEffectMessage(DynamicObject[] bills) {
        // 单据和分录的参数和属性设置
        Arrays.stream(bills).forEach(bill -> {
            // hpfs前置处理
            setPreProperty(bill);
            // hpfs公共,设置单据和分录通用参数
            PerChgNewBillUtils.setEntryAndBillFields(bill);
            // hpfs模板差异化参数设置
            setBillProperty(bill);
            // hpfs 公共设置分录通用参数
            PerChgNewBillUtils.setEntryFields(bill);
            // 设置同步之前的分录属性
            setBeforeDepEmpEntry(bill);
            // 执行前设置同步状态
            setSyncStatusBeforeExecute(bill);
        });

        // 保存单据属性
        saveEntryFields(bills);

        // 构建人员参数
        List<PerChgBizInfoNew> perChgBizInfoNews = buildPersonParams(bills);

        // 设置系统日期生效日
        HpfsSetSysAndEnddateUtils.setSysDateAndEnddate(perChgBizInfoNews);

        // 保存人员属性表
        saveBatchPersonAttach(perChgBizInfoNews);
    }
    /**
     * Empty by default; it is the last per-bill step, after setBeforeDepEmpEntry, so an override
     * sees every field the earlier hooks and utilities have set.
     */
    protected void setSyncStatusBeforeExecute(DynamicObject bill){

    }
    /**
     * Returns the businessvalue flag of the configuration found by key, and false when no
     * configuration matches.
     */
    public static boolean isNewChgAction(String devConfigKey) {
        // 按业务键查询开发参数配置
        DynamicObject dynamicObject = DevParamConfigRepository.queryConfigByBusinessKey(devConfigKey);
        // 是否新变动类型
        boolean isNewChgAction = false;
        if (dynamicObject != null) {
            isNewChgAction = dynamicObject.getBoolean("businessvalue");
        }
        return isNewChgAction;
    }
    /**
     * Same lookup and default as isNewChgAction: false when the key has no configuration,
     * otherwise the stored businessvalue.
     */
    public static boolean queryConfigByBusinessKeyTest(String devConfigKey) {
        // 是否失败
        DynamicObject dynamicObject = DevParamConfigRepository.queryConfigByBusinessKey(devConfigKey);
        boolean isFail = false;
        if (dynamicObject != null) {
            isFail = dynamicObject.getBoolean("businessvalue");
        }
        return isFail;
    }

    /**
     * 保存人员属性
     *
     * @param perChgBizInfoNews
     */
    public abstract void saveBatchPersonAttach(List<PerChgBizInfoNew> perChgBizInfoNews);

    /**
     * 设置前置属性
     *
     * @param bill
     */
    public abstract void setPreProperty(DynamicObject bill);

    /**
     * 设置同步之前的分录流程属性
     *
     * @param bill
     */
    public void setBeforeDepEmpEntry(DynamicObject bill) {

    }

    /**
     * 构建参数
     *
     * @param bills
     */
    private List<PerChgBizInfoNew> buildPersonParams(DynamicObject[] bills) {
        // The common builder fills the list first, so the custom hook adjusts records that already
        // hold the validated shared values, in the same order as bills.
        List<PerChgBizInfoNew> perChgBizInfoNews = personParamsBuilder(bills);
        // 处理自定义属性
        buildCustomPersonParams(perChgBizInfoNews, bills);
        return perChgBizInfoNews;
    }

    /**
     * Builds the same parameters as the save flow, including the subclass custom step, but never
     * calls saveBatchPersonAttach or the date utility.
     */
    public void setPerChgInfo(DynamicObject[] bills) {
        List<PerChgBizInfoNew> perChgBizInfoNews = buildPersonParams(bills);

        // Keyed by bill id; on a duplicate id the merge function keeps the value already in the
        // map, so for two records with id 5 the first built one wins.
        Map<Long, PerChgBizInfoNew> perChgBizInfoNewMap = perChgBizInfoNews.stream().collect(Collectors.toMap(PerChgBizInfoNew::getBillId, perChgBizInfoNew -> perChgBizInfoNew, (n, o) -> n));
        // 将变动信息编码写入对应单据
        Arrays.stream(bills).forEach(bill -> {
            PerChgBizInfoNew perChgBizInfoNew = perChgBizInfoNewMap.get(bill.getLong("id"));
            // A bill with no matching record is left untouched.
            if (perChgBizInfoNew != null) {
                PerChgNewBillUtils.encodePerChgInfo(perChgBizInfoNew, bill);
            }
        });
    }

    /**
     * 构建通用人员参数
     *
     * @param bills
     */
    private List<PerChgBizInfoNew> personParamsBuilder(DynamicObject[] bills) {
        // One builder serves the whole batch so that validation runs once over all records
        // together.
        PersonParamsBuilder builder = new PersonParamsBuilder();
        List<PerChgBizInfoNew> allPerList = new ArrayList<>();
        Arrays.stream(bills).forEach(bill -> {
            PerChgBizInfoNew perChgBizInfoNew = new PerChgBizInfoNew();
            // Goes through the overridable getEffectDate, so a subclass can change the date source
            // without touching this builder.
            perChgBizInfoNew.setEffectivedate(getEffectDate(bill));
            perChgBizInfoNew.setBillId(bill.getLong("id"));
            perChgBizInfoNew.setBillNo(bill.getString("billno"));
            perChgBizInfoNew.setBillSource(bill.getDataEntityType().getName());
            // Reads the id of the referenced change action through the affaction reference.
            perChgBizInfoNew.setChgActionId(bill.getLong("affaction.id"));
            allPerList.add(perChgBizInfoNew);
        });
        // 校验参数和设置参数
        builder.validParamsAndBuildParams(allPerList);
        return allPerList;
    }

    /**
     * Default source of the effective date is the bill's startdate field; override for forms that
     * keep it elsewhere.
     */
    public Date getEffectDate(DynamicObject dy) {
        return dy.getDate("startdate");
    }

    /**
     * 设置分录属性
     *
     * @param bills
     */
    public abstract void saveEntryFields(DynamicObject[] bills);

    /**
     * hpfs模板自定义属性处理
     *
     * @param bill
     */
    public abstract void setBillProperty(DynamicObject bill);

    /**
     * 构建自定义人员参数
     *
     * @param bills
     */
    public abstract void buildCustomPersonParams(List<PerChgBizInfoNew> perChgBizInfoNews, DynamicObject[] bills);
}
