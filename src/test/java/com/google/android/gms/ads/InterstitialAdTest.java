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

    private static class Listener extends b_2 implements d52 {
        int loads;

        @Override
        public void d() {
            loads++;
        }
    }

    @Test
    public void passesListenerOnAndListenerHearsTheLoad() {
        h ad = new h(RuntimeEnvironment.getApplication());
        Listener listener = new Listener();
        ad.a(listener);
        ad.a("ad-unit");
        ad.a(new d.a_2().b("x").a());
        assertEquals(1, listener.loads);

        // A null listener replaces it: later loads reach no one.
        ad.a((b_2) null);
        ad.a(new d.a_2().a());
        assertEquals(1, listener.loads);
    }

    @Test
    public void nullContextIsRejected() {
        NullPointerException e = assertThrows(NullPointerException.class, () -> new h(null));
        assertEquals("Context cannot be null", e.getMessage());
    }
}
