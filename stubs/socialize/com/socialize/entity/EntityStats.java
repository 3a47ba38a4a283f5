// Stand-in for Socialize EntityStats: view and comment counts of an entity.
package com.socialize.entity;

import java.io.Serializable;

public class EntityStats implements Serializable {

    private Integer mViews;
    private Integer mComments;

    public EntityStats(Integer mViews, Integer mComments) {
        this.mViews = mViews;
        this.mComments = mComments;
    }

    public Integer getViews() { return mViews; }
    public Integer getComments() { return mComments; }
}
