/*
 * Handles the person-change side of dispatch-return bills. It builds cross-validation parameters,
 * sends them to the external person-change service, and turns the conflict entries that come back
 * into prompt messages. It also sends notice and effect messages and records their outcome on the
 * bill. Progress is kept in string status fields on the bill: the code sets "1" after sending, "2"
 * on success and "3" on failure, and sends again only from "0" or "3".
 * disprecordPersonChangeNoticeStop picks the effect path or the notice path by the bill's end
 * date, and the *New callbacks complete or fail an effect and save the bill.
 */
package kd.hr.ham.business.domain.service.impl.common;

import com.google.common.collect.Lists;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.ham.business.domain.repository.DispatchRepository;
import kd.hr.ham.business.domain.repository.bill.DispatchBackRepository;
import kd.hr.ham.business.domain.service.bill.IDispatchBackBillService;
import kd.hr.ham.business.domain.service.bill.IDispatchBillService;
import kd.hr.ham.business.domain.service.common.IDispabackPersonChangeService;
import kd.hr.ham.business.domain.service.common.IPersonalChangeExternalService;
import kd.hr.ham.business.domain.service.handler.DispatchBackHPFSTemplatePropertyHandler;
import kd.hr.ham.business.domain.service.handler.HPFSTemplatePropertyHandler;
import kd.hr.ham.business.domain.service.record.DispatchRecordService;
import kd.hr.ham.business.domain.status.dto.CrossValidateMsg;
import kd.hr.ham.business.domain.status.dto.CrossValidateParamDto;
import kd.hr.ham.business.domain.status.dto.CrossValidateResDto;
import kd.hr.ham.business.domain.status.util.PersonChangeUtils;
import kd.hr.ham.business.mq.sender.DispbackPersonChangeSend;
import kd.hr.ham.common.dispatch.constants.AffactionConstants;
import kd.hr.ham.common.dispatch.constants.DispatchMQConstants;
import kd.hr.ham.common.dispatch.enums.DispBackCrossActionEnum;
import kd.hr.ham.common.dispatch.enums.DispatchStatusEnum;
import kd.hr.ham.common.dispatch.enums.PerChgEnum;
import kd.hr.ham.common.dispatch.enums.PersonChangeOperateTypeEnum;
import kd.hr.hbp.common.util.HRDateTimeUtils;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.sdk.hr.hpfs.common.enums.PerChgStatusEnum;
import kd.sdk.hr.hpfs.utils.ChgRecordMsgUtils;

/**
 * @description 返岗信息变更实现类
 */
public class DispbackPersonChangeServiceImpl implements IDispabackPersonChangeService {

	private static final Log LOGGER = LogFactory.getLog(DispbackPersonChangeServiceImpl.class);
	/**
	 * Key under which each conflict entry returned by the person-change service carries its action
	 * id; getCrossValidateMsg reads it.
	 */
	private static final String actionId = "actionId";
	/**
	 * Key of the payload in the service result: a list of conflict entries for the single check,
	 * or a map from depemp id to such lists for the batch check.
	 */
	private static final String data = "data";
	/**
	 * 返岗记录冲突校验
	 * 1.调用人事服务异动接口【perchgValidate】，【PersonalChangeExternalService.invokerPerChgCrossValidate】
	 * 2.校验结果
	 * 1)校验无冲突 向返岗申请单队列推送互斥校验结果消息，不做阻塞提示；
	 * 2)校验有异常 向返岗申请单队列推送互斥校验结果消息
	 * 3）更新校验状态
	 * 1.校验中：当点击保存后，将状态置为该状态；
	 * 2.校验完成
	 * 1)更新冲突校验表
	 * 2）异动流程发起校验（异动执行、异动终止按钮校验）
	 * 3）暂存不校验
	 * 3.无需校验:当点击保存后，当前返岗申请单的变更类型为【原职返岗】时，将校验状态置为【无需校验】
	 *
	 * @param crossValidateParam 入参dto
	 * @return CrossValidateResDto 冲突结果DTO
	 */
	@Override
	public CrossValidateResDto excutePersonOverlapCheckByParam(CrossValidateParamDto crossValidateParam) {
		// Person name and bill id are filled in before the remote call, so even a failed check
		// returns an identifiable result object.
		CrossValidateResDto dispBackcrossValidateRes = new CrossValidateResDto();
		dispBackcrossValidateRes.setPersonName(crossValidateParam.getPersonName());
		dispBackcrossValidateRes.setBillId(crossValidateParam.getBillId());
		Map<String, Object> params = PersonChangeUtils.getCheckParam(crossValidateParam);
		IPersonalChangeExternalService changeExternalService = IPersonalChangeExternalService.getInstance();
		Map<String, Object> perChgResult = changeExternalService.invokerPerChgCrossValidate(params);
		LOGGER.info("Dispback perchgValidate------params:{}-------perChgResult:{}", params.toString(), perChgResult);
		// On an invalid service result msgs is never set, unlike a valid result with no conflicts,
		// which gets an empty list from getCrossValidateMsg.
		if (!PersonChangeUtils.checkPerChgCrossValidateResult(perChgResult)) {
			LOGGER.error("Dispback excutePersonOverlapCheckByParam result is error , the billId is : [{}], the result is :[{}]",
					crossValidateParam.getBillId(), perChgResult);
			return dispBackcrossValidateRes;
		}
		// Unchecked cast: for the single check the service must return a list of entry maps under
		// "data".
		List<Map<String, Object>> crossList = (List<Map<String, Object>>) perChgResult.get(data);
		List<CrossValidateMsg> msgs = getCrossValidateMsg(crossList, crossValidateParam);
		dispBackcrossValidateRes.setMsgs(msgs);
		return dispBackcrossValidateRes;
	}

