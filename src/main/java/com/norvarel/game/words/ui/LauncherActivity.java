/*
 * Runs the startup chain that ends in the game web view: permission, upgrade check, SDK init,
 * account login, then a game login through GameApi whose entity URL is opened. Each step starts
 * the next from its callback: checkPhonePermission, checkUpgrade, onFinished, checkAccount, then
 * loadLaunchConfig either directly or through loginFirstTime and loginAndNavigate. The paused flag
 * blocks navigation while the screen is in the background. Once the upgrade check has finished,
 * each onResume reruns checkAccount, so the chain restarts on return. Failures show an error panel
 * whose retry repeats only the game login.
 */
package com.norvarel.game.words.ui;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvarel.framework.annotation.Route;
import com.norvarel.framework.core.utils.PreferenceUtil;
import com.norvarel.game.common.ActionLogger;
import com.norvarel.game.common.upgrade.AppUpgrader;
import com.norvarel.game.common.upgrade.UpgradeFinishCallback;
import com.norvarel.game.common.util.AppMetaDataReader;
import com.norvarel.game.common.util.EventTracker;
import com.norvarel.game.common.util.PermissionChecker;
import com.norvarel.game.words.R;
import com.norvarel.game.words.config.CommonPrefs;
import com.norvarel.game.words.request.GameApi;
import com.norvarel.game.words.request.GameApiException;
import com.norvarel.game.words.request.LoginCallback;
import com.norvarel.game.words.request.model.GameEntityInfo;
import com.norvarel.game.words.request.model.TokenInfo;
import com.norvarel.game.words.session.SessionStore;
import com.norvarel.open.biz.account.UserModel;
import com.norvarel.open.biz.login.LoginSdk;
import com.norvarel.open.biz.login.callback.ApiCallback;
import com.norvarel.open.biz.login.repository.ApiResult;
import com.norvarel.open.biz.login.ui.LoginManager;
import com.norvarel.open.qbase.account.AccountEvent;
import com.norvarel.open.qbase.account.AccountSession;
import com.norvarel.open.qbase.push.PushHelper;
import com.norvarel.open.qbase.sdk.SdkInitializer;
import com.norvarel.qu.open.Const;
import com.norvarel.qu.open.single.utils.QueryUtil;
import com.qtt.perfmonitor.trace.core.MethodBeat;
import com.ss.android.common.applog.b;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * desc   : 入口页面
 */

@Route("/Game/LaunchActivity")
public class LauncherActivity extends BaseActivity implements UpgradeFinishCallback {

