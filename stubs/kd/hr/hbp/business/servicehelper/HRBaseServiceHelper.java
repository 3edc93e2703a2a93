// Stand-in for the host platform: an in-memory entity store instead of the database.
package kd.hr.hbp.business.servicehelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.orm.query.QFilter;

public class HRBaseServiceHelper {

    private static final Map<String, Map<Long, DynamicObject>> STORE = new HashMap<>();

    private static final AtomicLong ID_SEQ = new AtomicLong(100000L);

    private final String entityName;

    public HRBaseServiceHelper(String entityName) {
        this.entityName = entityName;
    }

    public DynamicObject generateEmptyDynamicObject() {
        DynamicObject obj = new DynamicObject(new DynamicObjectType(entityName));
        obj.set("id", 0L);
        return obj;
    }

    public DynamicObject queryOne(Object pk) {
        if (pk == null) {
            return null;
        }
        long id = pk instanceof Number ? ((Number) pk).longValue() : Long.parseLong(String.valueOf(pk));
        synchronized (STORE) {
            DynamicObject row = rows().get(id);
            return row == null ? null : row.copy();
        }
    }

    public DynamicObject queryOne(String properties, QFilter[] filters) {
        DynamicObject[] rows = query(properties, filters);
        return rows.length == 0 ? null : rows[0];
    }

    public DynamicObject[] query(String properties, QFilter[] filters) {
        List<DynamicObject> result = new ArrayList<>();
        synchronized (STORE) {
            for (DynamicObject row : rows().values()) {
                if (passes(row, filters)) {
                    result.add(row.copy());
                }
            }
        }
        return result.toArray(new DynamicObject[0]);
    }

    public Object saveOne(DynamicObject obj) {
        long id = obj.getLong("id");
        if (id == 0L) {
            // New ids come from a counter in this process that starts at 100000, unlike the
            // platform, where the data layer generates ids.
            id = ID_SEQ.getAndIncrement();
            obj.set("id", id);
        }
        synchronized (STORE) {
            rows().put(id, obj.copy());
        }
        return id;
    }

    public void updateOne(DynamicObject obj) {
        saveOne(obj);
    }

    public void update(DynamicObject[] objs) {
        if (objs == null) {
            return;
        }
        for (DynamicObject obj : objs) {
            updateOne(obj);
        }
    }

    public static void clearAll() {
        synchronized (STORE) {
            STORE.clear();
        }
    }

    // Caller holds the STORE lock
    private Map<Long, DynamicObject> rows() {
        return STORE.computeIfAbsent(entityName, name -> new LinkedHashMap<>());
    }

    private static boolean passes(DynamicObject row, QFilter[] filters) {
        if (filters == null) {
            return true;
        }
        for (QFilter filter : filters) {
            if (filter != null && !filter.test(row)) {
                return false;
            }
        }
        return true;
    }
}
