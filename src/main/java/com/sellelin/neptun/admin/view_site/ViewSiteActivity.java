/*
 * Shows every site stored in the local database as a list and opens an editor for the site the
 * user taps. onCreate loads the rows from the site table on an IO thread and binds them to the
 * RecyclerView on the main thread. The activity itself is the adapter's click listener. A tap
 * starts the editor with request code 100, and a RESULT_OK reply with that code loads the list
 * again. Each subscription goes into a shared CompositeDisposable that onDestroy disposes, so
 * callbacks no longer reach a destroyed screen.
 */
package com.sellelin.neptun.admin.view_site;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sellelin.neptun.R;
import com.sellelin.neptun.admin.add_site.AddSiteStructure;
import com.sellelin.neptun.admin.edit_site.EditSiteActivity;
import com.sellelin.neptun.database.site.SiteEntity;
import com.sellelin.neptun.utils.SoleInstance;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class ViewSiteActivity extends AppCompatActivity implements ViewSiteAdapter.ClickListener {

    List<AddSiteStructure> list;
    RecyclerView rv_site;
    /**
     * Set to this activity in onCreate and used for the adapter, the layout manager, the toast and
     * the editor intent.
     */
    private Context context;
    // Holds the subscriptions whose callbacks touch this screen; onDestroy disposes them.
    private final CompositeDisposable compositeDisposable = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_site);
        context = this;
        rv_site = findViewById(R.id.rv_site);


        // Must come after findViewById, because the success callback writes to rv_site.
        getData();

        getSupportActionBar().setTitle("Site List");
        // The up arrow's press reaches onOptionsItemSelected as android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    protected void onDestroy() {
        compositeDisposable.dispose();
        super.onDestroy();
    }

    /**
     * Reads all SiteEntity rows once. The query runs on the IO scheduler and the result comes back
     * on the main thread, where view updates must happen. Each call builds a new adapter, so a
     * reload replaces the whole list.
     */
    private void getData() {

        SoleInstance.getAppDatabase()
                .siteDao()
                .getAll()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<List<SiteEntity>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Tracking the disposable lets onDestroy cancel a query that is still
                        // running.
                        compositeDisposable.add(d);

                    }

                    @Override
                    public void onSuccess(List<SiteEntity> siteEntities) {

                        ViewSiteAdapter adapter = new ViewSiteAdapter(siteEntities, context, ViewSiteActivity.this);

                        rv_site.hasFixedSize();
                        rv_site.setLayoutManager(new LinearLayoutManager(context));
                        rv_site.setAdapter(adapter);

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Concatenating with an empty string turns a null message into the text
                        // "null" instead of passing null.
                        Toast.makeText(context, "" + e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Home closes this screen, and the event is still passed to the superclass afterwards.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 100 matches the request code sent in onItemClick. Any other result, including a
        // cancelled edit, leaves the list unchanged.
        if (resultCode == RESULT_OK && requestCode == 100) {
            getData();
        }
    }

    @Override
    public void onItemClick(SiteEntity site) {

        Intent intent = new Intent(context, EditSiteActivity.class);
        // The id is sent as text, so a null site_id arrives as "null". The name and the parking
        // space are sent as stored.
        intent.putExtra("site_id", String.valueOf(site.getSite_id()));
        intent.putExtra("site_name", site.getSite_name());
        intent.putExtra("site_space", site.getParking_space());
        startActivityForResult(intent, 100);
    }
}
