/*
 * Gives each screen a fixed start-up order, a single progress dialog and a permission check.
 * onCreate sets the layout from setContentLayout and then runs the three abstract steps, so views
 * exist before obtainData and initEvent touch them. requestPermissions and
 * onRequestPermissionsResult both end in the authorizationSuccess hook with the caller's request
 * code. showProgress, dismissProgress and onDestroy share the one progressDialog field.
 */
package com.ixbedex.YyPro.base.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.ixbedex.YyPro.commot.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the screens: sets the layout, then calls initView, obtainData and initEvent in that order.
 */
public abstract class ToolbarBaseActivity extends AppCompatActivity {

    /**
     * The storage read and write pair, ready to hand to requestPermissions.
     */
    protected String[] externals = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before initView, because findViewById returns null until a layout is set.
        setContentView(setContentLayout());
        initView();
        obtainData();
        initEvent();
    }

    protected abstract int setContentLayout();

    protected abstract void initView();

    protected abstract void obtainData();

    protected abstract void initEvent();

    public void startActivity(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }

    public Context getContext() {
        return this;
    }

    /** Gives the status bar placeholder view the height of the status bar. */
    protected void setStatusBar(int id) {
        View view = findViewById(id);
        // getIdentifier gives 0 when the platform has no such dimension, and then the view keeps
        // its own height.
        int res = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (view != null && res > 0) {
            view.getLayoutParams().height = getResources().getDimensionPixelSize(res);
            view.requestLayout();
        }
    }

    public void showProgress(String message, boolean cancelable, boolean cancelOnTouchOutside) {
        // Closes any dialog still showing before the field is overwritten, so only one is on
        // screen and none is left without a reference.
        dismissProgress();
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(message);
        progressDialog.setCancelable(cancelable);
        progressDialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
        progressDialog.show();
    }

    public void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /** Asks for the permissions not yet granted; authorizationSuccess follows once all are. */
    protected void requestPermissions(int requestCode, String[] permissions) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            authorizationSuccess(requestCode);
        } else {
            // Only the missing ones are asked for; the answer comes back in
            // onRequestPermissionsResult with the same requestCode.
            ActivityCompat.requestPermissions(this, missing.toArray(new String[0]), requestCode);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result, as when the request is interrupted, counts as refused; otherwise every
        // entry must be granted, so [GRANTED, DENIED] ends false.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            authorizationSuccess(requestCode);
        } else {
            ToastUtils.show("权限被拒绝，无法继续");
        }
    }

    /**
     * Does nothing here; subclasses override it to continue once permission is held.
     */
    protected void authorizationSuccess(int requestCode) {
    }

    protected float getDimension(int id) {
        return getResources().getDimension(id);
    }

    @Override
    protected void onDestroy() {
        // Runs before super so a showing dialog is not left on a window that is closing.
        dismissProgress();
        super.onDestroy();
    }
}
