/*
 * Records delivered, seen and clicked integers for one marketing message and one user, with an
 * optional Long timestamp for each. Identity rests only on marketingId and userId: equals and
 * hashCode ignore counters and timestamps. Two statuses for the same pair therefore collapse into
 * one entry in a HashSet or HashMap key. The nested Builder collects values and copies them into a
 * new instance in build().
 */
package com.tordemex.konotor.model;

public class MarketingMessageStatus {
  int delivered;
  int seen;
  int clicked;
  long marketingId;
  long userId;
  /**
   * Boxed Long values, so null means no timestamp was set; a Builder leaves any timestamp it was
   * not given as null.
   */
  Long seenTimeStamp;
  Long clickedTimeStamp;
  Long deliveredTimeStamp;

  public Long getSeenTimeStamp() {
    return seenTimeStamp;
  }

  public void setSeenTimeStamp(Long seenTimeStamp) {
    this.seenTimeStamp = seenTimeStamp;
  }

  public Long getClickedTimeStamp() {
    return clickedTimeStamp;
  }

  public void setClickedTimeStamp(Long clickedTimeStamp) {
    this.clickedTimeStamp = clickedTimeStamp;
  }

  public Long getDeliveredTimeStamp() {
    return deliveredTimeStamp;
  }

  public void setDeliveredTimeStamp(Long deliveredTimeStamp) {
    this.deliveredTimeStamp = deliveredTimeStamp;
  }

  public int getDelivered() {
    return delivered;
  }

  public void setDelivered(int delivered) {
    this.delivered = delivered;
  }

  public int getSeen() {
    return seen;
  }

  public void setSeen(int seen) {
    this.seen = seen;
  }

  public int getClicked() {
    return clicked;
  }

  public void setClicked(int clicked) {
    this.clicked = clicked;
  }

  public long getMarketingId() {
    return marketingId;
  }

  public void setMarketingId(long marketingId) {
    this.marketingId = marketingId;
  }

  public long getUserId() {
    return userId;
  }

  public void setUserId(long userId) {
    this.userId = userId;
  }

  /**
   * Folds each long into an int by XORing its high and low 32 bits, then combines the two with
   * multiplier 31. For example, marketingId 5 and userId 7 give 31*1+5 = 36, then 36*31+7 = 1123.
   * Any field added to equals must also be added here.
   */
  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    result = prime * result + (int) (marketingId ^ (marketingId >>> 32));
    result = prime * result + (int) (userId ^ (userId >>> 32));
    return result;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj)
      return true;
    if (obj == null)
      return false;
    // Compares exact classes rather than using instanceof, so a subclass instance never equals a
    // plain MarketingMessageStatus even when the ids match.
    if (getClass() != obj.getClass())
      return false;
    MarketingMessageStatus other = (MarketingMessageStatus) obj;
    if (marketingId != other.marketingId)
      return false;
    if (userId != other.userId)
      return false;
    return true;
  }

  /**
   * Leaves out the three timestamps.
   */
  @Override
  public String toString() {
    return "MarketingMessageStatus [delivered=" + delivered + ", seen=" + seen + ", clicked=" + clicked
        + ", marketingId=" + marketingId + ", userId=" + userId + "]";
  }

  public static class Builder {
    private int delivered;
    private int seen;
    private int clicked;
    private long marketingId;
    private long userId;
    private Long seenTimeStamp;
    private Long clickedTimeStamp;
    private Long deliveredTimeStamp;

    /**
     * Takes a primitive long that is boxed on assignment, so through the Builder a timestamp can
     * be set but never set back to null.
     */
    public Builder seenTimestamp(long seenTimeStamp) {
      this.seenTimeStamp = seenTimeStamp;
      return this;
    }

    public Builder clickedTimestamp(long clickedTimeStamp) {
      this.clickedTimeStamp = clickedTimeStamp;
      return this;
    }

    public Builder deliveredTimestamp(long deliveredTimeStamp) {
      this.deliveredTimeStamp = deliveredTimeStamp;
      return this;
    }

    public Builder delivered(int delivered) {
      this.delivered = delivered;
      return this;
    }

    public Builder seen(int seen) {
      this.seen = seen;
      return this;
    }

    public Builder clicked(int clicked) {
      this.clicked = clicked;
      return this;
    }

    public Builder marketingId(long marketingId) {
      this.marketingId = marketingId;
      return this;
    }

    public Builder userId(long userId) {
      this.userId = userId;
      return this;
    }

    /**
     * Copies all eight fields into a fresh object on each call; reusing the Builder yields
     * independent instances.
     */
    public MarketingMessageStatus build() {
      MarketingMessageStatus status = new MarketingMessageStatus();
      status.delivered = delivered;
      status.seen = seen;
      status.clicked = clicked;
      status.marketingId = marketingId;
      status.userId = userId;
      status.seenTimeStamp = seenTimeStamp;
      status.clickedTimeStamp = clickedTimeStamp;
      status.deliveredTimeStamp = deliveredTimeStamp;
      return status;
    }

  }

}
