package com.google.android.gms.ads;

/**
 * Stand-in for the ad SDK's request configuration: the child-directed tag, the under-age tag and
 * the top content rating.
 */
public final class RequestConfiguration {
    private final int tagForChildDirectedTreatment;
    private final int tagForUnderAgeOfUser;
    private final String maxAdContentRating;

    private RequestConfiguration(int tagForChildDirectedTreatment, int tagForUnderAgeOfUser, String maxAdContentRating) {
        this.tagForChildDirectedTreatment = tagForChildDirectedTreatment;
        this.tagForUnderAgeOfUser = tagForUnderAgeOfUser;
        this.maxAdContentRating = maxAdContentRating;
    }

    /** A builder holding this configuration's values. */
    public Builder toBuilder() {
        return new Builder().setTagForChildDirectedTreatment(tagForChildDirectedTreatment)
                .setTagForUnderAgeOfUser(tagForUnderAgeOfUser).setMaxAdContentRating(maxAdContentRating);
    }

    public int getTagForChildDirectedTreatment() {
        return tagForChildDirectedTreatment;
    }

    public int getTagForUnderAgeOfUser() {
        return tagForUnderAgeOfUser;
    }

    public String getMaxAdContentRating() {
        return maxAdContentRating;
    }

    public static final class Builder {
        // -1 and "" mean "not specified".
        private int tagForChildDirectedTreatment = -1;
        private int tagForUnderAgeOfUser = -1;
        private String maxAdContentRating = "";

        /**
         * Tags are stored as given; the library's setters ignore, with a logged warning, any tag
         * other than -1, 0 or 1.
         */
        public Builder setTagForChildDirectedTreatment(int tagForChildDirectedTreatment) {
            this.tagForChildDirectedTreatment = tagForChildDirectedTreatment;
            return this;
        }

        public Builder setTagForUnderAgeOfUser(int tagForUnderAgeOfUser) {
            this.tagForUnderAgeOfUser = tagForUnderAgeOfUser;
            return this;
        }

        public Builder setMaxAdContentRating(String maxAdContentRating) {
            this.maxAdContentRating = maxAdContentRating;
            return this;
        }

        public RequestConfiguration build() {
            return new RequestConfiguration(tagForChildDirectedTreatment, tagForUnderAgeOfUser, maxAdContentRating);
        }
    }
}
