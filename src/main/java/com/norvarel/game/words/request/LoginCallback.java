package com.norvarel.game.words.request;

import com.norvarel.game.words.request.model.GameEntityInfo;
import com.norvarel.game.words.request.model.TokenInfo;

/**
 * Result of GameApi.login, always on the main thread.
 */
public interface LoginCallback {

    void onSuccess(TokenInfo tokenInfo, GameEntityInfo entityInfo);

    void onFailure(GameApiException e);

    void onCancel();
}
