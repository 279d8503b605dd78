/*
 * Checks LoginActivity's login and register forms and ForgotPasswordActivity end to end against
 * the API replacement. type and click set a field and press a view by id. logIn uses them to send
 * the login form, then waits for the activity to finish, which it does on success. Outcomes are
 * read from the result code, from the user that Const.get_user reads back, and from toasts.
 * waitForToast is used because server replies arrive asynchronously.
 */
package com.quaravia.edu;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.quaravia.edu._class.Const;
import com.quaravia.edu._class.PrefManager;
import com.quaravia.edu.dto.UserInforDto;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * LoginActivity's login and register forms and ForgotPasswordActivity against the
 * API replacement.
 */
public class LoginTest extends ApiTestBase {

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    /** Fills and sends the login form; returns the screen once it has finished. */
    static LoginActivity logIn(String name, String password) {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(a, R.id.edName, name);
        type(a, R.id.edPassword, password);
        click(a, R.id.btnLogin);
        // Finishing is the only success signal here; on a refused login this condition never
        // becomes true.
        waitFor(a::isFinishing);
        return a;
    }

    /**
     * Only the latest toast is compared, so an earlier toast with the same text would satisfy the
     * wait at once.
     */
    static void waitForToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void loginByNameStoresUserSendsTokenAndReturnsCode2() throws Exception {
        // The push registration id is stored before login so that the login sends it; it comes
        // back on the user as device_android.
        new PrefManager(RuntimeEnvironment.getApplication()).setRegId("token-17");
        LoginActivity a = logIn(LEARNER, LEARNER_PWD);

        // LoginActivity reports success with result code 2, the code that MainActivity acts on.
        assertEquals(2, shadowOf(a).getResultCode());
        UserInforDto user = Const.get_user(a);
        // The seeded learner has user id 2.
        assertEquals("2", user.user_id);
        assertFalse(user.device_token.isEmpty());
        assertEquals("token-17", user.device_android);
    }

    @Test
    public void emptyFieldsAreRefusedAndServerErrorsShown() {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        String missing = a.getString(R.string.login_missing_input);

        // Only the name is filled in, so the login is refused locally without a server call.
        type(a, R.id.edName, LEARNER);
        click(a, R.id.btnLogin);
        assertEquals(missing, ShadowToast.getTextOfLatestToast());
        // no call made: the form never went into its loading state
        assertTrue(a.findViewById(R.id.btnLogin).isEnabled());

        // The register form has a name and a password but no email, so it is refused locally too.
        type(a, R.id.edRegName, "Newcomer");
        type(a, R.id.edRegPassword, "secret");
        // Resetting the toasts makes sure the missing-input text checked next comes from this
        // click, not the earlier one.
        ShadowToast.reset();
        click(a, R.id.btnRegister);
        assertEquals(missing, ShadowToast.getTextOfLatestToast());
        assertTrue(a.findViewById(R.id.btnRegister).isEnabled());

        // The name typed earlier plus a wrong password passes the local checks and reaches the
        // server.
        type(a, R.id.edPassword, "wrong");
        click(a, R.id.btnLogin);
        waitForToast("Wrong name or password");
        assertFalse(a.isFinishing());
        // A refused login stores no user.
        assertNull(Const.get_user(a));

        // All three register fields are now filled, with an email that the seeded learner already
        // uses.
        type(a, R.id.edRegEmail, "learner@example.com");
        click(a, R.id.btnRegister);
        waitForToast("This email is already registered");
        // After the server refuses the registration, the login button is usable again.
        assertTrue(a.findViewById(R.id.btnLogin).isEnabled());
    }

    @Test
    public void registerThenLoggedInByEmail() {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(a, R.id.edRegName, "Newcomer");
        type(a, R.id.edRegEmail, "new@example.com");
        type(a, R.id.edRegPassword, "secret");
        click(a, R.id.btnRegister);
        // Registration finishes the screen the same way a login does, and the new account becomes
        // the stored user.
        waitFor(a::isFinishing);

        assertEquals(2, shadowOf(a).getResultCode());
        UserInforDto user = Const.get_user(a);
        assertEquals("new@example.com", user.email);
        assertEquals("Newcomer", user.name);
        assertFalse(user.device_token.isEmpty());
    }

    @Test
    public void forgotPasswordShowsServerMessages() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.tvForgotPassword);
        Intent started = shadowOf(login).getNextStartedActivity();
        assertEquals(ForgotPasswordActivity.class.getName(), started.getComponent().getClassName());

        ForgotPasswordActivity a = Robolectric.buildActivity(ForgotPasswordActivity.class, started).setup().get();
        // A whitespace-only email is refused locally, and the button stays enabled.
        type(a, R.id.edEmail, "  ");
        click(a, R.id.btnLogin);
        assertEquals("missing input email", ShadowToast.getTextOfLatestToast());
        assertTrue(a.findViewById(R.id.btnLogin).isEnabled());

        type(a, R.id.edEmail, "learner@example.com");
        click(a, R.id.btnLogin);
        // The success message echoes the address that was typed.
        waitForToast("A link to reset your password has been sent to learner@example.com");

        type(a, R.id.edEmail, "nobody@example.com");
        click(a, R.id.btnLogin);
        waitForToast("This email is not registered");
    }
}
