// Stand-in for NoHttp's FileBinary (com.yanzhenjie.nohttp.FileBinary): a file sent as one part of
// a multipart/form-data body.
package com.yanzhenjie.nohttp;

import java.io.File;
import java.net.URLConnection;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class FileBinary {

    private final File file;

    public FileBinary(File file) {
        this.file = file;
    }

    public String getFileName() {
        return file.getName();
    }

    public RequestBody toRequestBody() {
        String mimeType = URLConnection.guessContentTypeFromName(file.getName());
        if (mimeType == null) {
            mimeType = "application/octet-stream";
        }
        return RequestBody.create(MediaType.parse(mimeType), file);
    }
}
