// Stand-in for the Facebook SDK 3.x GraphUser (a sign-in service, not rebuilt here): the one
// stand-in user that every opened session belongs to.
package com.facebook.model;

public class GraphUser {

    public static final GraphUser STAND_IN = new GraphUser("100000000000001", "standin.user", "Stand", "In", "01/31/1990", "standin.user@mail.example");

    private final String mId, mUsername, mFirstName, mLastName, mBirthday, mEmail;

    private GraphUser(String id, String username, String firstName, String lastName, String birthday, String email) {
        mId = id;
        mUsername = username;
        mFirstName = firstName;
        mLastName = lastName;
        mBirthday = birthday;
        mEmail = email;
    }

    public String getId() {
        return mId;
    }

    public String getUsername() {
        return mUsername;
    }

    public String getFirstName() {
        return mFirstName;
    }

    public String getLastName() {
        return mLastName;
    }

    public String getBirthday() {
        return mBirthday;
    }

    /**
     * Only "email" gives a value in this stub, while the SDK's GraphUser returns any property
     * present in the user's JSON.
     */
    public Object getProperty(String name) {
        return "email".equals(name) ? mEmail : null;
    }

    @Override
    public String toString() {
        return "GraphUser{id=" + mId + ", username=" + mUsername + "}";
    }
}
