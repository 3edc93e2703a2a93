/*
 * Prompt ids of the transfer conflict messages (see prompt.properties).
 */
package kd.hr.ham.common.dispatch.constants;

/** 提示语id常量 */
public interface PrompConstants {

    // transfer to the same post: blocking error
    Long TRANSFER_POST_PROMPFID = 1008L;

    // other transfer: warning only
    Long TRANSFER_PROMPFID = 1009L;
}
