// Stand-in for the Socialize Entity: a key, a name, meta data and its counts.
package com.socialize.entity;

import java.io.Serializable;

public class Entity implements Serializable {

    private String mKey;
    private String mName;
    private String mMetaData;
    private EntityStats mStats;

    public static Entity newInstance(String mKey, String mName) {
        Entity mEntity = new Entity();
        mEntity.mKey = mKey;
        mEntity.mName = mName;
        return mEntity;
    }

    public String getKey() { return mKey; }
    public String getName() { return mName; }
    public void setName(String mName) { this.mName = mName; }
    public String getMetaData() { return mMetaData; }
    public void setMetaData(String mMetaData) { this.mMetaData = mMetaData; }
    public EntityStats getEntityStats() { return mStats; }
    public void setEntityStats(EntityStats mStats) { this.mStats = mStats; }
}