    /**
     * Shown by showNetworkError and hidden again after a successful game login.
     */
    private RelativeLayout errorLayout;
    /**
     * Volatile so a write from whatever thread runs onFinished is seen by onResume. Until it is
     * true, onResume skips the account check.
     */
    private volatile boolean upgradeFinished = false;
    /**
     * True between onPause and onResume; openWebView and openLoginPage do nothing while it is set.
     */
    private boolean paused = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        MethodBeat.i(762);
        super.onCreate(savedInstanceState);
        // A second launcher-icon start while this task already holds other screens just closes
        // this copy, leaving those screens in front.
        if (!isTaskRoot()) {
            Intent intent = getIntent();
            String action = intent.getAction();
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && action.equals(Intent.ACTION_MAIN)) {
                finish();
                MethodBeat.o(762);
                return;
            }
        }
        initSystemBar(this, R.color.colorSystemBarBg, R.color.q_white_ff, false);
        setContentView(R.layout.activity_launcher);
        errorLayout = findViewById(R.id.error_rl);

        checkPhonePermission();
        // Registered only after the early return above, so onDestroy must check whether
        // registration happened.
        EventBus.getDefault().register(this);
        MethodBeat.o(762);
    }

    @Override
    protected void onResume() {
        MethodBeat.i(763);
        super.onResume();
        paused = false;
        EventTracker.reportPageShow("/Game/LaunchActivity", "/Game/LaunchActivity");
        ActionLogger.logAction("START_APP");
        // Each later resume reruns the whole account check, for example after the login page
        // closes.
        if (upgradeFinished) {
            checkAccount();
        }
        MethodBeat.o(763);
    }

    @Override
    protected void onPause() {
        MethodBeat.i(764);
        super.onPause();
        paused = true;
        MethodBeat.o(764);
    }

    private void checkPhonePermission() {
        MethodBeat.i(765);
        boolean hasPhonePermission = PermissionChecker.hasPermission(this, Manifest.permission.READ_PHONE_STATE);
        if (hasPhonePermission) {
            LoginSdk.getInstance().init(this);
            checkUpgrade();
        } else {
            // Without the permission, it is requested. The upgrade check runs either way, but the
            // login SDK is initialised only when the permission is granted.
            new RxPermissions(this).request(Manifest.permission.READ_PHONE_STATE).subscribe(new Consumer<Boolean>() {
                @Override
                public void accept(Boolean granted) throws Exception {
                    MethodBeat.i(746);
                    if (granted) {
                        LoginSdk.getInstance().init(LauncherActivity.this);
                    }
                    checkUpgrade();
                    MethodBeat.o(746);
                }
            });
        }
        MethodBeat.o(765);
    }

    private void checkUpgrade() {
        MethodBeat.i(766);
        // Passing this activity as the callback makes onFinished continue the chain.
        AppUpgrader.newInstance(this).checkUpgrade(this, false, false, this);
        MethodBeat.o(766);
    }

    @Override
    public void onFinished() {
        MethodBeat.i(767);
        // Set before checkAccount so later resumes also run the account check.
        upgradeFinished = true;
        checkAccount();
        MethodBeat.o(767);
    }

    private void checkAccount() {
        MethodBeat.i(768);
        SdkInitializer.init(new SdkInitializer.Callback() {
            @Override
            public void onResult(String cmd, int code, String message) {
                MethodBeat.i(755);
                // The choice ignores the cmd and code reported by init: a stored session goes
                // straight to the game login, otherwise to the login path.
                if (AccountSession.isLoggedIn()) {
                    loadLaunchConfig(AccountSession.getToken());
                } else {
                    loginFirstTime();
                }
                MethodBeat.o(755);
            }
        });
        MethodBeat.o(768);
    }

    /**
     * 首次运行登录判断
     */
    private void loginFirstTime() {
        MethodBeat.i(769);
        // KEY_HAS_RUN is written only after a successful first-run login, so a failed first
        // attempt tries the first-run login again on the next launch; any failure here falls back
        // to autoLogin.
        boolean hasRun = PreferenceUtil.getBoolean(this, CommonPrefs.KEY_HAS_RUN);
        if (hasRun) {
            /**
             * 已经运行过
             */
            loginAndNavigate();
        } else {
            /**
             * 首次安装
             */
            LoginSdk.getInstance().loginOnFirstRun(this, new ApiCallback<ApiResult<UserModel>>() {
                @Override
                public void onSuccess(ApiResult<UserModel> result) {
                    MethodBeat.i(736);
                    if (result != null && result.code == 0) {
                        UserModel user = result.data;
                        if (user != null && !TextUtils.isEmpty(user.getToken())) {
                            AccountSession.setUser(user);
                            b.a(user.getMemberId());
                            PreferenceUtil.putBoolean(LauncherActivity.this, CommonPrefs.KEY_HAS_RUN, true);
                            loadLaunchConfig(user.getToken());
                        } else {
                            loginAndNavigate();
                        }
                    } else {
                        loginAndNavigate();
                    }
                    MethodBeat.o(736);
                }

                // Cancelling starts no further step.
                @Override
                public void onCancel() {

                }

                @Override
                public void onFailed(Throwable e) {
                    MethodBeat.i(737);
                    loginAndNavigate();
                    MethodBeat.o(737);
                }
            });
        }
        MethodBeat.o(769);
    }

    /**
     * A result with code 0 and a non-empty token continues to the game login; any other result or
     * a failure opens the login page, and cancelling does nothing.
     */
    private void loginAndNavigate() {
        MethodBeat.i(770);
        LoginSdk.getInstance().autoLogin(this, new ApiCallback<ApiResult<UserModel>>() {
            @Override
            public void onSuccess(ApiResult<UserModel> result) {
                MethodBeat.i(784);
                if (result != null && result.code == 0) {
                    UserModel user = result.data;
                    if (user != null && !TextUtils.isEmpty(user.getToken())) {
                        AccountSession.setUser(user);
                        loadLaunchConfig(user.getToken());
                    } else {
                        openLoginPage();
                    }
                } else {
                    openLoginPage();
                }
                MethodBeat.o(784);
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onFailed(Throwable e) {
                MethodBeat.i(785);
                openLoginPage();
                MethodBeat.o(785);
            }
        });
        MethodBeat.o(770);
    }
    private void loadLaunchConfig(String token) {
        MethodBeat.i(771);
        UserModel userModel = AccountSession.getUser();
        // Sends false for isNewUser when no user model is stored.
        GameApi.login(this, token, userModel != null ? userModel.isNewUser() : false, new LoginCallback() {
            @Override
            public void onSuccess(TokenInfo tokenInfo, GameEntityInfo entityInfo) {
                MethodBeat.i(759);
                // Both infos are required; a partial reply is handled like a network error and
                // clears the stored session.
                if (tokenInfo != null && entityInfo != null) {
                    errorLayout.setVisibility(View.GONE);
                    SessionStore.saveTokenInfo(LauncherActivity.this, tokenInfo);
                    SessionStore.saveEntityInfo(LauncherActivity.this, entityInfo);
                    openWebView(entityInfo);
                } else {
                    SessionStore.clear(LauncherActivity.this);
                    showNetworkError(token, -11);
                }
                MethodBeat.o(759);
            }

            @Override
            public void onFailure(GameApiException e) {
                MethodBeat.i(760);
                SessionStore.clear(LauncherActivity.this);
                // Code 10001 clears the signed-in user and opens the login page, and the error
                // panel is still shown afterwards as for every failure.
                if (e != null && e.code == 10001) {
                    AccountSession.setUser(UserModel.EMPTY);
                    b.a((String) null);
                    openLoginPage();
                }
                showNetworkError(token, e.code);
                MethodBeat.o(760);
            }

            @Override
            public void onCancel() {
                MethodBeat.i(761);
                SessionStore.clear(LauncherActivity.this);
                // -11 makes showNetworkError show the message without a code.
                showNetworkError(token, -11);
                MethodBeat.o(761);
            }
        });
        MethodBeat.o(771);
    }

    private void showNetworkError(String token, int errorCode) {
        MethodBeat.i(772);
        errorLayout.setVisibility(View.VISIBLE);
        TextView errorTV = errorLayout.findViewById(R.id.error_tv);
        // Example: code 500 shows the network-error text with a second line (错误码:500), while -11
        // shows the text alone.
        if (errorCode != -11) {
            errorTV.setText(getString(R.string.net_error_text) + "\n" + "(" + "错误码:" + errorCode + ")");
        } else {
            errorTV.setText(R.string.net_error_text);
        }

        TextView retryTV = errorLayout.findViewById(R.id.retry_tv);
        // Each call replaces the listener; retry reuses the same token and skips the SDK and
        // account steps.
        retryTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MethodBeat.i(748);
                loadLaunchConfig(token);
                MethodBeat.o(748);
            }
        });
        MethodBeat.o(772);
    }

    private void openWebView(GameEntityInfo entityInfo) {
        MethodBeat.i(773);
        // While paused this returns; the next onResume reruns checkAccount, which reaches here
        // again because the upgrade check has finished by then.
        if (paused) {
            MethodBeat.o(773);
            return;
        }
        if (entityInfo == null) {
            MethodBeat.o(773);
            return;
        }
        if (TextUtils.isEmpty(entityInfo.url)) {
            MethodBeat.o(773);
            return;
        }
        // Added after the fixed extras below, so any key this bundle shares with them overrides
        // them.
        Bundle extras = QueryUtil.parse(entityInfo.url).getBundle();
        Class<?> targetClass = WebViewActivity.class;
        String runTime = AppMetaDataReader.getMetaData(this, "GAME_RUNTIME");
        // A GAME_RUNTIME meta-data value of x5, in any letter case, selects X5WebViewActivity; any
        // other value keeps WebViewActivity.
        if ("x5".equals(runTime.toLowerCase())) {
            targetClass = X5WebViewActivity.class;
        }
        Intent intent = new Intent(this, targetClass);
        intent.putExtra(Const.WEBVIEW_URL, entityInfo.url);
        intent.putExtra("show_bar", "false");
        intent.putExtra("full_screen", "1");
        intent.putExtra("mode", "single");
        intent.putExtra("show_loading", "false");
        if (extras != null) {
            intent.putExtras(extras);
        }
        startActivity(intent);
        // Finishing keeps the launcher out of the back stack behind the game.
        finish();
        MethodBeat.o(773);
    }


    private void openLoginPage() {
        MethodBeat.i(774);
        // Same paused rule as openWebView: the next resume reruns the chain.
        if (paused) {
            MethodBeat.o(774);
            return;
        }
        LoginManager.launchLogin(this);
        MethodBeat.o(774);
    }

    @Override
    protected void onDestroy() {
        MethodBeat.i(775);
        // Checked because onCreate can finish before it registers.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
        MethodBeat.o(775);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AccountEvent event) {

        MethodBeat.i(776);
        // On each account event while signed in, the push service is bound to the current user id.
        if (AccountSession.isLoggedIn()) {
            PushHelper.bindUser(this, AccountSession.getUserId());
        }
        MethodBeat.o(776);
    }
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        MethodBeat.at(this, hasFocus);
    }
}
