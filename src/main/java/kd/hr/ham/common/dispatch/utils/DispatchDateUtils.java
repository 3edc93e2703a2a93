/*
 * Date helpers for the dispatch module; gives one place to read the current time.
 */
package kd.hr.ham.common.dispatch.utils;

import java.util.Date;

/** 外派日期工具类 */
public class DispatchDateUtils {

    private DispatchDateUtils() {
    }

    /** 获取当前时间 */
    public static Date now() {
        return new Date();
    }
}
