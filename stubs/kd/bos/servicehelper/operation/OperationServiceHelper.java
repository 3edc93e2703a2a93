// Stand-in for the host platform: logs the requested operation instead of running it.
package kd.bos.servicehelper.operation;

import java.util.Arrays;

import kd.bos.dataentity.OperateOption;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;

public class OperationServiceHelper {

    private static final Log LOG = LogFactory.getLog(OperationServiceHelper.class);

    private OperationServiceHelper() {
    }

    public static boolean executeOperate(String op, String entity, Object[] ids, OperateOption option) {
        LOG.info("executeOperate op={} entity={} ids={}", op, entity, Arrays.toString(ids));
        return true;
    }
}