	/**
	 * 特殊判断构建返回提示消息
	 * @param crossList
	 * @param crossValidateParam
	 * @return
	 */
	private List<CrossValidateMsg> getCrossValidateMsg(List<Map<String, Object>> crossList,
													   CrossValidateParamDto crossValidateParam) {
		List<CrossValidateMsg> msgs = new ArrayList<>();
		// A null or empty conflict list means no conflicts and yields an empty, non-null message
		// list.
		if (Objects.isNull(crossList) || crossList.isEmpty()) {
			return msgs;
		}
		// 冲突提示
		crossList.forEach(validateResult -> {
			LOGGER.info("Dispback validateResult actionId:{}", validateResult.get(actionId).toString());
			// Each entry must carry an actionId value, otherwise toString throws; getAction maps
			// that id to the enum that drives the switch below.
			DispBackCrossActionEnum actionEnum = DispBackCrossActionEnum.getAction(validateResult.get(actionId).toString());
			// Only these five actions produce a prompt; for example, an entry mapped to
			// DISPBACK_RETIRE adds one message built with that enum's prompt id. Any other action
			// is logged and dropped.
			switch (actionEnum) {
				case DISPBACK_QUIT:// 待离职
				case DISPBACK_TRANSFERINCO:// 调入公司
				case DISPBACK_TRANSFEROUTCO:// 调出单位
				case DISPBACK_RETIRE:// 退休
				case DISPBACK_REHIRE: { // 返岗
					CrossValidateMsg msgQuit = PersonChangeUtils.dispbackGetCrossValidateMsg(
							crossValidateParam.getPersonName(), validateResult, actionEnum.getPrompId(), actionEnum);
					msgs.add(msgQuit);
					break;
				}
				default:
					LOGGER.error("Dispback operation types that do not need to be processed, actionId is : [{}]",
							actionEnum.getActionId());
					break;
			}
		});
		return msgs;
	}
	/**
	 * 返岗记录批量冲突校验
	 * 1.调用人事服务异动接口【perchgValidate】，【PersonalChangeExternalService.invokerPerChgCrossValidate】
	 * 2.校验结果
	 * 1)校验无冲突 向返岗申请单队列推送互斥校验结果消息，不做阻塞提示；
	 * 2)校验有异常 向返岗申请单队列推送互斥校验结果消息
	 * 3）更新校验状态
	 * 1.校验中：当点击保存后，将状态置为该状态；
	 * 2.校验完成
	 * 1)更新冲突校验表
	 * 2）异动流程发起校验（异动执行、异动终止按钮校验）
	 * 3）暂存不校验
	 * 3.无需校验:当点击保存后，当前返岗申请单的变更类型为【原职返岗】时，将校验状态置为【无需校验】
	 * @param crossValidateParam 入参dto
	 * @return CrossValidateResDto 冲突结果DTO
	 */
	@Override
	public Map<Long, CrossValidateResDto> excutePersonOverlapCheckByParams(List<CrossValidateParamDto> crossValidateParam) {
		// Holds one result per bill id, sized to the number of inputs.
		Map<Long,CrossValidateResDto> checkResult = new HashMap<>(crossValidateParam.size());
		List<Map<String, Object>> params = PersonChangeUtils.getCheckParamList(crossValidateParam);
		IPersonalChangeExternalService changeExternalService = IPersonalChangeExternalService.getInstance();
		// One batch call covers every parameter set instead of one remote call per bill.
		Map<String, Object> perChgResult = changeExternalService.invokerPerChgCrossValidateBatch(params);
		LOGGER.info("Disback excutePersonOverlapCheckByParams------params:{}-------perChgResult:{}", params.toString(), perChgResult);
		if (!PersonChangeUtils.checkPerChgCrossValidateResult(perChgResult)) {
			LOGGER.error("Disback excutePersonOverlapCheckByParams result is error,perChgResult:{}", perChgResult);
			// When the batch result is invalid, no bill gets an entry in the returned map.
			return checkResult;
		}
		// For the batch check the payload is a map keyed by depemp id as a Long, each value being
		// that person's conflict entries.
		Map<Long, List<Map<String, Object>>> crossListMap = (Map<Long, List<Map<String, Object>>>) perChgResult.get(data);
		LOGGER.info("Disback perChgResult1 :{}",perChgResult);
		LOGGER.info("Disback crossListMap2 :{}",crossListMap);
		for (CrossValidateParamDto crossValidate : crossValidateParam) {
			// depEmpId must parse as a long or NumberFormatException is thrown. A person missing
			// from the map gets null here, which getCrossValidateMsg turns into an empty message
			// list.
			List<Map<String, Object>> crossList=crossListMap.get(Long.parseLong(crossValidate.getDepEmpId()));
			LOGGER.info("Disback crossList3 :{}",crossList);
			// 组装返回
			CrossValidateResDto crossValidateRes = new CrossValidateResDto();
			crossValidateRes.setPersonName(crossValidate.getPersonName());
			crossValidateRes.setBillId(crossValidate.getBillId());
			List<CrossValidateMsg> msgs = getCrossValidateMsg(crossList, crossValidate);
			crossValidateRes.setMsgs(msgs);
			// Results are keyed by bill id, so two inputs with the same bill id leave only the
			// later result.
			checkResult.put(crossValidate.getBillId(),crossValidateRes);
		}
		return checkResult;
	}
	/**
	 * 通过调入单数据构造冲突校验入参
	 *
	 * @param erManFileObj
	 * @return
	 */
	@Override
	public CrossValidateParamDto getCrossValidateParamByRecordObj(DynamicObject erManFileObj) {
		CrossValidateParamDto crossValidateParam = new CrossValidateParamDto();
		// The action id depends on the "ham_dispatch_hpfs_new" template setting: the new-action
		// constant when it is on, the classic dispatch action id otherwise.
		boolean isNewChgAction = HPFSTemplatePropertyHandler.isNewChgAction("ham_dispatch_hpfs_new");
		if (isNewChgAction) {
			crossValidateParam.setActionId(String.valueOf(AffactionConstants.DISP_AFFACTION_NEW));
		} else {
			crossValidateParam.setActionId(String.valueOf(DispatchMQConstants.DISPATCH_ACTIONID));
		}
		crossValidateParam.setPersonName(erManFileObj.getString("name"));
		// String.valueOf turns a missing reference id into the text "null" instead of throwing.
		crossValidateParam.setPersonId(String.valueOf(erManFileObj.get("person.id")));
		crossValidateParam.setEmployeeId(String.valueOf(erManFileObj.get("employee.id")));
		crossValidateParam.setManagingScopeId(String.valueOf(erManFileObj.get("cmpemp.id")));
		crossValidateParam.setDepEmpId(String.valueOf(erManFileObj.get("depemp.id")));
		// The check is made against the current moment, not a date taken from the record.
		crossValidateParam.setEffectTime(System.currentTimeMillis());
		return crossValidateParam;
	}

