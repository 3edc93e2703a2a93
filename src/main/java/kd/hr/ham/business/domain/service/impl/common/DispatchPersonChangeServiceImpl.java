/*
 * Runs cross-change overlap checks for dispatch bills against an external personnel-change
 * service, and tracks the notice and effect status fields on those bills. The overlap checks build
 * request parameters with PersonChangeUtils and call IPersonalChangeExternalService.
 * getCrossValidateMsg then routes each conflicting change by its action to a message builder; the
 * transfer and part-time builders first look up the conflicting bill's position. The notice and
 * effect methods send MQ messages through DispatchPersonChangeSend, or hand off to the HPFS
 * handler, and write string status codes on the bill. The callback methods later move those fields
 * to "2" on success or "3" on failure and save through DispatchRepository.
 */
package kd.hr.ham.business.domain.service.impl.common;

import com.alibaba.fastjson.JSONObject;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.ham.business.domain.repository.DispatchRepository;
import kd.hr.ham.business.domain.service.bill.IDispatchBillService;
import kd.hr.ham.business.domain.service.common.IDispatchPersonChangeService;
import kd.hr.ham.business.domain.service.common.IPersonalChangeExternalService;
import kd.hr.ham.business.domain.service.handler.DispatchHPFSTemplatePropertyHandler;
import kd.hr.ham.business.domain.service.handler.HPFSTemplatePropertyHandler;
import kd.hr.ham.business.domain.service.record.DispatchRecordService;
import kd.hr.ham.business.domain.status.dto.CrossValidateMsg;
import kd.hr.ham.business.domain.status.dto.CrossValidateParamDto;
import kd.hr.ham.business.domain.status.dto.CrossValidateResDto;
import kd.hr.ham.business.domain.status.util.PersonChangeUtils;
import kd.hr.ham.business.mq.sender.DispatchPersonChangeSend;
import kd.hr.ham.business.util.PromptUtil;
import kd.hr.ham.common.dispatch.bean.CreateRecordDto;
import kd.hr.ham.common.dispatch.constants.PrompConstants;
import kd.hr.ham.common.dispatch.enums.CrossActionEnum;
import kd.hr.ham.common.dispatch.enums.DisAuditStatusEnum;
import kd.hr.ham.common.dispatch.enums.PerChgEnum;
import kd.hr.ham.common.dispatch.enums.PersonChangeOperateTypeEnum;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.sdk.hr.hpfs.common.enums.PerChgStatusEnum;
import kd.sdk.hr.hpfs.utils.ChgRecordMsgUtils;

/**
 * @description 调动人员异动服务实现类
 */
public class DispatchPersonChangeServiceImpl implements IDispatchPersonChangeService {
    private static final Log LOGGER = LogFactory
            .getLog(DispatchPersonChangeServiceImpl.class);

    /**
     * Keys read from the service response and its entries: data holds the conflict list (or the
     * per-employee map in the batch call), and each entry carries billNo and actionId.
     */
    private static final String billNo = "billNo";
    private static final String actionId = "actionId";
    private static final String data = "data";

    /**
     * The result always carries the person name and bill id. If checkPerChgCrossValidateResult
     * rejects the service answer, the result is returned without setting any messages.
     */
    @Override
    public CrossValidateResDto excutePersonOverlapCheckByParam(CrossValidateParamDto crossValidateParam) {
        // 从条件参数对象组件调用检查参数map
        CrossValidateResDto crossValidateRes = new CrossValidateResDto();
        crossValidateRes.setPersonName(crossValidateParam.getPersonName());
        crossValidateRes.setBillId(crossValidateParam.getBillId());

        Map<String, Object> params = PersonChangeUtils.getCheckParam(crossValidateParam);
        Map<String, Object> perChgResult = IPersonalChangeExternalService.getInstance()
                .invokerPerChgCrossValidate(params);
        LOGGER.info("Dispatch perchgValidate------params:{}-------perChgResult:{}", params.toString(),perChgResult);
        if (!PersonChangeUtils.checkPerChgCrossValidateResult(perChgResult)) {
            LOGGER.error("Dispatch excutePersonOverlapCheckByParam result is error , the billId is : [{}]," +
                    " the result is :[{}]", crossValidateParam.getBillId(), perChgResult);
            return crossValidateRes;
        }
        // Unchecked cast: each map in the list describes one conflicting change found by the
        // service for this person.
        List<Map<String, Object>> crossList = (List<Map<String, Object>>) perChgResult.get(data);
        List<CrossValidateMsg> msgs = getCrossValidateMsg(crossList,crossValidateParam);
        crossValidateRes.setMsgs(msgs);
        return crossValidateRes;
    }

