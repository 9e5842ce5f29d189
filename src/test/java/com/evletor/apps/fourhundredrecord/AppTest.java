package com.evletor.apps.fourhundredrecord;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.widget.TextView;

import com.google.firebase.database.FirebaseDatabase;
import com.parse.ParseException;
import com.parse.ParseTestState;
import com.parse.ParseUser;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPackageManager;

import timber.log.Timber;

/**
 * Base of the app's tests: the app comes up from its manifest against the servers that
 * stubs/servers.sh starts; each test's activities are closed and the SDKs' static state reset
 * after it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /**
     * Every activity a test launched, so closeApp can close each one.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void prepareDevice() {
        // Empties the database before each test. A subclass's @Before runs after this and can add
        // its own data.
        FirebaseDatabase.getInstance().getReference().removeValue();
        // The device can play the app's short sounds.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(200, 0));
    }

    @After
    public void closeApp() {
        // Closed so that nothing started by one test keeps running into the next.
        for (ActivityController<?> controller : controllers) {
            // An activity the test already finished can throw on these steps. That is ignored so
            // the remaining activities still close.
            try {
                controller.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already finished by the test
            }
        }
        // Runs the work posted while the activities were destroyed, before the SDK state is reset.
        idle();
        // Only a user still signed in is logged out, so every test starts signed out.
        if (ParseUser.getCurrentUser() != null) {
            ParseUser.logOut();
        }
        // Reset after logOut, which still uses the state being cleared here.
        ParseTestState.reset();
        // Removes the Timber trees planted during the test, so they do not keep logging in the
        // next one.
        Timber.uprootAll();
    }

    /** Starts an activity the way the system does and takes it to resumed. */
    protected <T extends Activity> T launch(Class<T> activityClass, Intent intent) {
        // setup takes the activity through create, start, postCreate, resume and visible.
        ActivityController<T> controller = Robolectric.buildActivity(activityClass, intent).setup();
        controllers.add(controller);
        return controller.get();
    }

    protected <T extends Activity> T launch(Class<T> activityClass) {
        // An explicit intent naming the class, like the one the system sends at launch.
        return launch(activityClass, new Intent(RuntimeEnvironment.getApplication(), activityClass));
    }

    /** Runs what is due on the main thread. */
    protected static void idle() {
        // Runs only tasks already due. Delayed tasks wait for finishAnimations.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the main thread run until the condition holds; servers answer on other threads. */
    protected static void await(String what, BooleanSupplier condition) {
        // Gives up after 20 seconds, checking about every 20 ms.
        long deadline = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < deadline) {
            // Idles before each check so the callbacks that other threads posted to the main
            // thread have run.
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                // Sleeps rather than spins, which leaves time for the server threads to answer.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        fail("timed out waiting for " + what);
    }

    /**
     * A blocking sign-in. The user becomes the current user for the app under test as well.
     */
    protected static ParseUser logIn(String username, String password) throws ParseException {
        return ParseUser.logIn(username, password);
    }

    /** Installs an app on the device that handles the action for URIs of the scheme. */
    protected static void installHandler(String action, String scheme) {
        ShadowPackageManager packageManager = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        // The class name ends in the scheme, for example Handlehttp and Handletel, so several
        // handlers can coexist.
        ComponentName handler = new ComponentName("com.example.handler", "com.example.handler.Handle" + scheme);
        packageManager.addActivityIfNotPresent(handler);
        IntentFilter filter = new IntentFilter(action);
        // CATEGORY_DEFAULT is required because implicit intents passed to startActivity are
        // matched with that category.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme(scheme);
        packageManager.addIntentFilterForActivity(handler, filter);
    }

    protected static Intent nextStartedActivity() {
        // Takes the intent off the queue, so each call returns the next one, and null once none is
        // left.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    protected static String snackbarText(Activity activity) {
        // Looked up through the decor view; null when no snackbar is on screen.
        TextView text = activity.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }

    /** Lets animations driven by the main thread's clock run to their end. */
    protected static void finishAnimations() {
        // Moves the main looper's clock 2 seconds ahead, enough for any animation shorter than
        // that.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }
}
