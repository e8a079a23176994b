// Stand-in for the maker's update framework: one release as the update server describes it.
package com.norvarel.framework.update.update.model;

public class UpdateDataItem {

    public long id;
    public String title;
    public String version;
    public String size;
    public String desc;
    public int force;
    public int displayMode;
    public int wifi;
    public String smallVersion;
    public String url;
    public String md5;
}
