/*
 * Shows one site's business broken down per vendor, for a single day or a whole month. The site
 * id, the first period and its format pattern, the title and the heading text come from the
 * launching Intent, and onCreate loads that period at once. The menu offers a day picker and a
 * month picker. Each choice rewrites the heading and calls getData again with a date string and a
 * matching pattern. getData posts these with the site id, shows a blocking progress dialog, then
 * fills the list and the summed total on success, or shows the server's message on an HTTP error.
 */
package com.sellelin.neptun.admin.Business;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.sellelin.neptun.R;
import com.sellelin.neptun.admin.Business.Adapter.DailyVendorBusinessAdapter;
import com.sellelin.neptun.admin.Business.Model.DateModel;
import com.sellelin.neptun.admin.Business.Model.SupervisorResponse;
import com.sellelin.neptun.api_service.Model.SiteListResponse;
import com.sellelin.neptun.utils.Constants;
import com.sellelin.neptun.utils.DateTime;
import com.sellelin.neptun.utils.SoleInstance;
import com.whiteelephant.monthpicker.MonthPickerDialog;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import okhttp3.ResponseBody;

import retrofit2.HttpException;

public class DailySupervisorBusinessActivity extends AppCompatActivity implements DatePickerDialog.OnDateSetListener {
    private Context context;
    // Holds the subscriptions whose callbacks touch this screen; onDestroy disposes them.
    private final CompositeDisposable compositeDisposable = new CompositeDisposable();
    TextView tv_business, tv_business_dummy;
    CardView cv_business_details;
    RecyclerView rv_site_business;
    private String site_id;
    private String text_to_show;