	/**
	 * 发送申请/终止消息
	 *
	 * @param dispbackBills
	 * @param operateTypeEnum
	 */
	@Override
	public void excutePersonChangeNotice(DynamicObject[] dispbackBills, PersonChangeOperateTypeEnum operateTypeEnum) {
		for (DynamicObject dispbackBill : dispbackBills) {
			try {
				String noticStatusType = "";
				// A create notice uses the submit status field and resets the stop status to "0",
				// so a later termination notice is allowed to be sent.
				if (PersonChangeOperateTypeEnum.OPERATE_TYPE_PERSON_CHANGE_CREATE == operateTypeEnum) {
					noticStatusType = "submitnoticstatus";
					dispbackBill.set("stopnoticstatus", "0");
				} else if (PersonChangeOperateTypeEnum.OPERATE_TYPE_PERSON_CHANGE_TERMINATIO == operateTypeEnum) {
					noticStatusType = "stopnoticstatus";
				}
				// A modify operation returns on the first bill, so no bill is sent and the batch
				// update after the loop does not run.
				if (PersonChangeOperateTypeEnum.OPERATE_TYPE_PERSON_CHANGE_MODIFY == operateTypeEnum) {
					return;
				}
				// 未发送异动通知时调用异动接口
				if ("0".equals(dispbackBill.getString(noticStatusType)) || "3".equals(dispbackBill.getString(noticStatusType))) {
					DispbackPersonChangeSend.sendNoticePersonChangeMsg(dispbackBill, operateTypeEnum.getValue());
					// "1" marks the notice as sent. The success or failure callbacks later move it
					// to "2" or "3".
					dispbackBill.set(noticStatusType, "1");
				}
			} catch (Exception e) {
				StringBuilder stringBuilder = new StringBuilder();
				stringBuilder.append("Dispback sendPersonChangeMsg error, the billId is :");
				stringBuilder.append(dispbackBill.getString("id"));
				stringBuilder.append(",the errorMsg is {}");
				LOGGER.error(stringBuilder.toString(), e);
			}
		}
		// All bills are saved together after the loop, including those whose send failed.
		DispatchBackRepository.getInstance().update(dispbackBills);
	}

