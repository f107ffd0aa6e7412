package com.google.firebase.components2;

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
    private final Handler a = new Handler(Looper.getMainLooper());
    private com.google.android.gms.ads.b_2 b;

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdListener(com.google.android.gms.ads.b_2 adListener) {
        this.b = adListener;
    }

    public void a(com.google.android.gms.ads.d adRequest) {
        load();
    }

    public void loadAd(AdRequest adRequest) {
        load();
    }

    private void load() {
        // The listener is read when the load completes, so one set right after the call hears it.
        a.post(() -> {
            com.google.android.gms.ads.b_2 listener = b;
            if (listener != null) {
                listener.d();
            }
        });
    }

    /** Destroy: the stand-in holds nothing to release. */
    public void a() {
    }

    /** Pause: the stand-in runs nothing to pause. */
    public void b() {
    }

    /** Resume: the stand-in runs nothing to resume. */
    public void c() {
    }
}
