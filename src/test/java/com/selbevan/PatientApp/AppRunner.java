/*
 * Drives the app under Robolectric from the test thread, with every helper working on the one main
 * looper. startServer must run before any request: it swaps in a new LocalBroadcastManager and
 * points the static base URLs at the server replacement. The sign-in, launch, start and next
 * helpers build activities, or take the intents that earlier activities queued. until, idle,
 * runClock and settle pump the main looper, which is where replies from background web service
 * threads are delivered, so assertions see them on the test thread. describe and savePng report
 * the screen that is showing.
 */
package com.selbevan.PatientApp;

import server.AppServer;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.prineVio.ichframework.db.AppSharedPref;
import com.prineVio.ichframework.db.UserPreference;
import com.prineVio.ichframework.model.UserModel;
import com.prineVio.ichframework.network.UserWebService;
import com.prineVio.ichframework.network.WebServiceV2;
import com.selbevan.PatientApp.ui.HomeActivity;
import com.selbevan.PatientApp.ui.signin.LoginActivity;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Does the host's part: launches the app as Android would and follows the screens it starts. */
public final class AppRunner {

    /**
     * The private constructor leaves only the static helpers.
     */
    private AppRunner() {
    }

    /**
     * Starts the server replacement on a free loopback port and points the app at it. The test's
     * app also gets a new LocalBroadcastManager: the static one would still hold the receivers of
     * earlier tests' activities, which no test destroys, and hand them this test's broadcasts.
     */
    public static AppServer startServer() throws IOException {
        try {
            // With the static field set to null, the next getInstance call builds a new manager.
            // If the field name does not match the library's, the lookup throws and the test fails
            // with an AssertionError.
            java.lang.reflect.Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        // Port 0 lets the system pick a free port, and url() reports the one actually bound; the
        // status URL is that same address followed by "status/".
        AppServer server = AppServer.start(0);
        // These are static fields, so they stay pointed at this server until the next startServer
        // overwrites them.
        com.prineVio.ichframework.Utills.Constants.BASE_URL = server.url();
        com.prineVio.ichframework.Utills.Constants.STATUS_URL = server.url() + "status/";
        return server;
    }

    /** Runs the main looper until the condition holds (a server reply arrived), or fails. */
    public static void until(java.util.function.BooleanSupplier condition) {
        // The deadline uses the wall clock, not the looper clock: idle() never advances
        // Robolectric's clock, while the replies depend on real worker threads.
        long end = System.currentTimeMillis() + 10000;
        // The condition is tested before any idling, so one that already holds costs only the
        // final idle.
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the app");
            }
            // Each pass first runs the main-looper tasks that have fallen due, which is where a
            // reply is handed to its callback, then sleeps 5 ms so the worker threads can
            // progress.
            idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // A last idle runs the work that the awaited reply has just posted, so callers see its
        // effects and not only the flag.
        idle();
    }

    /**
     * Lets the requests on their way come back (before the server stops, so that none reaches the
     * next test's server): until no thread is in WebServiceV2 and the main looper is idle, and
     * again a moment later, as a request just handed to the pool has no such thread yet.
     */
    public static void settle() {
        // A thread counts as busy while any frame's class name starts with WebServiceV2's name,
        // which also matches its nested and anonymous classes such as WebServiceV2$1.
        java.util.function.BooleanSupplier done = () -> shadowOf(Looper.getMainLooper()).isIdle()
                && Thread.getAllStackTraces().values().stream().noneMatch(stack -> java.util.Arrays.stream(stack)
                        .anyMatch(frame -> frame.getClassName().startsWith(WebServiceV2.class.getName())));
        until(done);
        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        until(done);
    }

    /** Makes a web service request and waits for the reply that it hands its callback. */
    public static JSONObject reply(java.util.function.Consumer<WebServiceV2.WebServiceCallback> request) {
        Object[] reply = new Object[1];
        // A null response is stored as a marker string so the wait still ends; because it is not a
        // JSONObject, reply then returns null, as it does for any other non-JSON response.
        request.accept(response -> reply[0] = response == null ? "no reply" : response);
        // The single-element array lets the lambda set the result, since a captured local must be
        // effectively final.
        until(() -> reply[0] != null);
        return reply[0] instanceof JSONObject ? (JSONObject) reply[0] : null;
    }

    /** Signs the seeded patient in and stores the user, as the login screen does. */
    public static void signIn(Context context) {
        UserWebService.destroy();
        // The user is the reply's "message" object; when it is missing, user is null and the next
        // line throws NullPointerException, which fails the test.
        JSONObject user = reply(callback -> UserWebService.getInstance(context)
                .login(false, callback, "patient@example.com", "Patient123")).optJSONObject("message");
        UserPreference.setUserData(context, new Gson().fromJson(user.toString(), UserModel.class));
    }