	/**
	 * 发送申请/终止失败 更新返岗申请单中的异动通知状态更新为失败(3)
	 *
	 * @param billId
	 */
	@Override
	public void excutePersonChangeNoticeFail(long billId, String operation) {
		// The bill is reloaded by id so that only the status field changes on the stored data.
		DynamicObject dispbackBillData = getDispbackBillData(billId);
		if (HRObjectUtils.isEmpty(dispbackBillData)) {
			StringBuilder stringBuilder = new StringBuilder();
			stringBuilder.append("dispback bill data does not exist, the bill id is :");
			stringBuilder.append(billId);
			stringBuilder.append(",the exception is {}");
			LOGGER.error(stringBuilder.toString(), operation);
			return;
		}
		// The operation value selects which notice status field, submit or stop, records the
		// failure.
		String noticStatusType = getNoticStatusTypeField(operation);
		dispbackBillData.set(noticStatusType, "3");
		DispatchBackRepository.getInstance().updateOne(dispbackBillData);
		LOGGER.info("dispback bill excutePersonChangeNoticeFail, the bill id is {} operation is {}", billId, operation);
	}

	/**
	 * 发送申请/终止成功 更新返岗申请单中的异动通知状态更新为成功(2)
	 *
	 * @param billId
	 */
	@Override
	public void excutePersonChangeNoticeSuccess(long billId, String operation) {
		DynamicObject dispbackBillData = getDispbackBillData(billId);
		if (HRObjectUtils.isEmpty(dispbackBillData)) {
			StringBuilder stringBuilder = new StringBuilder();
			stringBuilder.append("dispback bill data does not exist, the bill id is :");
			stringBuilder.append(billId);
			stringBuilder.append(",the exception is {}");
			LOGGER.error(stringBuilder.toString(), operation);
			return;
		}
		String noticStatusType = getNoticStatusTypeField(operation);
		// "2" marks the notice as acknowledged, which also stops excutePersonChangeNotice from
		// sending it again.
		dispbackBillData.set(noticStatusType, "2");
		DispatchBackRepository.getInstance().updateOne(dispbackBillData);
		LOGGER.info("dispback bill excutePersonChangeNoticeSuccess, the bill id is {},operation is {} ", billId, operation);
	}

