// Stand-in for NoHttp's UnKnownHostError (com.yanzhenjie.nohttp.error.UnKnownHostError):
// raised when the server's host name could not be resolved.
package com.yanzhenjie.nohttp.error;

public class UnKnownHostError extends Exception {

    public UnKnownHostError(String message) {
        super(message);
    }
}
