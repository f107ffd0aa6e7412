package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the ad SDK's banner view: a plain view that layouts can declare. It shows no ad
 * and makes no network request; a load just reports success to the listener, posted to the main
 * thread as a real load is asynchronous.
 */
public class AdView extends View {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * No ad size or ad unit id is needed here, whereas the library's loadAd throws if either is
     * unset when it is called.
     */
    public void loadAd(AdRequest adRequest) {
        // The listener is read when the load completes, so one set right after the call hears it.
        handler.post(() -> {
            AdListener listener = adListener;
            if (listener != null) {
                listener.onAdLoaded();
            }
        });
    }

    /** The stand-in holds nothing to release. */
    public void destroy() {
    }

    /** The stand-in runs nothing to pause. */
    public void pause() {
    }

    /** The stand-in runs nothing to resume. */
    public void resume() {
    }
}
