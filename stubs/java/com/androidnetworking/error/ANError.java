// Stand-in for the unserved android-networking library: a failed request. The error body is the server's
// reply, or the failure's text when no reply came (the callers toast it).
package com.androidnetworking.error;

public class ANError extends Exception {
    public ANError(String errorBody, Throwable cause) { super(errorBody, cause); }

    public String getErrorBody() { return getMessage(); }
}
