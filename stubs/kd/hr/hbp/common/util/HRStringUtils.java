// Stand-in for the host platform: string checks delegated to commons-lang3.
package kd.hr.hbp.common.util;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.Strings;

public class HRStringUtils {

    private HRStringUtils() {
    }

    public static boolean isEmpty(CharSequence cs) {
        return StringUtils.isEmpty(cs);
    }

    public static boolean isNotEmpty(CharSequence cs) {
        return StringUtils.isNotEmpty(cs);
    }

    public static boolean equals(CharSequence a, CharSequence b) {
        return Strings.CS.equals(a, b);
    }
}
