// Stand-in for the maker's framework (com.norvarel.framework): a download's progress.
package com.norvarel.framework.http.model;

public class ProgressUpdateEvent {

    public final long bytes;
    public final long total;

    public ProgressUpdateEvent(long bytes, long total) {
        this.bytes = bytes;
        this.total = total;
    }
}
