package com.google.android.gms.ads;

/**
 * Stand-in for the ad SDK's request configuration: the child-directed tag, the under-age tag and
 * the top content rating.
 */
public final class l {
    private final int a;
    private final int b;
    private final String c;

    private l(int tagForChildDirectedTreatment, int tagForUnderAgeOfUser, String maxAdContentRating) {
        this.a = tagForChildDirectedTreatment;
        this.b = tagForUnderAgeOfUser;
        this.c = maxAdContentRating;
    }

    /** A builder holding this configuration's values. */
    public a_2 d() {
        return new a_2().a(a).b(b).a(c);
    }

    public int getTagForChildDirectedTreatment() {
        return a;
    }

    public int getTagForUnderAgeOfUser() {
        return b;
    }

    public String getMaxAdContentRating() {
        return c;
    }

    public static final class a_2 {
        // -1 and "" mean "not specified".
        private int a = -1;
        private int b = -1;
        private String c = "";

        public a_2 a(int tagForChildDirectedTreatment) {
            this.a = tagForChildDirectedTreatment;
            return this;
        }

        public a_2 b(int tagForUnderAgeOfUser) {
            this.b = tagForUnderAgeOfUser;
            return this;
        }

        public a_2 a(String maxAdContentRating) {
            this.c = maxAdContentRating;
            return this;
        }

        public l a() {
            return new l(a, b, c);
        }
    }
}
