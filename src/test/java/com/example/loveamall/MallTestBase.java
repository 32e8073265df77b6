/*
 * Base for Robolectric tests of the app against a local mall server. Before each test a new server
 * starts on a free port and mall.api.url points ServiceFactory at it; after each test the server
 * stops. Helpers switch that property to get canned answers or failures, log in through the app's
 * own service, and drive the main looper so that Rx answers posted to it are delivered.
 */
package com.example.loveamall;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.example.loveamall.bean.LoginResult;
import com.example.loveamall.dialog.LoadingDialog;
import com.example.loveamall.utils.ApiServices;
import com.example.loveamall.utils.ServiceFactory;
import com.example.loveamall.utils.UserManager;
import com.example.mallserver.MallServer;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Starts a fresh stand-in mall server for each test and points the app at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class MallTestBase {

    protected static final String PHONE = "13800000000";
    protected static final String PASSWORD = "123456";

    protected MallServer server;
    private HttpServer fixedServer;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port. Clearing the login makes each test start
        // without a session.
        server = MallServer.start(0);
        System.setProperty("mall.api.url", server.url());
        UserManager.GETINSTANCE.clearLogin();
    }

    @After
    public void stopServer() {
        // The loading dialog is dismissed before the servers stop, and the login is cleared again
        // for the next test.
        LoadingDialog.dismiss();
        UserManager.GETINSTANCE.clearLogin();
        server.stop();
        if (fixedServer != null) {
            fixedServer.stop(0);
        }
    }

    /**
     * Points the app at a server of the test's own that answers each given path with its JSON, any other path with
     * the JSON given for "", or else with HTTP 500; counts the answers.
     */
    protected AtomicInteger answerWith(String... pathsAndAnswers) throws IOException {
        Map<String, String> answers = new HashMap<>();
        // Arguments come as path and answer pairs, so an odd count throws on the last path. Paths
        // have no leading slash, and "" is the fallback: answerWith("a", x, "", y) sends x for /a
        // and y for anything else.
        for (int i = 0; i < pathsAndAnswers.length; i += 2) {
            answers.put(pathsAndAnswers[i], pathsAndAnswers[i + 1]);
        }
        AtomicInteger answered = new AtomicInteger();
        fixedServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        fixedServer.createContext("/", exchange -> {
            // With no entry and no fallback, json is null and the reply is a 500 with no body,
            // signalled by length -1.
            String json = answers.getOrDefault(exchange.getRequestURI().getPath().substring(1), answers.get(""));
            byte[] body = json == null ? new byte[0] : json.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(json == null ? 500 : 200, json == null ? -1 : body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
            // The count rises only after the exchange closes, so it covers only finished answers.
            answered.incrementAndGet();
        });
        fixedServer.start();
        System.setProperty("mall.api.url", "http://127.0.0.1:" + fixedServer.getAddress().getPort() + "/");
        return answered;
    }

    /**
     * Scrolls the paged list to its end while the server refuses the next page, reaches it again with no network
     * (a loopback port that nothing listens on), then lets the list ask for it once more from the server.
     */
    protected void failNextPageTwiceThenRetry(RecyclerView list) throws Exception {
        ShadowToast.reset();
        // Every path now carries an extra "gone/" prefix on the mall server. The wait ends once a
        // toast appears for the failed page.
        System.setProperty("mall.api.url", server.url() + "gone/");
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        // Closing the socket at the end of the block frees its port, leaving a loopback address
        // that nothing listens on, so the next request fails to connect.
        try (ServerSocket socket = new ServerSocket(0)) {
            System.setProperty("mall.api.url", "http://127.0.0.1:" + socket.getLocalPort() + "/");
        }
        // A new layout pass has the list ask for the page again, and settle lets that failure
        // arrive.
        list.requestLayout();
        settle();
        // No settle follows this last request, so the caller must wait for its answer.
        System.setProperty("mall.api.url", server.url());
        list.requestLayout();
    }

    /** Asks the server for a captcha for the phone, as the captcha image does, and returns it. */
    protected String captcha(String phone) throws Exception {
        // The image is fetched and its body drained first, as the captcha image would be. Only
        // then is the server asked which captcha it gave for the phone.
        try (InputStream in = new URL(server.url() + "client/verification?phone=" + phone).openStream()) {
            in.readAllBytes();
        }
        return server.captchaFor(phone);
    }

    protected void login() throws Exception {
        login(PHONE, PASSWORD);
    }

    /** Logs in through the app's own password login service and keeps the session in UserManager. */
    protected void login(String phone, String password) throws Exception {
        // toBlocking().first() waits on this thread for the first answer and throws if the call
        // fails, leaving UserManager untouched.
        LoginResult.DataBean data = ServiceFactory.createService(ApiServices.PasswordLoginService.class)
                .passwordLogin(phone, password, captcha(phone), "", "").toBlocking().first().getData();
        // Only these fields are copied; cmakey, isExpert, latitude and longitude stay as
        // clearLogin left them.
        UserManager user = UserManager.GETINSTANCE;
        user.setSession(data.getJSESSIONID());
        user.setLogin(true);
        user.setId(data.getId());
        user.setName(data.getName());
        user.setAccount(data.getAccount());
        user.setRegionId(data.getRegionId());
        user.setRegionName(data.getRegionName());
        user.setAuthStatus(data.getAuthStatus());
    }

    /** Runs the main looper until the condition holds, so Rx answers delivered on the main thread arrive. */
    protected void waitUntil(Callable<Boolean> condition) throws Exception {
        // Each round advances the main looper by 20 ms and then sleeps 10 ms of real time so that
        // network threads can finish. After 10 real seconds, fail throws an AssertionError.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("condition not met in time");
            }
            Thread.sleep(10);
        }
    }

    /** Lets answers already on their way arrive. */
    protected void settle() throws Exception {
        // Runs a fixed 30 rounds, about 600 ms of looper time and at least 300 ms of real sleep,
        // with no condition to check.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
    }

    /** Whether a loading dialog is still up. */
    protected static boolean loadingShown() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof ProgressDialog && dialog.isShowing()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Answers the system's prompt for the activity's last permission request as the platform does: grants the
     * permissions or not, and delivers the result to the request's code between a pause and a resume.
     */
    protected static void answerPermissions(Activity activity, boolean allow) {
        ShadowActivity shadow = shadowOf(activity);
        String[] permissions = shadow.getLastRequestedPermission().requestedPermissions;
        // Results start as zeros, which equal PERMISSION_GRANTED, so allowing needs only the grant
        // on the application. Denying fills every entry with PERMISSION_DENIED.
        int[] results = new int[permissions.length];
        if (allow) {
            shadowOf(activity.getApplication()).grantPermissions(permissions);
        } else {
            Arrays.fill(results, PackageManager.PERMISSION_DENIED);
        }
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        // The result goes back against the intent the permission request started, with the
        // request's permission names and results as extras, between a pause and a resume. The
        // final idle runs any work posted in between.
        instrumentation.callActivityOnPause(activity);
        shadow.receiveResult(shadow.getNextStartedActivity(), Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", permissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
        instrumentation.callActivityOnResume(activity);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
