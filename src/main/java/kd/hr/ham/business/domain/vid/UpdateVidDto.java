/*
 * Input for refreshing history version ids: the bills, the bill fields per version type, and the
 * pairs of org field -> long-number version field. Setters return this for chaining.
 */
package kd.hr.ham.business.domain.vid;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;

/** 更新历史版本id参数 */
public class UpdateVidDto {

    private List<DynamicObject> dynamicObjectList;

    private Map<VidPropType, List<String>> propMapping;

    private Map<String, String> relatedPropMapping;

    public List<DynamicObject> getDynamicObjectList() {
        return dynamicObjectList;
    }

    public UpdateVidDto setDynamicObjectList(List<DynamicObject> dynamicObjectList) {
        this.dynamicObjectList = dynamicObjectList;
        return this;
    }

    public Map<VidPropType, List<String>> getPropMapping() {
        return propMapping;
    }

    public UpdateVidDto setPropMapping(Map<VidPropType, List<String>> propMapping) {
        this.propMapping = propMapping;
        return this;
    }

    public Map<String, String> getRelatedPropMapping() {
        return relatedPropMapping;
    }

    public UpdateVidDto setRelatedPropMapping(Map<String, String> relatedPropMapping) {
        this.relatedPropMapping = relatedPropMapping;
        return this;
    }
}
