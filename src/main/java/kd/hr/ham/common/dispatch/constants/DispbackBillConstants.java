/*
 * Entity name of the dispatch-back (return) bill.
 */
package kd.hr.ham.common.dispatch.constants;

/** 派返单常量 */
public interface DispbackBillConstants {

    String DISPBACK_ENTITY = "ham_dispback";
}
