// Stand-in for the maker's update framework: what an update task reports, on the main thread.
package com.norvarel.framework.update.listener;

import com.norvarel.framework.http.model.ProgressUpdateEvent;
import com.norvarel.framework.update.update.model.UpdateDataItem;

public interface UpdateListener {

    void onCheckResult(boolean hasUpdate, boolean noPackage, UpdateDataItem dataItem, String message,
                       boolean downloading);

    void onDownloadSuccess(String fileName);

    void onDownloadFailed(Throwable throwable, boolean needRemoveFile, boolean retryAbled);

    void onProgress(ProgressUpdateEvent progressUpdateEvent);

    void onInstall();
}
