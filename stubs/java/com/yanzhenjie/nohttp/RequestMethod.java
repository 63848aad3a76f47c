// Stand-in for NoHttp's RequestMethod (com.yanzhenjie.nohttp.RequestMethod): the HTTP methods the
// project sends.
package com.yanzhenjie.nohttp;

public enum RequestMethod {
    GET, POST, PUT
}
