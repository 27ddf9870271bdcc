/*
 * Connects a button click to the static AdminHomeActivity.cancelAddUser. The constructor stores
 * the activity and the four EditText objects themselves, not their text. Each click passes them
 * with the clicked view, so that method sees the fields' contents as they are at click time.
 */
package com.sellelin.neptun.admin;

import android.view.View;
import android.widget.EditText;

// Click handler of the add-user dialog's cancel, forwarding to AdminHomeActivity.
public final class AddUserCancelClickListener implements View.OnClickListener {
    private final AdminHomeActivity activity;
    private final EditText edtName;
    private final EditText edtNumber;
    private final EditText edtPassword;
    private final EditText edtEmail;

    /**
     * Only references are kept; nothing is read from the fields here.
     */
    public AddUserCancelClickListener(AdminHomeActivity activity, EditText edtName, EditText edtNumber, EditText edtPassword, EditText edtEmail) {
        this.activity = activity;
        this.edtName = edtName;
        this.edtNumber = edtNumber;
        this.edtPassword = edtPassword;
        this.edtEmail = edtEmail;
    }

    @Override
    public final void onClick(View view) {
        AdminHomeActivity.cancelAddUser(this.activity, this.edtName, this.edtNumber, this.edtPassword, this.edtEmail, view);
    }
}
