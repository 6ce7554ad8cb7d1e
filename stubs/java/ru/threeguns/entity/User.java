/*
 * Stand-in for the 3Guns SDK's signed-in user.
 */
package ru.threeguns.entity;

public class User {
    private final long userId;
    private final String token;

    public User(long userId, String token) {
        this.userId = userId;
        this.token = token;
    }

    public long getUserId() {
        return userId;
    }

    public String getToken() {
        return token;
    }
}
