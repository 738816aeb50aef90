/*
 * Replays a deferred user creation synchronously. The user JSON under "kon_user_create" is sent
 * through ServiceClient.createUser, and the returned alias is saved and persisted in
 * HotlinePreferences. Only after that is the backlog record deleted. Any failure is logged
 * together with the record and leaves the record stored.
 */
package com.tordemex.konotor.backlog;

import android.content.Context;
import android.util.Log;

import com.tordemex.konotor.client.ServiceClient;
import com.tordemex.konotor.client.model.CreateUserRequest;
import com.tordemex.konotor.common.CommonUtils;
import com.tordemex.konotor.common.JsonSerializer;
import com.tordemex.konotor.db.BacklogRecord;
import com.tordemex.konotor.model.User;
import com.ralrolor.hotline.common.HotlinePreferences;
import com.ralrolor.hotline.db.BacklogDb;

import java.util.Map;

public class CreateUserBacklog implements BacklogTask {
    private BacklogRecord dbRecord;
    private Context context;
    
    public static final String TAG = CreateUserBacklog.class.getName();
    
    @Override
    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    public void setDbRecord(BacklogRecord dbRecord) {
        this.dbRecord = dbRecord;
    }
    
    @Override
    public void execute() {
        try {
            HotlinePreferences config = HotlinePreferences.getInstance(context);
            Map<String,Object> meta = dbRecord.getMeta();
            String recordId = dbRecord.getRecordId();
            String user = (String) meta.get("kon_user_create");
            
            User oldUser = new JsonSerializer().fromJson(user, User.class);
            
            String appId = config.getAppId();
            String appKey = config.getAppKey();
            ServiceClient sc = new ServiceClient(context);
            CreateUserRequest createUserRequest = new CreateUserRequest();
            createUserRequest.setUser(oldUser);
            // Blocks on the HTTP call. A 304 reply returns the stored user itself, so that user's
            // alias is the one that gets saved.
            User newUser = sc.createUser(createUserRequest,appId);
            Log.d(TAG, "Backlog - Successfully created user " + newUser.getAlias());
            // The alias is persisted before the record is deleted, so a failure while saving keeps
            // the record for another replay.
            config.setAlias(newUser.getAlias());
            config.persistConfig();
            new BacklogDb(context).deleteById(recordId);
        } catch(Exception e) {
            // Errors from parsing, the HTTP call or persisting all end here, and the record is not
            // deleted.
            Log.w(TAG, "Create user failed for backlog " + dbRecord);
            CommonUtils.logException(e);
        }
    }

}
