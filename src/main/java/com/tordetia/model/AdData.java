package com.tordetia.model;

import java.io.Serializable;
import java.util.List;

/**
 * One ad as the ad server serves it. Serializable, because RewardVideo carries it to AActivity.
 */
public class AdData implements Serializable {
    /**
     * Every field's type must serialize too, because the intent extra writes the whole tree.
     */
    public String adId;
    public Media media;
    /** Tracking URLs for the ad's events. */
    public List<String> eventTrackers;
    public Creative creative;
    /** 1 and 4 are downloads; any other value is a page to view. */
    public int interactionType;
    /** Where a click on the ad leads. */
    public String targetUrl;

    /**
     * Static, so it serializes without an enclosing AdData.
     */
    public static class Media implements Serializable {
        private final String videoUrl;
        private final String imageUrl;

        public Media(String videoUrl, String imageUrl) {
            this.videoUrl = videoUrl;
            this.imageUrl = imageUrl;
        }

        public String getVideoUrl() {
            return videoUrl;
        }

        public String getImageUrl() {
            return imageUrl;
        }
    }

    /**
     * The ad's texts. The end card's title and description may be empty; the main ones stand in.
     */
    public static class Creative implements Serializable {
        private final String title;
        private final String description;
        private final String endCardTitle;
        private final String endCardDescription;
        /**
         * Passed in and kept as given; it must be a serializable list.
         */
        private final List<String> progressTrackers;

        public Creative(String title, String description, String endCardTitle,
                        String endCardDescription, List<String> progressTrackers) {
            this.title = title;
            this.description = description;
            this.endCardTitle = endCardTitle;
            this.endCardDescription = endCardDescription;
            this.progressTrackers = progressTrackers;
        }

        public String getTitle() {
            return title;
        }

        public String getDescription() {
            return description;
        }

        public String getEndCardTitle() {
            return endCardTitle;
        }

        public String getEndCardDescription() {
            return endCardDescription;
        }

        public List<String> getProgressTrackers() {
            return progressTrackers;
        }
    }
}
