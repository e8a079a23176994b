// Stand-in for the maker's update framework: a downloaded package whose md5 is not the release's.
package com.norvarel.framework.update.exception;

import java.io.IOException;

public class DownloadFileMd5CheckException extends IOException {

    public DownloadFileMd5CheckException(String message) {
        super(message);
    }
}
