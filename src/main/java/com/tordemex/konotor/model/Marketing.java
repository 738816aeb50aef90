/*
 * Holds one marketing campaign record: the campaign fields it inherits from MarketingCampaign,
 * plus app, criteria, counters, picture and thumbnail metadata, recurring settings, segment and
 * deeplink data. Instances come from three sources: the no-arg constructor followed by setters,
 * the copy constructor that takes seven inherited fields from a plain MarketingCampaign, or the
 * nested Builder. The Builder collects values and writes them straight into a new instance in
 * build(). No method checks or relates values to one another. Every getter and setter passes its
 * value through unchanged, and collections are held by reference, not copied.
 */
package com.tordemex.konotor.model;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Nothing here ties created to createdTime or userCount to progress; each field changes only
 * through its own setter or the Builder.
 */
public class Marketing extends MarketingCampaign {
  /**
   * Public name constants that nothing in this class reads, so changing one affects only the code
   * that refers to them.
   */
  public static final String DELAYED_JOB_NAME = "marketingScheduleJob";
  public static final String DELAYED_QUEUE_NAME = "marketingSchedule";
  public static final String RECURRING_QUEUE_NAME = "marketingRecurring";
  public static final String RECURRING_JOB_NAME = "marketingRecurringJob";
  /**
   * Nothing in this class reads these two keys or checks that the maps in deeplinkActions contain
   * them.
   */
  public static final String DEEPLINK_ACTION_URL_KEY = "url";
  public static final String DEEPLINK_ACTION_LABEL_KEY = "label";
  long marketingId;
  int marketingType;
  long appId;
  String criteria;
  int userCount;
  int progress;
  Timestamp created;
  String createdTime;
  long startedByUserId;
  int doNotSave;
  /**
   * These four picture fields are private, unlike their neighbours, and build() never assigns
   * them, so they are filled only through their setters.
   */
  private String picMimeFormat;
  private String picName;
  private String picThumbName;
  private String picThumbMimeFormat;
  String picUrl;
  String picThumbUrl;
  int picBytes;
  int picThumbBytes;
  int picHeight;
  int picWidth;
  int picThumbHeight;
  int picThumbWidth;
  String picCaption;
  String securePicUrl;
  String securePicThumbUrl;
  String notificationParams;
  boolean recurringPaused;
  /**
   * Both start at -1 in instances from either constructor. build() later overwrites recurringId
   * with the Builder's value, which is 0 unless recurringId(...) was called.
   * notificationExpiresInSeconds stays -1 because the Builder uses the same default.
   */
  long recurringId = -1;
  long notificationExpiresInSeconds = -1;
  long segmentId;
  String segmentName;
  /**
   * Both collections start empty and mutable, so their getters return non-null values until a
   * setter or the Builder stores null.
   */
  Set<Long> deeplinkIds = new HashSet<Long>();
  private List<Map<String, String>> deeplinkActions = new ArrayList<Map<String, String>>();

  public Marketing() {
  }

  /**
   * Copies only title, message, executeAt, recurringEndsAt, recurringFrequencyInSeconds,
   * description and picId from mc. Every field declared here keeps its initial value, so
   * recurringId and notificationExpiresInSeconds stay -1 and both deeplink collections stay empty.
   * A null mc throws NullPointerException at the first field read.
   */
  public Marketing(MarketingCampaign mc) {
    this.title = mc.title;
    this.message = mc.message;
    this.executeAt = mc.executeAt;
    this.recurringEndsAt = mc.recurringEndsAt;
    this.recurringFrequencyInSeconds = mc.recurringFrequencyInSeconds;
    this.description = mc.description;
    this.picId = mc.picId;
  }

