// Stand-in for the Socialize EntityGetListener.
package com.socialize.listener.entity;

import com.socialize.entity.Entity;
import com.socialize.error.SocializeException;

public interface EntityGetListener {
    void onGet(Entity result);
    void onError(SocializeException error);
}
