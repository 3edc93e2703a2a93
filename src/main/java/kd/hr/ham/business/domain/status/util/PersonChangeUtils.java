/*
 * Helpers for the cross-change check against the person-change service: builds the request
 * parameters from CrossValidateParamDto, checks that the answer succeeded, and turns a conflicting
 * change into a CrossValidateMsg ("error" from a prompt id, or the common "warn" text).
 */
package kd.hr.ham.business.domain.status.util;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.ham.business.domain.status.dto.CrossValidateMsg;
import kd.hr.ham.business.domain.status.dto.CrossValidateParamDto;
import kd.hr.ham.business.util.PromptUtil;
import kd.hr.ham.common.dispatch.enums.CrossActionEnum;
import kd.hr.ham.common.dispatch.enums.DispBackCrossActionEnum;

/** 人员异动工具类 */
public class PersonChangeUtils {

    private static final Log LOGGER = LogFactory.getLog(PersonChangeUtils.class);

    private static final String BILL_NO = "billNo";

    private static final String MSG_TYPE_ERROR = "error";

    private static final String MSG_TYPE_WARN = "warn";

    private PersonChangeUtils() {
    }

    /** 构建跨异动校验入参 */
    public static Map<String, Object> getCheckParam(CrossValidateParamDto dto) {
        // Seven entries, so a capacity of 16 holds them without resizing; name, position, job and
        // department fields of the dto are left out.
        Map<String, Object> param = new HashMap<>(16);
        param.put("billId", dto.getBillId());
        param.put("actionId", dto.getActionId());
        param.put("personId", dto.getPersonId());
        param.put("employeeId", dto.getEmployeeId());
        param.put("managingScopeId", dto.getManagingScopeId());
        param.put("depEmpId", dto.getDepEmpId());
        // effectTime is stored boxed as a Long, so 0 is sent when it was never set.
        param.put("effectTime", dto.getEffectTime());
        return param;
    }

    /** 批量构建跨异动校验入参 */
    public static List<Map<String, Object>> getCheckParamList(List<CrossValidateParamDto> dtos) {
        // One map per dto in list order, so the nth map belongs to the nth dto; an empty list
        // gives an empty list.
        return dtos.stream().map(PersonChangeUtils::getCheckParam).collect(Collectors.toList());
    }

    /** 校验异动服务返回结果是否成功 */
    public static boolean checkPerChgCrossValidateResult(Map<String, Object> result) {
        // Success only when "success" holds Boolean.TRUE; a null map, a missing key or the string
        // "true" all count as failure.
        return result != null && Boolean.TRUE.equals(result.get("success"));
    }

    /** 构建外派跨异动错误消息 */
    public static CrossValidateMsg dispatchGetCrossValidateMsg(String personName, Map<String, Object> validateResult,
                                                               Long promptId, CrossActionEnum actionEnum) {
        // The action is only logged; the message depends only on the name, the result and the
        // prompt.
        LOGGER.info("dispatch cross validate msg, action: {}, promptId: {}", actionEnum, promptId);
        return buildErrorMsg(personName, validateResult, promptId);
    }

    /** 构建派返跨异动错误消息 */
    public static CrossValidateMsg dispbackGetCrossValidateMsg(String personName, Map<String, Object> validateResult,
                                                               Long promptId, DispBackCrossActionEnum actionEnum) {
        // Same message as the dispatch variant; only the type of the logged action differs.
        LOGGER.info("dispback cross validate msg, action: {}, promptId: {}", actionEnum, promptId);
        return buildErrorMsg(personName, validateResult, promptId);
    }

    /** 构建通用跨异动提醒消息 */
    public static CrossValidateMsg commonCrossValidateMsg(String personName, Map<String, Object> validateResult) {
        // A warn message uses no prompt: the localized template gets the name as {0} and the
        // conflicting bill number as {1}.
        CrossValidateMsg msg = new CrossValidateMsg();
        msg.setMsgType(MSG_TYPE_WARN);
        msg.setMsgInfo(ResManager.loadKDString("{0}存在在途的异动单据{1}，请确认。", "PersonChangeUtils_0",
            "hr-ham-business", personName, String.valueOf(validateResult.get(BILL_NO))));
        return msg;
    }

    private static CrossValidateMsg buildErrorMsg(String personName, Map<String, Object> validateResult,
                                                  Long promptId) {
        CrossValidateMsg msg = new CrossValidateMsg();
        msg.setMsgType(MSG_TYPE_ERROR);
        // The prompt text is formatted with MessageFormat, so {0} is the name and {1} the bill
        // number, and single quotes in the prompt act as quoting.
        String prompt = PromptUtil.getPromptById(promptId);
        // a missing prompt still gives an error, with empty text
        String msgInfo = prompt == null ? ""
            : MessageFormat.format(prompt, personName, String.valueOf(validateResult.get(BILL_NO)));
        // For example, a prompt "{0} has bill {1}" with name "Li" and billNo "B01" gives "Li has
        // bill B01".
        msg.setMsgInfo(msgInfo);
        return msg;
    }
}