  /**
   * Prints every field declared here, including the four private picture fields, then appends
   * super.toString(). Inherited fields such as title therefore appear only as far as
   * MarketingCampaign prints them.
   */
  @Override
  public String toString() {
    return "Marketing{" + "marketingId=" + marketingId + ", marketingType=" + marketingType + ", appId=" + appId
        + ", criteria='" + criteria + '\'' + ", userCount=" + userCount + ", progress=" + progress + ", created="
        + created + ", createdTime='" + createdTime + '\'' + ", startedByUserId=" + startedByUserId + ", doNotSave="
        + doNotSave + ", picMimeFormat='" + picMimeFormat + '\'' + ", picName='" + picName + '\'' + ", picThumbName='"
        + picThumbName + '\'' + ", picThumbMimeFormat='" + picThumbMimeFormat + '\'' + ", picUrl='" + picUrl + '\''
        + ", picThumbUrl='" + picThumbUrl + '\'' + ", picBytes=" + picBytes + ", picThumbBytes=" + picThumbBytes
        + ", picHeight=" + picHeight + ", picWidth=" + picWidth + ", picThumbHeight=" + picThumbHeight
        + ", picThumbWidth=" + picThumbWidth + ", picCaption='" + picCaption + '\'' + ", securePicUrl='" + securePicUrl
        + '\'' + ", securePicThumbUrl='" + securePicThumbUrl + '\'' + ", notificationParams='" + notificationParams
        + '\'' + ", recurringPaused=" + recurringPaused + ", recurringId=" + recurringId
        + ", notificationExpiresInSeconds=" + notificationExpiresInSeconds + ", segmentId=" + segmentId
        + ", segmentName='" + segmentName + '\'' + ", deeplinkIds=" + deeplinkIds + ", deeplinkActions="
        + deeplinkActions + "} " + super.toString();
  }

  public String getSegmentName() {
    return segmentName;
  }

  public void setSegmentName(String segmentName) {
    this.segmentName = segmentName;
  }

  public long getSegmentId() {
    return segmentId;
  }

  public void setSegmentId(long segmentId) {
    this.segmentId = segmentId;
  }

  public long getNotificationExpiresInSeconds() {
    return notificationExpiresInSeconds;
  }

  public void setNotificationExpiresInSeconds(long notificationExpiresInSeconds) {
    this.notificationExpiresInSeconds = notificationExpiresInSeconds;
  }

  /**
   * Returns the live set, so a caller adding or removing ids changes this instance directly.
   */
  public Set<Long> getDeeplinkIds() {
    return deeplinkIds;
  }

  /**
   * Stores the caller's set itself. Later changes the caller makes show up here, and null is
   * accepted and returned later by the getter.
   */
  public void setDeeplinkIds(Set<Long> deeplinkIds) {
    this.deeplinkIds = deeplinkIds;
  }

  /**
   * Returns the live list of string maps; edits to it or its maps change this instance.
   */
  public List<Map<String, String>> getDeeplinkActions() {
    return deeplinkActions;
  }

  /**
   * Stores the given list by reference; null is accepted.
   */
  public void setDeeplinkActions(List<Map<String, String>> deeplinkActions) {
    this.deeplinkActions = deeplinkActions;
  }

  public int getMarketingType() {
    return marketingType;
  }

  public void setMarketingType(int marketingType) {
    this.marketingType = marketingType;
  }

  public String getSecurePicUrl() {
    return securePicUrl;
  }

  public void setSecurePicUrl(String securePicUrl) {
    this.securePicUrl = securePicUrl;
  }

  public String getSecurePicThumbUrl() {
    return securePicThumbUrl;
  }

  public void setSecurePicThumbUrl(String securePicThumbUrl) {
    this.securePicThumbUrl = securePicThumbUrl;
  }

  public String getPicCaption() {
    return picCaption;
  }

  public void setPicCaption(String picCaption) {
    this.picCaption = picCaption;
  }

  public int getPicBytes() {
    return picBytes;
  }

  public void setPicBytes(int picBytes) {
    this.picBytes = picBytes;
  }

  public int getPicThumbBytes() {
    return picThumbBytes;
  }

