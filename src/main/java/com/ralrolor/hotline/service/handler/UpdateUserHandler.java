/*
 * Pushes the user's profile and custom meta to the server by way of a local user-meta table.
 * updateUser requires a created user, writes the request's user with saveUserMeta and reads it
 * back as a User with loadUser. It then stamps the alias from preferences on that User, sends it
 * through the service client and ensures an advertising id. Any failure, a missing user included,
 * is logged and the whole request is serialized into a backlog record.
 */
package com.ralrolor.hotline.service.handler;

import android.database.Cursor;
import android.util.Log;

import com.tordemex.konotor.client.ServiceClient;
import com.tordemex.konotor.client.model.CreateUserRequest;
import com.tordemex.konotor.common.CommonUtils;
import com.tordemex.konotor.common.JsonSerializer;
import com.tordemex.konotor.db.BacklogRecord;
import com.tordemex.konotor.db.BacklogRecordBuilder;
import com.tordemex.konotor.model.User;
import com.ralrolor.hotline.common.HotlinePreferences;
import com.ralrolor.hotline.db.BacklogDb;
import com.ralrolor.hotline.db.UserMetaDb;
import com.ralrolor.hotline.service.message.GenericSvcResponse;
import com.ralrolor.hotline.service.message.ISvcRequest;
import com.ralrolor.hotline.service.message.ISvcResponse;
import com.ralrolor.hotline.service.message.UpdateUserServiceRequest;
import com.ralrolor.hotline.util.AdvertisingIdHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * Sniff for user meta updates
 *
 */
public class UpdateUserHandler extends BaseHandler {

    public static final String TAG = UpdateUserHandler.class.getName();

    public UpdateUserHandler() {

    }

    public ISvcResponse updateUser(UpdateUserServiceRequest request) {
        try {
            Log.d(TAG,"Updating user");

            HotlinePreferences hlConfig = HotlinePreferences.getInstance(getContext());

            String appId = hlConfig.getAppId();
            boolean userCreated = hlConfig.isUserCreated();
            if (!userCreated) {
                // Thrown inside the try, so a missing user takes the backlog path instead of
                // leaving the method.
                throw new RuntimeException("Cannot update user since the user does not exist");
            }
            String userAlias = hlConfig.getUserAlias();

            saveUserMeta(request.getUser());
            // If no data is found, it means the data has already synced
            User dbUser = loadUser();
            // loadUser returns null only for an empty meta table; this path answers false without
            // contacting the server.
            if (dbUser == null) {
                Log.d(TAG,"User is already up to date " + dbUser);
                return new GenericSvcResponse(false);
            }
            Log.d(TAG,"Update user task has received user " + dbUser);

            // Send the updated user to the server
            dbUser.setAlias(userAlias);

            CreateUserRequest createUser = new CreateUserRequest();
            createUser.setUser(dbUser);

            ServiceClient client = new ServiceClient(getContext());
            client.updateUser(createUser, appId);

            AdvertisingIdHelper.ensureAdvertisingId(getContext());

            Log.d(TAG,"Done updating user " + dbUser);
        }
        catch(Exception e) {
            CommonUtils.logException(e);
            JsonSerializer serializer = new JsonSerializer();
            Log.w(TAG,"Update user failed for meta values " + request.getUser().getMeta());

            String userRequest = serializer.toJson(request);

            BacklogDb backlog = new BacklogDb(getContext());
            Map<String, String> reqValues = new HashMap<String, String>();
            reqValues.put("update",userRequest);
            // Keyed by the fixed string "update", with priority 8192 and command 5, holding the
            // request's JSON under the "update" value.
            BacklogRecord record = new BacklogRecordBuilder()
                    .setKey("update")
                    .setValues(reqValues)
                    .setPriority(8192)
                    .setCommand(5)
                    .build();
            backlog.putRecord(record);
            return new GenericSvcResponse(false);
        }

        return new GenericSvcResponse(true);
    }

    /**
     * Rebuilds a User from every row of the meta table. Rows with meta_type 1 go into the custom
     * meta map. Other rows are matched by key to name, email, phone, phone country or identifier,
     * and an unknown key is logged and dropped. An empty table closes the cursor and yields null;
     * otherwise the cursor is closed after the loop.
     */
    User loadUser() {
        User user = new User();

        UserMetaDb userMetaDb = new UserMetaDb(getContext());
        Cursor userCursor = userMetaDb.getAllMeta();
        // no rows and columns returned
        if(userCursor.getCount() == 0) {
            userCursor.close();
            return null;
        }

        Map<String, String> metaMap = new HashMap<String, String>();
        while(userCursor.moveToNext()) {
            int key = userCursor.getColumnIndex("meta_key");
            int value = userCursor.getColumnIndex("meta_value");
            int type = userCursor.getInt(userCursor.getColumnIndex("meta_type"));

            if(type == 1) {
                metaMap.put(userCursor.getString(key), userCursor.getString(value));
            } else {
                String userKey = userCursor.getString(key);
                switch (userKey) {
                    case "user_name":
                        user.setName(userCursor.getString(value));
                        break;
                    case "user_email":
                        user.setEmail(userCursor.getString(value));
                        break;
                    case "user_phone":
                        user.setPhone(userCursor.getString(value));
                        break;
                    case "user_phoneCountry":
                        user.setPhoneCountry(userCursor.getString(value));
                        break;
                    case "user_identifier":
                        user.setIdentifier(userCursor.getString(value));
                        break;
                    default:
                        Log.i("HOTLINE" ,"unknown key from the usermeta table");
                }
            }

        }

        user.setMeta(metaMap);

        if(userCursor != null) {
            userCursor.close();
        }

        return user;
    }

    /**
     * Writes the five fixed profile fields with the flag false and each custom meta entry with
     * true. loadUser later separates the two kinds by meta_type and key name. The user and its
     * meta map are dereferenced, so neither may be null.
     */
    private void saveUserMeta(User user) {
        UserMetaDb db = new UserMetaDb(getContext());
        db.saveMeta("user_name", user.getName(), false);
        db.saveMeta("user_email", user.getEmail(), false);
        db.saveMeta("user_phone", user.getPhone(), false);
        db.saveMeta("user_phoneCountry", user.getPhoneCountry(), false);
        db.saveMeta("user_identifier", user.getIdentifier(), false);

        for (Map.Entry<String, String> metaItem : user.getMeta().entrySet()) {
            db.saveMeta(metaItem.getKey(), metaItem.getValue(), true);
        }
    }

    @Override
    public ISvcResponse handle(ISvcRequest request) {
        return updateUser((UpdateUserServiceRequest) request);
    }

}
