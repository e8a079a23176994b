package com.norvarel.game.words.request.model;

import com.google.gson.annotations.SerializedName;

public class GameEntityInfo {

    /**
     * The game page; its query parameters become the page's extras.
     */
    @SerializedName("url")
    public String url;
}
