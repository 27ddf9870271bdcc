/*
 * Receives the site id found for the chosen site name, stores it as text in the pending user
 * model, and passes the model to the activity's addUser. Its subscription joins the activity's
 * container, and a lookup error only shows a toast.
 */
package com.sellelin.neptun.admin;

import android.widget.Toast;

import com.sellelin.neptun.admin.Models.UserServerModel;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

class SiteIdToUserObserver implements SingleObserver<Long> {
    final AdminHomeActivity activity;
    final UserServerModel model;

    SiteIdToUserObserver(AdminHomeActivity activity, UserServerModel model) {
        this.activity = activity;
        this.model = model;
    }

    @Override
    public void onSubscribe(Disposable d) {
        activity.compositeDisposable.add(d);
    }

    @Override
    public void onSuccess(Long siteId) {
        model.setSite_id(String.valueOf(siteId));
        activity.addUser(model);
    }

    @Override
    public void onError(Throwable e) {
        Toast.makeText(activity, "" + e.getMessage(), Toast.LENGTH_SHORT).show();
    }
}