    /**
     * Returns an empty list for a null or empty input, and otherwise exactly one message per
     * entry, in input order. Every entry must contain actionId, because toString is called on it
     * directly.
     */
    private List<CrossValidateMsg> getCrossValidateMsg(List<Map<String, Object>> crossList
            ,CrossValidateParamDto crossValidateParam) {
        List<CrossValidateMsg> msgs = new ArrayList<>();
        if (!Objects.isNull(crossList) && !crossList.isEmpty()) {
            crossList.forEach(validateResult -> {
                // An id of exactly six characters that starts with "20" loses those two characters
                // before enum lookup, e.g. 201234 becomes 1234, while 2012345 or 301234 stay
                // unchanged.
                String actionIdStr = validateResult.get(actionId).toString();
                // 六位且以"20"开头的异动编码去掉前缀
                actionIdStr = (actionIdStr.length() == 6 && actionIdStr.startsWith("20")) ?
                        actionIdStr.substring(2) : actionIdStr;
                // The normalized id decides which builder produces the message; ids not in the
                // listed cases fall through to the common builder in the default branch.
                CrossActionEnum actionEnum = CrossActionEnum.getAction(actionIdStr);
                switch (actionEnum) {
                    // These four actions share one builder, which receives the enum's own prompt
                    // id so each action can show its own text.
                    case DISPATCH_QUIT:
                    case DISPATCH_RETIRE:
                    case DISPATCH_REHIRE:
                    case DISPATCH_REG:
                        CrossValidateMsg msgQuit = PersonChangeUtils
                                .dispatchGetCrossValidateMsg(crossValidateParam.getPersonName(), validateResult,
                                        actionEnum.getPrompId(), actionEnum);
                        msgs.add(msgQuit);
                        break;
                    // Transfer conflicts query the conflicting bill's position data, and the
                    // message is an error or a warning depending on whether the positions match.
                    case DISPATCH_TRANSFERINCO:
                    case DISPATCH_TRANSFEROUTCO:
                        CrossValidateMsg msgTransfer = getTransferCrossValidateMsg(crossValidateParam, validateResult
                            , actionEnum);
                        msgs.add(msgTransfer);
                        break;
                    // Part-time conflicts only produce an error when the part-time position
                    // matches this bill's target; otherwise the message type is "ignore".
                    case DISPATCH_PARTTIME:
                        CrossValidateMsg msgParttime = getParttimeCrossValidateMsg(crossValidateParam, validateResult,actionEnum);
                        msgs.add(msgParttime);
                        break;
                    default:
                        CrossValidateMsg msgCommon = PersonChangeUtils.commonCrossValidateMsg(
                                crossValidateParam.getPersonName(), validateResult);
                        msgs.add(msgCommon);
                        break;
                }
            });
        }
        return msgs;
    }

