package com.google.android.gms.ads.s;

/**
 * Implementers must supply all eight methods because none has a default body.
 */
public interface d {
    void a(b_2 ad);
    void b(int i);
    void a0();
    void b0();
    void c0();
    void g0();
    void o();
    void p();
}
