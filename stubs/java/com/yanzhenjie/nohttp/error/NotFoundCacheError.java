// Stand-in for NoHttp's NotFoundCacheError (com.yanzhenjie.nohttp.error.NotFoundCacheError): the
// error of a cache-only read that finds nothing; this stand-in has no cache-only mode.
package com.yanzhenjie.nohttp.error;

public class NotFoundCacheError extends Exception {

    public NotFoundCacheError(String message) {
        super(message);
    }
}