    /**
     * The last day picked, with the month zero-based as Calendar uses it; all three stay 0 until
     * the first pick.
     */
    int s_day, s_month, s_year;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daily_supervisor_business);
        context = this;
        Intent intent = getIntent();
        site_id = intent.getStringExtra("site_id");
        String mode = intent.getStringExtra("mode");
        String selected_date = intent.getStringExtra("selected_date");

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(intent.getStringExtra("site_name"));
        }

        // Views must be looked up before the heading is set below and before any response arrives.
        init();

        tv_business_dummy.setText(intent.getStringExtra("text_to_show"));
        getData(selected_date, mode);
    }

    @Override
    protected void onDestroy() {
        compositeDisposable.dispose();
        super.onDestroy();
    }

    private void init() {
        tv_business_dummy = findViewById(R.id.tv_business_dummy);
        tv_business = findViewById(R.id.tv_business);

        cv_business_details = findViewById(R.id.cv_business_details);
        rv_site_business = findViewById(R.id.rv_site_business);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_site_business, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
            return true;
        } else if (id == R.id.action_date_select) {
            // A day of 0 means nothing has been picked yet, so the dialog opens on today; after a
            // pick it reopens on that choice.
            if(s_day==0){
                Calendar calendar1 = Calendar.getInstance();
                s_day = calendar1.get(Calendar.DAY_OF_MONTH);
                s_month = calendar1.get(Calendar.MONTH);
                s_year = calendar1.get(Calendar.YEAR);
            }
            DatePickerDialog datePickerDialog = new DatePickerDialog(context, this, s_year, s_month, s_day);
            // Days later than the current moment cannot be picked.
            datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
            datePickerDialog.show();
            return true;
        }else if(id == R.id.action_month_select){
            setNormalPicker();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
        s_day = day;
        s_month = month;
        s_year = year;

        Calendar calendar = Calendar.getInstance();
        // This calendar only feeds the month text of the heading, through
        // DateTime.getValueFromDate with the pattern MMM.
        calendar.set(year, month, day, 0, 0);
        String date = " -- " + String.valueOf(day) + " " + DateTime.getValueFromDate(calendar.getTime(), "MMM") + " " + String.valueOf(year);
        tv_business_dummy.setText("Site Business Done on " + date);

        // The picker's month is zero-based, hence the +1; padding turns month index 0 and day 5
        // into "01" and "05", so the string ends in "-01-05".
        String date_to_send = String.format("%02d", year) + "-" + String.format("%02d", (month + 1)) + "-" + String.format("%02d", day);
        // This pattern goes with a full year-month-day string; the month picker sends its shorter
        // string with "%Y-%m".
        getData(date_to_send, "%Y-%m-%d");
    }

    private void setNormalPicker() {
        Calendar calendar = Calendar.getInstance();
        final MonthPickerDialog.Builder builder =
                new MonthPickerDialog.Builder(context, new MonthPickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(int selectedMonth, int selectedYear) {
                        Calendar date = Calendar.getInstance();
                        // Day 3 only makes a valid date inside the chosen month so the full month
                        // name can be formatted; the day is never sent.
                        date.set(selectedYear, selectedMonth, 3);
                        SimpleDateFormat sdf = new SimpleDateFormat("MMMM");
                        String monthText = sdf.format(date.getTime());
                        tv_business_dummy.setText("Business Done on " + monthText + " " + selectedYear);

                        String year = String.format("%02d", (selectedYear));
                        String month = String.format("%02d", (selectedMonth + 1));

                        // Sends year and month only, e.g. month index 8 becomes "09".
                        getData(year + "-" + month, "%Y-%m");
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH));

        // The picker opens on the current month and its years are limited to this range; the month
        // and year change listeners do nothing.
        builder.setMinYear(2000)
                .setMaxYear(2030)
                .setTitle("Select Month And Year")
                .setOnMonthChangedListener(new MonthPickerDialog.OnMonthChangedListener() {
                    @Override
                    public void onMonthChanged(int selectedMonth) {
                    }
                })
                .setOnYearChangedListener(new MonthPickerDialog.OnYearChangedListener() {
                    @Override
                    public void onYearChanged(int selectedYear) {
                    }
                })
                .build()
                .show();
    }

    /**
     * Each call starts a new request; its result replaces the list and total only when the
     * response carries data.
     */
    private void getData(String selectedDate, String mode) {
        DateModel model = new DateModel();
        model.setDate(selectedDate);
        model.setDate_format(mode);
        model.setSite_id(site_id);

        Single<SupervisorResponse> call = SoleInstance.getApiServiceInstance().getSupervisorWiseData(Constants.getHttpHeaderMap(), model);
        // The dialog cannot be closed by tapping outside it, and it is dismissed in both onSuccess
        // and onError.
        final MaterialDialog materialDialog = new MaterialDialog.Builder(context)
                .title("Loading")
                .content("Getting Details Please Wait")
                .canceledOnTouchOutside(false)
                .progress(true, 0)
                .widgetColorRes(R.color.colorAccent)
                .show();

        // The request runs on the io scheduler and the callbacks on the main thread, since they
        // touch views and the dialog.
        call.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<SupervisorResponse>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        // Registering here lets onDestroy dispose the request, so no callback runs
                        // after the screen is destroyed.
                        compositeDisposable.add(d);
                    }

                    @Override
                    public void onSuccess(@NonNull SupervisorResponse data) {
                        materialDialog.dismiss();
                        // With no data, the list and total from any earlier load stay as they
                        // were.
                        if(data.getData()!=null){
                            // A new adapter and layout manager are set on each success, replacing
                            // the previous rows.
                            DailyVendorBusinessAdapter adapter = new DailyVendorBusinessAdapter(data.getData(), context);
                            rv_site_business.setLayoutManager(new LinearLayoutManager(context));
                            rv_site_business.hasFixedSize();
                            rv_site_business.setAdapter(adapter);
                            int total = 0;
                            // Each vendor's total cost is a string parsed as an int and summed,
                            // e.g. "120" and "80" give 200; a non-numeric value makes parseInt
                            // throw.
                            for(int i=0;i<data.getData().size();i++){
                                total = total + Integer.parseInt(data.getData().get(i).getTotalCost());
                            }
                            tv_business.setText(getString(R.string.rupee_symbol) + " " + String.valueOf(total));
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable throwable) {
                        materialDialog.dismiss();
                        // Only HTTP errors show a message; any other failure just closes the
                        // dialog.
                        if (throwable instanceof HttpException) {
                            ResponseBody body = ((HttpException) throwable).response().errorBody();
                            Gson gson = new Gson();
                            TypeAdapter<SiteListResponse> adapter = gson.getAdapter(SiteListResponse.class);
                            try {
                                // The error body is parsed with the SiteListResponse adapter only
                                // to read its message.
                                SiteListResponse errorParser = adapter.fromJson(body.string());
                                Toast.makeText(context, "" + errorParser.getMessage(), Toast.LENGTH_SHORT).show();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }
}
