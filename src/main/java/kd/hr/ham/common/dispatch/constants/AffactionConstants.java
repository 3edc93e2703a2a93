/*
 * Change-action ids used by dispatch bills.
 */
package kd.hr.ham.common.dispatch.constants;

/** 异动动作常量 */
public interface AffactionConstants {

    // dispatch action id under the new change actions
    Long DISP_AFFACTION_NEW = 201010L;
}
