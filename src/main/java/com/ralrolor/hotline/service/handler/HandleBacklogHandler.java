package com.ralrolor.hotline.service.handler;

import com.ralrolor.hotline.db.BacklogDb;
import com.ralrolor.hotline.service.message.GenericSvcResponse;
import com.ralrolor.hotline.service.message.HandleBacklogRequest;
import com.ralrolor.hotline.service.message.ISvcRequest;
import com.ralrolor.hotline.service.message.ISvcResponse;
import com.tordemex.konotor.backlog.BacklogFactory;
import com.tordemex.konotor.common.CommonUtils;
import com.tordemex.konotor.db.BacklogRecord;

import java.util.List;

/**
 * Runs every stored backlog record again through its backlog task. Each task deletes its record
 * once the retried work succeeds.
 */
public class HandleBacklogHandler extends BaseHandler {

    public ISvcResponse handleBacklog(HandleBacklogRequest request) {
        List<BacklogRecord> records = new BacklogDb(getContext()).getAllRecords();
        for (BacklogRecord record : records) {
            // One failing record, including an unknown type, does not stop the others.
            try {
                BacklogFactory.create(record, getContext()).execute();
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }
        return new GenericSvcResponse(true);
    }

    @Override
    public ISvcResponse handle(ISvcRequest request) {
        return handleBacklog((HandleBacklogRequest) request);
    }
}
