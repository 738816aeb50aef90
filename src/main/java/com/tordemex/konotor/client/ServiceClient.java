/*
 * Issues the app's REST calls over HTTP. Each request method builds a URL from UrlBuilder's base,
 * the app id and a path, then appends the app key from HotlinePreferences as the "t" query
 * parameter. It sends through HttpHelper or MultipartRequest and turns the status code into a
 * parsed result, a boolean or an exception. ensureAccessToken runs first, so a missing app key
 * fails before any request. The notification, activity and client calls return false on a bad
 * status; the others throw ServiceClientException with the code and body.
 */
package com.tordemex.konotor.client;

import android.content.Context;

import com.tordemex.konotor.client.helper.HttpHelper;
import com.tordemex.konotor.client.helper.HttpResult;
import com.tordemex.konotor.client.model.CreateUserRequest;
import com.tordemex.konotor.client.model.GetAllConversationResponse;
import com.tordemex.konotor.common.JsonSerializer;
import com.tordemex.konotor.model.Message;
import com.tordemex.konotor.model.User;
import com.ralrolor.hotline.Hotline;
import com.ralrolor.hotline.common.HotlinePreferences;
import com.ralrolor.hotline.db.UserMetaDb;
import com.ralrolor.hotline.util.StringUtils;
import com.ralrolor.hotline.util.UrlBuilder;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.Map;

public class ServiceClient {
    private final Context context;
    /**
     * Source of the access token; getAccessToken reads the app key from it on every call.
     */
    private final HotlinePreferences hotlineConfig;

    public ServiceClient(Context context) {
        this.context = context;
        this.hotlineConfig = HotlinePreferences.getInstance(this.context);
    }

    public Message uploadMessage(UploadMessageArgs args) {
        // Always takes the user-id route, which posts to .../user/<userId>/feedback/message/v2.
        return uploadMessageInternal(args, false);
    }

