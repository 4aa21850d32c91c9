package com.ralrorix.android.mvc;

/**
 * A task of a screen: execute runs off the UI thread, callback gets its result on the UI thread.
 * BaseActivity.executeTask runs it.
 */
public abstract class AsyncWorker<T> {

    public abstract T execute() throws Exception;

    public abstract void callback(T result) throws Exception;
}
