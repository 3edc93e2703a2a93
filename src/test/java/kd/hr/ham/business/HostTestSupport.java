/*
 * Test base: resets the in-memory host store before each test and builds stored rows from
 * key-value pairs, the way the host platform would hand data to the module.
 */
package kd.hr.ham.business;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.ham.example.DispatchHostExample;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRDateTimeUtils;

public abstract class HostTestSupport {

    /**
     * YESTERDAY is derived from TODAY, so the two are always one day apart within a run.
     */
    protected static final Date TODAY = new Date();
    protected static final Date YESTERDAY = HRDateTimeUtils.addDay(TODAY, -1);

    /** 消费者确认过的消息 id */
    protected final List<String> acked = new ArrayList<>();

    /**
     * JUnit creates a new instance for each test by default, so acked starts empty every time,
     * while this method clears the stored rows and sets user 7, which the callback tests expect as
     * modifier.
     */
    @BeforeEach
    void resetHost() {
        HRBaseServiceHelper.clearAll();
        RequestContext.get().setCurrUserId(7L);
    }

    protected static DynamicObject obj(String entity, Object... keyValues) {
        return DispatchHostExample.obj(entity, keyValues);
    }

    protected static DynamicObject save(String entity, Object... keyValues) {
        return DispatchHostExample.save(entity, keyValues);
    }

    protected static DynamicObject load(String entity, long id) {
        return new HRBaseServiceHelper(entity).queryOne(id);
    }

    /**
     * The new change action gets id 201010, the old one 1010; both are named 外派, which appears in
     * published message titles.
     */
    protected static DynamicObject action(boolean newChgAction) {
        return obj("hbss_affaction", "id", newChgAction ? 201010L : 1010L, "name", "外派", "isnewchgaction", newChgAction);
    }

    /**
     * The person id is id+100 and the employment id is id+400, so person(501) points to person
     * 601.
     */
    protected static DynamicObject person(long id) {
        return save("hrpi_ermanfile", "id", id, "name", "张三", "person", obj("hrpi_person", "id", id + 100),
            "depemp", obj("hrpi_depemp", "id", id + 400));
    }

    /**
     * Dev parameters are stored rows, so the reset before each test clears them.
     */
    protected static void devParam(String key, boolean value) {
        save("hpfs_devparamconfig", "businesskey", key, "businessvalue", value);
    }
}
