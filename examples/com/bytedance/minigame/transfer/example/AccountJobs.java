/*
 * Example jobs that drive the account part of the plug-in under Robolectric, each returning a
 * one-line summary of what happened. register puts every job into the host's job map under its
 * name. Most jobs first call startAccount so the host's account service is registered, then play
 * the game, the login page, the Douyin entry activity and the local server's sign-in and real-name
 * endpoints in turn. The main looper only runs when a job idles it, so each step is followed by
 * idle or a polling wait with a 20 s wall-clock limit. Two static fields carry state between jobs:
 * the shared login-result list and the last login page built.
 */
package com.bytedance.minigame.transfer.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import com.bytedance.minigame.transfer.plugin.R;
import com.bytedance.minigame.transfer.sdk.account.impl.AccountServiceImpl;
import com.bytedance.minigame.transfer.sdk.account.impl.login.ui.LoginActivity;
import com.bytedance.minigame.transfer.sdk.account.impl.login.viewmodel.LoginViewModel;
import com.bytedance.minigame.transfer.sdk.account.user.AccountInfo;
import com.bytedance.minigame.transfer.sdk.api.business.api.account.IAccountService;
import com.bytedance.minigame.transfer.sdk.api.business.api.account.ILoginListener;
import com.bytedance.minigame.transfer.sdk.api.business.api.account.ILogoutListener;
import com.bytedance.minigame.transfer.sdk.api.business.api.account.IMinigameUserInfo;
import com.bytedance.minigame.transfer.sdk.account.user.AccountService;
import com.bytedance.minigame.transfer.sdk.api.callback.ICallback;
import com.bytedance.minigame.transfer.sdk.api.callback.Result;
import com.bytedance.minigame.transfer.sdk.api.depend.ApiCoreContext;
import com.bytedance.minigame.transfer.sdk.api.init.config.InitConfig;
import com.bytedance.minigame.transfer.sdk.api.service.PluginServiceManager;
import com.bytedance.minigame.transfer.sdk.auth.api.AuthHandler;
import com.bytedance.minigame.transfer.sdk.auth.impl.AuthDispatcher;
import com.bytedance.minigame.transfer.sdk.auth.impl.douyin.DouYinEntryActivity;
import com.bytedance.minigame.transfer.sdk.base.api.SdkContext;
import com.bytedance.minigame.transfer.sdk.base.api.framework.services.ServiceLocator;
import com.bytedance.minigame.transfer.sdk.cert.impl.guide.FaceLiveGuideActivity;

import com.bytedance.sdk.open.aweme.CommonConstants;
import com.bytedance.sdk.open.aweme.ability.AbilityConstants;
import com.bytedance.sdk.open.aweme.authorize.model.Authorization;
import com.bytedance.sdk.open.aweme.callback.ApiEventHandler;
import com.bytedance.sdk.open.aweme.common.model.BaseReq;
import com.bytedance.sdk.open.aweme.common.model.BaseResp;
import com.bytedance.sdk.open.douyin.DouYinApi;
import com.bytedance.sdk.open.douyin.DouYinOpenConfig;
import com.bytedance.sdk.open.douyin.ImModel;
import com.bytedance.sdk.open.douyin.model.OpenRecord;
import com.bytedance.sdk.open.aweme.share.ShareModel;
import com.bytedance.sdk.open.douyin.ui.DouYinWebAuthorizeActivity;
import com.bytedance.sdk.open.tt.BaseOpenApi;

import androidx.lifecycle.ViewModelProvider;

import com.bytedance.minigame.transfer.sdk.base.api.network.NetworkConstants;

import org.json.JSONArray;
import org.json.JSONObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import localserver.AccountEndpoints;
import localserver.CertEndpoints;
import localserver.LocalServer;
import localserver.StartEndpoints;

/** The account part's jobs: Douyin authorization through the open SDK, login with Douyin absent, auto-login. */
public final class AccountJobs {
    /**
     * Client key given to DouYinOpenConfig by both open-SDK jobs; DouYinApi.init must see it
     * before getHandler is called.
     */
    static final String CLIENT_KEY = "awexample0001";
    /**
     * Full class name of DouYinEntryActivity. It is both the callerLocalEntry of the authorization
     * request and the component of every hand-built reply intent, so it must name that activity
     * exactly or the replies reach nothing.
     */
    static final String ENTRY = "com.bytedance.minigame.transfer.sdk.auth.impl.douyin.DouYinEntryActivity";

    /**
     * Holds only static jobs and helpers, so it is never instantiated.
     */
    private AccountJobs() {
    }

