/*
 * Builds the plain result maps returned by service methods: {success:true} or
 * {success:false, message}.
 */
package kd.hr.ham.common.dispatch.utils;

import java.util.HashMap;
import java.util.Map;

/** 结果构建工具类 */
public class HamResultUtils {

    private HamResultUtils() {
    }

    /** 成功结果 */
    public static Map<String, Object> success() {
        Map<String, Object> result = new HashMap<>(2);
        result.put("success", Boolean.TRUE);
        return result;
    }

    /** 失败结果 */
    public static Map<String, Object> fail(String msg) {
        Map<String, Object> result = new HashMap<>(4);
        result.put("success", Boolean.FALSE);
        result.put("message", msg);
        return result;
    }
}
