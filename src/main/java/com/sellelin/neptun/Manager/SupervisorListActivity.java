/*
 * Sets up a supervisor list screen and a form for adding a supervisor. A RecyclerView is bound to
 * a SupervisorListAdapter over a list that starts empty. A floating button opens a non-cancelable
 * dialog asking for name, contact number, username and password. The dialog's update action checks
 * those four fields in turn and shows a success toast only when none is empty, while its cancel
 * action dismisses the dialog. The action bar's up arrow finishes the activity.
 */
package com.sellelin.neptun.Manager;

import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.sellelin.neptun.R;
import com.sellelin.neptun.app.User;

import java.util.ArrayList;
import java.util.List;

public class SupervisorListActivity extends AppCompatActivity {
    Context context;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_supervisor_list);
        // Stored before the adapter is built, so the adapter receives this activity as its
        // context.
        context=this;
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Supervisor List");
        RecyclerView rv_supervisor_list = findViewById(R.id.rv_supervisor_list);
        rv_supervisor_list.setHasFixedSize(true);
        // The capacity of 6 only presizes the backing array; the size is still 0, so getItemCount
        // reports no rows until items are added.
        List<User> supervisorList = new ArrayList<>(6);
// The adapter keeps this same list object, so rows added to supervisorList appear after the adapter is
// notified.
SupervisorListAdapter supervisorListAdapter = new SupervisorListAdapter(supervisorList,context);
rv_supervisor_list.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
rv_supervisor_list.setItemAnimator(new DefaultItemAnimator());
rv_supervisor_list.setAdapter(supervisorListAdapter);
        FloatingActionButton fabAddSupervisor = findViewById(R.id.fab_add_supervisor);
        // Each tap builds a new dialog and looks up its fields again, so the listeners below
        // always act on the dialog currently shown.
        fabAddSupervisor.setOnClickListener(v -> {
            MaterialDialog materialDialog = new MaterialDialog.Builder(this)
                    .title(R.string.add_supervisor)
                    .customView(R.layout.dialog_add_supervisor, true)
                    .cancelable(false)
                    .show();
            EditText edt_password= (EditText) materialDialog.findViewById(R.id.edt_password);
            EditText edt_name= (EditText) materialDialog.findViewById(R.id.edt_name);
            EditText edt_contact= (EditText) materialDialog.findViewById(R.id.edt_contact);
            EditText edt_username= (EditText) materialDialog.findViewById(R.id.edt_username);
            TextView tv_update= (TextView) materialDialog.findViewById(R.id.tv_update);
            TextView tv_cancel= (TextView) materialDialog.findViewById(R.id.tv_cancel);
            tv_cancel.setOnClickListener(view -> materialDialog.dismiss());
            // Checks stop at the first empty field, so one tap marks at most one error; with a
            // name entered and the contact empty, only the contact field is flagged. The dialog
            // stays open after the toast; only cancel closes it.
            tv_update.setOnClickListener(view -> {
                // Only an exactly empty string fails, so text made of spaces passes the check.
                if (edt_name.getText().toString().equals("")){
                    edt_name.setError("Please Enter Name");
                }else if (edt_contact.getText().toString().equals("")){
                    edt_contact.setError("Please Enter Contact Number");
                }else if (edt_username.getText().toString().equals("")){
                    edt_username.setError("Please Enter UserName");
                }else if (edt_password.getText().toString().equals("")){
                    edt_password.setError("Please Enter Password");
                }
                else {
                    Toast.makeText(SupervisorListActivity.this, "Success", Toast.LENGTH_SHORT).show();
                }
            });
        });
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home id is the up arrow enabled in onCreate; after finish the event still reaches
        // the superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
