package com.google.android.gms.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.google.android.gms.internal.ads.d52;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InterstitialAdTest {

    private static class Listener extends AdListener implements d52 {
        int loads;

        @Override
        public void onAdLoaded() {
            loads++;
        }
    }

    @Test
    public void passesListenerOnAndListenerHearsTheLoad() {
        InterstitialAd ad = new InterstitialAd(RuntimeEnvironment.getApplication());
        Listener listener = new Listener();
        ad.setAdListener(listener);
        ad.setAdUnitId("ad-unit");
        ad.loadAd(new AdRequest.Builder().addTestDevice("x").build());
        assertEquals(1, listener.loads);

        // A null listener replaces it: later loads reach no one.
        ad.setAdListener(null);
        ad.loadAd(new AdRequest.Builder().build());
        assertEquals(1, listener.loads);
    }

    @Test
    public void nullContextIsRejected() {
        NullPointerException e = assertThrows(NullPointerException.class, () -> new InterstitialAd(null));
        assertEquals("Context cannot be null", e.getMessage());
    }
}
