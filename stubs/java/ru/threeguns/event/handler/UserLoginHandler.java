/*
 * Stand-in for the 3Guns SDK's login answer.
 */
package ru.threeguns.event.handler;

import ru.threeguns.entity.User;

public abstract class UserLoginHandler {
    public abstract void onLoginSuccess(User user, boolean isNewAccount);

    public abstract void onLoginFailed();

    public abstract void onUserCancel();
}
