// Stand-in for NoHttp's DBCacheStore (com.yanzhenjie.nohttp.cache.DBCacheStore): when enabled,
// responses are cached under the app's cache directory by OkHttp's HTTP cache, which follows the
// server's caching headers.
package com.yanzhenjie.nohttp.cache;

import android.content.Context;

import java.io.File;

public class DBCacheStore {

    private final File directory;
    private boolean enable = true;

    public DBCacheStore(Context context) {
        directory = new File(context.getCacheDir(), "NoHttpCache");
    }

    public DBCacheStore setEnable(boolean enable) {
        this.enable = enable;
        return this;
    }

    public boolean isEnable() {
        return enable;
    }

    public File getDirectory() {
        return directory;
    }
}
