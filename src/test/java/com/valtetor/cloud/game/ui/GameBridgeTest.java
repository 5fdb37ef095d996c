/*
 * Tests what the game asks of the phone, each request arriving through an SDK callback on an
 * activity that InGameTestBase starts. Cloud files are modelled as a folder under the app cache
 * named by the current cloud id. The screenshot test puts a file there and expects it copied to
 * the public Pictures folder; the upload test expects a picked picture copied into it. The Gallery
 * provider, registered under the media authority, answers the picker's content URI with one
 * configurable row. Permission requests go through grantThroughTheGuide, which confirms the
 * explanation dialog and replies as the system's permission screen would.
 */
package com.valtetor.cloud.game.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;

import com.netease.wdsky.gmc.R;
import com.privilin.hmcp.HmcpManager;
import com.valtetor.cloud.game.widget.CommonDialog;
import com.valtetor.cloud.game.widget.FunctionGuideDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

/**
 * What the game asks of the phone: save a screenshot, upload a picture, share text, open a link,
 * the microphone and the camera, the location.
 */
@RunWith(RobolectricTestRunner.class)
public class GameBridgeTest extends InGameTestBase {

    /**
     * The Robolectric application, used for its cache and files folders, its permissions and its
     * strings.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void aScreenshotFromTheGameIsSavedToThePhone() throws Exception {
        ZennoRioActivity activity = startGame(null);
        // The save writes to shared storage, so write access is granted before the game asks.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The game has taken a screenshot on the cloud device.
        File cloud = new File(app.getCacheDir(), "hmcp_cloud/" + HmcpManager.getInstance().getCloudId());
        cloud.mkdirs();
        // 2048 zero bytes give the file a size that the saved copy can be checked against.
        Files.write(new File(cloud, "shot_1.png").toPath(), new byte[2048]);
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "CP_shot_1.png");
        // A copy left by an earlier run is removed, so the length check sees only this save.
        saved.delete();

        // The status names shot_1.png; the app saves it into Pictures under the name
        // CP_shot_1.png.
        sdk(activity).onCloudDeviceStatus("{\"type\":\"screen_cap\",\"image_name\":\"shot_1.png\"}");

        // The app's own download may toast (the stand-in phone has no free space) after the success toast.
        awaitFor(10, () -> toasts().contains(string(R.string.toast_download_pic_success)));
        // The saved file has the same length as the cloud file, so the whole file was copied.
        assertEquals(2048, saved.length());
    }

    @Test
    public void aPhonePictureIsUploadedIntoTheGameAndAWrongOneRefused() throws Exception {
        ZennoRioActivity activity = startGame(null);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Robolectric.setupContentProvider(Gallery.class, "media");
        // The real file that a good pick points to; 4096 bytes lies inside the accepted size
        // range.
        File picture = new File(app.getFilesDir(), "holiday.png");
        Files.write(picture.toPath(), new byte[4096]);

        // Only jpg/png pictures of 1 KB to 5 MB are taken.
        Gallery.show(new File(app.getFilesDir(), "funny.gif").getPath(), 4096);
        pickPicture(activity);
        assertEquals(string(R.string.toast_upload_pic_fail), latestToast());
        // 6 * 1024 * 1024 bytes is 6 MB, above the 5 MB limit, so this png is refused for its
        // size.
        Gallery.show(picture.getPath(), 6 * 1024 * 1024);
        pickPicture(activity);
        assertEquals(string(R.string.toast_upload_pic_fail), latestToast());
        // One deleted from the gallery meanwhile.
        Gallery.show(null, 0);
        pickPicture(activity);
        assertEquals(string(R.string.toast_upload_pic_fail), latestToast());
        // A refused pick leaves no upload waiting.
        assertNull(activity.pendingUpload);

        // A good one is uploaded when the game is back from the picker.
        Gallery.show(picture.getPath(), 4096);
        Intent pick = openPicker(activity);
        // The result is delivered while the activity is stopped, as when the user comes back from
        // a picker app; the upload runs once the activity resumes.
        controller.pause().stop();
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        controller.restart().resume();

        File uploaded = new File(app.getCacheDir(), "hmcp_cloud/" + HmcpManager.getInstance().getCloudId() + "/holiday.png");
        // The upload can finish after resume, so the success toast is awaited before the file size
        // is read.
        awaitFor(10, () -> string(R.string.toast_upload_pic_success).equals(latestToast()));
        assertEquals(4096, uploaded.length());
        // The pending upload is cleared once it has been handled.
        assertNull(activity.pendingUpload);
    }

    @Test
    public void textFromTheGameIsSharedAndItsLinksOpenInTheBrowser() throws Exception {
        ZennoRioActivity activity = startGame(null);

        // android_share carries the text to share in data.content.
        sdk(activity).onCloudDeviceStatus("{\"type\":\"android_share\",\"data\":{\"content\":\"Come and play\"}}");
        idleFor(100);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The send intent is wrapped in a chooser titled with the app's share title.
        assertEquals(string(R.string.dialog_share_title), chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("Come and play", send.getStringExtra(Intent.EXTRA_TEXT));

        // A toUrl message opens the link with a VIEW intent.
        sdk(activity).onMessage(message("{\"toUrl\":\"https://example.com/event\"}"));
        idleFor(100);
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("https://example.com/event"), view.getData());
    }

    @Test
    public void microphoneAndCameraAreAskedForAndRelayedToTheGame() throws Exception {
        ZennoRioActivity activity = startGame(null);

        sdk(activity).onPermissionNotGranted(Manifest.permission.RECORD_AUDIO);
        grantThroughTheGuide(activity, R.string.dialog_title_recode_audio_permission, Manifest.permission.RECORD_AUDIO);
        // The video view keeps its recording state in a private field, read here by reflection to
        // see that the grant was passed on to it.
        assertTrue(ReflectionHelpers.<Boolean>getField(activity.videoView, "recording"));

        sdk(activity).onPermissionNotGranted(Manifest.permission.CAMERA);
        grantThroughTheGuide(activity, R.string.dialog_title_camera_permission, Manifest.permission.CAMERA);
        // The results of the permissions the video view has been given; the camera must be
        // recorded as granted.
        Map<String, Boolean> results = ReflectionHelpers.getField(activity.videoView, "permissionResults");
        assertEquals(Boolean.TRUE, results.get(Manifest.permission.CAMERA));
    }

    @Test
    public void theGameAsksForTheLocationAndGetsIt() throws Exception {
        ZennoRioActivity activity = startGame(null);
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // Location is switched on and GPS is given a known last fix, so the app has a position to
        // send.
        shadowOf(locationManager).setLocationEnabled(true);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(30.25);
        here.setLongitude(120.5);
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        // Earlier C2123 reports are counted, so the await below waits for a new one.
        int sent = count("C2123");

        sdk(activity).onCloudDeviceStatus("{\"type\":\"gps\"}");
        grantThroughTheGuide(activity, R.string.dialog_title_location_permission,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);

        awaitFor(10, () -> count("C2123") > sent);
        // The reply holds only the latitude and longitude of the last known GPS fix.
        assertEquals("{\"latitude\":30.25,\"longitude\":120.5}", lastData("C2123"));
    }

    /**
     * The explanation dialog, its confirm button, then the system asks and the user allows.
     */
    private void grantThroughTheGuide(ZennoRioActivity activity, int title, String... permissions) {
        // Runs the main looper so the permission request can show its guide dialog.
        idleFor(100);
        Dialog guide = ShadowDialog.getLatestDialog();
        // String.valueOf puts the actual dialog, or null, into the failure message.
        assertTrue(String.valueOf(guide), guide instanceof FunctionGuideDialog);
        assertEquals(string(title), text(guide, R.id.tv_title));
        // tv_right is the guide's confirm button; clicking it starts the system permission
        // request.
        guide.findViewById(R.id.tv_right).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // The permissions must be requested together and in the given order.
        assertArrayEquals(permissions, request.requestedPermissions);
        // Granting them on the shadow application makes later permission checks pass, not only the
        // result delivered below.
        shadowOf(app).grantPermissions(permissions);
        // One granted result for each requested permission, matching the names array the result
        // carries.
        int[] granted = new int[permissions.length];
        java.util.Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        // The system's answer comes back as the result of its permission screen, which also ends the request.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, permissions)
                        .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, granted));
        // Runs the app's handling of the permission result.
        idleFor(100);
    }

    /**
     * The game asks for a gallery picture; the app explains the upload and opens the picker.
     */
    private Intent openPicker(ZennoRioActivity activity) {
        // open_gallery is the game's request to pick a picture from the phone.
        sdk(activity).onCloudDeviceStatus("{\"type\":\"open_gallery\"}");
        idleFor(100);
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(String.valueOf(notice), notice instanceof CommonDialog);
        // Confirming the notice starts the picker for a result.
        notice.findViewById(R.id.tv_right).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull(pick);
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // Returned so the caller delivers the result itself, either at once or around a stop and
        // restart.
        return pick.intent;
    }

    /**
     * Runs one full pick against whatever row Gallery currently holds.
     */
    private void pickPicture(ZennoRioActivity activity) {
        // Toasts are reset first, so latestToast sees only the outcome of this pick.
        ShadowToast.reset();
        Intent pick = openPicker(activity);
        // Every pick answers with the same URI; only Gallery's row changes between calls.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        idleFor(100);
    }

    /**
     * The phone's picture store: one picture, with its file path and size.
     */
    public static class Gallery extends ContentProvider {
        /**
         * Static, so the values the test sets through show are seen by the provider instance that
         * Robolectric creates.
         */
        private static String path;
        private static long size;

        /**
         * Sets the row the next query returns; a null path means no row at all.
         */
        static void show(String path, long size) {
            Gallery.path = path;
            Gallery.size = size;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // The row puts the path first and the size second, so it fits only a two-column
            // projection in that order.
            MatrixCursor cursor = new MatrixCursor(projection);
            if (path != null) {
                cursor.addRow(new Object[]{path, size});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Every URI is reported as an image.
            return "image/*";
        }

        /**
         * The provider is read-only: insert, delete and update change nothing.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}
