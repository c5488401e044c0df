/*
 * Tests profile uploads and the skill link against the cloud server. An avatar is picked in the
 * app's own picker, and feedback is sent with two photos served by a registered content provider.
 * The skill link goes through the phone's screen for app links, a sign-in intent resolved to the
 * browser, and redirect VIEW intents back into ProfileActivity. Uploads are checked by comparing
 * MD5s of the local files with bytes fetched back from the cloud: the avatar thumbnail's URL and
 * the ETags in the upload listing. Pictures are one-colour PNGs written with ImageIO, so the bytes
 * that should arrive are known.
 */
package com.dalvevio.superapp.deviceModule.my.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.Request;
import com.dalvevio.api.DeviceManager;
import com.dalvevio.data.model.OgeCommonDeviceModel;
import com.dalvevio.superapp.R;
import com.dalvevio.superapp.deviceModule.MainActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import app.util.Md5Utils;
import standin.AppDriver;
import standin.AppTest;
import standin.host.OpenByDefaultSettings;
import standin.server.CloudServer;

/**
 * The profile's uploads and skill link against the stand-in cloud: a new avatar picked in the app's own picker
 * and shown on the Me tab, feedback from Tech support with two photos from the phone's gallery, the skill link
 * state, and the skill link from the app link selected in the phone's settings through the sign-in page and back.
 */
public class ProfileUploadTest extends AppTest {

    @Test
    public void aNewAvatarIsUploadedAndShowsOnTheMeTab() throws Exception {
        MainActivity main = loginToMeTab();
        ImageView head = main.findViewById(R.id.img_head);
        ProfileActivity profile = openProfile(main);
        // Written into the profile's sandbox directory, where the app's picker finds it.
        File picture = picture(new File(profile.getSandboxDirectory(), "avatar.png"), 0x3366cc);
        // Image read permission is granted before the picker opens, so no permission prompt stops
        // the flow.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        // Waiting for the nickname makes sure the profile has loaded before Save sends it back.
        assertTrue(AppDriver.waitFor(() -> profile.nicknameInput.getText().length() > 0, 10));

        profile.avatarEditButton.performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.button3).performClick(); // from the album
        profile.saveButton.performClick();

