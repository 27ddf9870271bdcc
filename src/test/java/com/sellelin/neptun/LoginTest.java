/*
 * Robolectric tests of the launch screen against the stub server. They cover sign-in for the admin
 * and manager roles, a wrong password, an empty field, a role with no home, and a stored login
 * that skips the form. Each test starts with cleared preferences, so a fresh LoginActivity shows
 * the form unless a test has already logged in.
 */
package com.sellelin.neptun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.sellelin.neptun.Manager.ManagerMainActivity;
import com.sellelin.neptun.admin.AdminHomeActivity;
import com.sellelin.neptun.app.PreferencesUtil;
import com.sellelin.neptun.login_logout.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LoginTest extends NeptunTestCase {

    @Test
    public void adminLogsInToTheAdminHome() {
        // logIn() returns the intent that openHome() started after both server calls succeeded.
        Intent home = logIn("admin", "admin123");
        assertEquals(AdminHomeActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(PreferencesUtil.isLoggedIn());
        // The token is stored with its type in front, ready for the Authorization header.
        assertTrue(PreferencesUtil.getAccessToken().startsWith("Bearer "));
        assertEquals("1", PreferencesUtil.getUsers().getRoleId());
    }

    @Test
    public void managerLogsInToTheManagerHome() {
        Intent home = logIn("manoj", "manoj123");
        assertEquals(ManagerMainActivity.class.getName(), home.getComponent().getClassName());
        // The site id and site name come from the stored user details, not from a local table.
        assertEquals("1", PreferencesUtil.getUsers().getSiteId());
        assertEquals("Central Plaza", PreferencesUtil.getUsers().getSiteName());
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndStaysOnTheForm() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login.findViewById(R.id.edt_username), "admin");
        type(login.findViewById(R.id.edt_password), "wrong");
        login.findViewById(R.id.btn_login).performClick();
        // This text comes from the error body of the token call, read by showErrorMessage().
        waitForToast("The user credentials were incorrect.");
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
        // The flag is only set after a token arrives, so a refused password leaves it unset.
        assertFalse(PreferencesUtil.isLoggedIn());
    }

    @Test
    public void anEmptyFieldIsReportedBeforeAnyCall() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login.findViewById(R.id.edt_username), "admin");
        login.findViewById(R.id.btn_login).performClick();
        // The username is filled and the password is empty, so the password check fails and no
        // call is made.
        waitForToast("Please enter password");
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void aRoleWithNoScreenStaysOnTheForm() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Both calls succeed for this user, but openHome() returns false for the role, so the
        // activity does not finish.
        type(login.findViewById(R.id.edt_username), "suresh");
        type(login.findViewById(R.id.edt_password), "suresh123");
        login.findViewById(R.id.btn_login).performClick();
        waitForToast("This user has no screen in this app");
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
    }

    @Test
    public void aStoredLoginOpensItsHomeAtOnce() {
        // The first sign-in stores the user. The second LoginActivity then opens the manager home
        // from onCreate and finishes at once.
        logIn("manoj", "manoj123");
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(ManagerMainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertTrue(again.isFinishing());
    }
}
