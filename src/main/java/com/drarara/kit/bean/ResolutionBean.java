/*
 * Holds a video capture resolution for a MustacheBean and turns a height string into the matching
 * capture setting.
 */
package com.drarara.kit.bean;

import android.text.TextUtils;

import com.jmolsmobile.landscapevideocapture.configuration.PredefinedCaptureConfigurations.CaptureResolution;
import com.drarara.kit.widget.mustache.MustacheBean;

/**
 * 分辨率
 *
 */

public class ResolutionBean extends MustacheBean {

    private CaptureResolution captureResolution;

    public CaptureResolution getCaptureResolution() {
        return captureResolution;
    }

    public void setCaptureResolution(CaptureResolution captureResolution) {
        this.captureResolution = captureResolution;
    }

    /**
     * The match is exact and case-sensitive: "720" gives RES_720P, but "720p" or any other
     * unlisted value falls back to RES_480P.
     */
    public static CaptureResolution byValuesToConfig(String resolution) {
        // This default also covers null and empty input, which skip the switch; a null must not
        // reach the switch, since switching on a null String throws.
        CaptureResolution result = CaptureResolution.RES_480P;
        if (!TextUtils.isEmpty(resolution)) {
            switch (resolution) {
                case "480":
                    result = CaptureResolution.RES_480P;
                    break;
                case "720":
                    result = CaptureResolution.RES_720P;
                    break;
                case "1080":
                    result = CaptureResolution.RES_1080P;
                    break;
                default:
                    result = CaptureResolution.RES_480P;
                    break;
            }
        }

        return result;
    }
}
