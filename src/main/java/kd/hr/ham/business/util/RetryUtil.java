/*
 * Decides whether the retry button is visible, computing the flag once per page and caching it as
 * a string under businessKey.
 */
package kd.hr.ham.business.util;

import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;
import kd.hr.ham.business.domain.service.handler.HPFSTemplatePropertyHandler;
import kd.hr.hbp.common.util.HRStringUtils;

public class RetryUtil {

    /**
     * 设置重试按钮可见性，结果缓存在页面缓存中
     */
    public static void setRetryButtonVisible(IFormView view, String businessKey) {
        IPageCache pageCache = view.getPageCache();
        String newChgActionStr = pageCache.get(businessKey);
        boolean newChgAction;
        // A missing or empty cache entry triggers the handler lookup. String.valueOf stores "true"
        // or "false", which parseBoolean reads back exactly.
        if (!HRStringUtils.isEmpty(newChgActionStr)) {
            newChgAction = Boolean.parseBoolean(newChgActionStr);
        } else {
            newChgAction = HPFSTemplatePropertyHandler.isNewChgAction(businessKey);
            pageCache.put(businessKey, String.valueOf(newChgAction));
        }
        // A false flag hides the button rather than leaving it as it was.
        view.setVisible(newChgAction, "donothing_retry");
    }

}
