/*
 * Creates the dispatch record when a dispatch bill takes effect (copying the in-side fields and
 * making it the person's only latest record) and ends that record when the person returns.
 */
package kd.hr.ham.business.domain.service.record;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.hr.ham.business.domain.repository.DispatchRepository;
import kd.hr.ham.business.domain.repository.dispatchrecord.DispatchRecordRepository;
import kd.hr.ham.common.dispatch.bean.CreateRecordDto;
import kd.hr.ham.common.dispatch.utils.HamResultUtils;

/**
 * 外派记录服务
 */
public class DispatchRecordService {

    /**
     * Logs each created record, and a warning when a return bill's record can't be found.
     */
    private static final Log LOGGER = LogFactory.getLog(DispatchRecordService.class);

    /**
     * The single instance holds no fields that change, so callers share it.
     */
    private static final DispatchRecordService INSTANCE = new DispatchRecordService();

    /**
     * In-side fields copied unchanged from the dispatch bill onto the record.
     */
    private static final List<String> COPIED_FIELDS = Arrays.asList(
        "countryin", "companyin", "deptin", "positionin", "standardposin", "orgin", "adminorgin",
        "empgroupin", "cmpempin", "startdate", "planenddate", "planduration", "baselocationin",
        "reachdate", "pospatternin", "jobin");

    private DispatchRecordService() {
    }

    public static DispatchRecordService getInstance() {
        return INSTANCE;
    }

    /**
     * 根据外派单创建外派记录，并设为人员最新记录
     */
    public Map<String, Object> createRecord(CreateRecordDto dto) {
        DispatchRecordRepository repository = DispatchRecordRepository.getInstance();
        // The bill is read again by id, so only what is saved is copied; unsaved changes on a
        // caller's bill object are not seen.
        DynamicObject bill = DispatchRepository.getInstance().queryOne(dto.getDispatchId());
        if (bill == null) {
            // A missing bill ends the call before anything is written, so no latest flag is
            // cleared.
            return HamResultUtils.fail(String.format("no dispatch: 【%s】", dto.getDispatchId()));
        }
        DynamicObject record = repository.generateEmptyDynamicObject();
        // Each field is copied as the bill holds it; a null on the bill stays null on the record.
        COPIED_FIELDS.forEach(field -> record.set(field, bill.get(field)));
        // The person comes through the bill's file, but the record's ermanfile is the new file id
        // from the dto, not the bill's.
        long personId = bill.getLong("ermanfile.person.id");
        record.set("dispatch", bill.getLong("id"));
        record.set("person", personId);
        record.set("ermanfile", dto.getNewErmanFileId());
        // Status "1" marks an open record; terminateRecord later sets "2".
        record.set("recordstatus", "1");
        record.set("islatest", Boolean.TRUE);

        // Only one record per person stays latest: clear the flag on the older ones first.
        QFilter latestFilter = new QFilter("person", "=", personId).and("islatest", "=", Boolean.TRUE);
        // The query runs before the new record is saved, so it finds only the person's older
        // latest records.
        DynamicObject[] latestRecords = repository.query(null, new QFilter[]{latestFilter});
        if (latestRecords != null && latestRecords.length > 0) {
            Arrays.stream(latestRecords).forEach(old -> old.set("islatest", Boolean.FALSE));
            repository.update(latestRecords);
        }
        // saveOne returns the new record's id, which goes into the success result under recordId.
        Object recordId = repository.saveOne(record);
        LOGGER.info("createRecord dispatch: {}, record: {}", dto.getDispatchId(), recordId);

        Map<String, Object> result = HamResultUtils.success();
        result.put("recordId", recordId);
        return result;
    }

    /**
     * 回任生效后结束外派记录
     */
    public void terminateRecord(DynamicObject dispatchBack) {
        // The record is found through the return bill's dispatchrecord reference.
        long recordId = dispatchBack.getLong("dispatchrecord.id");
        DynamicObject record = DispatchRecordRepository.getInstance().queryOne(recordId);
        // A missing record only logs a warning and returns, so the caller doesn't fail.
        if (record == null) {
            LOGGER.warn("terminateRecord no record: {}, back bill: {}", recordId, dispatchBack.getLong("id"));
            return;
        }
        // The record is closed on the return day, the same enddate the return handler uses as the
        // effect date.
        record.set("recordstatus", "2");
        record.set("enddate", dispatchBack.getDate("enddate"));
        DispatchRecordRepository.getInstance().updateOne(record);
    }
}
