package com.quaravia.edu;

import android.os.Looper;

import com.google.gson.Gson;
import com.quaravia.edu._class.PrefManager;
import com.quaravia.edu.dto.UserInforDto;
import com.quaravia.edu.stub.ApiServer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the tests that run the app against the API replacement (stubs/server). The server starts
 * once, before Statics is first read, and root_url points the app at it; every test starts from
 * the seed data.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ApiTestBase {

    // Seeded accounts (stubs/server/resources/seed.json).
    public static final String LEARNER = "learner", LEARNER_PWD = "learner123";
    public static final String AUTHOR = "teacher", AUTHOR_PWD = "teacher123";
    public static final String COACH = "coach", COACH_PWD = "coach123";

    static {
        try {
            System.setProperty("root_url", ApiServer.start());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @Before
    public void resetServer() {
        ApiServer.reset();
    }

    /**
     * Runs the main looper until condition holds, letting its clock follow real time so that
     * postDelayed work runs too; Volley's replies arrive from its own threads meanwhile. Fails
     * after about 10 seconds.
     */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.nanoTime() + 10_000_000_000L;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean())
                return;
            if (System.nanoTime() > end)
                throw new AssertionError("condition not met within 10 s");
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    /**
     * Logs a seeded user in on the server and stores the reply as LoginActivity does, so a screen
     * starts logged in.
     */
    public static UserInforDto loginAs(String name, String password) {
        String json = ApiServer.login(name, password);
        if (json == null)
            throw new IllegalArgumentException("no such user: " + name);
        new PrefManager(RuntimeEnvironment.getApplication()).setLogin_data(json);
        return new Gson().fromJson(json, UserInforDto.class);
    }
}
