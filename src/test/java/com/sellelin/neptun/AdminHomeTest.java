/*
 * Robolectric tests of the admin home against the seeded stub server. They cover the two business
 * totals on the dashboard, a menu sync that fills every local table, and a logout that wipes local
 * data and preferences and revokes the token on the server. They also check that a logout the
 * server refuses keeps everything as it was.
 */
package com.sellelin.neptun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.sellelin.neptun.admin.AdminHomeActivity;
import com.sellelin.neptun.app.PreferencesUtil;
import com.sellelin.neptun.database.AppDatabase;
import com.sellelin.neptun.database.site.SiteEntity;
import com.sellelin.neptun.login_logout.LoginActivity;
import com.sellelin.neptun.utils.Constants;
import com.sellelin.neptun.utils.SoleInstance;

import backend.StubServer;

import io.reactivex.Completable;
import io.reactivex.schedulers.Schedulers;

import org.junit.Test;

import java.util.Calendar;
import java.util.Collections;
import java.util.Map;

import retrofit2.HttpException;

public class AdminHomeTest extends NeptunTestCase {

    @Test
    public void dashboardShowsTodaysAndThisMonthsTotals() {
        AdminHomeActivity home = adminHome();
        // seed: 40 + 60 + 100 today, and 30 on the first of this month
        int firstOfMonth = Calendar.getInstance().get(Calendar.DAY_OF_MONTH) == 1 ? 30 : 0;
        assertEquals("₹ " + (200 + firstOfMonth), ((TextView) home.findViewById(R.id.tv_today_business)).getText().toString());
        // The month total is 40 + 60 + 100 + 30 = 230 on every day of the month.
        assertEquals("₹ 230", ((TextView) home.findViewById(R.id.tv_month_business)).getText().toString());
    }

    @Test
    public void dashboardShowsDashesWhenThereIsNoBusiness() throws Exception {
        // Reseeding with an empty data set makes both cards show dashes rather than a zero amount.
        server.seed("target/test-classes/empty-seed.json");
        AdminHomeActivity home = adminHome();
        assertEquals("₹ --", ((TextView) home.findViewById(R.id.tv_today_business)).getText().toString());
        assertEquals("₹ --", ((TextView) home.findViewById(R.id.tv_month_business)).getText().toString());
    }

    @Test
    public void syncStoresTheServersSitesPricesAndUsers() {
        AdminHomeActivity home = adminHome();
        // Waits for 6 users of roles "2" and "3" together, matching the 4 supervisors and 2
        // managers checked below.
        sync(home, 6);
        AppDatabase db = SoleInstance.getAppDatabase();
        assertEquals(4, rows(db.userDao().getSupervisor()).size());
        assertEquals(2, rows(db.userDao().getManagers()).size());
        assertEquals(3, rows(db.siteDao().getAll()).size());
        assertEquals(6, rows(db.vehiclePriceDao().getAll()).size());
        // Three of the six vehicle prices belong to site "1".
        assertEquals(3, rows(db.vehiclePriceDao().getSiteVehicleData("1")).size());
    }

    @Test
    public void logOutClearsLocalDataAndPreferencesAndEndsTheToken() {
        AdminHomeActivity home = adminHome();
        String token = PreferencesUtil.getAccessToken();
        // This site row is inserted locally, not by a sync, to show that logout wipes the whole
        // table. Room needs it written off the main thread, so the insert is awaited on the io
        // scheduler.
        SiteEntity site = new SiteEntity();
        site.setSite_name("Kept until logout");
        Completable.fromAction(() -> SoleInstance.getAppDatabase().siteDao().insertSiteEntityList(Collections.singletonList(site)))
                .subscribeOn(Schedulers.io()).blockingAwait();

        menu(home, R.id.action_logout, true);
        assertEquals(LoginActivity.class.getName(), nextStarted(home).getComponent().getClassName());
        // The wipe runs in the background after the login screen starts, so the test polls for it.
        waitFor("the local tables to be wiped", () -> rows(SoleInstance.getAppDatabase().siteDao().getAll()).isEmpty());
        assertFalse(PreferencesUtil.isLoggedIn());
        // After logout the preferences are cleared, and the token reads "NF" instead of the old
        // value.
        assertEquals("NF", PreferencesUtil.getAccessToken());
        assertNull(PreferencesUtil.getUsers());

        // The old token is put back into fresh headers to prove that the server itself no longer
        // accepts it, which shows as a 401.
        Map<String, String> oldHeaders = Constants.getHttpHeaderMap();
        oldHeaders.put("Authorization", token);
        try {
            SoleInstance.getApiServiceInstance().getUserDetails(oldHeaders).subscribeOn(Schedulers.io()).blockingGet();
            fail("the token still works");
        } catch (HttpException e) {
            assertEquals(401, e.code());
        }
    }

    @Test
    public void aRefusedLogOutShowsTheServersMessageAndKeepsTheLogin() throws Exception {
        AdminHomeActivity home = adminHome();
        server.seed(StubServer.DEFAULT_SEED);  // the server forgets every token
        menu(home, R.id.action_logout, true);
        // The message comes from the server's error body. The logged-in flag stays set and no
        // screen is started.
        waitForToast("Unauthenticated.");
        assertTrue(PreferencesUtil.isLoggedIn());
        assertNull(shadowOf(home).getNextStartedActivity());
    }
}
