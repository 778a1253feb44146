/*
 * Exercises the VideoCapturePlus plugin inside a consented MainActivity by calling execute
 * directly and reading answers from a recording callback. A content provider under the media
 * authority answers the plugin's media-store query, and Robolectric's activity shadow records the
 * intents and permission requests the plugin starts. The tests feed outcomes back through
 * receiveResult or onRequestPermissionsResult. Covered are the once-only explanation dialog,
 * permission requests and the settings answer, the camera intent's extras, the JSON for captured
 * clips and its error codes, and getFormatData.
 */
package nl.ixdavia.plugins.videocaptureplus;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.RECORD_AUDIO;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static com.soltedex.merchant.MainActivityTest.launch;
import static com.soltedex.merchant.MainActivityTest.storeConsent;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;
import android.widget.TextView;

import com.soltedex.merchant.CordovaBridge;
import com.soltedex.merchant.CordovaBridge.Callback;
import com.soltedex.merchant.MainActivity;
import com.soltedex.merchant.R;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class VideoCapturePlusTest {
    /**
     * These are the permissions checked before the camera starts. Granting all three skips the
     * request step, and a request lists the missing ones in this order.
     */
    static final String[] PERMISSIONS = {CAMERA, WRITE_EXTERNAL_STORAGE, RECORD_AUDIO};
    /**
     * This key, in the activity's own preferences, marks the explanation dialog as accepted;
     * explained() sets it so that a test can skip the dialog.
     */
    static final String EXPLAINED = "COM_XW_CUSTOMER_ENABLE_VIDEO_CAMERA_PERMISSION_TAG";

    /** The device's media store, as getVideoContentUriFromFilePath queries it: one video, id 7. */
    public static class MediaStoreProvider extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            // Every requested column holds 7, so whichever column the plugin reads as the id, the
            // output URI ends in /7.
            cursor.addRow(Collections.nCopies(projection.length, 7));
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    MainActivity activity;
    CordovaPlugin plugin;
    Callback callback = new Callback();

    @Before
    public void start() {
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        // The shadowed MimeTypeMap knows only the mappings added this way, so without this mapping
        // FileHelper could not report video/mp4.
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("mp4", "video/mp4");
        // Consent comes first so that the launch creates the web view and registers the plugins;
        // otherwise CordovaBridge.plugin finds no web view.
        storeConsent();
        activity = launch();
        plugin = CordovaBridge.plugin(activity, "VideoCapturePlus");
    }

    void capture(String options) throws Exception {
        // The options object is wrapped as the single argument, and execute must accept the
        // action.
        assertTrue(plugin.execute("captureVideo", new JSONArray("[" + options + "]"), callback));
    }

    void explained() {
        activity.getPreferences(0).edit().putString(EXPLAINED, "true").commit();
    }

    /** The camera intent started for a result, past the system's permission requests. */
    Intent started() {
        IntentForResult request;
        // Takes started-for-result intents in order and drops all others. Each call consumes what
        // it reads, so a second call finds nothing until the camera is started again.
        while ((request = shadowOf(activity).getNextStartedActivityForResult()) != null) {
            if (MediaStore.ACTION_VIDEO_CAPTURE.equals(request.intent.getAction())) {
                return request.intent;
            }
        }
        return null;
    }

    void answer(int resultCode, File clip) {
        // Answers the next started-for-result intent. It must therefore follow capture without
        // started() having consumed that intent.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        // A clip comes back as a file: URI in the data intent, and no clip means the data is null.
        shadowOf(activity).receiveResult(request, resultCode, clip == null ? null : new Intent().setData(Uri.fromFile(clip)));
    }

    File clip(String name) throws Exception {
        File file = new File(activity.getCacheDir(), name);
        // The file holds three bytes, so the reported size is 3.
        Files.write(file.toPath(), new byte[] {1, 2, 3});
        return file;
    }

    /**
     * Exit leaves the call open with a kept NO_RESULT and starts nothing. OK stores the key and
     * goes on to the camera. The third capture must show no new dialog.
     */
    @Test
    public void firstCaptureExplainsThePermissionsUntilTheUserAgrees() throws Exception {
        shadowOf(activity.getApplication()).grantPermissions(PERMISSIONS);
        capture("{}");
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("示例应用需要申请获取您的文件读写权限,拍摄照片和录制视频",
                ((TextView) dialog.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals("使用文件读写权限是为了使用相册功能，使用相机权限是为了录制视频。",
                ((TextView) dialog.findViewById(R.id.tvContent)).getText().toString());
        dialog.findViewById(R.id.btnExit).performClick();
        assertEquals(PluginResult.Status.NO_RESULT.ordinal(), callback.last().getStatus());
        assertTrue(callback.last().getKeepCallback());
        assertNull(started());

        capture("{}");
        dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.findViewById(R.id.btnOk).performClick();
        assertEquals("true", activity.getPreferences(0).getString(EXPLAINED, null));
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, started().getAction());

        capture("{}");
        // The latest dialog is still the old object, so no new dialog was built.
        assertEquals(dialog, ShadowAlertDialog.getLatestDialog());
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, started().getAction());
    }

    @Test
    public void grantedPermissionsStartTheCameraWithTheOptions() throws Exception {
        explained();
        shadowOf(activity.getApplication()).grantPermissions(PERMISSIONS);
        capture("{\"highquality\":true,\"frontcamera\":true,\"duration\":15}");
        Intent intent = started();
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, intent.getAction());
        // Here highquality true gives quality 1, frontcamera true gives facing 1, and duration 15
        // gives a limit of 15.
        assertEquals(1, intent.getIntExtra(MediaStore.EXTRA_VIDEO_QUALITY, -1));
        assertEquals(1, intent.getIntExtra("android.intent.extras.CAMERA_FACING", -1));
        assertEquals(15, intent.getIntExtra(MediaStore.EXTRA_DURATION_LIMIT, -1));
        // The output location comes from the media-store row with id 7 and is passed as a string
        // extra, not as a Uri.
        assertEquals("content://media/external/video/media/7", intent.getStringExtra(MediaStore.EXTRA_OUTPUT));
    }

    /**
     * With only WRITE_EXTERNAL_STORAGE granted, the first capture asks for the rest once and
     * stores "true" under request in the plugin's own VideoCapturePlus preferences.
     */
    @Test
    public void missingPermissionsAreRequestedOnceThenPointToSettings() throws Exception {
        explained();
        shadowOf(activity.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
        capture("{}");
        PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[] {CAMERA, RECORD_AUDIO}, request.requestedPermissions);
        assertEquals("true", activity.getSharedPreferences("VideoCapturePlus", 0).getString("request", null));
        assertNull(started());

        // While that flag is stored and permissions are still missing, a capture asks again no
        // more and fails at once.
        capture("{}");
        assertEquals(PluginResult.Status.ERROR.ordinal(), callback.last().getStatus());
        assertEquals("show setting", callback.last().getStrMessage());

        // One denial in the answer gives an ERROR whose message is the number 20, not a quoted
        // string, and the camera does not start.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PERMISSION_GRANTED, PERMISSION_DENIED});
        assertEquals(PluginResult.Status.ERROR.ordinal(), callback.last().getStatus());
        assertEquals("20", callback.last().getMessage());
        assertNull(started());

        // Clearing the plugin's preferences resets the once-only request, so the next capture asks
        // again.
        activity.getSharedPreferences("VideoCapturePlus", 0).edit().clear().commit();
        capture("{}");
        request = shadowOf(activity).getLastRequestedPermission();
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PERMISSION_GRANTED, PERMISSION_GRANTED});
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, started().getAction());
    }

    /**
     * With limit 1, the first clip ends the call. The message is a JSON array text with one object
     * per clip.
     */
    @Test
    public void capturedClipsAreSentAsMediaFilesWhenTheLimitIsReached() throws Exception {
        explained();
        shadowOf(activity.getApplication()).grantPermissions(PERMISSIONS);
        File clip = clip("clip.mp4");
        capture("{\"limit\":1}");
        answer(Activity.RESULT_OK, clip);
        JSONArray files = new JSONArray(callback.last().getMessage());
        assertEquals(1, files.length());
        JSONObject file = files.getJSONObject(0);
        assertEquals("clip.mp4", file.getString("name"));
        // fullPath is the file URI string in java.io.File's form, and lastModifiedDate is in
        // milliseconds as File.lastModified gives it.
        assertEquals(clip.toURI().toString(), file.getString("fullPath"));
        assertEquals("video/mp4", file.getString("type"));
        assertEquals(clip.lastModified(), file.getLong("lastModifiedDate"));
        assertEquals(3, file.getLong("size"));

        // Clearing the results lets the emptiness check below prove that the first clip sent
        // nothing.
        callback.results.clear();
        capture("{\"limit\":2}");
        answer(Activity.RESULT_OK, clip);
        // With limit 2, the first clip only starts the camera again, and the next answer goes to
        // that new request.
        assertTrue(callback.results.isEmpty());
        // A cancel after at least one clip ends the call with OK and the clips collected so far,
        // here one.
        answer(Activity.RESULT_CANCELED, null);
        assertEquals(PluginResult.Status.OK.ordinal(), callback.last().getStatus());
        assertEquals(1, new JSONArray(callback.last().getMessage()).length());
    }

    /**
     * With no clip collected, both a cancel and any other result code give an ERROR whose JSON has
     * code 3; only the message differs.
     */
    @Test
    public void failedCapturesWithoutClipsAnswerErrorCode3() throws Exception {
        explained();
        shadowOf(activity.getApplication()).grantPermissions(PERMISSIONS);
        capture("{}");
        answer(Activity.RESULT_CANCELED, null);
        JSONObject error = new JSONObject(callback.last().getMessage());
        assertEquals(PluginResult.Status.ERROR.ordinal(), callback.last().getStatus());
        assertEquals(3, error.getInt("code"));
        assertEquals("Canceled.", error.getString("message"));

        capture("{}");
        // RESULT_FIRST_USER is a code that is neither OK nor CANCELED.
        answer(Activity.RESULT_FIRST_USER, null);
        error = new JSONObject(callback.last().getMessage());
        assertEquals(3, error.getInt("code"));
        assertEquals("Did not complete!", error.getString("message"));
    }

    @Test
    public void getFormatDataReadsVideoSizeAndDurationOnlyForVideoTypes() throws Exception {
        File video = clip("clip.mp4");
        File text = clip("notes.txt");
        // The media info ties 2999 ms to this path only. The listener gives every player created
        // afterwards a 1280x720 frame through the shadow's private fields.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.getPath()), new ShadowMediaPlayer.MediaInfo(2999, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> {
            ReflectionHelpers.setField(shadow, "videoWidth", 1280);
            ReflectionHelpers.setField(shadow, "videoHeight", 720);
        });
        // An empty type is handled as a video type.
        for (String mimeType : new String[] {"video/mp4", ""}) {
            plugin.execute("getFormatData", new JSONArray().put(video.getPath()).put(mimeType), callback);
            JSONObject data = new JSONObject(callback.last().getMessage());
            // 2999 ms becomes 2, so the duration is whole seconds cut down, not rounded.
            assertEquals(2, data.getInt("duration"));
            assertEquals(720, data.getInt("height"));
            assertEquals(1280, data.getInt("width"));
        }
        // A non-video type gives zero for every number and an empty codecs string, even though the
        // file exists.
        plugin.execute("getFormatData", new JSONArray().put(text.getPath()).put("text/plain"), callback);
        JSONObject data = new JSONObject(callback.last().getMessage());
        assertEquals(0, data.getInt("duration"));
        assertEquals(0, data.getInt("height"));
        assertEquals(0, data.getInt("bitrate"));
        assertEquals("", data.getString("codecs"));
    }
}
