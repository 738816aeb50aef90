package com.ralrolor.hotline.service.message;

/**
 * Request to fetch the channels. The priority decides how old the last fetch must be before the
 * channels are fetched again.
 */
public class FetchChannelsRequest implements ISvcRequest {

    /**
     * NORMAL refetches after an hour. HIGH, used when the channel list is on screen, after five
     * minutes.
     */
    public enum Priority {
        HIGH(5 * 60 * 1000L),
        NORMAL(60 * 60 * 1000L);

        private final long interval;

        Priority(long interval) {
            this.interval = interval;
        }

        public long getInterval() {
            return interval;
        }
    }

    private Priority priority = Priority.NORMAL;

    public Priority getPriority() {
        return priority;
    }

    public void setPriority(Priority priority) {
        this.priority = priority;
    }
}
