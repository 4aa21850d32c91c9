/*
 * The hosting order matters here: onAttach builds helper first, then onCreateView inflates the
 * layout and calls initComponents. Subclass setup in initComponents can therefore already use
 * helper and start tasks.
 */
package com.ralrorix.bell.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralrorix.android.mvc.AsyncWorker;
import com.ralrorix.bell.AppHelper;

/**
 * A page of a BaseActivity: inflates getContentViewId, hands the view to initComponents, and runs
 * its workers, toasts and processing indicator through the activity.
 */
public abstract class BaseFragment extends Fragment {

    protected AppHelper helper;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Built from the attaching context as a separate instance from the activity's helper, so
        // Wi-Fi values set on one are not seen by the other.
        helper = new AppHelper(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        View view = inflater.inflate(getContentViewId(), container, false);
        initComponents(view);
        return view;
    }

    protected abstract void initComponents(View view);

    protected abstract int getContentViewId();

    /**
     * Assumes the host is a BaseActivity and throws ClassCastException otherwise. It returns null
     * while the fragment is detached, so the forwarding methods need an attached fragment.
     */
    private BaseActivity getBaseActivity() {
        return (BaseActivity) getActivity();
    }

    protected <T> void executeTask(AsyncWorker<T> worker) {
        executeTask(worker, true);
    }

    protected <T> void executeTask(AsyncWorker<T> worker, boolean showIndicator) {
        getBaseActivity().executeTask(worker, showIndicator);
    }

    protected void makeToast(String message) {
        getBaseActivity().makeToast(message);
    }

    protected void showProcessingIndicator() {
        getBaseActivity().showProcessingIndicator();
    }

    protected void hideProcessingIndicator() {
        getBaseActivity().hideProcessingIndicator();
    }
}
