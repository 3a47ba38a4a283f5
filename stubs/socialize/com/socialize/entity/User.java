// Stand-in for the Socialize User.
package com.socialize.entity;

public class User {

    private Long mId;

    public User(Long mId) {
        this.mId = mId;
    }

    public Long getId() { return mId; }
}
