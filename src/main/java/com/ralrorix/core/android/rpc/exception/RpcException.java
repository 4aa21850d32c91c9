package com.ralrorix.core.android.rpc.exception;

/**
 * A server call that failed: the server's error message, or why its answer could not be had.
 */
public class RpcException extends Exception {

    public RpcException(String message) {
        super(message);
    }

    public RpcException(String message, Throwable cause) {
        super(message, cause);
    }
}
