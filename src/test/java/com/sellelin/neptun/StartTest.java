/*
 * Checks that the package's launch intent resolves to the login screen, that the screen builds
 * with its username and password fields and a "Login" button, and that it starts no other screen
 * on setup.
 */
package com.sellelin.neptun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;

import com.sellelin.neptun.login_logout.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class StartTest extends NeptunTestCase {

    @Test
    public void launcherShowsTheLoginForm() {
        Intent start = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.sellelin.neptun");
        assertEquals(LoginActivity.class.getName(), start.getComponent().getClassName());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, start).setup().get();
        assertNotNull(login.findViewById(R.id.edt_username));
        assertNotNull(login.findViewById(R.id.edt_password));
        assertEquals("Login", ((Button) login.findViewById(R.id.btn_login)).getText().toString());
        // A null here means setup did not redirect anywhere, for example to a home screen.
        assertEquals(null, shadowOf(login).getNextStartedActivity());
    }
}
