/*
 * Serves dispatch-back bills: termination, validation, version-id refresh, parameter building and
 * handling of the change sync result. Both termination paths, by bill and by person, share
 * doTerminate for workflow discard, notice, status and reason. Afterwards they stamp who
 * terminated and when, and persist with one updateOne through the repository bound in the
 * constructor. doValidDispatchBack passes the static field mapping tables to the history
 * version-id service and then stamps modifier and modify time. The two build methods turn person
 * card fields and dispatch record fields into the back-side and in-side area parameters of a bill.
 */
package kd.hr.ham.business.domain.service.impl.bill;

import com.google.common.collect.Maps;

import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.operation.OperationServiceHelper;
import kd.hr.ham.business.domain.repository.bill.DispatchBackRepository;
import kd.hr.ham.business.domain.repository.dispatchrecord.DispatchRecordRepository;
import kd.hr.ham.business.domain.service.bill.IDispatchBackBillService;
import kd.hr.ham.business.domain.service.common.IDispabackPersonChangeService;
import kd.hr.ham.business.domain.service.impl.common.AbsCommonBusinessService;
import kd.hr.ham.business.domain.service.validator.DyObjValidateContext;
import kd.hr.ham.business.domain.service.validator.ValidateProducer;
import kd.hr.ham.business.domain.status.handler.DispBackStatusHandler;
import kd.hr.ham.business.domain.status.util.StatusHandleUtils;
import kd.hr.ham.business.domain.vid.UpdateVidDto;
import kd.hr.ham.business.domain.vid.VidPropType;
import kd.hr.ham.business.domain.vid.service.UpdateHistoryVidService;
import kd.hr.ham.common.dispatch.constants.DispbackBillConstants;
import kd.hr.ham.common.dispatch.enums.DispatchBackStatusEnum;
import kd.hr.ham.common.dispatch.enums.PersonChangeOperateTypeEnum;
import kd.hr.ham.common.dispatch.utils.DispatchDateUtils;
import kd.hr.ham.common.dispatch.utils.DyObjOperateUtils;
import kd.hr.ham.common.dispatch.utils.HamResultUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.sdk.hr.hpfs.common.enums.PerChgStatusEnum;
import kd.sdk.hr.hpfs.utils.ChgRecordMsgUtils;

/**
 * 退回单服务接口实现
 */
