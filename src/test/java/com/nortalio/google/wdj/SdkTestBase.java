/*
 * Shared setup for the SDK tests. Before each test it clears the SDK's static singletons and
 * listeners, copies System.out into a buffer, starts SdkServer and launches MainActivity under
 * Robolectric. Tests then act as Unity and the player through init(), login() and submit(), and
 * read results through printed(), count() and toast(). Server answers come in on other threads and
 * reach the main looper only while it is run. The helpers therefore call idle() before reading,
 * and await() keeps running the looper while it polls.
 */
package com.nortalio.google.wdj;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.android.vending.billing.GooglePlayBilling;
import com.nortalio.sdk.R;
import com.nortalio.sdk.callback.PayResult;
import com.nortalio.sdk.core.GBSdkAPI;
import com.nortalio.sdk.data.GBAppsFlyer;
import com.nortalio.sdk.http.GBHttpHelper;
import com.nortalio.sdk.usersystem.AgreeActivity;
import com.nortalio.sdk.usersystem.BaseFragment;
import com.nortalio.sdk.usersystem.NortalioLoginActivity;
import com.nortalio.sdk.usersystem.floatwindow.FloatWindowManager;
import com.nortalio.sdkserver.SdkServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Runs MainActivity as Unity does, against the server stand-in, and records what Unity and the
 * other stand-ins are sent (they print it).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
    /**
     * Collects every byte printed during the test. It is fresh for each test because JUnit creates
     * a new instance per test method.
     */
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    private PrintStream stdout;
    protected ActivityController<MainActivity> controller;
    protected MainActivity main;
    /**
     * A new account name for each test, because SdkServer keeps accounts for the whole process and
     * registers one at its first login.
     */
    protected String account;

    /**
     * Writes a field, private or not, with a null target, so only static fields can be set.
     */
    private static void set(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Process-wide state starts anew for each test; the server keeps its accounts. */
    @Before
    public void start() throws Exception {
        // Each of these classes keeps a static field named instance; nulling it drops the previous
        // test's object.
        for (Class<?> type : new Class<?>[]{GBSdkAPI.class, GBHttpHelper.class, GBAppsFlyer.class, PayResult.class}) {
            set(type, "instance", null);
        }
        set(FloatWindowManager.class, "smallWindow", null);
        set(FloatWindowManager.class, "bigWindow", null);
        set(BaseFragment.class, "lastClickTime", -1000L);
        // The static listener list is emptied in place rather than replaced.
        Field listeners = GBSdkAPI.class.getDeclaredField("mListeners");
        listeners.setAccessible(true);
        ((List<?>) listeners.get(null)).clear();
        GooglePlayBilling.setPaid(false);
        stdout = System.out;
        // System.out is replaced before MainActivity is built, so prints from onCreate are
        // captured. Each byte goes both to the buffer and on to the original stream.
        System.setOut(new PrintStream(new OutputStream() {
            @Override
            public void write(int b) {
                printed.write(b);
                stdout.write(b);
            }
        }, true, "UTF-8"));
        // The server binds once per process, at the port of nortalio_server_url. Later calls leave
        // it running with its accounts.
        SdkServer.start(RuntimeEnvironment.getApplication().getString(R.string.nortalio_server_url));
        account = "player" + System.nanoTime();
        // setup() takes MainActivity from create through resume.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        idle();
        // getNextStartedActivity removes each intent it returns. The loop drains them, so next()
        // in a test sees only activities that the test caused.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // the permission screens that onCreate asked for
        }
    }

    @After
    public void restoreOut() {
        // Restores the stream saved in start(), so one test's copying stream does not wrap the
        // next test's.
        System.setOut(stdout);
    }

    protected String printed() {
        // Runs already-posted main-thread work first so that its prints are in the buffer before
        // it is read.
        idle();
        return printed.toString(java.nio.charset.StandardCharsets.UTF_8);
    }

    protected int count(String text) {
        // The -1 limit keeps the trailing empty piece, so n non-overlapping matches give n+1
        // pieces. For example, "a X b X" split on X gives ["a ", " b ", ""], a count of 2.
        // Pattern.quote makes the dots in names such as LowerAPI.LoginEvent literal.
        return printed().split(java.util.regex.Pattern.quote(text), -1).length - 1;
    }

    protected static void idle() {
        // Runs the tasks already due on the main looper without moving its clock forward.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String toast() {
        idle();
        return ShadowToast.getTextOfLatestToast();
    }

    /** Waits, at most 10 s, for the server's answers to reach the main thread. */
    protected static void await(BooleanSupplier done) throws InterruptedException {
        // 200 rounds of 50 ms make up the 10 s. On timeout the method returns quietly, so the
        // caller's next assertion is what fails.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            idle();
            Thread.sleep(50);
        }
        idle();
    }

    /** The activity last started, after checking its class, launched as Android would. */
    protected static <T extends Activity> T next(Class<T> type) {
        idle();
        // Consumes the next started intent. If nothing was started it is null, and the following
        // line throws.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Robolectric only records a start, so the activity is built from that intent and run
        // through setup().
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Fills a form page's two fields and taps its button, as a player does. */
    protected static void submit(Activity page, String first, String second) {
        ((EditText) page.findViewById(R.id.nortalio_first)).setText(first);
        ((EditText) page.findViewById(R.id.nortalio_second)).setText(second);
        page.findViewById(R.id.nortalio_submit).performClick();
        // Moves the main looper's clock ahead one second, which also runs tasks that the click
        // delayed up to then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Unity's Init, and the player agrees. */
    protected void init() throws InterruptedException {
        main.Init();
        next(AgreeActivity.class).findViewById(R.id.nortalio_agree).performClick();
        // The agreement click starts the server init, whose answer arrives later, so the test
        // waits for isInit.
        await(() -> GBSdkAPI.getInstance().isInit());
    }

    /** Unity's Login, and the player logs in; returns the login screen. */
    protected Activity login(String password) throws InterruptedException {
        // The counts taken before Login let the wait end on either a new login event or a new
        // toast, so success and failure both stop it. The page is returned in either case.
        int events = count("LowerAPI.LoginEvent"), toasts = ShadowToast.shownToastCount();
        main.Login();
        Activity page = next(NortalioLoginActivity.class);
        submit(page, account, password);
        await(() -> count("LowerAPI.LoginEvent") > events || ShadowToast.shownToastCount() > toasts);
        return page;
    }
}