    /**
     * Each key is the name the host looks a job up by, and each value is a method reference
     * fitting ExampleHost.Job. Map.put replaces an existing job with the same key.
     */
    static void register(Map<String, ExampleHost.Job> jobs) {
        jobs.put("douyin_auth", AccountJobs::douyinAuth);
        jobs.put("login_douyin_absent", AccountJobs::loginDouyinAbsent);
        jobs.put("auto_login_switch", AccountJobs::autoLoginSwitch);
        jobs.put("login", AccountJobs::login);
        jobs.put("real_name_minor", AccountJobs::realNameMinor);
        jobs.put("health_heartbeat", AccountJobs::healthHeartbeat);
        jobs.put("douyin_open_calls", AccountJobs::douyinOpenCalls);
        jobs.put("account_state", AccountJobs::accountState);
        jobs.put("pay_cheat", AccountJobs::payCheat);
        jobs.put("login_face_check", AccountJobs::loginFaceCheck);
    }

    /**
     * Douyin authorization through the open SDK: Douyin is absent, so the API opens the web
     * authorization page; the page comes back to the redirect address with a code, and the
     * caller's entry receives the Authorization.Response.
     */
    static String douyinAuth() throws Exception {
        // setup drives the bare activity through create, start and resume, so its shadow records
        // any activity the open API starts from it.
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        DouYinApi.init(new DouYinOpenConfig(CLIENT_KEY));
        BaseOpenApi api = DouYinApi.getHandler(game);
        // Read before authorize so the summary shows whether the API treated Douyin as installed,
        // which decides whether the web page is used.
        boolean installed = api.isAppSupportAuthorization();
        Authorization.Request request = new Authorization.Request();
        // The same comma-separated scopes that the redirect below grants back and that
        // douyinReplies reports as granted.
        request.scope = "user_info,microgame.real_name.age_range";
        // The redirect address below echoes state_1, so request and reply carry the same state.
        request.state = "state_1";
        request.callerLocalEntry = ENTRY;
        boolean sent = api.authorize(request);

        // Pops the intent authorize started from the game activity; with Douyin absent this is the
        // web authorization page, whose short class name goes into the summary.
        Intent web = shadowOf(game).getNextStartedActivity();
        DouYinWebAuthorizeActivity page = Robolectric.buildActivity(DouYinWebAuthorizeActivity.class, web).setup().get();
        // Plays the page reaching the redirect address. The query carries code_42 and the granted
        // scopes, which show up in the summary as the response's authCode and grantedPermissions.
        page.handleRedirect("https://open.platform.example/oauth/redirect/?code=code_42&state=state_1"
                + "&scopes=user_info,microgame.real_name.age_range");
        // The page sends its reply to the caller's entry; the intent it starts is read from the
        // page's own shadow, not the game's.
        Intent reply = shadowOf(page).getNextStartedActivity();
        // receive parses the reply the way the entry activity would, so the cast to
        // Authorization.Response holds only when handleIntent routes it as an authorization
        // response.
        Authorization.Response response = receive(api, reply);
        return "installed " + installed + ", sent " + sent + ", page " + web.getComponent().getShortClassName()
                + ", reply to " + reply.getComponent().getShortClassName() + ", code " + response.authCode
                + ", granted " + response.grantedPermissions;
    }

    /**
     * Login while Douyin is absent: the login page asks the Douyin handler, which opens the web
     * authorization page; Douyin's "not installed" reply (-22) comes back to the entry activity and
     * the page shows it; the user then closes the page, and the login listener gets the cancel
     * (101000) through the host's account service.
     */
    static String loginDouyinAbsent() throws Exception {
        // Activities the plug-in starts through the application context are recorded on the
        // application's shadow, which is where the login page's intent is read below.
        Application app = RuntimeEnvironment.getApplication();
        IAccountService account = startAccount();
        // Resets the shared result list so only this job's listener calls appear in the summary.
        List<String> results = listen(account);
        // A user with no saved account (earlier jobs' sign-ins are not this user's): the login page opens.
        com.bytedance.minigame.transfer.sdk.account.impl.login.LoginManager.AutoLoginStore.INSTANCE.clearAutoLoginInfo();

        ActivityController<Activity> game = Robolectric.buildActivity(Activity.class).setup();
        // The service and the login button ignore calls closer than 800 ms to the device's start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Asks for login from a fresh game activity once the looper clock has passed the
        // start-time guard; the login page is then started through the application.
        account.login(game.get());
        // Runs the tasks login posted to the main looper; without this the start of the login page
        // is not yet recorded.
        idle();
        Intent loginIntent = shadowOf(app).getNextStartedActivity();
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class, loginIntent).setup();
        idle();
        // The main button starts the Douyin login, which opens the web authorization page from the
        // login activity itself.
        login.get().findViewById(R.id.ll_login_main_button).performClick();
        idle();
        // May be null if no page was started; the summary prints none in that case.
        Intent web = shadowOf(login.get()).getNextStartedActivity();

