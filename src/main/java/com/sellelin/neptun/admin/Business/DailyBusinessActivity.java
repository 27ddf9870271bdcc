/*
 * Shows business totals per site for a chosen day or month. getData posts a DateModel holding a
 * date string and its pattern ("%Y-%m-%d" for a day, "%Y-%m" for a month), and shows a progress
 * dialog while it waits. The reply fills the RecyclerView with a DailyBusinessAdapter and puts the
 * sum of all site costs in tv_business. onCreate requests today; the date picker (onDateSet) and
 * the month picker (setNormalPicker) request other periods and update the label first. The last
 * requested period and label are kept in fields so a row tap can forward them, with the site id
 * and name, to DailySupervisorBusinessActivity. Subscriptions are collected so onDestroy can
 * dispose them.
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

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.sellelin.neptun.R;
import com.sellelin.neptun.admin.Business.Adapter.DailyBusinessAdapter;
import com.sellelin.neptun.admin.Business.Model.DateModel;
import com.sellelin.neptun.admin.Business.Model.DateResponse;
import com.sellelin.neptun.admin.Business.Model.SiteData;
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

public class DailyBusinessActivity extends AppCompatActivity implements DatePickerDialog.OnDateSetListener, DailyBusinessAdapter.ItemClick {
    /**
     * The last date chosen in the day picker, with the month 0-based as Calendar and DatePicker
     * use it; s_day of 0 means no day has been picked yet.
     */
    int s_day, s_month, s_year;
    private Context context;
    // Holds the subscriptions whose callbacks touch this screen; onDestroy disposes them.
    private final CompositeDisposable compositeDisposable = new CompositeDisposable();
    TextView tv_business,tv_business_dummy;
    RecyclerView rv_site_business;
    CardView cv_business_details;
    /**
     * mode and selected_date are written by getData when a request starts, and text_to_show by the
     * caller just before; onRowClick reads all three.
     */
    private String mode,selected_date,text_to_show;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daily_business);
        context = this;
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("Daily Business");
        }
        init();
        // Default label forwarded on row taps until a day or month is picked.
        text_to_show = "Business done today";
        Calendar c = Calendar.getInstance();
        int mYear = c.get(Calendar.YEAR);
        // Calendar months are 0-based, so 1 is added; a month index of 2 becomes "03" in the
        // request.
        int mMonth = c.get(Calendar.MONTH)+1;
        int mDay = c.get(Calendar.DAY_OF_MONTH);
         // Each part is zero-padded to two digits, so a month index of 2 and a day of 5 give
         // "-03-05"; a four-digit year is unchanged.
         getData(String.format("%02d", mYear)+"-"+String.format("%02d", mMonth)+"-"+String.format("%02d", mDay),"%Y-%m-%d");
    }

    @Override
    protected void onDestroy() {
        // Disposing before the activity is torn down stops pending network callbacks from touching
        // its views and dialog.
        compositeDisposable.dispose();
        super.onDestroy();
    }

    private void init() {
        tv_business_dummy = findViewById(R.id.tv_business_dummy);
        tv_business = findViewById(R.id.tv_business);
        cv_business_details = findViewById(R.id.cv_business_details);
        rv_site_business=findViewById(R.id.rv_site_business);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_site_business, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            case R.id.action_date_select:
                // Only before the first pick is s_day 0, so the picker opens on today at first and
                // on the last chosen day afterwards.
                if (s_day == 0) {
                    Calendar c = Calendar.getInstance();
                    s_day = c.get(Calendar.DAY_OF_MONTH);
                    s_month = c.get(Calendar.MONTH);
                    s_year = c.get(Calendar.YEAR);
                }
                DatePickerDialog datePickerDialog = new DatePickerDialog(context, this, s_year, s_month, s_day);
                // Capping the picker at the current time prevents future days from being chosen.
                datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
                datePickerDialog.show();

                return true;
            case R.id.action_month_select:
                setNormalPicker();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        s_day = dayOfMonth;
        s_month = monthOfYear;
        s_year = year;
        Calendar calendar = Calendar.getInstance();
        // This Calendar only feeds the month abbreviation in the label; the request below is built
        // from the raw picker values.
        calendar.set(year, monthOfYear, dayOfMonth, 0, 0);
        // The label's day is not padded, unlike the request: a day of 5 shows as " -- 5 " followed
        // by the month abbreviation and year.
        StringBuilder date = new StringBuilder().append(" -- ").append(String.valueOf(dayOfMonth)).append(" ").append(DateTime.getValueFromDate(calendar.getTime(), "MMM")).append(" ").append(String.valueOf(year));
        tv_business_dummy.setText("Business Done on " + date);
        text_to_show = "Business Done on " + date;
        // monthOfYear is 0-based, hence the +1 before padding.
        getData(String.format("%02d", year)+"-"+String.format("%02d", monthOfYear+1)+"-"+String.format("%02d", dayOfMonth),"%Y-%m-%d");

    }
    private void setNormalPicker() {
        Calendar calendar = Calendar.getInstance();
        MonthPickerDialog.Builder builder = new MonthPickerDialog.Builder(context, new MonthPickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(int selectedMonth, int selectedYear) {
                Calendar calendar1 = Calendar.getInstance();
                // Only the month name is formatted from this Calendar, so any valid day works;
                // selectedMonth is treated as 0-based, as the +1 below shows.
                calendar1.set(selectedYear,selectedMonth , 3);
                // The full month name comes from the device's default locale.
                SimpleDateFormat sdf = new SimpleDateFormat("MMMM");
                String date = sdf.format(calendar1.getTime());
                tv_business_dummy.setText("Business Done on " + date+" "+selectedYear);
                text_to_show = "Business Done on " + date+" "+selectedYear;
                String year=String.format("%02d", selectedYear);
                String month=String.format("%02d", selectedMonth+1);
                // Month-only request: a selectedMonth of 0 becomes "01", sent with the year and
                // the "%Y-%m" pattern.
                getData(String.valueOf(year+"-"+month),"%Y-%m");
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH));

        // The picker only offers years from 2000 to 2030 and opens on the current month and year.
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
                }).build().show();

    }
    private void getData(String date, String date_format){
        // These are stored when the request starts, not when it succeeds, so a row tap always
        // forwards the most recently requested period.
        mode=date_format;
        selected_date=date;
        final DateModel dataModel = new DateModel();
        dataModel.setDate(date);
        dataModel.setDate_format(date_format);
        Single<DateResponse> siteWiseData = SoleInstance.getApiServiceInstance().getSiteWiseData(Constants.getHttpHeaderMap(), dataModel);
        // An indeterminate progress dialog that a tap outside does not close; onSuccess and
        // onError both dismiss it.
        MaterialDialog mMaterialDialog= new MaterialDialog.Builder(context).title("Loading").content("Getting Details Please Wait").canceledOnTouchOutside(false).progress(true,0).widgetColorRes(R.color.colorAccent).show();
        // The call runs on the IO scheduler and results come back on the main thread, where the
        // views can be updated.
        siteWiseData.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<DateResponse>(){
            @Override
            public void onSubscribe(Disposable d) {
                // Registering the disposable lets onDestroy cancel this request if it is still
                // running.
                compositeDisposable.add(d);
            }

            @Override
            public void onSuccess(DateResponse dateResponse) {
                mMaterialDialog.dismiss();
                // When data is null, the previous list and total stay on screen.
                if (dateResponse.getData() != null) {
                    // A new adapter is built for each reply; passing this activity as the
                    // ItemClick callback routes row taps to onRowClick.
                    DailyBusinessAdapter siteBusinessAdapter = new DailyBusinessAdapter(dateResponse.getData(), context, DailyBusinessActivity.this);
                    rv_site_business.setLayoutManager(new LinearLayoutManager(context));
                    rv_site_business.hasFixedSize();
                    rv_site_business.setAdapter(siteBusinessAdapter);
                    int total_sum = 0;
                    for (int i = 0; i < dateResponse.getData().size(); i++) {
                        // Each site's cost string is parsed as an int and added, so costs of
                        // "1200" and "300" give a total of 1500.
                        total_sum = total_sum + Integer.parseInt(dateResponse.getData().get(i).getTotalCost());

                    }
                    // The total is shown after the rupee symbol and a space, for example the
                    // symbol followed by " 1500".
                    tv_business.setText(getString(R.string.rupee_symbol)+" "+String.valueOf(total_sum));

                }
            }

            @Override
            public void onError(Throwable e) {
                mMaterialDialog.dismiss();
                // Only HTTP errors are reported to the user: their error body is read as a
                // SiteListResponse and its message is toasted. Any other error only closes the
                // progress dialog.
                if (e instanceof HttpException) {
                    ResponseBody body = ((HttpException) e).response().errorBody();
                    TypeAdapter<SiteListResponse> adapter = new Gson().getAdapter(SiteListResponse.class);
                    try {
                        final SiteListResponse error = adapter.fromJson(body.string());
                        Toast.makeText(context, "" + error.getMessage(), Toast.LENGTH_SHORT).show();
                    } catch (IOException ex) {
                        // If the error body cannot be read, the stack trace is printed and no
                        // toast is shown.
                        ex.printStackTrace();
                    }
                }
            }
        });
    }
    @Override
    public void onRowClick(SiteData siteData) {
        // The receiving screen gets the last requested pattern ("mode"), date string and label,
        // plus the tapped site's id (as a string) and name.
        Intent intent=new Intent(context,DailySupervisorBusinessActivity.class);
        intent.putExtra("mode",mode);
        intent.putExtra("site_id",String.valueOf(siteData.getSiteId()));
        intent.putExtra("selected_date",selected_date);
        intent.putExtra("site_name",siteData.getSiteName());
        intent.putExtra("text_to_show",text_to_show);
        startActivity(intent);
    }
}
