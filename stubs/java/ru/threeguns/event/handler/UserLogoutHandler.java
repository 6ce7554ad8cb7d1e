/*
 * Stand-in for the 3Guns SDK's logout answer.
 */
package ru.threeguns.event.handler;

import ru.threeguns.entity.User;

public abstract class UserLogoutHandler {
    public abstract void onLogoutSuccess(User user);

    public abstract void onUserNotLogin();
}