    /**
     * Sends one batch call for all parameters instead of one call per person. If the service
     * answer fails validation, the returned map is empty rather than holding entries with no
     * messages.
     */
    @Override
    public Map<Long, CrossValidateResDto> excutePersonOverlapCheckByParams(
            List<CrossValidateParamDto> crossValidateParam) {
        // Sized to the input count, since at most one result is stored per parameter.
        Map<Long, CrossValidateResDto> checkResult = new HashMap<>(crossValidateParam.size());
        List<Map<String, Object>> params = PersonChangeUtils.getCheckParamList(crossValidateParam);
        Map<String, Object> perChgResult = IPersonalChangeExternalService.getInstance()
            .invokerPerChgCrossValidateBatch(params);
        LOGGER.info("Dispatch excutePersonOverlapCheckByParams------params:{}-------perChgResult:{}", params.toString(),perChgResult);
        if (!PersonChangeUtils.checkPerChgCrossValidateResult(perChgResult)) {
            LOGGER.error("Dispatch excutePersonOverlapCheckByParams result is error,perChgResult:{}",perChgResult);
            return checkResult;
        }
        // In the batch answer, data maps an employee id as a Long to that person's conflict list,
        // unlike the single call where data is the list itself.
        Map<Long, List<Map<String, Object>>> crossListMap = (Map<Long, List<Map<String, Object>>>) perChgResult.get(data);

        LOGGER.info("Dispatch perChgResult1 :{}",perChgResult);
        LOGGER.info("Dispatch crossListMap2 :{}",crossListMap);
        for (CrossValidateParamDto crossValidate : crossValidateParam) {
            // getDepEmpId is parsed to a Long to match the map's key type; a non-numeric value
            // throws NumberFormatException. A person with no entry gets null, which
            // getCrossValidateMsg turns into an empty message list.
            List<Map<String, Object>> crossList = crossListMap.get(
                Long.parseLong(crossValidate.getDepEmpId()));
            LOGGER.info("Dispatch crossList3 :{}",crossList);
            CrossValidateResDto crossValidateRes = new CrossValidateResDto();
            crossValidateRes.setPersonName(crossValidate.getPersonName());
            crossValidateRes.setBillId(crossValidate.getBillId());
            List<CrossValidateMsg> msgs = getCrossValidateMsg(crossList,crossValidate);
            crossValidateRes.setMsgs(msgs);
            // Results are keyed by bill id, so two parameters with the same bill id leave only the
            // later one's result.
            checkResult.put(crossValidate.getBillId(), crossValidateRes);
        }
        return checkResult;
    }