        // A failure reply built by hand: only errorCode and errorMsg are set, and toBundle writes
        // them into the extras the entry activity reads.
        Authorization.Response reply = new Authorization.Response();
        reply.errorCode = -22;
        reply.errorMsg = "not installed";
        Bundle extras = new Bundle();
        reply.toBundle(extras);
        Intent toEntry = new Intent().setComponent(new ComponentName(app, ENTRY)).putExtras(extras);
        // Creating the entry activity with the reply intent delivers the reply, as returning from
        // Douyin would; the idle after it lets the login page update.
        Robolectric.buildActivity(DouYinEntryActivity.class, toEntry).setup();
        idle();
        // ViewModelProvider on the same activity returns the LoginViewModel instance the page
        // uses, so this reads the result the page is showing.
        Result<AccountInfo> shown = new ViewModelProvider(login.get()).get(LoginViewModel.class).getResult().getValue();
        // The close view may be missing from the current layout; a back press ends the page
        // instead.
        View close = login.get().findViewById(R.id.iv_minigame_base_fragment_close);
        if (close != null) {
            close.performClick();
        } else {
            login.get().onBackPressed();
        }
        idle();
        // The finished login page is destroyed here so later popups are not held behind it.
        destroyIfFinished(login);
        return "login page " + loginIntent.getComponent().getShortClassName() + ", web page "
                + (web == null ? "none" : web.getComponent().getShortClassName()) + ", reply shown " + shown.getCode() + " "
                + shown.getMessage() + ", after close the listener got " + results
                + ", logged in " + account.isLogin();
    }

    /**
     * Login: Douyin's reply brings an auth code, the sign-in service answers app_login, and a new
     * user fills in the real-name page (an adult) before the host's listener gets the user. A user
     * an earlier job signed in is logged out first.
     */
    static String login() throws Exception {
        IAccountService account = startAccount();
        // A user signed in by an earlier job is logged out first, and the idle lets that logout
        // finish before the new sign-in starts.
        if (account.isLogin()) {
            account.logout(StartJobs.hostActivity());
            idle();
        }
        List<String> results = listen(account);
        // The nanoTime suffix gives every call a distinct auth code, so two runs never send the
        // server the same code.
        ActivityController<LoginActivity> login = signIn(account, "code_login_" + System.nanoTime());
        // Polls for up to 20 s while the sign-in service answers; null means the real-name page
        // never appeared within that time.
        View name = await(login.get(), R.id.et_real_name_self_name);
        if (name == null) {
            destroyIfFinished(login);
            // Without the real-name page, the summary instead counts the app_login requests the
            // local server has received.
            return "no real-name page; listener " + results + ", app_login requests "
                    + localserver.LocalServer.requests("/mgplatform/api/apps/app_login").size();
        }
        // Fills the adult's name and id into the self form, ticks its protocol box and taps
        // verify.
        fill(login.get(), R.id.et_real_name_self_name, "张三", R.id.et_real_name_self_code, "110101199001011234",
                R.id.cb_real_name_self_protocol, R.id.tv_real_name_self_verify);
        // The listener's answer comes after the verify round trip, so the looper is idled until
        // the shared list has an entry.
        awaitResult(results);
        destroyIfFinished(login);
        return "real-name page shown, listener " + results + ", logged in " + account.isLogin();
    }

    /** What the host's login listener got; the plug-in keeps the first listener set, so one serves every job. */
    private static final List<String> LOGIN_RESULTS = new java.util.concurrent.CopyOnWriteArrayList<>();

    /** The host's login listener, noting each result (cleared for the job that asks). */
    private static List<String> listen(IAccountService account) {
        // The list is cleared, never replaced: only the first listener the plug-in received is
        // called, and every listener set here writes into this same list. The CopyOnWriteArrayList
        // lets callbacks add from any thread while awaitResult polls it.
        LOGIN_RESULTS.clear();
        account.setLoginListener(new ILoginListener() {
            @Override
            public void onSuccess(IMinigameUserInfo userInfo) {
                // Recorded as, for example, "success <nickname> adult true".
                LOGIN_RESULTS.add("success " + userInfo.getNickname() + " adult " + userInfo.isAdult());
            }

            @Override
            public void onFail(int code, String message) {
                // Recorded as "fail <code> <message>", so a closed login page shows its cancel
                // code here.
                LOGIN_RESULTS.add("fail " + code + " " + message);
            }
        });
        return LOGIN_RESULTS;
    }

    /** The game asks for login; the user taps Douyin login, and Douyin's reply brings the auth code. */
    private static ActivityController<LoginActivity> signIn(IAccountService account, String authCode) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Each sign-in starts from its own fresh game activity.
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // No saved account to sign in with: the login page opens.
        com.bytedance.minigame.transfer.sdk.account.impl.login.LoginManager.AutoLoginStore.INSTANCE.clearAutoLoginInfo();
        // Moves the looper clock one second forward so the login call is not dropped by the
        // start-time guard.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        account.login(game);
        idle();
        // Builds the login page from the intent the login call started through the application.
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class,
                shadowOf(app).getNextStartedActivity()).setup();
        // Kept so the next startAccount can destroy this page once it has finished.
        lastLogin = login;
        idle();
        login.get().findViewById(R.id.ll_login_main_button).performClick();
        idle();
        // Removes the web authorization intent from the recorded starts, so later reads such as
        // the face-check loop do not take it for the next page.
        shadowOf(app).getNextStartedActivity();
        douyinReplies(authCode);
        return login;
    }

    /** Douyin replies to the entry activity with the auth code and the permissions the user granted. */
    static void douyinReplies(String authCode) {
        // A success reply: errorCode stays at its default and the granted permissions match the
        // request's scope.
        Authorization.Response reply = new Authorization.Response();
        reply.authCode = authCode;
        reply.grantedPermissions = "user_info,microgame.real_name.age_range";
        reply.extras = new Bundle();
        reply.extras.putString("aweme_auth_host_app", "douyin");
        Bundle extras = new Bundle();
        reply.toBundle(extras);
        // The reply is delivered by creating the entry activity with an explicit component named
        // by ENTRY, the same route a real return from Douyin takes.
        Robolectric.buildActivity(DouYinEntryActivity.class, new Intent()
                .setComponent(new ComponentName(RuntimeEnvironment.getApplication(), ENTRY)).putExtras(extras)).setup();
    }

    /** Types a name and an id number into a real-name form, ticks its protocol box (if any) and submits. */
    private static void fill(Activity page, int nameId, String name, int codeId, String code, int protocolId, int submitId) {
        ((android.widget.EditText) page.findViewById(nameId)).setText(name);
        ((android.widget.EditText) page.findViewById(codeId)).setText(code);
        // A protocolId of 0 means the form has no protocol box; the guardian form is filled this
        // way.
        if (protocolId != 0) {
            ((android.widget.CheckBox) page.findViewById(protocolId)).setChecked(true);
        }
        // Runs the text and checkbox tasks and advances the looper clock one second before the
        // submit tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        page.findViewById(submitId).performClick();
    }

    /** Idles the main looper until the listener has a result, up to 20 s. */
    private static void awaitResult(List<String> results) throws InterruptedException {
        // Wall-clock deadline of 20 000 ms. Each pass runs one second of looper time and then
        // sleeps 50 ms so server threads can post their answers. On timeout it returns silently
        // and the caller reports whatever the list holds, possibly nothing.
        long end = System.currentTimeMillis() + 20_000;
        while (results.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Thread.sleep(50);
        }
    }

    /**
     * A minor signs in: the real-name page takes the minor's id, the guardian page the
     * guardian's, the guardian agrees on the confirm page, and the success page hands the login
     * back before the host's listener gets the user.
     */
    static String realNameMinor() throws Exception {
        // As in login, an earlier job's user is logged out first.
        IAccountService account = startAccount();
        if (account.isLogin()) {
            account.logout(StartJobs.hostActivity());
            idle();
        }
        List<String> results = listen(account);
        // Only the activity is kept here; its controller is stored in lastLogin by signIn.
        Activity page = signIn(account, "code_minor_" + System.nanoTime()).get();
        // Pages in the order they appeared, for example [self, guardian, confirm, success].
        List<String> shown = new ArrayList<>();
        // Each step is conditional: a page that does not appear within 20 s is skipped and left
        // out of shown, and the next step is still tried.
        if (await(page, R.id.et_real_name_self_name) != null) {
            shown.add("self");
            fill(page, R.id.et_real_name_self_name, "李小明", R.id.et_real_name_self_code, "110101201501011234",
                    R.id.cb_real_name_self_protocol, R.id.tv_real_name_self_verify);
        }
        // The guardian form has no protocol box, hence the 0.
        if (await(page, R.id.et_real_name_guardian_name) != null) {
            shown.add("guardian");
            fill(page, R.id.et_real_name_guardian_name, "李大明", R.id.et_real_name_guardian_code, "110101198001011234",
                    0, R.id.tv_real_name_guardian_verify);
        }
        // The confirm page needs its protocol box ticked before the agree tap.
        if (await(page, R.id.tv_real_name_confirm_agree) != null) {
            shown.add("confirm");
            ((android.widget.CheckBox) page.findViewById(R.id.cb_real_name_confirm_protocol)).setChecked(true);
            page.findViewById(R.id.tv_real_name_confirm_agree).performClick();
        }
        // The success page's confirm tap is what hands the login back, after which the listener is
        // expected to hear.
        if (await(page, R.id.tv_real_name_confirm_success_confirm) != null) {
            shown.add("success");
            page.findViewById(R.id.tv_real_name_confirm_success_confirm).performClick();
        }
        awaitResult(results);
        return "pages " + shown + ", listener " + results + ", logged in " + account.isLogin();
    }

    /**
     * An account real-named before (the sign-in service holds its identity) signs in here
     * unverified: the login page opens the face check through CertLauncher (its guide page). The
     * face check ends at the absent native face library (fail dialog); the user switches to the id
     * check, whose match logs in again, now verified, and the host's listener gets the user.
     */
    public static String loginFaceCheck() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        IAccountService account = startAccount();
        if (account.isLogin()) {
            account.logout(StartJobs.hostActivity());
            idle();
        }
        List<String> results = listen(account);
        // The auth code is unique to this run, so the record put under it below is found only by
        // this sign-in.
        String code = "code_face_" + System.nanoTime();
        // Gives the server an identity on record for this code, in the name|id form
        // AccountEndpoints reads.
        AccountEndpoints.ON_RECORD.put(code, "王五|110101199001011234");
        // Baseline count of app_login requests; the summary reports the difference, so a sign-in
        // followed by a verified re-login shows 2.
        int logins = LocalServer.requests("/mgplatform/api/apps/app_login").size();
        // The user has let the app use the camera.
        shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA);
        ActivityController<LoginActivity> login = signIn(account, code);
        // Drains the recorded activity starts every 500 ms of looper time until one is
        // FaceLiveGuideActivity or 20 s pass; any other started activity is passed over.
        Intent opened = null;
        for (long end = System.currentTimeMillis() + 20_000; System.currentTimeMillis() < end
                && (opened == null || !opened.getComponent().getClassName().endsWith("FaceLiveGuideActivity")); ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            opened = shadowOf(app).getNextStartedActivity();
        }
        if (opened == null) {
            return "no face check; listener " + results;
        }
        // The guide page is built from the intent CertLauncher started, so its extras are the ones
        // the login page supplied.
        ActivityController<FaceLiveGuideActivity> guide = Robolectric.buildActivity(FaceLiveGuideActivity.class, opened).setup();
        idle();
        // The guide's title goes into the summary as shown.
        String title = ((android.widget.TextView) guide.get().findViewById(R.id.tv_guide_title)).getText().toString();
        // Baseline count of ticket requests, so the wait below can expect exactly one more.
        int tickets = LocalServer.requests(CertEndpoints.TICKET_PATH).size();
        ((android.widget.CheckBox) guide.get().findViewById(R.id.cb_guide_protocol)).setChecked(true);
        // One second of looper time after the tick, before the confirm tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        guide.get().findViewById(R.id.tv_guide_confirm).performClick();
        // Waits for the ticket request the confirm tap sends, stepping the looper 500 ms per pass.
        awaitRequests(CertEndpoints.TICKET_PATH, tickets + 1, Duration.ofMillis(500));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // ShadowDialog.getLatestDialog returns the most recently created dialog, which here is
        // expected to be the face check's fail dialog.
        android.app.Dialog failed = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        String shown = failed != null && failed.isShowing() ? "fail dialog" : "no dialog";
        // Dismissed so the dialog does not stay over the pages the id check opens.
        if (failed != null) {
            failed.dismiss();
        }
        // The user switches to the id check.
        guide.get().findViewById(R.id.tv_guide_cancel).performClick();
        // The cancel tap sends the user back to the login page, where the self real-name form
        // should appear.
        View name = await(login.get(), R.id.et_real_name_self_name);
        if (name == null) {
            return "guide '" + title + "', face check -> " + shown + "; no id check page, listener " + results;
        }
        // Submits the same name and id the server holds on record, so the id check matches and the
        // login is repeated as verified.
        fill(login.get(), R.id.et_real_name_self_name, "王五", R.id.et_real_name_self_code, "110101199001011234",
                R.id.cb_real_name_self_protocol, R.id.tv_real_name_self_verify);
        awaitResult(results);
        // The guide page is destroyed before the login page it was opened from.
        destroyIfFinished(guide);
        destroyIfFinished(login);
        // Read before the logout below, so the summary shows the state reached by the id check
        // while the next job starts with no user.
        boolean loggedIn = account.isLogin();
        account.logout(StartJobs.hostActivity());
        idle();
        return "guide '" + title + "', face check (ticket " + (LocalServer.requests(CertEndpoints.TICKET_PATH).size() - tickets)
                + ") -> " + shown + "; id check, logins " + (LocalServer.requests("/mgplatform/api/apps/app_login").size() - logins)
                + ", listener " + results + ", logged in " + loggedIn;
    }

    /**
     * The anti-addiction heartbeat: once a minor is signed in, update_time goes out after 1 s
     * and then every 150 s; when the minor's time is used up the service stops play: logout and
     * the anti-addiction panel.
     */
    static String healthHeartbeat() throws Exception {
        // Runs the whole minor sign-in first; its summary forms the start of this job's result.
        String login = realNameMinor();
        IAccountService account = PluginServiceManager.getService(IAccountService.class);
        // Baseline count of heartbeats already sent by earlier jobs.
        List<LocalServer.Request> beats = LocalServer.requests("/health/v2/update_time");
        int before = beats.size();
        // The first heartbeat is expected about one second after sign-in, so the looper is stepped
        // one second per pass.
        awaitRequests("/health/v2/update_time", before + 1, Duration.ofSeconds(1));
        // The limit is saved and then set to 0 so the server's next answer reports the minor's
        // time as used up.
        long limit = AccountEndpoints.minorLimitSeconds;
        AccountEndpoints.minorLimitSeconds = 0;
        try {
            // A 150 s step lets a single idle cover the whole heartbeat interval before the second
            // beat.
            awaitRequests("/health/v2/update_time", before + 2, Duration.ofSeconds(150));
            // Allows up to 10 s of wall-clock time for the service to log out after that answer.
            long end = System.currentTimeMillis() + 10_000;
            while (account.isLogin() && System.currentTimeMillis() < end) {
                idle();
                Thread.sleep(50);
            }
        } finally {
            // Restored in finally so later jobs get the original limit even if a wait throws.
            AccountEndpoints.minorLimitSeconds = limit;
        }
        android.app.Dialog panel = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        return login + "; heartbeats " + (LocalServer.requests("/health/v2/update_time").size() - before)
                + ", after the limit logged in " + account.isLogin() + ", panel "
                + (panel != null && panel.isShowing() ? "shown" : "none");
    }

    /** Idles the main looper by the step until the server has the number of requests for the path, up to 20 s. */
    private static void awaitRequests(String path, int count, Duration step) throws InterruptedException {
        // Callers pick the step: 500 ms after the face-check confirm, 1 s for the first heartbeat,
        // 150 s for the next one. Each pass also sleeps 100 ms so server threads can record
        // requests; on timeout it returns silently.
        long end = System.currentTimeMillis() + 20_000;
        while (LocalServer.requests(path).size() < count && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(step);
            Thread.sleep(100);
        }
    }

    /** Idles the main looper until the view shows up (the sign-in service answers in between), up to 20 s. */
    static View await(Activity activity, int id) throws InterruptedException {
        // Always makes at least one pass, so even a view already present costs 500 ms of looper
        // time and a 50 ms sleep. It returns null if the view never shows within 20 s.
        long end = System.currentTimeMillis() + 20_000;
        View view = null;
        while (view == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Thread.sleep(50);
            view = activity.findViewById(id);
        }
        return view;
    }

    /**
     * Auto-login: with a saved account, login opens the auto-login notice (kept at least 3 s) and
     * sends the refresh token; "switch account" cancels it and brings the login page back.
     */
    static String autoLoginSwitch() throws Exception {
        // The switch job needs a saved refresh token, so a full login job is run first when there
        // is none.
        IAccountService account = startAccount();
        // A saved account: the user signed in before, and the plug-in kept the refresh token the server gave.
        if (!com.bytedance.minigame.transfer.sdk.account.impl.login.LoginManager.AutoLoginStore.INSTANCE
                .loadAutoLoginInfo().getHasRefreshToken()) {
            login();
        }
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Asked from a fresh game activity one second of looper time later, to pass the start-time
        // guard.
        account.login(game);
        idle();
        Intent loginIntent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class, loginIntent).setup();
        // Polls until the auto-login notice's switch view is laid out.
        View switchView = await(login.get(), R.id.tv_auto_login_switch);
        String before = switchView == null ? "no auto-login notice" : "auto-login notice shown";
        switchView.performClick();
        idle();
        // True when the login page's main button is back after the switch.
        boolean loginPage = login.get().findViewById(R.id.ll_login_main_button) != null;
        login.get().findViewById(R.id.iv_minigame_base_fragment_close).performClick();
        idle();
        destroyIfFinished(login);
        // A true last value means the switch cleared the saved refresh token.
        return before + ", switch account -> login page " + loginPage + ", saved record cleared "
                + !com.bytedance.minigame.transfer.sdk.account.impl.login.LoginManager.AutoLoginStore.INSTANCE
                .loadAutoLoginInfo().getHasRefreshToken();
    }

    /**
     * The host's start (StartJobs) as far as the build has it: where the plug-in's service loader,
     * init and registrar are not in the build yet, the host's account service, the plug-in's
     * context and the account's two services are set up as they would. Returns the host's account
     * service.
     */
    static IAccountService startAccount() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The sign-in service's settings: its calls and the heartbeat's carry the access token.
        StartEndpoints.putSettings("minigame_transfer_sdk", "login_settings", new JSONObject()
                .put("access_token_url_prefix", new JSONArray().put(NetworkConstants.BASE_URL).put("https://gms-api.example/")));
        // Any Throwable, linkage errors included, sends the start down the fallback path: the
        // plug-in is loaded and the host's account service from the sdk.impl.account package is
        // registered directly.
        try {
            StartJobs.start();
        } catch (Throwable notInTheBuildYet) {
            ExampleHost.loadPlugin(app);
            PluginServiceManager.registerService(IAccountService.class,
                    new com.bytedance.minigame.transfer.sdk.impl.account.AccountServiceImpl());
        }
        // A plug-in started before the settings were put fetches them again, as a later launch would.
        com.bytedance.minigame.transfer.sdk.base.api.settings.SettingsManager settings =
                ServiceLocator.getService(com.bytedance.minigame.transfer.sdk.base.api.settings.SettingsManager.class);
        // Reloads only when the prefix key is still missing, then idles for up to 10 s of
        // wall-clock time until it appears.
        if (settings != null && !settings.getSettingsJson("login_settings").has("access_token_url_prefix")) {
            settings.loadSettings();
            long end = System.currentTimeMillis() + 10_000;
            while (!settings.getSettingsJson("login_settings").has("access_token_url_prefix")
                    && System.currentTimeMillis() < end) {
                idle();
                Thread.sleep(50);
            }
        }
        // When no AccountService is registered, both contexts are first initialised with
        // StartJobs' config, and only then are the account and auth services registered, in that
        // order.
        if (ServiceLocator.getService(AccountService.class) == null) {
            InitConfig config = StartJobs.initConfig();
            ApiCoreContext.INSTANCE.init(app, config);
            SdkContext.INSTANCE.init(app, config);
            ServiceLocator.register(AccountService.class, new AccountServiceImpl());
            ServiceLocator.register(AuthHandler.class, new AuthDispatcher());
        }
        if (lastLogin != null) {
            // The login page an earlier sign-in finished is gone by now.
            destroyIfFinished(lastLogin);
        }
        // Returns whichever host account service is registered, from the full start or from the
        // fallback.
        return PluginServiceManager.getService(IAccountService.class);
    }

    /** The login page the last sign-in built (the system destroys it once it has finished). */
    private static ActivityController<LoginActivity> lastLogin;

    /** The system destroys a finished activity; the popup queue then lets the next one show. */
    private static void destroyIfFinished(ActivityController<?> controller) {
        // Acts only on an activity that has finished but is not yet destroyed; pause, stop and
        // destroy then follow the platform's lifecycle order.
        if (controller.get().isFinishing() && !controller.get().isDestroyed()) {
            controller.pause().stop().destroy();
        }
    }

    private static void idle() {
        // idle runs only tasks already due and does not advance the clock; delayed tasks need
        // idleFor.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Account state through the host's account service: not logged in, an empty user info, and a
     * logout that reaches the host's logout listener with its scene.
     */
    static String accountState() throws Exception {
        IAccountService account = startAccount();
        // A local list, unlike the login results, since a new logout listener is set on each call
        // here.
        List<String> results = new ArrayList<>();
        account.setLogoutListener(new ILogoutListener() {
            @Override
            public void onSuccess(String scene) {
                results.add("logout " + scene);
            }

            @Override
            public void onFail(int code, String message) {
                results.add("logout failed " + code);
            }
        });
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Logs out from a fresh game activity after one second of looper time; the idle lets the
        // listener be called before the summary is built.
        account.logout(game);
        idle();
        return "logged in " + account.isLogin() + ", user info '" + account.getUserInfo().getNickname()
                + "' adult " + account.getUserInfo().isAdult() + ", logout listener " + results;
    }

    /**
     * The open SDK's other calls with Douyin absent: share, IM, open record and common ability
     * find no host app and return false; a share reply that comes back is routed as a share
     * response.
     */
    static String douyinOpenCalls() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        DouYinApi.init(new DouYinOpenConfig(CLIENT_KEY));
        BaseOpenApi api = DouYinApi.getHandler(game);
        ShareModel.ShareRequest share = new ShareModel.ShareRequest();
        // Every call uses the AUTO invoke strategy and returns only whether the request went out.
        boolean shared = api.share(share, CommonConstants.InvokeStrategy.AUTO);
        boolean im = api.sendIm(new ImModel.ImRequest(), CommonConstants.InvokeStrategy.AUTO);
        boolean record = api.open(new OpenRecord.Request(), CommonConstants.InvokeStrategy.AUTO);
        AbilityConstants.AbilityDataReq ability = new AbilityConstants.AbilityDataReq();
        // Common ability requests need an ability type; MODE_PRIMARY is used.
        ability.abilityType = AbilityConstants.MODE_PRIMARY;
        boolean common = api.commonRequest(ability, CommonConstants.InvokeStrategy.AUTO);

        // A share reply built by hand: its errorCode and the state share_1 are what the summary
        // reads back through getType, isCancel and state.
        ShareModel.ShareResponse reply = new ShareModel.ShareResponse();
        reply.errorCode = -2;
        reply.state = "share_1";
        Bundle extras = new Bundle();
        reply.toBundle(extras);
        AtomicReference<BaseResp> got = new AtomicReference<>();
        // The intent has no component, only the extras; handleIntent picks the response type from
        // what toBundle wrote.
        api.handleIntent(new Intent().putExtras(extras), new ApiEventHandler() {
            @Override
            public void onReq(BaseReq req) {
            }

            @Override
            public void onResp(BaseResp resp) {
                got.set(resp);
            }

            @Override
            public void onErrorIntent(Intent intent) {
            }
        });
        // The response is read right after handleIntent returns, so it is present only if onResp
        // ran during that call.
        ShareModel.ShareResponse back = (ShareModel.ShareResponse) got.get();
        return "share " + shared + ", im " + im + ", open record " + record + ", common " + common
                + ", share reply type " + back.getType() + " cancel " + back.isCancel() + " state " + back.state;
    }

    /** Hands a reply intent to the open API, as the entry activity does, and returns the response. */
    static Authorization.Response receive(BaseOpenApi api, Intent reply) {
        // As in douyinOpenCalls, onResp must run inside handleIntent; if it does not, null is
        // returned.
        AtomicReference<BaseResp> got = new AtomicReference<>();
        api.handleIntent(reply, new ApiEventHandler() {
            @Override
            public void onReq(BaseReq req) {
            }

            @Override
            public void onResp(BaseResp resp) {
                got.set(resp);
            }

            @Override
            public void onErrorIntent(Intent intent) {
            }
        });
        return (Authorization.Response) got.get();
    }

    /**
     * Pay-cheat order inspection. With the anti-protect switches on, a pay intent started
     * through the hooked activity manager is parsed for a WeChat or Alipay order (none matches
     * here: the order keys are hidden strings that the decoder's stand-in leaves empty), and a bind
     * to a pay service has its connection wrapped, so that the service's binder passes the
     * inspection when it connects.
     */
    public static String payCheat() throws Exception {
        // Index 0 is the manager used for the service bind below and index 1 the one used for
        // starting activities.
        Object[] managers = StartJobs.startWithAntiProtect();
        Intent pay = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("payapp://pay?order_id=example0001&fee=600"));
        // Starts the pay intent through the hooked manager, then the log is checked for the
        // suspicious-order report event.
        StartJobs.callManager(managers[1], "startActivity", pay);
        boolean reported = StartJobs.logged("reportEvent: mga_anti_pay_cheat_suspicious_order");

        // The app binds a pay service; its connection as the platform makes it.
        Application app = RuntimeEnvironment.getApplication();
        AtomicReference<android.os.IBinder> connected = new AtomicReference<>();
        android.content.ServiceConnection connection = new android.content.ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, android.os.IBinder service) {
                connected.set(service);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };
        // Builds the platform's LoadedApk$ServiceDispatcher by reflection with the connection, the
        // application, a null handler and BIND_AUTO_CREATE as its flags.
        Class<?> dispatcherType = Class.forName("android.app.LoadedApk$ServiceDispatcher");
        java.lang.reflect.Constructor<?> create = dispatcherType.getDeclaredConstructor(android.content.ServiceConnection.class,
                android.content.Context.class, android.os.Handler.class, long.class);
        create.setAccessible(true);
        Object dispatcher = create.newInstance(connection, app, null, (long) android.content.Context.BIND_AUTO_CREATE);
        // getIServiceConnection returns the connection object the dispatcher hands to the system,
        // which is what a real bind passes on.
        java.lang.reflect.Method getConnection = dispatcherType.getDeclaredMethod("getIServiceConnection");
        getConnection.setAccessible(true);
        Object appConnection = getConnection.invoke(dispatcher);
        StartJobs.callManager(managers[0], "bindServiceInstance", new Intent("example.pay.SERVICE"), appConnection);
        // SYSTEM_ARGS holds the arguments passed on to the system; index 4 of the bind call is the
        // connection, possibly replaced by the hook.
        Object handedOn = StartJobs.SYSTEM_ARGS.get("bindServiceInstance")[4];
        // The system takes the connection's binder, then reports the service connected.
        StartJobs.callManager(handedOn, "asBinder");
        android.os.Binder service = new android.os.Binder();
        // Reports the service as connected through the handed-on connection; the app's callback
        // stores the binder only if it gets through.
        StartJobs.callManager(handedOn, "connected", new ComponentName("example.pay", "example.pay.Service"), service, false);
        // The connection counts as wrapped when the object handed on differs from the app's own,
        // and the service counts as reaching the app when the same binder arrives and the
        // inspection's log line is present.
        return "pay intent: order reported " + reported
                + "; bind: connection wrapped " + (handedOn != appConnection)
                + ", service reached the app through the inspection " + (connected.get() == service
                && StartJobs.logged("ignore for descriptor"));
    }
}