  public void setPicThumbBytes(int picThumbBytes) {
    this.picThumbBytes = picThumbBytes;
  }

  public String getPicUrl() {
    return picUrl;
  }

  public void setPicUrl(String picUrl) {
    this.picUrl = picUrl;
  }

  public String getPicThumbUrl() {
    return picThumbUrl;
  }

  public void setPicThumbUrl(String picThumbUrl) {
    this.picThumbUrl = picThumbUrl;
  }

  public String getPicThumbName() {
    return picThumbName;
  }

  public void setPicThumbName(String picThumbName) {
    this.picThumbName = picThumbName;
  }

  public String getPicThumbMimeFormat() {
    return picThumbMimeFormat;
  }

  public void setPicThumbMimeFormat(String picThumbMimeFormat) {
    this.picThumbMimeFormat = picThumbMimeFormat;
  }

  public int getPicHeight() {
    return picHeight;
  }

  public void setPicHeight(int picHeight) {
    this.picHeight = picHeight;
  }

  public int getPicWidth() {
    return picWidth;
  }

  public void setPicWidth(int picWidth) {
    this.picWidth = picWidth;
  }

  public int getPicThumbHeight() {
    return picThumbHeight;
  }

  public void setPicThumbHeight(int picThumbHeight) {
    this.picThumbHeight = picThumbHeight;
  }

  public int getPicThumbWidth() {
    return picThumbWidth;
  }

  public void setPicThumbWidth(int picThumbWidth) {
    this.picThumbWidth = picThumbWidth;
  }

  public String getPicMimeFormat() {
    return picMimeFormat;
  }

  public void setPicMimeFormat(String picMimeFormat) {
    this.picMimeFormat = picMimeFormat;
  }

  public String getPicName() {
    return picName;
  }

  public void setPicName(String picName) {
    this.picName = picName;
  }

  public String getCreatedTime() {
    return createdTime;
  }

  public void setCreatedTime(String createdTime) {
    this.createdTime = createdTime;
  }

  public Timestamp getCreated() {
    return created;
  }

  public void setCreated(Timestamp created) {
    this.created = created;
  }

  public long getMarketingId() {
    return marketingId;
  }

  public void setMarketingId(long marketingId) {
    this.marketingId = marketingId;
  }

  public long getAppId() {
    return appId;
  }

  public void setAppId(long appId) {
    this.appId = appId;
  }

  public String getCriteria() {
    return criteria;
  }

  public void setCriteria(String criteria) {
    this.criteria = criteria;
  }

  public int getUserCount() {
    return userCount;
  }

  public void setUserCount(int userCount) {
    this.userCount = userCount;
  }

  public int getProgress() {
    return progress;
  }

  public void setProgress(int progress) {
    this.progress = progress;
  }

  public long getStartedByUserId() {
    return startedByUserId;
  }

  public void setStartedByUserId(long startedByUserId) {
    this.startedByUserId = startedByUserId;
  }

  public int getDoNotSave() {
    return doNotSave;
  }

  public void setDoNotSave(int doNotSave) {
    this.doNotSave = doNotSave;
  }

  public void setNotificationParams(String notificationParams) {
    this.notificationParams = notificationParams;
  }

  public String getNotificationParams() {
    return this.notificationParams;
  }

  public boolean isRecurringPaused() {
    return recurringPaused;
  }

  public void setRecurringPaused(boolean recurringPaused) {
    this.recurringPaused = recurringPaused;
  }

  /**
   * Reads -1 on instances from either constructor and 0 on a built one unless the Builder was
   * given a recurringId.
   */
  public long getRecurringId() {
    return recurringId;
  }

  public void setRecurringId(long recurringId) {
    this.recurringId = recurringId;
  }