    /**
     * 兼职跨异动校验
     *
     * @param crossValidateParam 条件参数对象
     * @param validateResult     校验结果对象
     * @return 约束校验消息对象
     */
    private CrossValidateMsg getParttimeCrossValidateMsg(CrossValidateParamDto crossValidateParam,
                                                         Map<String, Object> validateResult
            , CrossActionEnum actionEnum) {
        // Compares the position recorded on the bill that created the conflicting part-time data
        // with this bill's target. posType "1" compares position boid with getPositionBoId; "0"
        // compares stdposition boid with getStdpositionBoId and adminorg id with getDeptinId; "2"
        // does the same with job boid and getJobBoId. A match gives an error built from the
        // action's prompt; anything else gives "ignore".
        CrossValidateMsg msg = new CrossValidateMsg();
        // This billId is the conflicting bill reported by the service, not the bill being checked.
        Long billId = Long.valueOf(validateResult.get("billId").toString());
        boolean positionCompairRes = false;
        //  查询产生该兼职数据的单据的岗位信息
        Map<String, Object> perChgResult = IPersonalChangeExternalService.getInstance()
                .queryParttimePositionInfoById(billId);
        LOGGER.info("Dispatch getParttimeCrossValidateMsg queryParttimePositionInfoById------params:{}-------perChgResult:{}", JSONObject.toJSONString(crossValidateParam),perChgResult);
        // The lookup above has already run by this point; a missing posType still ends with
        // "ignore".
        if (crossValidateParam.getPosType() == null) {
            msg.setMsgType("ignore");
            return msg;
        }
        // Example: if the part-time bill's position boid is 1001 and getPositionBoId is 1001, the
        // flag becomes true and an error follows.
        if (crossValidateParam.getPosType().equals("1") && (perChgResult.get("position") != null)) {
            DynamicObject positionDO = (DynamicObject) perChgResult.get("position");
            Long positionId = positionDO.getLong("boid");
            if (positionId.equals(crossValidateParam.getPositionBoId())) {
                positionCompairRes = true;
            }
            LOGGER.info("getParttimeCrossValidateMsg,position: {}",positionId);
            LOGGER.info("getParttimeCrossValidateMsg,we position:  {}",crossValidateParam.getPositionId());
            LOGGER.info("getParttimeCrossValidateMsg,we positionBoId:  {}",crossValidateParam.getPositionBoId());
        }
        // For a standard position, both the stdposition boid and the admin org id must match.
        // adminorg is read without a null check, so it must be present whenever stdposition is.
        if (crossValidateParam.getPosType().equals("0") && (perChgResult.get("stdposition") != null)) {
            DynamicObject stdpositionDO = (DynamicObject) perChgResult.get("stdposition");
            DynamicObject adminorgDO = (DynamicObject) perChgResult.get("adminorg");
            Long stdpositionId =  stdpositionDO.getLong("boid");
            Long adminorgId = adminorgDO.getLong("id");
            if (stdpositionId.equals(crossValidateParam.getStdpositionBoId()) && adminorgId.equals(crossValidateParam.getDeptinId())) {
                positionCompairRes = true;
            }
            LOGGER.info("getParttimeCrossValidateMsg,stdposition:  {}",stdpositionId);
            LOGGER.info("getParttimeCrossValidateMsg,we stdposition:  {}",crossValidateParam.getStdpositionId());
            LOGGER.info("getParttimeCrossValidateMsg,we stdpositionBoId:  {}",crossValidateParam.getStdpositionBoId());
            LOGGER.info("getParttimeCrossValidateMsg,adminorgId:  {}",adminorgId);
            LOGGER.info("getParttimeCrossValidateMsg,we depInId:  {}",crossValidateParam.getDeptinId());
        }
        // For a job, both the job boid and the admin org id must match, with the same need for
        // adminorg to be present.
        if (crossValidateParam.getPosType().equals("2") && (perChgResult.get("job") != null)) {
            DynamicObject jobDO = (DynamicObject) perChgResult.get("job");
            DynamicObject adminorgDO = (DynamicObject) perChgResult.get("adminorg");
            Long jobId =  jobDO.getLong("boid");
            Long adminorgId = adminorgDO.getLong("id");
            if (jobId.equals(crossValidateParam.getJobBoId()) && adminorgId.equals(crossValidateParam.getDeptinId())) {
                positionCompairRes = true;
            }
            LOGGER.info("getParttimeCrossValidateMsg,jobId:  {}",jobId);
            LOGGER.info("getParttimeCrossValidateMsg,we getJobId:  {}",crossValidateParam.getJobId());
            LOGGER.info("getParttimeCrossValidateMsg,we getJobBoId:  {}",crossValidateParam.getJobBoId());
            LOGGER.info("getParttimeCrossValidateMsg,adminorgId:  {}",adminorgId);
            LOGGER.info("getParttimeCrossValidateMsg,we depInId:  {}",crossValidateParam.getDeptinId().toString());
        }
        // Covers no match, a posType other than "0", "1" or "2", and a lookup lacking the needed
        // entry.
        if (!positionCompairRes) {
            msg.setMsgType("ignore");
            return msg;
        }
        // If no prompt text is found, the message is returned with neither type nor info set.
        String prompt = PromptUtil.getPromptById(actionEnum.getPrompId());
        if (prompt != null) {
            msg.setMsgType("error");
            // Placeholder {0} receives the person name and {1} the conflicting bill number.
            String msgInfo = MessageFormat.format(prompt, crossValidateParam.getPersonName(),
                        validateResult.get(billNo).toString());

            msg.setMsgInfo(msgInfo);
        }
        return msg;
    }