	/**
	 * 发送执行消息
	 *
	 * @param dispbackBills
	 * @param operateTypeEnum
	 */
	@Override
	public void excutePersonChangeEffect(DynamicObject[] dispbackBills, PersonChangeOperateTypeEnum operateTypeEnum) {
		List<DynamicObject> updateDys = Lists.newArrayListWithCapacity(dispbackBills.length);
		for (DynamicObject dispbackBill : dispbackBills) {
			Long billId = dispbackBill.getLong("id");
			// An empty bill ends the whole method, so any bills after it in the array are not
			// processed.
			if (HRObjectUtils.isEmpty(dispbackBill)) {
				LOGGER.error("dispback bill data does not exist, the bill id is {}", billId);
				return;
			}
			// The effect message follows the same rule as notices: sent only from "0" or "3".
			if ("0".equals(dispbackBill.getString("effectstatus")) || "3".equals(dispbackBill.getString("effectstatus"))) {
				LOGGER.info("dispback bill excutePersonChangeEffect start, the bill id is {}", dispbackBill.getString("id"));
				// The bill is re-queried so the affaction reference and its isnewchgaction flag
				// are loaded.
				DynamicObject oneDispatch = IDispatchBackBillService.getInstance().queryOneDispatchBack(billId);
				boolean isnewchgaction = oneDispatch.getBoolean("affaction.isnewchgaction");
				if (isnewchgaction) {
					// On the new-action path the message is stored through the template handler,
					// and effectstatus is not changed here.
					DispatchBackHPFSTemplatePropertyHandler.getInstance().saveHPFSEffectMessage(new DynamicObject[]{oneDispatch});
				} else {
					DispbackPersonChangeSend.sendAckPersonChangeEffectMsg(dispbackBill, operateTypeEnum.getValue());
					dispbackBill.set("effectstatus", "1");
					updateDys.add(dispbackBill);
					// Each save writes every bill collected so far in updateDys.
					DispatchBackRepository.getInstance().update(updateDys.toArray(new DynamicObject[0]));
				}
				LOGGER.info("dispback bill excutePersonChangeEffect end, the bill id is {}", dispbackBill.getString("id"));
			}
		}
	}

	/**
	 * 异动失败 更新返岗申请单中的异动生效状态更新为失败(3)
	 *
	 * @param billId
	 */
	@Override
	@Deprecated
	public void excutePersonChangeEffectFail(long billId) {

	}

	/**
	 * 异动成功 更新返岗申请单中的异动生效状态为成功(2)
	 *
	 * @param billId
	 * @param newErfileId
	 */
	@Override
	@Deprecated
	public void excutePersonChangeEffectSuccess(long billId, Long newErfileId) {

	}

	@Override
	public void disprecordPersonChangeNoticeStop(DynamicObject[] dispbackBills) {
		for (DynamicObject dispbackBill : dispbackBills) {
			// 返岗结束日期小于等于当前日期的前一天，则发送异动生效消息，否则发送异动申请消息
			Date dispbackEndDate = dispbackBill.getDate("enddate");
			// Today is formatted and parsed again, and the end date likewise, so both are compared
			// as plain days without time of day.
			String strDateToday = HRDateTimeUtils.formatDate(new Date());
			try {
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				Date dtToday = HRDateTimeUtils.parseDate(strDateToday);
				Date dtBack = HRDateTimeUtils.parseDate(sdf.format(dispbackEndDate));
				// Together with isEqualNow, this is true when the end date is yesterday or
				// earlier. For example, if today is day 10, an end date of day 9 takes the effect
				// path and an end date of day 10 takes the notice path.
				boolean isEffectNow = HRDateTimeUtils.dayBefore(dtBack, HRDateTimeUtils.addDay(dtToday, -1));
				boolean isEqualNow = HRDateTimeUtils.dayEquals(dtBack, HRDateTimeUtils.addDay(dtToday, -1));
				LOGGER.info("Dispback disprecordPersonChangeNoticeStop check date dtToday:[{}],dtBack:[{}] <>isEffectNow:[{}],isEqualNow:[{}]", dtToday, dtBack, isEffectNow, isEqualNow);
				if (isEffectNow || isEqualNow) {
					excutePersonChangeEffect(new DynamicObject[]{dispbackBill}, PersonChangeOperateTypeEnum.OPERATE_TYPE_PERSON_CHANGE_EFFECT);
				} else {
					excutePersonChangeNotice(new DynamicObject[]{dispbackBill}, PersonChangeOperateTypeEnum.OPERATE_TYPE_PERSON_CHANGE_CREATE);
				}
			} catch (Exception exception) {
				// Errors are caught per bill, so one bad end date or send does not stop the
				// others.
				LOGGER.error("Dispback excutePersonChangeEffect error: ", exception);
			}
		}
	}

