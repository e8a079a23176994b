/*
 * Logs the player into the game server. login posts the account token and a new-user flag as a
 * form from a background thread, parses the JSON reply with Gson, and posts either the token and
 * page info or a GameApiException to the callback through a main-thread handler. A non-zero server
 * code and any thrown exception both become failures; onCancel is not called here.
 */
package com.norvarel.game.words.request;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.norvarel.game.common.base.BaseApplication;
import com.norvarel.game.words.request.model.GameEntityInfo;
import com.norvarel.game.words.request.model.TokenInfo;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

/**
 * 游戏服务端接口
 */
public class GameApi {

    /**
     * Fixed once when the class loads, so the test host is used only if the application has
     * already started as a debuggable build by then; the field is public and non-final, so it can
     * be reassigned.
     */
    public static String LOGIN_URL = (BaseApplication.isDebug() ?
            "http://test.game-api.example" : "https://game-api.example") + "/game/login";

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Exchanges the account token for the game's token and page. The request runs in the
     * background and the callback is told on the main thread.
     */
    public static void login(Context context, final String token, final boolean newUser,
                             final LoginCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                LoginResponse response = null;
                GameApiException error = null;
                try {
                    // A null token is sent as an empty value; the flag is sent as 1 or 0.
                    response = post(LOGIN_URL, new Uri.Builder()
                            .appendQueryParameter("token", token == null ? "" : token)
                            .appendQueryParameter("is_new_user", newUser ? "1" : "0")
                            .build().getEncodedQuery());
                    if (response.code != 0) {
                        error = new GameApiException(response.code, response.message);
                    }
                } catch (Exception e) {
                    // Connection, HTTP and parsing errors all map to code -1 with the exception's
                    // message; an empty body makes Scanner.next throw, which also ends here.
                    error = new GameApiException(-1, e.getMessage());
                }
                final LoginResponse result = response;
                final GameApiException failure = error;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (failure != null) {
                            callback.onFailure(failure);
                        } else if (result.data == null) {
                            callback.onSuccess(null, null);
                        } else {
                            callback.onSuccess(result.data.tokenInfo, result.data.entityInfo);
                        }
                    }
                });
            }
        }, "game-api").start();
    }

    private static LoginResponse post(String url, String form) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Both limits are in milliseconds, so a silent server fails after ten seconds of
        // connecting or reading.
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.getBytes("UTF-8"));
        }
        // getInputStream throws for HTTP error statuses, so their bodies are never parsed.
        try (InputStream in = connection.getInputStream()) {
            // The \A delimiter matches only at the start of the input, so next returns the whole
            // body as one token.
            String body = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
            return new Gson().fromJson(body, LoginResponse.class);
        } finally {
            connection.disconnect();
        }
    }

    /**
     * Gson fills these package-private fields by name; code keeps its default 0 when the reply
     * omits it.
     */
    static class LoginResponse {
        int code;
        String message;
        Data data;
    }

    static class Data {
        @SerializedName("token_info")
        TokenInfo tokenInfo;
        @SerializedName("entity_info")
        GameEntityInfo entityInfo;
    }
}