    /**
     * 调动跨异动校验
     *
     * @param crossValidateParam 条件参数对象
     * @param validateResult     校验结果对象
     * @return 约束校验消息对象
     */
    private CrossValidateMsg getTransferCrossValidateMsg(CrossValidateParamDto crossValidateParam,
                                                         Map<String, Object> validateResult
                                                        ,CrossActionEnum actionEnum) {
        // A null lookup is replaced by an empty map, so both checks are skipped and the result is
        // a warning. A nonzero actual position equal to getPositionId, or a nonzero actual
        // standard position equal to getStdpositionId, makes it an error using
        // TRANSFER_POST_PROMPFID; otherwise it is a warning using TRANSFER_PROMPFID. Unlike the
        // part-time check, this compares plain ids, not boids, and ignores the admin org.
        CrossValidateMsg msg = new CrossValidateMsg();
        boolean positionCompairRes = false;
        Long billId = Long.valueOf(validateResult.get("billId").toString());
        Map<String, Object> perChgResult = Optional.ofNullable(IPersonalChangeExternalService.getInstance()
                .queryTransferPositionInfoById(billId)).orElseGet(HashMap::new);

        //实际岗位
        if (perChgResult.get("arealityposition") != null) {
            // Values are parsed from their string form, and 0 counts as unset: "0" never matches,
            // even when the parameter's id is also 0.
            Long positionId = Long.parseLong(perChgResult.get("arealityposition").toString());
            if (!positionId.equals(0L) && positionId.equals(crossValidateParam.getPositionId())) {
                positionCompairRes = true;
                LOGGER.info("getTransferCrossValidateMsg,arealityposition:  {}",positionId);
                LOGGER.info("getTransferCrossValidateMsg,we arealityposition:  {}",crossValidateParam.getPositionId());
            }
        }
        //实际标准岗位
        if (perChgResult.get("arealitystposition") != null) {
            Long stdpositionId = Long.parseLong(perChgResult.get("arealitystposition").toString());
            if (!stdpositionId.equals(0L) && stdpositionId.equals(crossValidateParam.getStdpositionId())) {
                positionCompairRes = true;
                LOGGER.info("getTransferCrossValidateMsg,arealitystposition:  {}",stdpositionId);
                LOGGER.info("getTransferCrossValidateMsg,we arealitystposition:  {}",crossValidateParam.getStdpositionId());
            }
        }
        // Starts empty, so a missing prompt still yields a typed message with empty text, unlike
        // the part-time case which leaves info unset.
        String msgInfo = "";
        if (positionCompairRes) {
            //通过prompt_id获取提示信息
            Long promptId = PrompConstants.TRANSFER_POST_PROMPFID;
            msg.setMsgType("error");
            String prompt = PromptUtil.getPromptById(promptId);
            if (prompt != null) {
                msgInfo = MessageFormat.format(prompt, crossValidateParam.getPersonName(),
                        validateResult.get(billNo).toString());
            }
            LOGGER.info("getTransferCrossValidateMsg,prompt eq:  {}",prompt);
            LOGGER.info("getTransferCrossValidateMsg,Info eq:  {}",msgInfo);
        } else {
            //查询提示值
            Long promptId = PrompConstants.TRANSFER_PROMPFID;
            msg.setMsgType("warn");
            String prompt = PromptUtil.getPromptById(promptId);
            if (prompt != null) {
                msgInfo = MessageFormat.format(prompt, crossValidateParam.getPersonName(),
                        validateResult.get(billNo).toString());
            }
            LOGGER.info("getTransferCrossValidateMsg,prompt no eq:  {}",prompt);
            LOGGER.info("getTransferCrossValidateMsg,Info  no eq:  {}",msgInfo);
        }
        msg.setMsgInfo(msgInfo);

        return msg;
    }