    /**
     * Signs the seeded patient in on the login screen (past the intro slider when skipIntro); the
     * login screen, which has started the next one.
     */
    public static LoginActivity signInOnLoginScreen(boolean skipIntro) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        if (skipIntro) {
            // The flag is written after setup, because it needs the activity as its context, but
            // before the click that reads the stored state.
            AppSharedPref.setIntroSliderVisiblity(login, true);
        }
        ((EditText) login.findViewById(R.id.loginUserName)).setText("patient@example.com");
        ((EditText) login.findViewById(R.id.loginPassword)).setText("Patient123");
        login.findViewById(R.id.loginButton).performClick();
        // A sign-in that starts no activity, such as one with a wrong password, ends here with the
        // 10-second timeout.
        until(() -> shadowOf(login).peekNextStartedActivity() != null);
        return login;
    }

    /** The ids of the modules that the home screen is asked to show from now on. */
    public static List<Integer> launchedModules(Context context) {
        List<Integer> ids = new ArrayList<>();
        // Only broadcasts sent through this test's manager reach the receiver, because startServer
        // replaced the static one. LocalBroadcastManager delivers on the main looper, so callers
        // idle before they read the list. An intent without the extra records 0.
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                ids.add(intent.getIntExtra(HomeActivity.MODULE_ID, 0));
            }
        }, new IntentFilter(HomeActivity.MODULE_LAUNCH_ACTION));
        return ids;
    }

    /** Starts the manifest's launcher activity, with the given data (a link) or none. */
    public static Activity launch(android.net.Uri data) throws ClassNotFoundException {
        // The launch intent for the app's own package names the manifest's launcher activity;
        // setData(null) leaves it with no data, as a plain launch has.
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        intent.setData(data);
        return start(intent);
    }

    /** Creates, starts and resumes the activity that the intent names. */
    @SuppressWarnings("unchecked")
    public static Activity start(Intent intent) throws ClassNotFoundException {
        // The intent must name an explicit component, otherwise getComponent() is null and this
        // line throws.
        Class<? extends Activity> type =
                (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        // Idling after setup runs the tasks that creation posted for now, but not the delayed
        // ones, which need runClock.
        idle();
        return activity;
    }

    /** The activity that this one started last, started in turn; null when it started none. */
    public static Activity next(Activity from) throws ClassNotFoundException {
        // getNextStartedActivity removes the intent it returns, unlike peekNextStartedActivity, so
        // a second call on the same activity yields an earlier intent or null.
        Intent intent = shadowOf(from).getNextStartedActivity();
        return intent == null ? null : start(intent);
    }

    public static void idle() {
        // idle runs only the tasks already due and leaves the clock where it is.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void runClock(Duration duration) {
        // idleFor moves the looper clock forward by the duration and runs every task that falls
        // due, which is how postDelayed timers fire. For example, 6 seconds fires a 5-second
        // splash delay.
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    /** The activity's name and the texts of its visible views, one a line. */
    public static String describe(Activity activity) {
        // The output has one heading line, then an indented line per text, for example
        // "...LoginActivity", "  Sign in", "  [Email]".
        StringBuilder out = new StringBuilder(activity.getClass().getName()).append('\n');
        texts(activity.getWindow().getDecorView(), out);
        return out.toString();
    }

    private static void texts(View view, StringBuilder out) {
        // A view that is not VISIBLE is skipped together with all of its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // Shows the text when there is any, otherwise the hint in brackets, otherwise nothing.
            // An empty EditText with the hint "Password" gives "[Password]". Buttons and EditTexts
            // are TextViews, so they are included too.
            String shown = text.getText().length() > 0 ? text.getText().toString()
                    : text.getHint() != null ? "[" + text.getHint() + "]" : "";
            if (!shown.isEmpty()) {
                out.append("  ").append(shown).append('\n');
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // The walk is depth-first in child order, so the lines follow the layout's order.
            for (int i = 0; i < group.getChildCount(); i++) {
                texts(group.getChildAt(i), out);
            }
        }
    }

    /** Draws the activity's window into a PNG file. */
    public static void savePng(Activity activity, String path) throws IOException {
        View root = activity.getWindow().getDecorView();
        // createBitmap rejects a zero width or height, which a window that was never laid out has;
        // such a window yields a 1x1 image.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream file = new FileOutputStream(path)) {
            // PNG is lossless, so the quality value 100 has no effect; try-with-resources closes
            // the file even when compress throws.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, file);
        }
    }
}