public class DispatchBackBillServiceImpl extends AbsCommonBusinessService
    implements IDispatchBackBillService, DispbackBillConstants {
  private static final Log LOGGER = LogFactory.getLog(DispatchBackBillServiceImpl.class);

  /**
   * init must run here because updateOne, queryOne and query all go through the inherited
   * serviceHelper that init sets.
   */
  public DispatchBackBillServiceImpl() {
    init();
  }

  private void init() {
    super.setServiceHelper(DispatchBackRepository.getInstance());
  }

  /**
   * Filled once in the static block and shared by all instances; each VidPropType maps to the bill
   * field names whose version ids are refreshed together.
   */
  private static final Map<VidPropType, List<String>> PROP_TYPE_LIST_HASH_MAP = Maps.newHashMapWithExpectedSize(VidPropType.values().length);

  // 与VID相关的属性
  private static final Map<String, String> RELATED_PROP_MAPPING = Maps.newHashMapWithExpectedSize(8);

  static{
    // Both back-side and in-side organisation fields are listed, so one update covers where the
    // person returns to and where they were dispatched.
    PROP_TYPE_LIST_HASH_MAP.put(VidPropType.ADMIN_ORG, Arrays.asList(

        "companyback", "deptback", "companyin", "deptin", "adminorgin", "adminorgback"

    ));
    // These long-number version fields are exactly the values of RELATED_PROP_MAPPING.
    PROP_TYPE_LIST_HASH_MAP.put(VidPropType.ADMIN_ORG_STRUCT, Arrays.asList(
        "deptlongnumbackvid", "orglongnuminvid", "adminorglongnumbackvid"

    ));
    PROP_TYPE_LIST_HASH_MAP.put(VidPropType.POSITION, Arrays.asList(

        "positionback", "positionin"

    ));
    PROP_TYPE_LIST_HASH_MAP.put(VidPropType.STAND_POSITION, Arrays.asList(

        "poststandardback", "poststandardin"

    ));

    // 	关联属性映射
    RELATED_PROP_MAPPING.put("deptback", "deptlongnumbackvid");
    // Each key is a field from the ADMIN_ORG list and each value its long-number field from the
    // ADMIN_ORG_STRUCT list, e.g. deptback pairs with deptlongnumbackvid.
    RELATED_PROP_MAPPING.put("adminorgin", "orglongnuminvid");
    RELATED_PROP_MAPPING.put("adminorgback", "adminorglongnumbackvid");
  }

  /**
   * 终止退回单
   *
   * @param dynamicObject 待终止的退回单
   * @return 终止结果
   */
  @Override
  public Map<String, Object> terminate(DynamicObject dynamicObject, Object termReason) {
    // Passes null for the labor relation status, so doTerminate writes null into laborrelstatus.
    return terminate(dynamicObject, termReason, null);
  }

  /**
   *
   * @param dynamicObject 待终止的退回单
   * @param termReason 终止原因
   * @param laborRelStatus 劳动关系
   * @return
   */
  @Override
  public Map<String, Object> terminate(DynamicObject dynamicObject, Object termReason, Object laborRelStatus) {
    // A null bill returns a failure map instead of throwing, and nothing is saved.
    if (Objects.isNull(dynamicObject)) {
      return HamResultUtils.fail("dynamicObject is null");
    }
    // Stamping happens after doTerminate, and the single updateOne below saves status, reason and
    // stamps together.
    doTerminate(dynamicObject, termReason, laborRelStatus);

    // 设置操作人、操作时间
    dynamicObject.set("terminateuser", RequestContext.get().getCurrUserId());
    dynamicObject.set("terminatetime", DispatchDateUtils.now());
    serviceHelper.updateOne(dynamicObject);
    return HamResultUtils.success();
  }

  private void doTerminate(DynamicObject dynamicObject, Object termReason, Object laborRelStatus) {
    String backStatus = dynamicObject.getString("backstatus");
    // 待提交状态不需要终止工作流
    if (!HRStringUtils.equals(backStatus, DispatchBackStatusEnum.WAIT_SUBMIT.getCode())) {
      // Bills still waiting for submission skip both the workflow discard and the termination
      // notice; all other statuses get both before the status change.
      OperationServiceHelper.executeOperate("wfdiscard", DISPBACK_ENTITY, new Long[]{dynamicObject.getLong("id")},
          OperateOption.create());
      // 人员变动通知-终止
      IDispabackPersonChangeService.getInstance().excutePersonChangeNotice(new DynamicObject[]{dynamicObject}, PersonChangeOperateTypeEnum.OPERATE_TYPE_PERSON_CHANGE_TERMINATIO);
    }
    LOGGER.info("dispatchBack terminate billNo:{}", dynamicObject.getString("billno"));
    // 修改状态
    StatusHandleUtils.handle(new DispBackStatusHandler(), "discard_bill", dynamicObject);

    // 终止原因、终止劳动关系
    dynamicObject.set("terminatersn", termReason);
    // Fields are only set in memory here; each caller saves the bill itself.
    dynamicObject.set("laborrelstatus", laborRelStatus);

    // 修改时间、人
    DyObjOperateUtils.updateModifyInfo(dynamicObject);
  }

  /**
   * 按人员终止退回单
   * @param personId 人员
   * @return 终止结果
   */
  @Override
  public Map<String, Object> terminateByPerson(Long personId, Object termReason, Date endDate, Long laborRelStatus) {
    // Two lookups: the person's current valid dispatch record, then the back bill linked to that
    // record for a quit. Either missing step returns a failure naming the person id.
    DynamicObject dispatchRecord = DispatchRecordRepository.getInstance().queryCurrentValidOneByPerson(personId);
    if (Objects.isNull(dispatchRecord)) {
      return HamResultUtils.fail(String.format("no valid record: 【%s】", personId));
    }
    DynamicObject dispatchBack = DispatchBackRepository.getInstance()
        .queryUsefulByRecordForQuit(dispatchRecord.getLong("id"));
    if (Objects.isNull(dispatchBack)) {
      return HamResultUtils.fail(String.format("no useful back: 【%s】", personId));
    }
    doTerminate(dispatchBack, termReason, laborRelStatus);
    // 设置操作人、操作时间
    dispatchBack.set("terminateuser", 1L);
    dispatchBack.set("terminatetime", DispatchDateUtils.now());
    serviceHelper.updateOne(dispatchBack);
    return HamResultUtils.success();
  }

  @Override
  public DyObjValidateContext terminateValidate(DynamicObject dynamicObject) {
    DyObjValidateContext dyObjValidateContext = ValidateProducer.init(dynamicObject);
    String errorMsg = ResManager.loadKDString("单据状态必须是“派返已提交”、“待重新提交”、“派返审批中”才能终止。","DispatchBackBillServiceImpl_0","hr-ham-business");
    // The rule holds only when DispatchBackStatusEnum.isInProcess accepts backstatus; its outcome
    // is kept in the returned context with errorMsg for the backstatus field, and nothing is
    // thrown here.
    ValidateProducer.produce("backstatus",errorMsg, context -> {
      String status = context.getDynamicObject().getString("backstatus");
      return DispatchBackStatusEnum.isInProcess(status);
    }).test(dyObjValidateContext);
    return dyObjValidateContext;
  }

  @Override
  public void doValidDispatchBack(DynamicObject[] dynamicObjects) {
    LOGGER.info("doValidDispatchBack start ids: {}", Arrays.stream(dynamicObjects).map(dy -> dy.getLong("id")).collect(Collectors.toList()));
    // 设置退回单VID
    UpdateVidDto vidDto = new UpdateVidDto();
    // Arrays.asList wraps the caller's array without copying, so the version-id service works on
    // the same bill objects the caller holds.
    vidDto.setDynamicObjectList(Arrays.asList(dynamicObjects))
        .setPropMapping(PROP_TYPE_LIST_HASH_MAP)
        .setRelatedPropMapping(RELATED_PROP_MAPPING);
    UpdateHistoryVidService.getInstance().updateHistoryVid(vidDto);
    // User and time are read once on the calling thread, so every bill in the batch gets identical
    // values.
    long currUserId = RequestContext.get().getCurrUserId();
    Date now = DispatchDateUtils.now();

    // 修改时间、人
    Arrays.stream(dynamicObjects).parallel().forEach(dy -> {
      dy.set("modifier", currUserId);
      dy.set("modifytime", now);
    });
    LOGGER.info("doValidDispatchBack end");
  }


  /**
   * 查询退回单
   *
   * @param id
   * @return
   */
  @Override
  public DynamicObject queryOneDispatchBack(Long id) {
    return serviceHelper.queryOne(id);
  }

  @Override
  public DynamicObject[] query(String properties, QFilter[] qFilter) {
    return serviceHelper.query(properties, qFilter);
  }

  @Override
  public DynamicObject queryOnGoingByErManFile(Long erManFileId) {
    return DispatchBackRepository.getInstance().queryOnGoingByErManFile(erManFileId);
  }

  /**
   * 根据人员信息卡片构建退回单区域模型参数
   * @param cardFields 信息卡片属性
   * @return 退回单区域参数
   */
  @Override
  public Map<String, Object> buildBackAreaParam(Map<String, Object> cardFields) {

    // Card keys map to back-side bill fields; a key missing from the card simply gives a null
    // entry, e.g. no job_id leaves jobback null.
    Map<String, Object> params = Maps.newHashMapWithExpectedSize(16);
    params.put("countryback", cardFields.get("location_country_id"));
    params.put("companyback", cardFields.get("company_id"));
    params.put("deptback", cardFields.get("adminorg_id"));
    params.put("positionback", cardFields.get("position_id"));
    params.put("poststandardback", cardFields.get("stdposition_id"));
    params.put("orgback", cardFields.get("org_id"));
    params.put("adminorgback", cardFields.get("affiliateadminorg_id"));
    params.put("empgroupback", cardFields.get("empgroup_id"));
    params.put("cmpempback", cardFields.get("managingscope_id"));
    params.put("person", cardFields.get("person_id"));
    params.put("laborrelstatus", cardFields.get("laborrelstatus_id"));
    // The only card key read without the _id suffix.
    params.put("pospatternback", cardFields.get("apositiontype"));
    params.put("jobback", cardFields.get("job_id"));
    return params;
  }

  /**
   * 根据结果记录构建退回单区域模型参数
   * @param recordObj 调派结果记录
   * @return 退回单区域参数
   */
  @Override
  public Map<String, Object> buildRecordAreaParam(DynamicObject recordObj) {
    // Most in-side names carry over unchanged, but standardposin becomes poststandardin,
    // planenddate becomes enddate and planduration becomes duration.
    Map<String, Object> params = Maps.newHashMapWithExpectedSize(16);
    params.put("countryin", recordObj.get("countryin"));
    params.put("companyin", recordObj.get("companyin"));
    params.put("deptin", recordObj.get("deptin"));
    params.put("positionin", recordObj.get("positionin"));
    params.put("poststandardin", recordObj.get("standardposin"));
    params.put("orgin", recordObj.get("orgin"));
    params.put("adminorgin", recordObj.get("adminorgin"));
    params.put("empgroupin", recordObj.get("empgroupin"));
    params.put("cmpempin", recordObj.get("cmpempin"));
    params.put("startdate", recordObj.get("startdate"));
    params.put("enddate", recordObj.get("planenddate"));
    params.put("duration", recordObj.get("planduration"));
    params.put("baselocationin", recordObj.get("baselocationin"));
    params.put("reachdate", recordObj.get("reachdate"));
    params.put("pospatternin", recordObj.get("pospatternin"));
    params.put("jobin", recordObj.get("jobin"));
    return params;
  }

  @Override
  public void executeBySyncChgResult(DynamicObject dispatchBack) {
    try {
      List<String> existStatus = ChgRecordMsgUtils.getStatus(dispatchBack);
      // The success branch is taken unless notExistSuccessStep reports that the status code 200 is
      // absent from the bill's recorded statuses.
      boolean syncChgResult = !ChgRecordMsgUtils.notExistSuccessStep(existStatus, "200");
      if (syncChgResult) {
        IDispabackPersonChangeService.getInstance().executePersonChangeEffectSuccessNew(dispatchBack);
      } else {
        IDispabackPersonChangeService.getInstance().executePersonChangeEffectFailNew(dispatchBack);
      }
    } catch (Exception e) {
      // Any exception from the status read or from either branch lands here. The bill is marked
      // with effectstatus 3 and the sync-failed status, then saved directly through the repository
      // so the failure persists.
      LOGGER.error("executeBySyncChgResult error", e);
      dispatchBack.set("effectstatus", "3");
      ChgRecordMsgUtils.setStatusAndMsgByEnum(dispatchBack, PerChgStatusEnum.SYNC_STATUS_CHG_F, false, null);
      DispatchBackRepository.getInstance().saveOne(dispatchBack);
    }
  }
}
