/*
 * Robolectric tests of the manager home against the stub server. They cover a sync limited to the
 * manager's site, followed by editing one of its users. They check a logout that clears
 * preferences, a logout the server refuses, and the checks in the supervisor list's add dialog.
 */
package com.sellelin.neptun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.sellelin.neptun.Manager.ManagerMainActivity;
import com.sellelin.neptun.Manager.SupervisorListActivity;
import com.sellelin.neptun.admin.manager.ManagerActivity;
import com.sellelin.neptun.app.PreferencesUtil;
import com.sellelin.neptun.login_logout.LoginActivity;

import backend.StubServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class ManagerHomeTest extends NeptunTestCase {

    private static ManagerMainActivity managerHome() {
        return home("manoj", "manoj123", ManagerMainActivity.class);
    }

    @Test
    public void syncStoresTheUsersOfTheManagersSiteAndTheManagerEditsOne() {
        ManagerMainActivity home = managerHome();
        // A manager's sync stores 3 users, fewer than the admin's 6.
        sync(home, 3);
        home.findViewById(R.id.cv_supervisor).performClick();
        ManagerActivity supervisors = launch(ManagerActivity.class, nextStarted(home));
        RecyclerView list = supervisors.findViewById(R.id.rv_manager);
        // Row 1 is the second user listed, out of the 2 shown.
        assertEquals("Sunita Rao", text(row(list, 1).findViewById(R.id.tv_managet_name)));
        assertEquals(2, list.getAdapter().getItemCount());
        // no local sites for a manager: the row shows the manager's own site
        waitFor("the site name", () -> "Central Plaza".equals(text(row(list, 1).findViewById(R.id.tv_site_name))));

        row(list, 1).findViewById(R.id.tv_edit).performClick();
        Dialog dialog = latestDialog();
        // A manager's edit dialog hides the site spinner, so a user cannot be moved to another
        // site.
        assertEquals(View.GONE, dialog.findViewById(R.id.spn_site).getVisibility());
        type(dialog.findViewById(R.id.edt_name), "Sunita R.");
        dialog.findViewById(R.id.tv_update).performClick();
        waitForToast("Successfully Updated User");
        // After the update succeeds the list reloads from the server, so the new name appears in
        // the same row.
        waitFor("the list to reload", () -> "Sunita R.".equals(text(row(list, 1).findViewById(R.id.tv_managet_name))));
    }

    @Test
    public void logOutOpensTheLoginAndClearsThePreferences() {
        ManagerMainActivity home = managerHome();
        menu(home, R.id.action_logout, true);
        assertEquals(LoginActivity.class.getName(), nextStarted(home).getComponent().getClassName());
        // The home finishes, so Back cannot return to it after logout.
        assertTrue(home.isFinishing());
        assertFalse(PreferencesUtil.isLoggedIn());
        assertNull(PreferencesUtil.getUsers());
    }

    @Test
    public void aRefusedLogOutKeepsTheLogin() throws Exception {
        ManagerMainActivity home = managerHome();
        server.seed(StubServer.DEFAULT_SEED);  // the server forgets every token
        menu(home, R.id.action_logout, true);
        // The server refuses the logout, so the flag stays set and no login screen is started.
        waitForToast("Unauthenticated.");
        assertTrue(PreferencesUtil.isLoggedIn());
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void supervisorListScreenChecksItsAddDialog() {
        // Launched directly rather than from the home, so it starts with no rows.
        SupervisorListActivity screen = launch(SupervisorListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SupervisorListActivity.class));
        assertEquals(0, ((RecyclerView) screen.findViewById(R.id.rv_supervisor_list)).getAdapter().getItemCount());
        screen.findViewById(R.id.fab_add_supervisor).performClick();
        Dialog dialog = latestDialog();
        // Fields and messages are paired by index. Each tap reports only the first empty field,
        // which is then filled with "x", so the loop walks name, contact, username and password in
        // order.
        int[] fields = {R.id.edt_name, R.id.edt_contact, R.id.edt_username, R.id.edt_password};
        String[] errors = {"Please Enter Name", "Please Enter Contact Number", "Please Enter UserName", "Please Enter Password"};
        for (int i = 0; i < fields.length; i++) {
            dialog.findViewById(R.id.tv_update).performClick();
            assertEquals(errors[i], ((EditText) dialog.findViewById(fields[i])).getError().toString());
            type(dialog.findViewById(fields[i]), "x");
        }
        dialog.findViewById(R.id.tv_update).performClick();
        // With all four fields filled the dialog reports success, and Cancel then closes it.
        waitForToast("Success");
        dialog.findViewById(R.id.tv_cancel).performClick();
        assertFalse(dialog.isShowing());
    }
}
