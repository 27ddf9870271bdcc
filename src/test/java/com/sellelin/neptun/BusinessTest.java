/*
 * Robolectric tests of the business screens. The site screen is checked for today's total, a
 * picked day and a picked month. Tapping a site opens the supervisor screen with its own date
 * picker. The manager's collection card opens the same supervisor screen for today. Amounts are
 * read straight from the card and row text views and come from the stub server's default seed.
 */
package com.sellelin.neptun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;

import androidx.recyclerview.widget.RecyclerView;

import com.sellelin.neptun.Manager.ManagerMainActivity;
import com.sellelin.neptun.admin.AdminHomeActivity;
import com.sellelin.neptun.admin.Business.DailyBusinessActivity;
import com.sellelin.neptun.admin.Business.DailySupervisorBusinessActivity;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class BusinessTest extends NeptunTestCase {

    /**
     * Goes from the admin home's stats link to the site screen it starts, then waits for its
     * loading dialog to close.
     */
    private static DailyBusinessActivity businessBySite() {
        AdminHomeActivity home = adminHome();
        home.findViewById(R.id.tv_view_stats).performClick();
        DailyBusinessActivity business = launch(DailyBusinessActivity.class, nextStarted(home));
        waitForDialogsClosed();
        return business;
    }

    /** Picks a day in the screen's date picker; month zero-based. */
    private static void pickDate(android.app.Activity screen, int year, int month, int day) {
        menu(screen, R.id.action_date_select, false);
        DatePickerDialog picker = (DatePickerDialog) latestDialog();
        // The picker's latest date is not later than now, so no future day can be chosen.
        assertTrue(picker.getDatePicker().getMaxDate() <= System.currentTimeMillis());
        picker.getDatePicker().updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForDialogsClosed();
    }

    /**
     * The month dialog is an AlertDialog holding two NumberPickers, found by walking its views.
     * The first wheel takes the month with January as 0, so 2 gives March. The second wheel takes
     * the year.
     */
    private static void pickMonth(android.app.Activity screen, int year, int month) {
        menu(screen, R.id.action_month_select, false);
        AlertDialog picker = (AlertDialog) latestDialog();
        List<NumberPicker> wheels = new ArrayList<>();
        collect(picker.getWindow().getDecorView(), wheels);
        wheels.get(0).setValue(month);
        wheels.get(1).setValue(year);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForDialogsClosed();
    }

    /**
     * Depth-first walk over child views, so the wheels are added in the order they appear in the
     * layout.
     */
    private static void collect(View view, List<NumberPicker> wheels) {
        if (view instanceof NumberPicker) wheels.add((NumberPicker) view);
        else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), wheels);
        }
    }

    /**
     * Joins a row's name and amount with a space, for example "Central Plaza ₹ 200".
     */
    private static String rowText(android.app.Activity screen, int position) {
        View row = row(screen.findViewById(R.id.rv_site_business), position);
        return text(row.findViewById(R.id.tv_site_name)) + " " + text(row.findViewById(R.id.tv_site_business));
    }

    @Test
    public void siteTotalsOfTodayAndOfAPickedDay() {
        DailyBusinessActivity business = businessBySite();
        // The same first-of-the-month rule as the admin dashboard: 230 on the 1st, 200 on other
        // days.
        int firstOfMonth = Calendar.getInstance().get(Calendar.DAY_OF_MONTH) == 1 ? 30 : 0;
        assertEquals("₹ " + (200 + firstOfMonth), text(business.findViewById(R.id.tv_business)));
        // Month 0 is January, so this picks 15 Jan 2026.
        pickDate(business, 2026, 0, 15);
        assertEquals("Business Done on  -- 15 Jan 2026", text(business.findViewById(R.id.tv_business_dummy)));
        // The total is the sum of the two site rows, 200 + 200 = 400.
        assertEquals("₹ 400", text(business.findViewById(R.id.tv_business)));
        assertEquals("Central Plaza ₹ 200", rowText(business, 0));
        assertEquals("Harbour Point ₹ 200", rowText(business, 1));
    }

    @Test
    public void siteTotalsOfAPickedMonth() {
        DailyBusinessActivity business = businessBySite();
        pickMonth(business, 2026, 2);
        assertEquals("Business Done on March 2026", text(business.findViewById(R.id.tv_business_dummy)));
        // March 2026 totals 340, spread over three site rows.
        assertEquals("₹ 340", text(business.findViewById(R.id.tv_business)));
        assertEquals(3, ((RecyclerView) business.findViewById(R.id.rv_site_business)).getAdapter().getItemCount());
    }

    @Test
    public void supervisorTotalsOfOneSiteAndItsOwnDatePicker() {
        DailyBusinessActivity business = businessBySite();
        pickDate(business, 2026, 0, 15);
        // Tapping the first site passes the picked day on as "selected_date" in yyyy-MM-dd form,
        // so 15 Jan becomes "2026-01-15".
        row(business.findViewById(R.id.rv_site_business), 0).performClick();
        Intent intent = nextStarted(business);
        assertEquals("2026-01-15", intent.getStringExtra("selected_date"));
        DailySupervisorBusinessActivity supervisors = launch(DailySupervisorBusinessActivity.class, intent);
        waitForDialogsClosed();
        assertEquals("Central Plaza", supervisors.getSupportActionBar().getTitle().toString());
        // 120 + 80 = 200, the same amount as the Central Plaza row on the site screen.
        assertEquals("₹ 200", text(supervisors.findViewById(R.id.tv_business)));
        assertEquals("Suresh Pillai ₹ 120", rowText(supervisors, 0));
        assertEquals("Sunita Rao ₹ 80", rowText(supervisors, 1));

        // The supervisor screen has its own picker. 20 Jan 2026 totals 50 for this site.
        pickDate(supervisors, 2026, 0, 20);
        assertEquals("₹ 50", text(supervisors.findViewById(R.id.tv_business)));
        // a January day picked: the picker opens on it again
        menu(supervisors, R.id.action_date_select, false);
        DatePickerDialog again = (DatePickerDialog) latestDialog();
        assertEquals(0, again.getDatePicker().getMonth());
        assertEquals(20, again.getDatePicker().getDayOfMonth());
    }

    @Test
    public void managersCollectionCardShowsTodayForTheirSite() {
        // The manager's card opens the supervisor screen for the manager's own site, with today's
        // date.
        ManagerMainActivity home = home("manoj", "manoj123", ManagerMainActivity.class);
        home.findViewById(R.id.cv_collection).performClick();
        Intent intent = nextStarted(home);
        // Today in the same yyyy-MM-dd form that the site screen passes on.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), intent.getStringExtra("selected_date"));
        DailySupervisorBusinessActivity collection = launch(DailySupervisorBusinessActivity.class, intent);
        waitForDialogsClosed();
        assertEquals("₹ 100", text(collection.findViewById(R.id.tv_business)));
        // Row 1 of today's collection, out of the 100 total.
        assertEquals("Sunita Rao ₹ 60", rowText(collection, 1));
    }
}