    @Override
    public void executePersonChangeEffectSuccessNew(DynamicObject dispatchBack) {
		long billId = dispatchBack.getLong("id");
		// 终止被返岗的派驻记录
		DispatchRecordService.getInstance().terminateRecord(dispatchBack);
		LOGGER.info("Dispback bill excutePersonChangeEffectSuccess_terminateRecord end, the bill id is {} ", billId);

		// The return bill must reference a dispatch record, otherwise this throws before the
		// dispatch bill is touched.
		long dispatchBillId = dispatchBack.getDynamicObject("dispatchrecord").getLong("dispatch");
		LOGGER.info("Dispback bill excutePersonChangeEffectSuccess_dispatchBillId start, the bill id is {} ", dispatchBillId);
		DynamicObject dispatchDO = getDispatchBillData(dispatchBillId);
		if(dispatchDO != null){
			// The original dispatch bill is marked FAILED_DISPATCH and saved at once, separately
			// from the return bill.
			dispatchDO.set("dispatchstatus", DispatchStatusEnum.FAILED_DISPATCH.getCode());
			DispatchRepository.getInstance().updateOne(dispatchDO);
			LOGGER.info("Dispback bill excutePersonChangeEffectSuccess_dispatchBillId end, the bill id is {}", billId);
		}
		LOGGER.info("Dispback bill excutePersonChangeEffectSuccess VID start, the bill is {} ",billId);
		IDispatchBackBillService.getInstance().doValidDispatchBack(new DynamicObject[]{dispatchBack});
		LOGGER.info("Dispback bill excutePersonChangeEffectSuccess VID end, the bill is {} ",billId);
		boolean isnewchgaction = dispatchBack.getBoolean("affaction.isnewchgaction");
		if (isnewchgaction) {
			// For new-action bills, both organisation-version sync and status sync are recorded as
			// succeeded on the bill.
			ChgRecordMsgUtils.setStatusAndMsgByEnum(dispatchBack, PerChgStatusEnum.SYNC_ORG_VER_CHG_S, true, null);
			ChgRecordMsgUtils.setStatusAndMsgByEnum(dispatchBack, PerChgStatusEnum.SYNC_STATUS_CHG_S, true, null);
		}
		dispatchBack.set("effectstatus", "2");
		// 按测试配置模拟同步失败
		boolean isFail = HPFSTemplatePropertyHandler.queryConfigByBusinessKeyTest("test_fail_ham_hpfs_sync_status_chg");
		if(isFail){
			throw new KDBizException("test_fail_ham_hpfs_sync_status_chg");
		}
		DispatchBackRepository.getInstance().saveOne(dispatchBack);
    }

	@Override
	public void executePersonChangeEffectFailNew(DynamicObject dispatchBack) {
		// "3" lets excutePersonChangeEffect send the effect again on a later run.
		dispatchBack.set("effectstatus", "3");
		boolean isnewchgaction = dispatchBack.getBoolean("affaction.isnewchgaction");
		if(isnewchgaction) {
			// Only new-action bills get the failed status-sync marker.
			ChgRecordMsgUtils.setStatusAndMsgByEnum(dispatchBack, PerChgStatusEnum.SYNC_STATUS_CHG_F, false, null);
		}
		DispatchBackRepository.getInstance().updateOne(dispatchBack);
		LOGGER.info("Dispback bill excutePersonChangeEffectFail, the bill id is {} ", dispatchBack.getLong("id"));
	}

	/**
	 * 获取通知状态 字段
	 * @param operation
	 * @return
	 */
	private String getNoticStatusTypeField(String operation) {
		// An operation that is neither submit nor termination returns the empty string.
		String noticStatusType = "";
		if (PerChgEnum.SUBMIT.getValue().equals(operation)) {
			noticStatusType = "submitnoticstatus";
		} else if (PerChgEnum.TERMINATION.getValue().equals(operation)) {
			noticStatusType = "stopnoticstatus";
		}
		return noticStatusType;
	}

	/**
	 * 获取单据数据
	 *
	 * @param billId
	 * @return
	 */
	private DynamicObject getDispbackBillData(long billId) {
		return IDispatchBackBillService.getInstance().queryOneDispatchBack(billId);
	}

	/**
	 * The result may be null; executePersonChangeEffectSuccessNew checks for this before updating
	 * the dispatch bill.
	 */
	private DynamicObject getDispatchBillData(long billId) {
		return IDispatchBillService.getInstance().queryOneDispatch(billId);
	}
}
