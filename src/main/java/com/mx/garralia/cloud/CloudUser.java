/*
 * Immutable holder of the user id, token and cuid handed to the push client. toString shows only
 * the user id, so printing it leaves out the token and cuid.
 */
package com.mx.garralia.cloud;

/** The signed-in user the push connection binds with. */
public final class CloudUser {

    public final String userId;
    public final String token;
    public final String cuid;

    public CloudUser(String userId, String token, String cuid) {
        this.userId = userId;
        this.token = token;
        this.cuid = cuid;
    }

    @Override
    public String toString() {
        return "CloudUser [userId=" + userId + "]";
    }
}
