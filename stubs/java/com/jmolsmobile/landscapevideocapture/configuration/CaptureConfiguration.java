// Stand-in for the LandscapeVideoCapture library fork's CaptureConfiguration (com.jmolsmobile.
// landscapevideocapture, not served by any registry): the recording settings, handed to the capture
// screen in an Intent. The size is copied from the resolution when the configuration is made.
package com.jmolsmobile.landscapevideocapture.configuration;

import android.os.Parcel;
import android.os.Parcelable;

import com.jmolsmobile.landscapevideocapture.configuration.PredefinedCaptureConfigurations.CaptureQuality;
import com.jmolsmobile.landscapevideocapture.configuration.PredefinedCaptureConfigurations.CaptureResolution;

public class CaptureConfiguration implements Parcelable {
    private final int width;
    private final int height;
    private final CaptureQuality quality;
    private final int maxDurationSecs;
    private final int maxFileSizeMb;
    private final boolean showTimer;
    private final boolean allowFrontFacingCamera;

    public CaptureConfiguration() {
        this(CaptureResolution.RES_720P, CaptureQuality.MEDIUM, -1, -1, false, true);
    }

    public CaptureConfiguration(CaptureResolution resolution, CaptureQuality quality, int maxDurationSecs,
                                int maxFileSizeMb, boolean showTimer, boolean allowFrontFacingCamera) {
        this.width = resolution.width;
        this.height = resolution.height;
        this.quality = quality;
        this.maxDurationSecs = maxDurationSecs;
        this.maxFileSizeMb = maxFileSizeMb;
        this.showTimer = showTimer;
        this.allowFrontFacingCamera = allowFrontFacingCamera;
    }

    private CaptureConfiguration(Parcel in) {
        width = in.readInt();
        height = in.readInt();
        quality = CaptureQuality.valueOf(in.readString());
        maxDurationSecs = in.readInt();
        maxFileSizeMb = in.readInt();
        showTimer = in.readInt() != 0;
        allowFrontFacingCamera = in.readInt() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeString(quality.name());
        dest.writeInt(maxDurationSecs);
        dest.writeInt(maxFileSizeMb);
        dest.writeInt(showTimer ? 1 : 0);
        dest.writeInt(allowFrontFacingCamera ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CaptureConfiguration> CREATOR = new Creator<CaptureConfiguration>() {
        @Override
        public CaptureConfiguration createFromParcel(Parcel in) {
            return new CaptureConfiguration(in);
        }

        @Override
        public CaptureConfiguration[] newArray(int size) {
            return new CaptureConfiguration[size];
        }
    };
}