        // The Me tab's avatar has loaded the stand-in's thumbnail, which is the picked picture.
        assertTrue(AppDriver.waitFor(() -> !thumbnailUrl().isEmpty()
                && AppDriver.cloud.timesServed(URI.create(thumbnailUrl()).getPath().substring(1)) > 0
                && head.getTag(R.id.glide_custom_view_target_tag) instanceof Request
                && ((Request) head.getTag(R.id.glide_custom_view_target_tag)).isComplete(), 15));
        // The served thumbnail must have the same MD5 as the picture that was picked.
        assertEquals(Md5Utils.md5Bytes(Files.readAllBytes(picture.toPath())),
                Md5Utils.md5Bytes(read(new URL(thumbnailUrl()))));
    }

    @Test
    public void feedbackAsksForTextAndADeviceThenIsSubmittedWithTwoPhotos() throws Exception {
        TechSupportActivity support = TechSupportTest.openTechSupport();
        // The device selector needs devices, so the test waits until the device manager has some.
        assertTrue(AppDriver.waitFor(() -> !DeviceManager.getInstance().getDevices().isEmpty(), 10));
        File photos = RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        List<File> gallery = List.of(picture(new File(photos, "one.png"), 0xcc3300),
                picture(new File(photos, "two.png"), 0x33cc00));
        // Registered under the media authority, so the app's MediaStore image queries are answered
        // from this gallery.
        ShadowContentResolver.registerProviderInternal("media", new Gallery(gallery));
        ((RecyclerView) support.findViewById(R.id.more_recycler_view)).getChildAt(2).performClick();
        FeedbackActivity feedback = AppDriver.open(support, FeedbackActivity.class);

        // An empty submit is refused for missing text first; the device is asked for only after
        // text is entered.
        feedback.submitButton.performClick();
        assertEquals(feedback.getString(R.string.si_common_empty_content), ShadowToast.getTextOfLatestToast());
        ((EditText) feedback.findViewById(R.id.etContent)).setText("The plug switches off by itself at night");
        feedback.submitButton.performClick();
        assertEquals(feedback.getString(R.string.si_common_empty_device_name), ShadowToast.getTextOfLatestToast());
        feedback.deviceSelector.performClick();
        ListView devices = feedback.devicePopup.listView;
        // Clicks every row whose device name equals the plug's name.
        for (int i = 0; i < devices.getAdapter().getCount(); i++) {
            if (AppDriver.plug.getName().equals(((OgeCommonDeviceModel) devices.getAdapter().getItem(i)).getDeviceName())) {
                devices.performItemClick(null, i, i);
            }
        }
        // The nav bar's right button opens the photo source popup.
        feedback.navBar.findViewById(R.id.right_layout).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.button3).performClick(); // several from the album
        feedback.submitButton.performClick();

        String submitted = feedback.getString(R.string.si_common_commit_success);
        assertTrue(AppDriver.waitFor(() -> ShadowToast.showedToast(submitted), 10));
        assertTrue(feedback.isFinishing());
        List<String> expected = new ArrayList<>();
        for (File photo : gallery) {
            expected.add(Md5Utils.md5Bytes(Files.readAllBytes(photo.toPath())));
        }
        // containsAll, since the store may also hold other uploads; both photos must be among
        // them.
        assertTrue(AppDriver.waitFor(() -> storedMd5s().containsAll(expected), 10));
    }

    @Test
    public void theSkillLinkShownOnTheProfileComesFromTheCloudAndLinksThroughTheSelectedAppLink() throws Exception {
        MainActivity main = loginToMeTab();
        main.findViewById(R.id.img_head).performClick();
        ActivityController<ProfileActivity> profile =
                Robolectric.buildActivity(ProfileActivity.class, AppDriver.next(main)).setup();
        // Labels are compared exactly, case included: this one is the starting label before any
        // link.
        assertTrue(AppDriver.waitFor(() -> profile.get().alexaBindButton.getText().toString().equals("UnBind"), 10));

        // No app link host is verified: the app asks the user to select its link in the phone's settings.
        profile.get().alexaBindButton.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // Select Link
        Intent openByDefault = AppDriver.next(profile.get());
        PackageManager packages = RuntimeEnvironment.getApplication().getPackageManager();
        // The intent must resolve to the settings screen for opening links by default.
        assertEquals(OpenByDefaultSettings.class.getName(), packages.resolveActivity(openByDefault, 0).activityInfo.name);
        // The profile is paused and stopped as if the user had left it for the settings screen.
        profile.pause().stop();
        ActivityController<OpenByDefaultSettings> settings =
                Robolectric.buildActivity(OpenByDefaultSettings.class, openByDefault).setup();
        ListView hosts = AppDriver.find(settings.get().getWindow().getDecorView(), ListView.class);
        // Selects the app link host row so the host counts as verified when the profile resumes.
        for (int i = 0; i < hosts.getCount(); i++) {
            if ("applink.example".equals(hosts.getItemAtPosition(i))) {
                hosts.performItemClick(hosts.getChildAt(i), i, hosts.getItemIdAtPosition(i));
            }
        }
        settings.pause().stop().destroy(); // back to the profile
        // Restarting and resuming stands for the user coming back to the profile.
        profile.restart().resume();

        profile.get().alexaBindButton.performClick();
        Intent signIn = AppDriver.next(profile.get()); // the Amazon app is not installed: its sign-in page in the browser
        assertEquals("com.android.browser.BrowserActivity", packages.resolveActivity(signIn, 0).activityInfo.name);
        // Checks the sign-in intent's data prefix, with the data string as the failure message.
        assertTrue(signIn.getDataString(), signIn.getDataString().startsWith("https://www.amazon.com/ap/oa?"));

        // The account-linking page sends the user back with its code and the state it was given through the app's
        // VIEW link; a code that comes with another state links nothing.
        Intent other = new Intent(Intent.ACTION_VIEW, Uri.parse("https://redirect.example/?code=ANcode41&state=wwwwer343432222"));
        // A redirect whose state differs from the one the app sent must leave alexaLinked false
        // for the whole wait.
        ProfileActivity refused = Robolectric.buildActivity(ProfileActivity.class, other).setup().get();
        assertFalse(AppDriver.waitFor(() -> refused.alexaLinked, 3));
        // The state is copied from the sign-in intent, so this redirect carries exactly what the
        // app sent.
        Intent back = new Intent(Intent.ACTION_VIEW, Uri.parse("https://redirect.example/?code=ANcode42&state="
                + signIn.getData().getQueryParameter("state")));
        // The VIEW link must resolve to ProfileActivity, so the redirect reaches the profile.
        assertEquals(ProfileActivity.class.getName(), packages.resolveActivity(back, 0).activityInfo.name);
        ProfileActivity linked = Robolectric.buildActivity(ProfileActivity.class, back).setup().get();
        // The linked label is bind; after unlinking it reads unBind, and a freshly opened profile
        // reads UnBind.
        assertTrue(AppDriver.waitFor(() -> linked.alexaBindButton.getText().toString().equals("bind"), 10));

        ProfileActivity again = openProfile(main);
        assertTrue(AppDriver.waitFor(() -> again.alexaBindButton.getText().toString().equals("bind"), 10));
        again.alexaBindButton.performClick(); // unlink
        assertTrue(AppDriver.waitFor(() -> again.alexaBindButton.getText().toString().equals("unBind"), 10));
        // The linked flag is cleared after unlinking.
        assertFalse(again.alexaLinked); // so its next tap links again instead of unlinking a second time
        ProfileActivity after = openProfile(main);
        // A profile opened after the unlink shows the same label as at the start.
        assertTrue(AppDriver.waitFor(() -> after.alexaBindButton.getText().toString().equals("UnBind"), 10));
    }

    private static MainActivity loginToMeTab() throws InterruptedException {
        MainActivity main = AppDriver.login(CloudServer.DEMO_ACCOUNT, CloudServer.DEMO_PASSWORD);
        // Leaves the Me tab selected, where img_head sits.
        main.findViewById(R.id.main_tab_mine).performClick();
        return main;
    }

    private static ProfileActivity openProfile(MainActivity main) throws InterruptedException {
        main.findViewById(R.id.img_head).performClick();
        return AppDriver.open(main, ProfileActivity.class);
    }

    private static String thumbnailUrl() {
        // Gives an empty string when there is no user info; a null thumbnail URL becomes the text
        // "null" through String.valueOf.
        return DeviceManager.getInstance().getUserInfo() == null ? ""
                : String.valueOf(DeviceManager.getInstance().getUserInfo().getHeadImgThumbnailURL());
    }

    /** The MD5s of the files the stand-in's store holds, as its listing gives them. */
    private static List<String> storedMd5s() {
        List<String> md5s = new ArrayList<>();
        try {
            // The cloud's store listing is JSON; each entry of its Contents array carries an ETag,
            // which is read as the file's MD5.
            String listing = new String(read(new URL("http://127.0.0.1:" + AppDriver.cloud.getHttpPort() + "/Upload/")),
                    StandardCharsets.UTF_8);
            for (JsonElement object : JsonParser.parseString(listing).getAsJsonObject().getAsJsonArray("Contents")) {
                md5s.add(object.getAsJsonObject().get("ETag").getAsString());
            }
        } catch (IOException e) {
            // IOException is turned into an AssertionError, so this can run inside waitFor lambdas
            // without a checked exception.
            throw new AssertionError(e);
        }
        return md5s;
    }

    private static byte[] read(URL url) throws IOException {
        // try-with-resources closes the stream even when the read fails.
        try (InputStream in = url.openStream()) {
            return in.readAllBytes();
        }
    }

    /** A small one-colour PNG. */
    private static File picture(File file, int rgb) throws IOException {
        // A 24 by 16 image with every pixel set to the colour; Gallery reports the same size.
        BufferedImage image = new BufferedImage(24, 16, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                image.setRGB(x, y, rgb);
            }
        }
        // Creates the parent directories first, so ImageIO can write into a new folder.
        file.getParentFile().mkdirs();
        ImageIO.write(image, "png", file);
        return file;
    }

    /** The phone's gallery (MediaStore images): these files, newest first. */
    private static final class Gallery extends ContentProvider {
        private final List<File> files;

        Gallery(List<File> files) {
            this.files = files;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Only the asked-for columns are filled; any column not known here gets null.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (int i = files.size() - 1; i >= 0; i--) {
                MatrixCursor.RowBuilder row = cursor.newRow();
                for (String column : projection) {
                    // _id is the list position plus one: with two files, the first row is two.png
                    // with _id 2 and the second is one.png with _id 1.
                    row.add(column, column.equals("_id") ? i + 1 : column.equals("_data") ? files.get(i).getAbsolutePath()
                            : column.equals("_display_name") ? files.get(i).getName()
                            : column.equals("mime_type") ? "image/png" : column.equals("_size") ? files.get(i).length()
                            : column.equals("width") ? 24 : column.equals("height") ? 16 : null);
                }
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            // Returning true marks the provider as ready.
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        /**
         * Writes are not supported: insert gives null, and delete and update report zero rows.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
