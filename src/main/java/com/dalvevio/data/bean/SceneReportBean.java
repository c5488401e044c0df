/*
 * Pairs an OgeUserSceneModel with a map from integer keys to integer results, and exposes the
 * map's keys and its values as two separate arrays.
 */
package com.dalvevio.data.bean;

import com.dalvevio.data.model.OgeUserSceneModel;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class SceneReportBean {
    private OgeUserSceneModel model;
    /**
     * Starts as an empty HashMap, so the array getters return empty arrays before setResults is
     * called. Passing null to setResults makes both array getters throw NullPointerException.
     */
    private Map<Integer, Integer> results=new HashMap<>();

    /**
     * With the default HashMap, keySet and values iterate in the same order, so index i in both
     * arrays refers to one entry if the map is unchanged between the calls. For example, {3=1,
     * 5=0} gives [3, 5] and [1, 0] in matching order.
     */
    public Integer[] getResultKeys() {
        Set<Integer> ks= results.keySet();
        return ks.toArray(new Integer[ks.size()]);
    }
    public Integer[] getResultValues() {
        Collection<Integer> values= results.values();
        return values.toArray(new Integer[values.size()]);
    }

    public OgeUserSceneModel getModel() {
        return model;
    }
    public Map<Integer, Integer> getResults() {
        return results;
    }
    public void setModel(OgeUserSceneModel model) {
        this.model = model;
    }
    public void setResults(Map<Integer, Integer> results) {
        this.results = results;
    }
}