  /**
   * Can be reused. Each build() call makes a new Marketing from the Builder's current fields, so
   * setting a value after one build affects only later builds.
   */
  public static class Builder {
    private long marketingId;
    private int marketingType;
    private long appId;
    private String title;
    private String criteria;
    private int userCount;
    private int progress;
    private String message;
    private Timestamp created;
    private String createdTime;
    private long startedByUserId;
    private int doNotSave;
    private String picUrl;
    private String picThumbUrl;
    private int picHeight;
    private int picWidth;
    private int picThumbHeight;
    private int picThumbWidth;
    private int picBytes;
    private int picThumbBytes;
    private String picCaption;
    /**
     * Defaults to -1, and build() always writes it into the inherited picId, so a built object has
     * -1 unless picId(...) was called.
     */
    private long picId = -1;
    private String securePicUrl;
    private String securePicThumbUrl;
    private String notificationParams;
    private Timestamp executeAt;
    private int recurringFrequencyInSeconds;
    private Timestamp recurringEndsAt;
    private boolean recurringIsPaused;
    /**
     * Has no initializer, so it is 0 when unset, and build() copies that 0 over the -1 a new
     * Marketing starts with.
     */
    private long recurringId;
    private String description;
    /**
     * Matches the -1 default in Marketing, so an unset value leaves the built object's default
     * unchanged.
     */
    private long notificationExpiresInSeconds = -1;
    /**
     * Created once per Builder. build() hands this same set to every Marketing it makes, so those
     * objects share it with the Builder and with each other unless deeplinkIds(...) is called
     * between builds.
     */
    private Set<Long> deeplinkIds = new HashSet<Long>();
    private long segmentId;
    private String segmentName;

    public Builder notificationExpiresInSeconds(long notificationExpiresInSeconds) {
      this.notificationExpiresInSeconds = notificationExpiresInSeconds;
      return this;
    }

    public Builder segmentId(long segmentId) {
      this.segmentId = segmentId;
      return this;
    }

    public Builder segmentName(String segmentName) {
      this.segmentName = segmentName;
      return this;
    }

    public Builder marketingType(int marketingType) {
      this.marketingType = marketingType;
      return this;
    }

    public Builder securePicUrl(String securePicUrl) {
      this.securePicUrl = securePicUrl;
      return this;
    }

    public Builder securePicThumbUrl(String securePicThumbUrl) {
      this.securePicThumbUrl = securePicThumbUrl;
      return this;
    }

    public Builder picCaption(String picCaption) {
      this.picCaption = picCaption;
      return this;
    }

    public Builder picUrl(String picUrl) {
      this.picUrl = picUrl;
      return this;
    }

    public Builder picThumbUrl(String picThumbUrl) {
      this.picThumbUrl = picThumbUrl;
      return this;
    }

    public Builder picHeight(int picHeight) {
      this.picHeight = picHeight;
      return this;
    }

    public Builder picWidth(int picWidth) {
      this.picWidth = picWidth;
      return this;
    }

    public Builder picThumbHeight(int picThumbHeight) {
      this.picThumbHeight = picThumbHeight;
      return this;
    }

    public Builder picThumbWidth(int picThumbWidth) {
      this.picThumbWidth = picThumbWidth;
      return this;
    }

    public Builder picBytes(int picBytes) {
      this.picBytes = picBytes;
      return this;
    }

    public Builder picThumbBytes(int picThumbBytes) {
      this.picThumbBytes = picThumbBytes;
      return this;
    }

    public Builder marketingId(long marketingId) {
      this.marketingId = marketingId;
      return this;
    }

    public Builder appId(long appId) {
      this.appId = appId;
      return this;
    }

    public Builder title(String title) {
      this.title = title;
      return this;
    }

    public Builder criteria(String criteria) {
      this.criteria = criteria;
      return this;
    }

    public Builder userCount(int userCount) {
      this.userCount = userCount;
      return this;
    }

    public Builder progress(int progress) {
      this.progress = progress;
      return this;
    }

    public Builder message(String message) {
      this.message = message;
      return this;
    }

