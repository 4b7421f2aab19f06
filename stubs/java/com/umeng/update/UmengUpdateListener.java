// Stand-in for the Umeng update SDK: callback for the result of UmengUpdateAgent.update().
package com.umeng.update;

public interface UmengUpdateListener {

    /** updateStatus: 0 = an update exists, 1 = no update. */
    void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
