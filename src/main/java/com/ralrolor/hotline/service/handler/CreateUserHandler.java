/*
 * Creates the user on the server from values stored in preferences, then saves the returned alias
 * and sets the created flag. If a user was already created, or a user-creation backlog entry
 * already exists, it returns a failed response and never contacts the server. If the server call
 * fails, it saves the user as a backlog record, keeps the locally generated alias and still
 * returns success. Only errors outside that call return failure, such as a failure while building
 * the user or saving the backlog record.
 */
package com.ralrolor.hotline.service.handler;

import android.util.Log;

import com.tordemex.konotor.client.ServiceClient;
import com.tordemex.konotor.client.model.CreateUserRequest;
import com.tordemex.konotor.common.AppHelper;
import com.tordemex.konotor.common.CommonUtils;
import com.tordemex.konotor.common.JsonSerializer;
import com.tordemex.konotor.db.BacklogRecord;
import com.tordemex.konotor.db.BacklogRecordBuilder;
import com.tordemex.konotor.model.User;
import com.ralrolor.hotline.common.HotlinePreferences;
import com.ralrolor.hotline.db.BacklogDb;
import com.ralrolor.hotline.service.message.CreateUserServiceRequest;
import com.ralrolor.hotline.service.message.GenericSvcResponse;
import com.ralrolor.hotline.service.message.ISvcRequest;
import com.ralrolor.hotline.service.message.ISvcResponse;
import com.ralrolor.hotline.util.AdvertisingIdHelper;
import com.ralrolor.hotline.util.UserIdStorage;

import java.util.HashMap;
import java.util.Map;

/**
 * Creates a user on the server using the user API
 */
public class CreateUserHandler extends BaseHandler {


    public static final String TAG = CreateUserHandler.class.getName();

    public ISvcResponse createUser(CreateUserServiceRequest req) {
        HotlinePreferences prefs = HotlinePreferences.getInstance(getContext());

        Log.d(TAG, "Create user flow");
        String existingUserAlias = prefs.getUserAlias();
        Log.d(TAG, "Existing ID is " + existingUserAlias);

        // This flag is set only after a successful server response below, so an attempt that went
        // to the backlog does not set it; the backlog check that follows stops a repeat in that
        // case.
        if (prefs.isUserCreated()) {
            Log.d(TAG, "User created is " + prefs.isUserCreated());
            return new GenericSvcResponse(false);
        }

        //Store the advertising id
        AdvertisingIdHelper.ensureAdvertisingId(getContext());

        try {
            BacklogDb backlogDb = new BacklogDb(getContext());
            // Checks the backlog using the same value 1 that is passed to saveRecord below, so a
            // creation already queued by an earlier failure is not sent again.
            if(backlogDb.hasBacklog(1)) {
                Log.d(TAG, "********************************");
                Log.d(TAG, "A backlog already exists for user creation. Skipping user create.");
                Log.d(TAG, "********************************");
                return new GenericSvcResponse(false);
            }
            // This alias goes into the request, and it is kept as the stored alias if the server
            // call fails.
            String alias = UserIdStorage.getUserId(getContext());
            String appId = prefs.getAppId();

            User user = new User.Builder().email(prefs.getEmail()).name(prefs.getUserName())
                    .adId(prefs.getAdId()).alias(alias)
                    .phone(prefs.getPhone()).phoneCountry(prefs.getPhoneCountry()).identifier(prefs.getIdentifier())
                    .build();

            AppHelper.addMeta(getContext(), user);

            CreateUserRequest request = new CreateUserRequest();
            request.setUser(user);
            Log.d(TAG, "Create user triggered for " + user);

            try {
                Log.d(TAG, "Calling create user ");
                String responseAlias = new ServiceClient(getContext()).createUser(request, appId).getAlias();
                Log.d(TAG, "Result for create user is " + responseAlias);
                // The alias the server returns replaces any alias stored earlier and is saved
                // before the created flag.
                prefs.setUserAlias(responseAlias);
                prefs.setUserCreated();
                return new GenericSvcResponse(true);
            } catch (Exception e) {
                Log.w(TAG, "An excepion occurred creating te user " + e.getMessage());

                Map<String, String> metaData = new HashMap<String, String>();
                metaData.put("kon_user_create", new JsonSerializer().toJson(user));

                // The record is keyed by the user's alias and holds the user JSON under
                // kon_user_create, with priority 1024 and command 1.
                BacklogRecord record = new BacklogRecordBuilder().setKey(user.getAlias()).setValues(metaData)
                        .setPriority(1024).setCommand(1).build();

                backlogDb.saveRecord(record, 1);
                // Gives the user a stored alias while the backlog waits; the created flag stays
                // unset.
                prefs.setUserAlias(alias);
                CommonUtils.logException(e);
                // Reports success even though the server call failed, because the creation is now
                // queued in the backlog.
                return new GenericSvcResponse(true);
            }
        } catch (Exception e) {
            // This catch also gets exceptions thrown from the inner catch, for example a failed
            // backlog save, and those return failure.
            CommonUtils.logException(e);
            return new GenericSvcResponse(false);
        }
    }

    @Override
    public ISvcResponse handle(ISvcRequest request) {
        return createUser((CreateUserServiceRequest)request);
    }
}