    public Builder created(Timestamp created) {
      this.created = created;
      return this;
    }

    public Builder createdTime(String createdTime) {
      this.createdTime = createdTime;
      return this;
    }

    public Builder startedByUserId(long startedByUserId) {
      this.startedByUserId = startedByUserId;
      return this;
    }

    public Builder doNotSave(int doNotSave) {
      this.doNotSave = doNotSave;
      return this;
    }

    /**
     * This is the only Builder route to notificationParams; the string is stored without parsing.
     */
    public Builder notficationParams(String params) {
      this.notificationParams = params;
      return this;
    }

    public Builder executeAt(Timestamp executeAt) {
      this.executeAt = executeAt;
      return this;
    }

    public Builder recurringEndsAt(Timestamp recurringEndsAt) {
      this.recurringEndsAt = recurringEndsAt;
      return this;
    }

    /**
     * Has no range check, so zero or negative values reach the built object as given; unset, it
     * stays 0.
     */
    public Builder recurringFrequencyInSeconds(int frequencyInSeconds) {
      this.recurringFrequencyInSeconds = frequencyInSeconds;
      return this;
    }

    /**
     * The Builder's recurringIsPaused flag ends up in the built object's recurringPaused field.
     */
    public Builder recurringIsPaused(boolean paused) {
      this.recurringIsPaused = paused;
      return this;
    }

    public Builder recurringId(long recurringId) {
      this.recurringId = recurringId;
      return this;
    }

    public Builder description(String description) {
      this.description = description;
      return this;
    }

    public Builder picId(long picId) {
      this.picId = picId;
      return this;
    }

    /**
     * Keeps the caller's set by reference; every later build() passes that same set on.
     */
    public Builder deeplinkIds(Set<Long> deeplinkIds) {
      this.deeplinkIds = deeplinkIds;
      return this;
    }

    /**
     * Assigns every Builder field to the new instance, including unset ones, so defaults of 0,
     * null, false and picId -1 replace whatever Marketing or MarketingCampaign started with.
     * picMimeFormat, picName, picThumbName, picThumbMimeFormat and deeplinkActions are not touched
     * and stay null or an empty list.
     */
    public Marketing build() {
      Marketing marketing = new Marketing();
      marketing.marketingId = marketingId;
      marketing.marketingType = marketingType;
      marketing.appId = appId;
      marketing.title = title;
      marketing.criteria = criteria;
      marketing.userCount = userCount;
      marketing.progress = progress;
      marketing.message = message;
      marketing.created = created;
      marketing.createdTime = createdTime;
      marketing.startedByUserId = startedByUserId;
      marketing.doNotSave = doNotSave;
      marketing.description = description;
      marketing.picUrl = picUrl;
      marketing.picThumbUrl = picThumbUrl;
      marketing.picHeight = picHeight;
      marketing.picWidth = picWidth;
      marketing.picThumbHeight = picThumbHeight;
      marketing.picThumbWidth = picThumbWidth;
      marketing.picBytes = picBytes;
      marketing.picThumbBytes = picThumbBytes;
      marketing.picCaption = picCaption;
      marketing.securePicUrl = securePicUrl;
      marketing.securePicThumbUrl = securePicThumbUrl;
      marketing.notificationParams = notificationParams;
      marketing.notificationExpiresInSeconds = notificationExpiresInSeconds;
      marketing.executeAt = executeAt;
      marketing.segmentId = segmentId;
      marketing.segmentName = segmentName;
      marketing.recurringPaused = recurringIsPaused;
      marketing.recurringFrequencyInSeconds = recurringFrequencyInSeconds;
      marketing.recurringEndsAt = recurringEndsAt;
      // Replaces the -1 set by the Marketing constructor; without a recurringId(...) call the
      // result is 0.
      marketing.recurringId = recurringId;
      marketing.picId = picId;
      marketing.deeplinkIds = deeplinkIds;
      return marketing;
    }

  }

}
