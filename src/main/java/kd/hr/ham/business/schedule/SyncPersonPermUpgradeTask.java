/*
 * Builds a scheduled upgrade job out of two subtasks that differ only in item id and entity type.
 * Both start from createTask's shared settings and are added to the inherited tasks list in a
 * fixed order: dispatch-back first, then dispatch-in. The schedule number is set separately in
 * initScheduleNum.
 */
package kd.hr.ham.business.schedule;

import kd.hr.ham.business.domain.service.handler.HPFSTemplatePropertyHandler;
import kd.sdk.hr.common.schedule.SyncPersonPermUpgradeBaseTask;

public class SyncPersonPermUpgradeTask extends SyncPersonPermUpgradeBaseTask {

    @Override
    protected void initTasks() {
        // Each factory call creates a fresh instance through createTask, so the two subtasks never
        // share state. Changing one subtask's fields leaves the other untouched.
        SyncPersonPermUpgradeTask dispatchBackTask = createDispatchBackTask();
        SyncPersonPermUpgradeTask dispatchInTask = createDispatchInTask();
        tasks.add(dispatchBackTask);
        tasks.add(dispatchInTask);
    }

    @Override
    protected void initScheduleNum() {
        scheduleNum = "ham_SyncPersonPermUpgradeTask_SKDP_S";
    }

    /**
     * 创建调回原单位任务
     */
    private SyncPersonPermUpgradeTask createDispatchBackTask() {
        SyncPersonPermUpgradeTask syncPersonPermUpgradeTask = createTask();
        // The two subtasks' item ids differ by one; each must stay paired with its own entity
        // type.
        syncPersonPermUpgradeTask.newSyncPersonPermItemPkId = 2149517307372703744L;
        syncPersonPermUpgradeTask.newEntityType = "ham_dispback";
        return syncPersonPermUpgradeTask;
    }

    /**
     * 创建调入任务
     */
    private SyncPersonPermUpgradeTask createDispatchInTask() {
        SyncPersonPermUpgradeTask syncPersonPermUpgradeTask = createTask();
        syncPersonPermUpgradeTask.newSyncPersonPermItemPkId = 2149517307372703745L;
        syncPersonPermUpgradeTask.newEntityType = "ham_dispatchin";
        return syncPersonPermUpgradeTask;
    }

    /**
     * 创建任务
     */
    private SyncPersonPermUpgradeTask createTask() {
        SyncPersonPermUpgradeTask syncPersonPermUpgradeTask = new SyncPersonPermUpgradeTask();
        // Evaluated once for every task created, so the handler is queried separately for each
        // subtask with the same fixed key.
        syncPersonPermUpgradeTask.newChgAction = HPFSTemplatePropertyHandler.isNewChgAction("ham_dispatch_hpfs_new");
        // 新数据用新的同步权限项
        syncPersonPermUpgradeTask.newPermItem = "2GVDKK5YL6NC";
        syncPersonPermUpgradeTask.appId = "1WXBRRPS+/I5";
        return syncPersonPermUpgradeTask;
    }
}
