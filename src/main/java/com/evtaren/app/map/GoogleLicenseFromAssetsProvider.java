/*
 * Reads the license asset on the IO scheduler and shows the prebuilt dialog on the main scheduler,
 * reporting any failure as a snackbar on the owning activity. The dialog itself is built in the
 * constructor on the calling thread; loadLicenseText only fills in its message, and the returned
 * Disposable lets a caller cancel the load.
 */
package com.evtaren.app.map;

import android.app.Dialog;

import androidx.appcompat.app.AlertDialog;

import com.evtaren.app.commons.AssetsHelper;
import com.evtaren.app.rx.Disposable;
import com.evtaren.app.rx.Single;
import com.evtaren.app.rx.scheduler.Schedulers;

/**
 * This class loads the googleOpenSoftwareLicenseInfo.txt license file from the assets folder
 * and displays the results into an alert dialog.
 */
public class GoogleLicenseFromAssetsProvider {

    public AbstractMapActivity activity;
    public AlertDialog licenseDialog;

    public GoogleLicenseFromAssetsProvider(AbstractMapActivity activity) {
        this.activity = activity;
        this.licenseDialog = new AlertDialog.Builder(activity)
                .setTitle("About - License Info")
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }

    private AlertDialog loadLicenseText() {
        String noticeText = AssetsHelper.assetToString(activity,"googleOpenSoftwareLicenseInfo.txt");
        licenseDialog.setMessage(noticeText);

        return licenseDialog;
    }

    /**
     * The error detail is not shown; the user sees a fixed message.
     */
    private void showLoadError(Throwable err) {
        activity.showSnackbar("Unable to retrieve license");
    }

    public final Single<AlertDialog> loadLicenseSingle() {
        // Deferred: nothing is read until the Single is subscribed.
        return Single.fromCallable(() -> loadLicenseText());
    }

    public Disposable subscribe() {
        return loadLicenseSingle()
                .subscribeOn(Schedulers.IO)
                .observeOn(Schedulers.MAIN)
                .subscribe(Dialog::show, err -> showLoadError(err));
    }
}
