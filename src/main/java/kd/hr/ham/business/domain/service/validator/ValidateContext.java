/*
 * Collects one validation message per field name, with a flag saying whether that check is strong.
 * Messages are kept in insertion order in one map and the strength flags in a second map with the
 * same keys. Both setResult overloads write the two maps together, so every field that has a
 * message also has a flag. Readers split the fields by flag with the key getters, then fetch those
 * fields' messages with getValidateResultStrByKey, or join all messages, or take only the first.
 * Setting the same field again replaces its message and flag but keeps the field's first position.
 */
package kd.hr.ham.business.domain.service.validator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;

/**
 * 校验上下文对象
 *
 */
public class ValidateContext {

    private static final Log logger = LogFactory.getLog(ValidateContext.class);

    /**
     * Insertion-ordered, so the first message is the one from the earliest field recorded, and
     * joined output follows recording order.
     */
    private Map<String, String> validateResult = new LinkedHashMap<>();

    /**
     * Has no defined order, so the key lists built from it come out in hash order, not in the
     * order the fields were recorded.
     */
    private Map<String, Boolean> validateIsStrong = new HashMap<>(16);


    /**
     * 设置校验结果，使用默认强校验
     */
    public void setResult(String field, String errorMsg) {
        this.setValidResult(field, errorMsg);
    }


    public void setResult(String field, String errorMsg, Boolean isStrong) {
        this.setValidResult(field, errorMsg, isStrong);
    }

    private synchronized void setValidResult(String field, String errorMsg) {
        try {
            validateResult.put(field, errorMsg);
            validateIsStrong.put(field, true);
        } catch (Exception e) {
            logger.error("Setting valide error type exception:",e);
        }
    }
    private void setValidResult(String field, String errorMsg, Boolean isStrong) {
        try {
            validateResult.put(field, errorMsg);
            validateIsStrong.put(field, isStrong);
        } catch (Exception e) {
            logger.error("Setting valide error type exception:",e);
        }
    }

    /**
     * 获取错误信息
     */
    public Map<String, String> getValidateResult(){
        // Returns the live map, so any change the caller makes also changes this context.
        return this.validateResult;
    }

    /**
     * 获取强校验
     */
    public List<String> getStrongValidKeys() {
        List<String> keys = new ArrayList<>(validateIsStrong.size());
        validateIsStrong.forEach((key, value) -> {
            if(value){
                keys.add(key);
            }
        });
        return keys;
    }


    /**
     * 获取非强校验
     */
    public List<String> getNotStrongValidKeys() {
        List<String> keys = new ArrayList<>(validateIsStrong.size());
        validateIsStrong.forEach((key, value) -> {
            if(!value){
                keys.add(key);
            }
        });
        return keys;
    }

    /**
     * Output follows the insertion order of validateResult, not the order of keys, and keys with
     * no message are skipped. For example, if fields a then b were recorded, keys [b, a] gives
     * [message of a, message of b].
     */
    public List<String> getValidateResultStrByKey(List<String> keys) {
        List<String> resultStrs = new ArrayList<>(keys.size());
        validateResult.forEach((key, value) -> {
            if(keys.contains(key)){
                resultStrs.add(value);
            }
        });
        return resultStrs;
    }

    /**
     * 获取所有异常信息
     */
    public String getValidateResultStr(){
        StringBuilder stringBuilder = new StringBuilder();
        if(Objects.isNull(validateResult) || validateResult.isEmpty()){
            return "";
        }
        // Messages are appended with no separator, so "A" and "B" become "AB".
        validateResult.forEach((key, value) -> {
            stringBuilder.append(value);
        });
        return stringBuilder.toString();
    }

    /**
     * 只获取第一条校验异常
     */
    public String getFirValidateResultStr(){
        StringBuilder stringBuilder = new StringBuilder();
        if(Objects.isNull(validateResult) || validateResult.isEmpty()){
            return "";
        }
        // Takes the message of the earliest recorded field and ignores all others.
        validateResult.values().stream().findFirst().ifPresent(stringBuilder::append);
        return stringBuilder.toString();
    }
}
