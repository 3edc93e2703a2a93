// Stand-in for the host platform: builds the subtasks and logs their settings; the permission upgrade itself is the host's.
package kd.sdk.hr.common.schedule;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;

public abstract class SyncPersonPermUpgradeBaseTask {

    private static final Log LOG = LogFactory.getLog(SyncPersonPermUpgradeBaseTask.class);

    protected List<SyncPersonPermUpgradeBaseTask> tasks = new ArrayList<>();

    protected String scheduleNum;

    protected Long newSyncPersonPermItemPkId;

    protected String newEntityType;

    protected boolean newChgAction;

    protected String newPermItem;

    protected String appId;

    protected abstract void initTasks();

    protected abstract void initScheduleNum();

    public void execute(RequestContext ctx, Map<String, Object> params) {
        initScheduleNum();
        // Rebuild the subtasks on every run so repeated runs do not pile them up
        tasks.clear();
        initTasks();
        LOG.info("scheduleNum={} user={} params={} subtasks={}", scheduleNum,
            ctx == null ? null : ctx.getCurrUserId(), params, tasks.size());
        for (SyncPersonPermUpgradeBaseTask task : tasks) {
            LOG.info("subtask {}", task);
        }
        LOG.info("scheduleNum={}: the permission upgrade itself is run by the host platform", scheduleNum);
    }

    public List<SyncPersonPermUpgradeBaseTask> getTasks() {
        return tasks;
    }

    public String getScheduleNum() {
        return scheduleNum;
    }

    @Override
    public String toString() {
        return "{newSyncPersonPermItemPkId=" + newSyncPersonPermItemPkId + ", newEntityType=" + newEntityType
            + ", newChgAction=" + newChgAction + ", newPermItem=" + newPermItem + ", appId=" + appId + "}";
    }
}
