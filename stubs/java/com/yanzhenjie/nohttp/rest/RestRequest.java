// Stand-in for NoHttp's RestRequest (com.yanzhenjie.nohttp.rest.RestRequest): a request sent through
// OkHttp. GET puts the parameters in the query string; POST/PUT send them as a multipart/form-data
// body when a FileBinary is among them, else as a form body; a JSON body set with
// setDefineRequestBodyForJson is sent as it is.
package com.yanzhenjie.nohttp.rest;

import com.yanzhenjie.nohttp.FileBinary;
import com.yanzhenjie.nohttp.Headers;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.error.URLError;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

public abstract class RestRequest<T> implements Request<T> {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final MediaType TEXT = MediaType.parse("text/plain; charset=utf-8");

    private final String url;
    private final RequestMethod method;
    private final List<Map.Entry<String, String>> headers = new ArrayList<>();
    private final List<Map.Entry<String, Object>> params = new ArrayList<>();
    private String jsonBody;
    private SSLSocketFactory sslSocketFactory;
    private HostnameVerifier hostnameVerifier;

    /**
     * Only the headers the caller adds are sent; NoHttp's request constructor also sets default
     * Accept, Accept-Encoding, Accept-Language and User-Agent headers.
     */
    public RestRequest(String url, RequestMethod requestMethod) {
        this.url = url;
        this.method = requestMethod;
    }

    /**
     * Each call adds one more Accept header to the list, so calling it twice sends two; NoHttp's
     * setAccept replaces the Accept value instead.
     */
    public void setAccept(String accept) {
        addHeader("Accept", accept);
    }

    @Override
    public void addHeader(String key, String value) {
        headers.add(new AbstractMap.SimpleEntry<>(key, value));
    }

    @Override
    public void add(Map<String, String> params) {
        if (params != null) {
            for (Map.Entry<String, String> param : params.entrySet()) {
                add(param.getKey(), param.getValue());
            }
        }
    }

    @Override
    public void add(String key, String value) {
        params.add(new AbstractMap.SimpleEntry<String, Object>(key, value));
    }

    @Override
    public void add(String key, int value) {
        add(key, String.valueOf(value));
    }

    @Override
    public void add(String key, FileBinary binary) {
        params.add(new AbstractMap.SimpleEntry<String, Object>(key, binary));
    }

    @Override
    public void setDefineRequestBodyForJson(String json) {
        jsonBody = json;
    }

    @Override
    public void setSSLSocketFactory(SSLSocketFactory socketFactory) {
        sslSocketFactory = socketFactory;
    }

    @Override
    public void setHostnameVerifier(HostnameVerifier hostnameVerifier) {
        this.hostnameVerifier = hostnameVerifier;
    }

    @Override
    public void onPreExecute() {
    }

    @Override
    public abstract T parseResponse(Headers headers, byte[] responseBody) throws Exception;

    @Override
    public Call newCall(OkHttpClient client) throws Exception {
        HttpUrl httpUrl = HttpUrl.parse(url);
        if (httpUrl == null) {
            throw new URLError("The url is malformed: " + url);
        }
        RequestBody body = null;
        if (method == RequestMethod.GET || jsonBody != null) {
            HttpUrl.Builder urlBuilder = httpUrl.newBuilder();
            for (Map.Entry<String, Object> param : params) {
                urlBuilder.addQueryParameter(param.getKey(), (String) param.getValue());
            }
            httpUrl = urlBuilder.build();
            if (jsonBody != null) {
                body = RequestBody.create(JSON, jsonBody);
            }
        } else if (hasBinary()) {
            MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, Object> param : params) {
                if (param.getValue() instanceof FileBinary) {
                    FileBinary binary = (FileBinary) param.getValue();
                    multipart.addFormDataPart(param.getKey(), binary.getFileName(), binary.toRequestBody());
                } else {
                    multipart.addFormDataPart(param.getKey(), null, RequestBody.create(TEXT, (String) param.getValue()));
                }
            }
            body = multipart.build();
        } else {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, Object> param : params) {
                form.add(param.getKey(), (String) param.getValue());
            }
            body = form.build();
        }

        okhttp3.Request.Builder builder = new okhttp3.Request.Builder().url(httpUrl).method(method.name(), body);
        for (Map.Entry<String, String> header : headers) {
            // A header without a value is left out, as the platform's HttpURLConnection does.
            if (header.getValue() != null) {
                // The Content-Length of a body is set by OkHttp from the body itself.
                builder.addHeader(header.getKey(), header.getValue());
            }
        }
        if (httpUrl.isHttps() && (sslSocketFactory != null || hostnameVerifier != null)) {
            OkHttpClient.Builder clientBuilder = client.newBuilder();
            if (sslSocketFactory != null) {
                clientBuilder.sslSocketFactory(sslSocketFactory, defaultTrustManager());
            }
            if (hostnameVerifier != null) {
                clientBuilder.hostnameVerifier(hostnameVerifier);
            }
            client = clientBuilder.build();
        }
        return client.newCall(builder.build());
    }

    private boolean hasBinary() {
        for (Map.Entry<String, Object> param : params) {
            if (param.getValue() instanceof FileBinary) {
                return true;
            }
        }
        return false;
    }

    /**
     * The system's trust manager, the one an SSLContext initialised without trust managers uses.
     */
    private static X509TrustManager defaultTrustManager() throws GeneralSecurityException {
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        factory.init((KeyStore) null);
        return (X509TrustManager) factory.getTrustManagers()[0];
    }
}
