/*
 * Extends Photo with a ConditionEnum and a list of maps from String to Integer. The list starts
 * empty in the constructor, but setConditions replaces it with whatever is passed, null included,
 * and getConditions returns that same list object.
 */
package com.soldelor.stationbox.domain;

import com.soldelor.stationbox.domain.tool.ConditionEnum;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Condition extends Photo {
    private ConditionEnum conditionEnum;
    private List<Map<String, Integer>> conditions;

    public Condition() {
        conditions = new ArrayList<>();
    }

    public ConditionEnum getConditionEnum() {
        return conditionEnum;
    }

    public void setConditionEnum(ConditionEnum conditionEnum) {
        this.conditionEnum = conditionEnum;
    }

    public void setConditions(List<Map<String,Integer>> conditions) {
        this.conditions = conditions;
    }

    public List<Map<String, Integer>> getConditions() {
        return conditions;
    }
}