    /**
     * 批量提交、终止后异动联动处理，发送异动通知 MQ
     */
    @Override
    public void excutePersonChangeNotice(DynamicObject[] dispatchBills, PersonChangeOperateTypeEnum  operateTypeEnum, boolean isNotOperateDB) {
        // For create, the field used is submitnoticstatus, and stopnoticstatus is reset to "0";
        // for termination, it is stopnoticstatus. A notice is sent only when that field is "0" or
        // "3", and the field is then set to "1". An exception on one bill is logged and the loop
        // moves on. All bills are saved in one update at the end, unless isNotOperateDB is true.
        for (DynamicObject dispatchBill : dispatchBills) {
            // 如果已被占位过，则说明人力异动单据已存在，修改入职数据时
            String inStatus = dispatchBill.getString("instatus");
            String outStatus = dispatchBill.getString("outstatus");
            // A create request on a bill that already has both an in status and an out status is
            // handled as a modify, for this bill only.
            PersonChangeOperateTypeEnum billOperateType = operateTypeEnum;
            if (operateTypeEnum == PersonChangeOperateTypeEnum.OPERATE_TYPE_PERSON_CHANGE_CREATE && HRStringUtils.isNotEmpty(inStatus) && HRStringUtils.isNotEmpty(outStatus) ) {
               billOperateType =  PersonChangeOperateTypeEnum.OPERATE_TYPE_PERSON_CHANGE_MODIFY;
            }
            try {
                String noticStatusType = "";
                if (PersonChangeOperateTypeEnum.OPERATE_TYPE_PERSON_CHANGE_CREATE == billOperateType) {
                    noticStatusType = "submitnoticstatus";
                    // Resetting the stop status to "0" keeps a later termination notice eligible
                    // to send, because only "0" or "3" allow sending.
                    dispatchBill.set("stopnoticstatus"
                        ,"0");
                } else if (PersonChangeOperateTypeEnum.OPERATE_TYPE_PERSON_CHANGE_TERMINATIO == operateTypeEnum) {
                    noticStatusType = "stopnoticstatus";
                }
                // A modify operation sends nothing for this bill and moves on to the next.
                if (PersonChangeOperateTypeEnum.OPERATE_TYPE_PERSON_CHANGE_MODIFY == billOperateType) {
                    continue;
                }
                // 通知状态为"0"或"3"（失败）时发送通知
                if ("0".equals(dispatchBill.getString(noticStatusType))
                        || "3".equals(dispatchBill.getString(noticStatusType))) {

                    // 发送提交通知消息
                    DispatchPersonChangeSend.sendNoticePersonChangeMsg(dispatchBill, operateTypeEnum.getValue());
                    // 更新提交通知状态通知中
                    dispatchBill.set(noticStatusType, "1");
                }
            } catch (Exception e) {
                // Logs the bill id with the exception and skips to the next bill; earlier status
                // changes on this bill stay in memory and are still saved by the final update.
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append("Dispatch sendPersonChangeMsg error, the billId is :");
                stringBuilder.append(dispatchBill.getString("id"));
                stringBuilder.append(",the errorMsg is {}");
                LOGGER.error(stringBuilder.toString(), e);
                continue;
            }
        }
        // When isNotOperateDB is true, the status changes stay only on the in-memory objects, and
        // the caller must persist them.
        if(!isNotOperateDB) {
            DispatchRepository.getInstance().update(dispatchBills);
        }
    }

