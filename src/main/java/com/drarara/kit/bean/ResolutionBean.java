package com.drarara.kit.bean;

import android.text.TextUtils;

import com.jmolsmobile.landscapevideocapture.configuration.a;
import com.drarara.kit.widget.mustache.MustacheBean;

/**
 * 分辨率
 *
 */

public class ResolutionBean extends MustacheBean {

    private a.b captureResolution;

    public a.b getCaptureResolution() {
        return captureResolution;
    }

    public void setCaptureResolution(a.b captureResolution) {
        this.captureResolution = captureResolution;
    }

    /**
     * Null, empty or unrecognised values fall back to RES_480P, e.g. "720" gives RES_720P and "4k"
     * gives RES_480P.
     */
    public static a.b byValuesToConfig(String resolution) {
        a.b result = a.b.RES_480P;
        if (!TextUtils.isEmpty(resolution)) {
            switch (resolution) {
                case "480":
                    result = a.b.RES_480P;
                    break;
                case "720":
                    result = a.b.RES_720P;
                    break;
                case "1080":
                    result = a.b.RES_1080P;
                    break;
                default:
                    result = a.b.RES_480P;
                    break;
            }
        }

        return result;
    }
}
