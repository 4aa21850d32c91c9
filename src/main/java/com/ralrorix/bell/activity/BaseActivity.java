/*
 * Gives every screen one way to run work off the UI thread. executeTask shows the processing
 * indicator and runs the worker on a shared thread pool. It then posts back to the main looper to
 * hide the indicator and deliver the result or the failure. An RpcException goes to
 * handleRpcException, which subclasses may override; any other failure is only logged. The class
 * also asks for the location permission on request and offers typed view lookups.
 */
package com.ralrorix.bell.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrorix.android.mvc.AsyncWorker;
import com.ralrorix.bell.AppHelper;
import com.ralrorix.bell.widgets.LoadingProgressDialog;
import com.ralrorix.core.android.log.LogUtils;
import com.ralrorix.core.android.rpc.exception.RpcException;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BaseActivity extends FragmentActivity {

    /**
     * The pool is static, so all activities share it. A cached pool makes threads on demand and
     * reuses idle ones, so concurrent tasks do not queue behind each other.
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool();
    /**
     * Dangerous permissions that the screens use: the Wi-Fi SSID needs the location.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.ACCESS_FINE_LOCATION};

    protected AppHelper helper;
    /**
     * Bound to the main looper, so whatever is posted here runs on the UI thread even though the
     * post comes from a pool thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Made on first show and kept for the activity's lifetime, so repeated tasks reuse one dialog.
     */
    private LoadingProgressDialog processingIndicator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so helper is already there for any code that super.onCreate
        // sets off.
        helper = new AppHelper(this);
        super.onCreate(savedInstanceState);
    }

    /**
     * Same as executeTask(worker, true), so the indicator is shown.
     */
    public <T> void executeTask(AsyncWorker<T> worker) {
        executeTask(worker, true);
    }

    /**
     * Runs worker.execute on a background thread and worker.callback with its result on the UI
     * thread, the processing indicator shown meanwhile if showIndicator; an RpcException from
     * either goes to handleRpcException.
     */
    public <T> void executeTask(final AsyncWorker<T> worker, final boolean showIndicator) {
        // Runs on the calling thread, so executeTask is meant to be called from the UI thread when
        // showIndicator is true.
        if (showIndicator) {
            showProcessingIndicator();
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                T result = null;
                // The failure is kept instead of thrown, so one posted block handles both outcomes
                // on the UI thread.
                Exception error = null;
                try {
                    result = worker.execute();
                } catch (Exception e) {
                    error = e;
                }
                final T finalResult = result;
                final Exception finalError = error;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Hidden before the callback whether execute succeeded or not, so a
                        // failing task does not leave the indicator up.
                        if (showIndicator) {
                            hideProcessingIndicator();
                        }
                        try {
                            if (finalError != null) {
                                // Rethrowing sends a failure of execute and a failure of callback
                                // to the same handlers; on failure the callback is skipped.
                                throw finalError;
                            }
                            worker.callback(finalResult);
                        } catch (RpcException e) {
                            handleRpcException(e);
                        } catch (Exception e) {
                            LogUtils.e(getClass().getName(), e.toString());
                        }
                    }
                });
            }
        });
    }

    /**
     * By default the exception's message becomes a short toast; a subclass overrides this for
     * other handling.
     */
    protected void handleRpcException(RpcException e) {
        makeToast(e.getMessage());
    }

    public void makeToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    public void makeToast(int resId) {
        makeToast(getString(resId));
    }

    public void showProcessingIndicator() {
        if (processingIndicator == null) {
            processingIndicator = new LoadingProgressDialog(this);
        }
        // The isFinishing check keeps the dialog off a closing screen. The isShowing check keeps
        // two overlapping tasks from showing it twice.
        if (!isFinishing() && !processingIndicator.isShowing()) {
            processingIndicator.show();
        }
    }

    public void hideProcessingIndicator() {
        // Does nothing when no indicator was ever made or it is already hidden.
        if (processingIndicator != null && processingIndicator.isShowing()) {
            processingIndicator.dismiss();
        }
    }

    protected void getPersimmions() {
        // Collects only the permissions not yet granted, so the system prompt asks for nothing
        // already allowed.
        List<String> missing = new ArrayList<>();
        for (String permission : PERMISSIONS) {
            if (ActivityCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (!missing.isEmpty()) {
            // Asks with request code 0 and returns at once. The answer arrives later through
            // onRequestPermissionsResult, which this class does not override.
            ActivityCompat.requestPermissions(this, missing.toArray(new String[0]), 0);
        }
    }

    /**
     * These are plain casts: a view of another type under the id throws ClassCastException, and a
     * missing id gives null.
     */
    protected EditText findEditTextById(int id) {
        return (EditText) findViewById(id);
    }

    protected Button findButtonById(int id) {
        return (Button) findViewById(id);
    }

    protected TextView findTextViewById(int id) {
        return (TextView) findViewById(id);
    }
}