    /**
     * 异动处理失败操作
     *
     * @param billId
     * @param operation
     */
    @Override
    public void excutePersonChangeNoticeFail(long billId, String operation) {
        // Callback after a notice fails. It sets the field chosen by operation to "3", which makes
        // excutePersonChangeNotice send that notice again next time, and saves the single bill. A
        // missing bill is logged and nothing changes.
        DynamicObject dispatchBillData = getDispatchBillData(billId);
        if (HRObjectUtils.isEmpty(dispatchBillData)) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("dispatch bill data does not exist, the bill id is :");
            stringBuilder.append(billId);
            stringBuilder.append(",the exception is {}");
            LOGGER.error(stringBuilder.toString(), operation);
            return;
        }
        // 更新业务通知状态为通知失败
        String noticStatusType = getNoticStatusTypeField(operation);
        dispatchBillData.set(noticStatusType, "3");
        DispatchRepository.getInstance().updateOne(dispatchBillData);
        LOGGER.info("dispatch bill excutePersonChangeNoticeFail, the bill id is {} operation is {}", billId, operation);
    }

    /**
     * 异动处理成功
     *
     * @param billId
     * @param operation
     */
    @Override
    public void excutePersonChangeNoticeSuccess(long billId,String operation) {
        // Callback after a notice succeeds. It sets the field to "2", which
        // excutePersonChangeNotice never resends because it only acts on "0" or "3".
        DynamicObject dispatchBillData = getDispatchBillData(billId);
        if (HRObjectUtils.isEmpty(dispatchBillData)) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("dispatch bill data does not exist, the bill id is :");
            stringBuilder.append(billId);
            stringBuilder.append(",the exception is {}");
            LOGGER.error(stringBuilder.toString(), operation);
            return;
        }
        // 更新业务通知状态为通知成功
        String noticStatusType = getNoticStatusTypeField(operation);
        dispatchBillData.set(noticStatusType, "2");
        DispatchRepository.getInstance().updateOne(dispatchBillData);
        LOGGER.info("dispatch bill excutePersonChangeNoticeSuccess, the bill id is {},operation is {} ", billId,operation);
    }

    /**
     * 获取通知状态字段
     *
     * @param operation 入参（提交，终止)
     * @return 通知状态字段
     */
    private String getNoticStatusTypeField(String operation) {
        // Maps PerChgEnum SUBMIT to the submit field and TERMINATION to the stop field; any other
        // operation yields an empty string.
        String noticStatusType = "";
        if (PerChgEnum.SUBMIT.getValue().equals(operation)) {
            noticStatusType = "submitnoticstatus";
        } else if (PerChgEnum.TERMINATION.getValue().equals(operation)) {
            noticStatusType = "stopnoticstatus";
        }
        return noticStatusType;
    }

    /**
     * 批量审核后异动联动处理，发送业务生效 MQ
     *
     * @param dispatchBills
     */
    @Override
    public void excutePersonChangeEffect(DynamicObject[] dispatchBills,PersonChangeOperateTypeEnum operateTypeEnum){
        // Handles only bills whose effectstatus is "0" or "3". The bill is reloaded to read
        // affaction.isnewchgaction. If that flag is true, the reloaded bill goes to the HPFS
        // handler and effectstatus is left unchanged here. Otherwise an effect MQ is sent with the
        // bill passed in, effectstatus becomes "1", and the change is saved. An exception on one
        // bill is logged and the loop continues.
        for (DynamicObject dispatchBill : dispatchBills) {
            try {
                Long billId = dispatchBill.getLong("id");
                if (HRObjectUtils.isEmpty(dispatchBill)) {
                    LOGGER.error("dispatch bill data does not exist, the bill id is {}", billId);
                    return;
                }
                // 业务生效状态为"0"或"3"（失败）时继续执行
                if ("0".equals(dispatchBill.getString("effectstatus"))
                        || "3".equals(dispatchBill.getString("effectstatus"))) {
                    //判断是否启用了新异动
                    DynamicObject oneDispatch = IDispatchBillService.getInstance().queryOneDispatch(billId);
                    // The flag is read from the reloaded bill, because the bill passed in may not
                    // contain the affaction reference.
                    boolean isnewchgaction = oneDispatch.getBoolean("affaction.isnewchgaction");
                    if (isnewchgaction) {
                        DispatchHPFSTemplatePropertyHandler.getInstance().saveHPFSEffectMessage(new DynamicObject[] {oneDispatch});
                    } else {
                        //发送业务有效状态通知消息
                        DispatchPersonChangeSend.sendAckPersonChangeEffectMsg(dispatchBill, operateTypeEnum.getValue());
                        // 修改业务生效状态为生效中
                        dispatchBill.set("effectstatus", "1");
                        // This saves the whole array, not just the current bill, so it runs once
                        // for each bill that takes this branch.
                        DispatchRepository.getInstance().update(dispatchBills);
                    }
                }
            } catch (Exception exception) {
                LOGGER.error("DispatchPersonChangeServiceImpl.excutePersonChangeEffect fail", exception);
            }
        }
    }

    /**
     * 处理业务生效失败
     *
     * @param billId
     */
    @Override
    public void excutePersonChangeEffectFail(long billId) {
        // 调动单据无需处理业务生效失败
    }

    /**
     * 处理业务生效成功
     *
     * @param billId
     */
    @Override
    public void excutePersonChangeEffectSuccess(long billId, Long newErfileId) {

    }



    @Override
    public void executePersonChangeEffectSuccessNew(DynamicObject dispatch) {
        // Success path for the new change flow. It sets effectstatus to "2", records the effect
        // time, and marks the audit status as processed, then creates the personnel record and
        // writes the position history back through doValidDispatch. For new change actions it also
        // marks two sync statuses as successful. Only the final updateOne saves the bill's own
        // fields.
        dispatch.set("effectstatus", "2");
        dispatch.set("effecttime", new Date());
        dispatch.set("auditstatus", DisAuditStatusEnum.PROCESSED.getCode());
        long billId = dispatch.getLong("id");
        LOGGER.info("dispatch bill executePersonChangeEffectSuccessNew, the bill id is {} ", billId);

        //1.人事档案记录创建，并调整最新标记
        CreateRecordDto createRecordDto = new CreateRecordDto();
        createRecordDto.setDispatchId(billId);
        // ba_d_mtid on the bill supplies the new personnel file id for the record that is created.
        createRecordDto.setNewErmanFileId(dispatch.getLong("ba_d_mtid"));
        LOGGER.info("dispatch bill excutePersonChangeEffectSuccess createRecord start, the Param is {} ",
            createRecordDto.toString());
        Map<String, Object> creatRes = DispatchRecordService.getInstance().createRecord(createRecordDto);

        LOGGER.info("dispatch bill excutePersonChangeEffectSuccess createRecord end, the result is {} ",
                creatRes.toString());

        LOGGER.info("dispatch bill excutePersonChangeEffectSuccess VID start, the bill is {} ",
            billId);
        //2.任职经历写回员工信息
        IDispatchBillService.getInstance().doValidDispatch(new DynamicObject[]{dispatch});
        LOGGER.info("dispatch bill excutePersonChangeEffectSuccess VID end, the bill is {} ",
            billId);
        if(dispatch.getBoolean("affaction.isnewchgaction")) {
            ChgRecordMsgUtils.setStatusAndMsgByEnum(dispatch,PerChgStatusEnum.SYNC_ORG_VER_CHG_S,true,null);
            ChgRecordMsgUtils.setStatusAndMsgByEnum(dispatch,PerChgStatusEnum.SYNC_STATUS_CHG_S,true,null);
        }
        //初始化校验，测试是否失败
        boolean isFail = HPFSTemplatePropertyHandler.queryConfigByBusinessKeyTest(
            "test_fail_ham_hpfs_sync_status_chg");
        // A test switch: when the configuration for this key returns true, the exception fires
        // after the record and write-back steps but before updateOne, so none of this method's
        // status changes to the bill are saved here.
        if (isFail) {
            throw new KDBizException("test_fail_ham_hpfs_sync_status_chg");
        }
        // The bill is saved once, at the end.
        DispatchRepository.getInstance().updateOne(dispatch);
    }

    @Override
    public void executePersonChangeEffectFailNew(DynamicObject dispatch) {
        // Failure path for the new change flow. New change actions get a failed sync status, and
        // effectstatus becomes "3", which lets excutePersonChangeEffect pick the bill up again.
        LOGGER.info("dispatch bill executePersonChangeEffectFailNew, the bill id is {} ", dispatch.getLong("id"));
        // 设置人员异动处理状态为失败
        if(dispatch.getBoolean("affaction.isnewchgaction")) {
            ChgRecordMsgUtils.setStatusAndMsgByEnum(dispatch,PerChgStatusEnum.SYNC_STATUS_CHG_F,false,null);
        }
        dispatch.set("effectstatus", "3");
        DispatchRepository.getInstance().updateOne(dispatch);
    }

    /**
     * Loads the bill for the notice callbacks, which check the result with HRObjectUtils.isEmpty
     * before changing it.
     */
    private DynamicObject getDispatchBillData(long billId) {
        return IDispatchBillService.getInstance().queryOneDispatch(billId);
    }

}
