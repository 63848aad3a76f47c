// Stand-in for NoHttp's IBasicRequest (com.yanzhenjie.nohttp.IBasicRequest): the TLS settings of
// one request.
package com.yanzhenjie.nohttp;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;

public interface IBasicRequest {

    void setSSLSocketFactory(SSLSocketFactory socketFactory);

    void setHostnameVerifier(HostnameVerifier hostnameVerifier);
}
