/*
 * Drives MainActivity's fourth tab, fetched with page(activity, 3), through Robolectric against
 * the API server that ApiTestBase prepares. The tests cover the logged-out and logged-in layouts,
 * the edit-profile dialog, avatar and cover uploads behind a runtime permission request, and
 * logout. Most tests call loginAs before building the activity, so the tab starts with a stored
 * user. The first test instead logs in between the login click and the delivered result. What the
 * app saved is read back through Const.get_user on the application context, so the assertions
 * check stored data as well as what the screen shows.
 */
package com.quaravia.edu;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.quaravia.edu._class.Const;
import com.quaravia.edu._class.PrefManager;
import com.quaravia.edu.dto.UserInforDto;
import com.quaravia.edu.stub.ApiServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import static com.quaravia.edu.BoughtTabTest.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The profile tab (MainActivity's page 3) against the API
 * replacement.
 */
public class ProfileTabTest extends ApiTestBase {

    /**
     * Profile rows such as v1 to v8 reuse the same inner ids tv1 and tv2, so the row is found
     * first; searching the whole page for tv2 would find whichever row's tv2 comes first.
     */
    static String text(View root, int row, int id) {
        return ((TextView) root.findViewById(row).findViewById(id)).getText().toString();
    }

    /**
     * Reads the user the app keeps for the application; the logout test expects null here once the
     * user has logged out.
     */
    static UserInforDto stored() {
        return Const.get_user(RuntimeEnvironment.getApplication());
    }

    @Test
    public void profileShowsTheStoredUserAfterLoginAndOpensTheWebVersion() {
        // setup() runs create, start and resume while no user is stored, so the tab is built in
        // its logged-out layout.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View v = page(activity, 3);
        assertEquals(View.VISIBLE, v.findViewById(R.id.layout_not_login).getVisibility());
        assertEquals(View.GONE, v.findViewById(R.id.layout_login).getVisibility());
        v.findViewById(R.id.button_login).performClick();
        // The login screen is started for a result, and its intent is kept so that the result can
        // later be delivered to that same request.
        Intent login = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());

        // loginAs stores the learner before the result arrives, so the activity finds a user when
        // it handles the result.
        UserInforDto user = loginAs(LEARNER, LEARNER_PWD);
        // Result code 2 is the one the test sends as a successful login; after it, the tab must
        // switch to layout_login and fill its rows from the stored user.
        shadowOf(activity).receiveResult(login, 2, null);
        assertEquals(View.VISIBLE, v.findViewById(R.id.layout_login).getVisibility());
        assertEquals("Lan Tran", ((TextView) v.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("Lan Tran", text(v, R.id.v1, R.id.tv2));
        assertEquals("learner@example.com", text(v, R.id.v2, R.id.tv2));
        assertEquals("0901000002", text(v, R.id.v3, R.id.tv2));
        // The image views carry their image URL as a tag, so they can be compared with the stored
        // avatar and cover without looking at any bitmap.
        assertEquals(user.avatar, v.findViewById(R.id.ivAvatar).getTag());
        assertEquals(user.cover, v.findViewById(R.id.iv_cover).getTag());

        // without tel1 the phone row falls back to tel2
        user.tel1 = " ";
        // tel1 holds only a space, so a blank value is treated like a missing one and the phone
        // row shows tel2 instead.
        user.tel2 = "0911222333";
        // The changed user is written back as JSON through PrefManager, and update_ui_login then
        // redraws the tab from the stored data.
        new PrefManager(activity).setLogin_data(new Gson().toJson(user));
        activity.update_ui_login();
        assertEquals("0911222333", text(v, R.id.v3, R.id.tv2));

        // Row v7's label opens the web version as a VIEW intent; only the https scheme of its
        // address is checked.
        v.findViewById(R.id.v7).findViewById(R.id.tv1).performClick();
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("https", web.getData().getScheme());
    }

    @Test
    public void editProfileRefusesAnEmptyNameThenSavesOnTheServerAndOnScreen() {
        loginAs(LEARNER, LEARNER_PWD);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View v = page(activity, 3);
        // btnEdit shows the edit dialog, and the test waits until it is showing before reading the
        // prefilled fields.
        v.findViewById(R.id.btnEdit).performClick();
        final Dialog dialog = ShadowDialog.getLatestDialog();
        waitFor(() -> dialog.isShowing());
        EditText name = (EditText) dialog.findViewById(R.id.edUsername);
        assertEquals("Lan Tran", name.getText().toString());
        // The education field is filled from user_tag, which is where the saved value is found
        // further down.
        assertEquals("Student", ((EditText) dialog.findViewById(R.id.edEducation)).getText().toString());

        // A name of only spaces counts as empty: the update is refused with a toast, and the
        // button stays enabled so the user can try again.
        name.setText("  ");
        dialog.findViewById(R.id.btnUpdate).performClick();
        assertEquals("name can not null", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.findViewById(R.id.btnUpdate).isEnabled());

        name.setText("Lan Tran Thi");
        ((EditText) dialog.findViewById(R.id.edEducation)).setText("Graduate");
        dialog.findViewById(R.id.btnUpdate).performClick();
        // The dialog closes only after the update has gone through, so waiting for it to close
        // puts every later check after the save.
        waitFor(() -> !dialog.isShowing());

        // The new name must appear in three places: the tab header, row v1, and the activity's own
        // tv_user_name outside the tab.
        assertEquals("Lan Tran Thi", ((TextView) v.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("Lan Tran Thi", text(v, R.id.v1, R.id.tv2));
        assertEquals("Lan Tran Thi", ((TextView) activity.findViewById(R.id.tv_user_name)).getText().toString());
        // the untouched gender and birthday spinners send back what was stored
        UserInforDto user = stored();
        assertEquals("Lan Tran Thi", user.name);
        assertEquals("Graduate", user.user_tag);
        assertEquals("1", user.gender);
        assertEquals("2001-09-30", user.birthday);
        // Logging in again fetches the server's copy of the learner, which shows that the change
        // reached the server and was not only stored on the device.
        UserInforDto server = new Gson().fromJson(ApiServer.login(LEARNER, LEARNER_PWD), UserInforDto.class);
        assertEquals("Lan Tran Thi", server.name);
        assertEquals("2001-09-30", server.birthday);
    }

    @Test
    public void avatarAndCoverUploadAfterThePermissionAndShowTheirNewUrls() throws Exception {
        loginAs(LEARNER, LEARNER_PWD);
        // on a turned screen, whose tabs are built again
        MainActivity activity = MainActivityTest.turned();
        // The tab is fetched after the turn, so the test works on the rebuilt views and not on the
        // ones from before the configuration change.
        View v = page(activity, 3);
        // The same three permissions, in this order, are passed back with every
        // onRequestPermissionsResult call below.
        String[] perms = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

        // no permission yet: no menu, the permissions are asked for; a refusal shows a message
        v.findViewById(R.id.iv_change_avatar).performClick();
        // With no permission granted, the click opens no menu and asks for all three permissions
        // in one request.
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(3, shadowOf(activity).getLastRequestedPermission().requestedPermissions.length);
        int d = PackageManager.PERMISSION_DENIED, g = PackageManager.PERMISSION_GRANTED;
        // Request code 1 with only READ_EXTERNAL_STORAGE denied is enough to show the
        // permission_denied toast.
        activity.onRequestPermissionsResult(1, perms, new int[]{g, d, g});
        assertEquals(activity.getString(R.string.permission_denied), ShadowToast.getTextOfLatestToast());

        // granted: the gallery opens and the picked file uploads as the avatar
        shadowOf(activity.getApplication()).grantPermissions(perms);
        // grantPermissions lets later permission checks pass, and this all-granted result starts
        // the gallery picker that pick then answers.
        activity.onRequestPermissionsResult(1, perms, new int[]{g, g, g});
        File picture = new File(activity.getCacheDir(), "picked.jpg");
        // An 8 by 8 JPEG is written to the cache directory, so the picked Uri points at a real
        // file with a path.
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", picture);
        pick(activity, Uri.fromFile(picture));
        final View avatar = v.findViewById(R.id.ivAvatar);
        // Within this test the first upload comes back ending in files/1.jpg and the cover upload
        // ends in files/2.jpg.
        waitFor(() -> String.valueOf(avatar.getTag()).endsWith("files/1.jpg"));
        // The same URL is also tagged on tv_avatar, which sits in the activity outside the tab,
        // and is saved on the stored user.
        assertEquals(avatar.getTag(), activity.findViewById(R.id.tv_avatar).getTag());
        assertEquals(avatar.getTag(), stored().avatar);

        // with the permission: the menu's photo entry opens the gallery, here for the cover
        v.findViewById(R.id.iv_change_cover).performClick();
        // Now that the permissions are granted, the cover click shows a menu dialog instead of
        // asking again, and its ic_photo entry starts the picker.
        ShadowDialog.getLatestDialog().findViewById(R.id.ic_photo).performClick();
        pick(activity, Uri.fromFile(picture));
        final View cover = v.findViewById(R.id.iv_cover);
        waitFor(() -> String.valueOf(cover.getTag()).endsWith("files/2.jpg"));
        assertEquals(cover.getTag(), stored().cover);

        // a picked picture without a file path is not uploaded
        v.findViewById(R.id.iv_change_cover).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ic_photo).performClick();
        pick(activity, Uri.parse("content://media/external/images/media/99"));
        // A content Uri gives the app no file path, so it shows can_not_get_path_picture and the
        // stored cover keeps the files/2.jpg URL.
        assertEquals(activity.getString(R.string.can_not_get_path_picture), ShadowToast.getTextOfLatestToast());
        assertEquals(cover.getTag(), stored().cover);
    }

    /** The gallery the app started for a result answers with uri. */
    static void pick(MainActivity activity, Uri uri) {
        // Takes the most recent activity started for a result, checks that it is a picker, and
        // answers RESULT_OK with the Uri as data; the test fails if nothing was started.
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, picker.getAction());
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(uri));
    }

    @Test
    public void logoutAsksFirstThenLogsOutEverywhere() {
        loginAs(LEARNER, LEARNER_PWD);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View profile = page(activity, 3);
        // Logout is the label of row v8.
        View logout = profile.findViewById(R.id.v8).findViewById(R.id.tv1);

        logout.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The negative button only dismisses the confirmation, so the logged-in layout stays
        // visible.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals(View.VISIBLE, profile.findViewById(R.id.layout_login).getVisibility());

        logout.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After the positive button the logout reaches beyond this tab: the stored user is gone,
        // tv_user_name shows the login string, the notification area is hidden, and pages 1 and 2
        // show their logged-out layouts.
        final View notLogin = profile.findViewById(R.id.layout_not_login);
        waitFor(() -> notLogin.getVisibility() == View.VISIBLE);
        assertNull(stored());
        assertEquals(activity.getString(R.string.login), ((TextView) activity.findViewById(R.id.tv_user_name)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.layout_notification).getVisibility());
        assertEquals(View.VISIBLE, page(activity, 2).findViewById(R.id.layout_not_login).getVisibility());
        assertEquals(View.VISIBLE, page(activity, 1).findViewById(R.id.layout_not_login).getVisibility());
    }
}
