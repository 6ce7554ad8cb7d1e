/*
 * Stand-in for the 3Guns SDK's sign-in service: one local account, made at its first login.
 * A test's own call may make the next login fail or be cancelled.
 */
package ru.threeguns.manager;

import android.app.Activity;

import java.util.UUID;

import ru.threeguns.entity.User;
import ru.threeguns.event.handler.UserLoginHandler;
import ru.threeguns.event.handler.UserLogoutHandler;

public class UserManager {
    public interface OnUserLogoutListener {
        void onUserLogoutInternel(User user);
    }

    public enum Answer { SUCCESS, FAILED, CANCEL }

    /** How the next login is answered; a test may set another, it holds for that login only. */
    public Answer nextLogin = Answer.SUCCESS;
    public int loginRequests;
    public int userCenterRequests;
    private long accountId;
    private User user;
    private OnUserLogoutListener logoutListener;

    public void requestLogin(Activity activity, UserLoginHandler handler) {
        loginRequests++;
        Answer answer = nextLogin;
        nextLogin = Answer.SUCCESS;
        if (answer == Answer.FAILED) {
            handler.onLoginFailed();
        } else if (answer == Answer.CANCEL) {
            handler.onUserCancel();
        } else {
            boolean isNewAccount = accountId == 0;
            if (isNewAccount) {
                accountId = 100000 + (long) (Math.random() * 900000);
            }
            user = new User(accountId, UUID.randomUUID().toString());
            handler.onLoginSuccess(user, isNewAccount);
        }
    }

    public void requestLogout(UserLogoutHandler handler) {
        if (user == null) {
            handler.onUserNotLogin();
            return;
        }
        User signedOut = user;
        user = null;
        handler.onLogoutSuccess(signedOut);
        if (logoutListener != null) {
            logoutListener.onUserLogoutInternel(signedOut);
        }
    }

    public void requestUserCenter() {
        userCenterRequests++;
    }

    public void setOnUserLogoutListener(OnUserLogoutListener listener) {
        logoutListener = listener;
    }
}
