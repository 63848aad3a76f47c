// Stand-in for NoHttp's DBCookieStore (com.yanzhenjie.nohttp.cookie.DBCookieStore): a
// java.net.CookieStore kept in memory for the process (java.net.CookieManager's store); when
// disabled it keeps no new cookies.
package com.yanzhenjie.nohttp.cookie;

import android.content.Context;

import java.net.CookieManager;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URI;
import java.util.List;

public class DBCookieStore implements CookieStore {

    private final CookieStore store = new CookieManager().getCookieStore();
    private boolean enable = true;

    /**
     * The context is ignored here; NoHttp's DBCookieStore uses it to open the database in which it
     * keeps cookies across app restarts.
     */
    public DBCookieStore(Context context) {
    }

    public CookieStore setEnable(boolean enable) {
        this.enable = enable;
        return this;
    }

    @Override
    public void add(URI uri, HttpCookie cookie) {
        if (enable) {
            store.add(uri, cookie);
        }
    }

    @Override
    public List<HttpCookie> get(URI uri) {
        return store.get(uri);
    }

    @Override
    public List<HttpCookie> getCookies() {
        return store.getCookies();
    }

    @Override
    public List<URI> getURIs() {
        return store.getURIs();
    }

    @Override
    public boolean remove(URI uri, HttpCookie cookie) {
        return store.remove(uri, cookie);
    }

    @Override
    public boolean removeAll() {
        return store.removeAll();
    }
}
