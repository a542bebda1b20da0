package com.zb.newapp.entity;

import io.realm.RealmList;
import io.realm.RealmObject;

public class AreaDataResult extends RealmObject {
    private Long version;
    private RealmList<AreaData> areas;

    /**
     * Starts with an empty list so getAreas on a new instance returns a list rather than null
     * until setAreas replaces it.
     */
    public AreaDataResult() {
        this.areas = new RealmList<>();
    }

    public RealmList<AreaData> getAreas() {
        return areas;
    }

    public Long getVersion() {
        return version;
    }

    public void setAreas(RealmList<AreaData> areas) {
        this.areas = areas;
    }

    public void setVersion(Long version) {
        this.version = version;
    }

    @Override
    public String toString() {
        return "AreaDataResult." +
                "version=" + version +
                " AreaDataResult.areas=" + areas +
                " | ";
    }
}
