// Stand-in for NoHttp's NetworkError (com.yanzhenjie.nohttp.error.NetworkError):
// raised when there is no usable network connection.
package com.yanzhenjie.nohttp.error;

public class NetworkError extends Exception {

    public NetworkError(String message) {
        super(message);
    }
}
