// Stand-in for the host platform: keeps published business actions in memory and logs them.
package kd.hr.hbp.business.servicehelper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSON;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;

public class HRProducerServiceHelper {

    private static final Log LOG = LogFactory.getLog(HRProducerServiceHelper.class);

    private static final List<Map<String, Object>> PUBLISHED = new ArrayList<>();

    private HRProducerServiceHelper() {
    }

    public static void publishAction(Map<String, Object> action) {
        synchronized (PUBLISHED) {
            PUBLISHED.add(action == null ? null : new LinkedHashMap<>(action));
        }
        LOG.info("publishAction: {}", describe(action));
    }

    public static List<Map<String, Object>> getPublishedActions() {
        synchronized (PUBLISHED) {
            return new ArrayList<>(PUBLISHED);
        }
    }

    private static String describe(Object action) {
        try {
            return JSON.toJSONString(action);
        } catch (RuntimeException e) {
            return String.valueOf(action);
        }
    }
}
