/*
 * Stand-in for Google Mobile Ads' VideoOptions: options of native ad videos (no ad ever fills,
 * so nothing reads them).
 */
package com.google.android.gms.ads;

public class VideoOptions {
    private VideoOptions() {
    }

    public static class Builder {
        public Builder setStartMuted(boolean startMuted) {
            return this;
        }

        public VideoOptions build() {
            return new VideoOptions();
        }
    }
}