    private Message uploadMessageInternal(UploadMessageArgs args,
            boolean useIdentifier) {
        String appId = args.getAppId();
        String userId = args.getUserId();
        String identifier = args.getIdentifier();
        Message message = args.getMessage();
        InputStream in = args.getFileStream();
        InputStream picIn = args.getPicInputStream();
        InputStream picThumbIn = args.getPicThumbInputStream();
        // Runs before the try, so a missing token surfaces as its own RuntimeException rather than
        // a wrapped one.
        ensureAccessToken();
        try {
            JsonSerializer js = new JsonSerializer();
            String postUrl = null;
            // The identifier route posts to .../user/identifier/<identifier>/feedback/message and
            // the user-id route to .../user/<userId>/feedback/message/v2. Both end in "?", so
            // appendAccessToken can add "t=" directly.
            if (useIdentifier) {
                postUrl = getBaseUrl() + appId + "/user/identifier/" + identifier
                        + "/feedback/message?";
            } else {
                postUrl = getBaseUrl() + appId + "/user/" + userId
                        + "/feedback/message/v2?";
            }
            postUrl = appendAccessToken(postUrl);
            String msgInJson = js.toJson(message);
            MultipartRequest multipart = new MultipartRequest(postUrl, "utf-8");
            // Parts go out in call order: file, channelId, message JSON, then the picture and
            // thumbnail when their streams are present. A null file stream drops the file part.
            multipart.writeFilePart("file", "file", in, null);
            multipart.writeFormField("channelId", message.getChannelId().trim());
            multipart.writeFormField("message", msgInJson);
            if (picIn != null) {
                multipart.writeFilePart("picFile", "picFile", picIn, message
                        .getPicMimeFormat());
            }
            if (picThumbIn != null) {
                multipart.writeFilePart("picThumbFile", "picThumbFile",
                        picThumbIn, message.getPicThumbMimeFormat());
            }
            HttpResult result = multipart.finish();
            String m = HttpHelper.readResponseBody(result);
            int sc = result.getResponse().getStatusCode();
            // Only 201 Created counts as success, and the body is then parsed as the stored
            // Message. Any other code throws; for example, a 400 gives "sc: 400 m: " plus the
            // body.
            if (sc != HttpURLConnection.HTTP_CREATED) {
                throw new ServiceClientException("sc: " + sc + " m: " + m);
            }
            return js.fromJson(m, Message.class);
        } catch (ServiceClientException ex) {
            throw ex;
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Posts the request as JSON to <base><appId>/user?t=<key>. A 201 returns the server's user,
     * 304 Not Modified returns the request's own user unchanged, and any other code throws
     * ServiceClientException.
     */
    public User createUser(CreateUserRequest userRequest, String appId) {
        try {
            ensureAccessToken();
            User user = userRequest.getUser();
            HttpHelper httpHelper = new HttpHelper();
            JsonSerializer serializer = new JsonSerializer();
            String json = serializer.toJson(userRequest);
            String postUrl = getBaseUrl() + appId + "/user?";
            postUrl = appendAccessToken(postUrl);
            HttpResult result = httpHelper.post(postUrl, json);
            int sc = result.getResponse().getStatusCode();
            String m = HttpHelper.readResponseBody(result);
            if (sc == HttpURLConnection.HTTP_CREATED) {
                user = serializer.fromJson(m, User.class);
                return user;
            } else if (sc == HttpURLConnection.HTTP_NOT_MODIFIED) {
                return user;
            } else {
                throw new ServiceClientException("sc: " + sc + " m: " + m);
            }
        } catch (ServiceClientException ex) {
            throw ex;
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }
    
    /**
     * Reports seen, delivered and clicked flags for one marketing message. For example, seen 1,
     * delivered 1 and clicked 0 give .../status?seen=1&delivered=1&clicked=0&t=<key>, because each
     * parameter ends in "&" before the token is added. Anything other than 200 throws.
     */
    public void updateMarketingStatus(String appId, long marketingId, String uuid, int seen, int delivered, int clicked) {
        try {
            ensureAccessToken();
            HttpHelper httpHelper = new HttpHelper();
            String postUrl = getBaseUrl() + appId + "/user/" + uuid + "/message/marketing/" + marketingId +"/status?";
            postUrl += "seen=" + seen + "&";
            postUrl += "delivered=" + delivered + "&";
            postUrl += "clicked=" + clicked + "&";
            postUrl = appendAccessToken(postUrl);
            
            HttpResult result = httpHelper.putRequest(postUrl);
            int sc = result.getResponse().getStatusCode();
            String m = HttpHelper.readResponseBody(result);
            if (sc != HttpURLConnection.HTTP_OK) {
                throw new ServiceClientException("sc: " + sc + " m: " + m);
            }
        } catch (ServiceClientException ex) {
            throw ex;
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }
    
    /**
     * Always asynchronous, so no sync parameter is added.
     */
    public HttpResult updateUser(CreateUserRequest userRequest, String appId) {
        return putUser(userRequest, appId, true);
    }    
    /**
     * PUTs the request JSON to .../user/<alias>?, adding "sync=true&" when isAsync is false. The
     * user's alias forms the path and must be set. On 200 the user's properties are stored locally
     * and the result is returned; any other code throws.
     */
    public HttpResult putUser(CreateUserRequest userRequest,
            String appId, boolean isAsync) {
        try {
            ensureAccessToken();
            HttpHelper httpHelper = new HttpHelper();
            JsonSerializer serializer = new JsonSerializer();
            String json = serializer.toJson(userRequest);
            String alias = userRequest.getUser().getAlias();
            String putUrl = getBaseUrl() + appId + "/user" + "/"
                    + alias + "?";
            if (!isAsync) {
                putUrl += "sync=true&";
            }
            putUrl = appendAccessToken(putUrl);
            HttpResult result = httpHelper.putWithResponseHeaders(putUrl, json);
            int sc = result.getResponse().getStatusCode();
            String m = HttpHelper.readResponseBody(result);
            if (sc == HttpURLConnection.HTTP_OK) {
                // Local copies are written only after the server accepted the update, so a
                // rejected PUT leaves UserMetaDb untouched.
                saveUserProperties(userRequest.getUser());
                return result;
            } else {
                throw new ServiceClientException("sc: " + sc + " m: " + m);
            }
        } catch (ServiceClientException ex) {
            throw ex;
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Saves each user meta entry, then name, email, phone, phone country and identifier under
     * fixed "user_" keys. A meta entry with one of those keys is followed by the field's own save.
     * getMeta must return a non-null map.
     */
    void saveUserProperties(User user) {
        Map<String, String> meta = user.getMeta();
        UserMetaDb db = new UserMetaDb(this.context);
        for (Map.Entry<String, String> ent : meta.entrySet()) {
            db.saveMeta(ent.getKey(), ent.getValue());
        }
        db.saveMeta("user_name", user.getName());
        db.saveMeta("user_email", user.getEmail());
        db.saveMeta("user_phone", user.getPhone());
        db.saveMeta("user_phoneCountry", user.getPhoneCountry());
        db.saveMeta("user_identifier", user.getIdentifier());
    }

    /**
     * Fetches the user's conversations, optionally limited to those with messages after
     * lastConvUpdatedAt. For example, a non-blank value gives
     * .../conversation/v2?t=<key>&messageAfter=<value>, while null or blank omits the filter. A
     * 200 is parsed; other codes throw.
     */
    public GetAllConversationResponse getConversations(String appId,
            String userId, String lastConvUpdatedAt) {
        try {
            ensureAccessToken();
            HttpHelper httpHelper = new HttpHelper();
            JsonSerializer serializer = new JsonSerializer();
            String getUrl = getBaseUrl() + appId + "/user/" + userId
                    + "/conversation/v2?";
            getUrl = appendAccessToken(getUrl);
            // The filter is added after the token, because appendAccessToken relies on the URL
            // still ending in "?".
            if (!StringUtils.isBlank(lastConvUpdatedAt)) {
                getUrl = getUrl + "&messageAfter=" + lastConvUpdatedAt;
            }
            HttpResult result = httpHelper.get(getUrl);
            int sc = result.getResponse().getStatusCode();
            String m = HttpHelper.readResponseBody(result);

            if (sc == HttpURLConnection.HTTP_OK) {
                return serializer.fromJson(m,
                        GetAllConversationResponse.class);
            } else {
                throw new ServiceClientException("sc: " + sc + " m: " + m);
            }
        } catch (ServiceClientException ex) {
            throw ex;
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    private String getBaseUrl() {
        return UrlBuilder.getAppBaseUrl(context);
    }
    
    /**
     * Acknowledges a notification with the type fixed at 1. It returns false on any non-200 code
     * instead of throwing and never reads the body.
     */
    public boolean acknowledgeNotification(String appId, String userId, String notificationId) {
        try {
            ensureAccessToken();
            HttpHelper httpHelper = new HttpHelper();
            String url  = getBaseUrl() + appId + "/user/" + userId + "/notification?";
            url = appendAccessToken(url);
            url   = url  + "&notification_id=" + notificationId + "&notification_type=" 
                    + 1;
            HttpResult result = httpHelper.putRequest(url);
            int sc = result.getResponse().getStatusCode();
            if(sc == HttpURLConnection.HTTP_OK) {
                return true;
            } else {
                return false;
            }
        } catch (ServiceClientException ex) {
            throw ex;
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }
    
    /**
     * PUTs to .../user/<userId>/activity?t=<key> and returns true only for 200.
     */
    public boolean pingUserActivity(String appId, String userId) {
        try {
            ensureAccessToken();
            HttpHelper httpHelper = new HttpHelper();
            String url  = getBaseUrl() + appId + "/user/" 
                  + userId + "/activity?";
            url  =  appendAccessToken(url );
            HttpResult result = httpHelper.putRequest(url);
            int sc = result.getResponse().getStatusCode();
            if(sc == HttpURLConnection.HTTP_OK) {
                return true;
            } else {
                return false;
            }
        } catch (ServiceClientException ex) {
            throw ex;
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    // Register the client type and the SDK version code
    public boolean registerClient(String appId, String userId) {
        return registerClient(appId, userId, null);
    }

    // The same, with the push token, when there is one, as the "regToken" query parameter
    public boolean registerClient(String appId, String userId, String regToken) {
        try {
            ensureAccessToken();
            HttpHelper httpHelper = new HttpHelper();
            // With a token, the URL becomes
            // .../client?t=<key>&clientVersion=<code>&clientType=1&regToken=<encoded>. The token
            // is URL-encoded so characters such as "+" or "/" survive the query string.
            String url  = getBaseUrl() + appId + "/user/" + userId + "/client?";
            url   = appendAccessToken(url)  + "&";
            url   = url + "clientVersion=" + Hotline.getSDKVersionCode() + "&";            
            url   = url + "clientType=1";
            if (regToken != null) {
                url = url + "&regToken=" + URLEncoder.encode(regToken, "UTF-8");
            }
            HttpResult result = httpHelper.putRequest(url);
            int sc = result.getResponse().getStatusCode();
            // Only 200 counts as success; other codes return false rather than throwing.
            if(sc == HttpURLConnection.HTTP_OK) {
                return true;
            } else {
                return false;
            }
        } catch (ServiceClientException ex) {
            throw ex;
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Guards every request method. The token is the app key, so this fails until
     * HotlinePreferences holds one.
     */
    private void ensureAccessToken() {
        if (getAccessToken() == null) {
            throw new RuntimeException("Access token has not been set");
        }
    }

    /**
     * Appends "t=<token>" with no separator, so callers pass URLs that end in "?" or "&".
     */
    private String appendAccessToken(String url) {
        url += "t=" + getAccessToken();
        return url;
    }

    /**
     * Reads the app key from HotlinePreferences fresh on each call.
     */
    public String getAccessToken() {
        return hotlineConfig.getAppKey();
    }
}
