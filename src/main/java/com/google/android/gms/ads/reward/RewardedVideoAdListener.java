/*
 * Callback interface of eight methods; one takes a RewardItem, one an int.
 */
package com.google.android.gms.ads.reward;

public interface RewardedVideoAdListener {
    void a(RewardItem ad);
    void b(int i);
    void a0();
    void b0();
    void c0();
    void g0();
    void o();
    void p();
}
