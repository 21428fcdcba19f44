/*
 * Stand-in for Google Mobile Ads' AdRequest (com.google.android.gms.ads). A test may set noFill to
 * make every AdMob load fail with ERROR_CODE_NO_FILL.
 */
package com.google.android.gms.ads;

public class AdRequest {
    public static final int ERROR_CODE_NO_FILL = 3;
    /** When set, every AdMob load fails with the no-fill error. */
    public static boolean noFill;

    private AdRequest() {
    }

    public static class Builder {

        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }

    /** Answers the load on the main looper, as the SDK does. */
    static void answer(final AdListener listener, final Runnable onLoaded) {
        new android.os.Handler(android.os.Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (noFill) {
                    if (listener != null) {
                        listener.onAdFailedToLoad(ERROR_CODE_NO_FILL);
                    }
                    return;
                }
                onLoaded.run();
                if (listener != null) {
                    listener.onAdLoaded();
                }
            }
        });
    }
}
