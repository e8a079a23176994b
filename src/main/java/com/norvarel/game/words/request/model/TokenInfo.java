/*
 * Gson model of the game token carried under token_info in the login reply.
 */
package com.norvarel.game.words.request.model;

import com.google.gson.annotations.SerializedName;

public class TokenInfo {

    @SerializedName("token")
    public String token;
}
