// Stand-in for the Google Mobile Ads SDK's AdRequest, which no registry here serves: the stand-in
// ads serve no network, so a request carries nothing.
package com.google.android.gms.ads;

/**
 * An ad request, made with its Builder.
 */
public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {

        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public Builder setRequestAgent(String requestAgent) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
