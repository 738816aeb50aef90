package com.ralrolor.hotline.service.message;

/**
 * Request to clear stored data. 101 clears the data of the current user (Hotline.clearUserData);
 * 102 clears everything of the previous app when the app id or domain changed (InitializeHandler).
 */
public class ClearDataRequest implements ISvcRequest {
    private int dataToClear;

    public int getDataToClear() {
        return dataToClear;
    }

    public void setDataToClear(int dataToClear) {
        this.dataToClear = dataToClear;
    }
}
