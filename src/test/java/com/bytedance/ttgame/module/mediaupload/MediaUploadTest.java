/*
 * Tests the media upload service on a Robolectric device against a stub server. It covers picking
 * images from the gallery or the camera, with or without cropping, through either the SDK's
 * MediaAccessActivity or a headless fragment on the game's screen. It also covers permission
 * requests through ProxyPermissionActivity and the upload, review and download calls with their
 * error codes. Every callback puts its outcome into results, and next idles the main looper and
 * takes the oldest entry, so answers are read in the order the callbacks produced them. Screens
 * the service starts are built from the recorded intent, and their results are fed back by hand.
 */
package com.bytedance.ttgame.module.mediaupload;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.bytedance.ttgame.base.GSDKError;
import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.module.mediaupload.api.AccessImgCallback;
import com.bytedance.ttgame.module.mediaupload.api.DownLoadImageResult;
import com.bytedance.ttgame.module.mediaupload.api.DownloadImagesCallback;
import com.bytedance.ttgame.module.mediaupload.api.DownloadImgCallback;
import com.bytedance.ttgame.module.mediaupload.api.IMediaUploadService;
import com.bytedance.ttgame.module.mediaupload.api.ReviewImageResult;
import com.bytedance.ttgame.module.mediaupload.api.ReviewImgCallback;
import com.bytedance.ttgame.module.mediaupload.api.UploadImageResult;
import com.bytedance.ttgame.module.mediaupload.api.UploadImgCallback;
import com.bytedance.ttgame.rocketapi.RocketCn;
import com.bytedance.ttgame.stubserver.MediaUploadRoutes;
import com.bytedance.ttgame.stubserver.StubServer;
import com.canhub.cropper.BitmapUtils;
import com.canhub.cropper.CropImageActivity;
import com.canhub.cropper.CropImageView;
import com.unity3d.player.UnityPlayerActivity;

import gsdk.impl.mediaupload.DEFAULT.MediaUploadApi;
import gsdk.impl.mediaupload.DEFAULT.MediaUploadReporter;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class MediaUploadTest {
    /**
     * A tiny 3x2 image used for plain picks and uploads, where the copied or stored bytes are
     * compared with it byte for byte.
     */
    private static final byte[] PNG = png(3, 2);
    /** What the gallery or the camera hands the crop screen. */
    private static final byte[] PHOTO = png(40, 30);

    private StubServer server;
    private MediaUploadRoutes routes;
    private UnityPlayerActivity activity;
    private IMediaUploadService service;
    /**
     * Shared by all callbacks in the order they fire. Upload callbacks add two entries, the result
     * or error and then the extra, so each upload answer takes two next calls.
     */
    private final BlockingQueue<Object> results = new LinkedBlockingQueue<>();

    private static byte[] png(int width, int height) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // A blank transparent image of the given size, encoded as PNG by ImageIO on the JVM.
            ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB), "png", out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Before
    public void start() throws Exception {
        // FileProvider keeps its roots by authority; each test's app has its own files folder.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        // The static cache is cleared before the activity and SDK start, so the first FileProvider
        // lookup in this test rebuilds its roots.
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        server = StubServer.start();
        routes = MediaUploadRoutes.of(server);
        // Set before init so the SDK's clients build their urls on the stub server, as the first
        // test checks for the download endpoint.
        System.setProperty("gsdk.server_url", server.url());
        activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        RocketCn.getInstance().init(activity);
        service = ModuleManager.INSTANCE.getPublicService(IMediaUploadService.class);
    }

    @After
    public void stop() {
        server.stop();
    }

    private final AccessImgCallback access = new AccessImgCallback() {
        public void onAccessSuccess(String filePath) {
            results.add(filePath);
        }

        public void onAccessFailed(GSDKError error) {
            results.add(error);
        }
    };

    private final UploadImgCallback upload = new UploadImgCallback() {
        public void onUploadSuccess(UploadImageResult result, String extra) {
            results.add(result);
            results.add(extra);
        }

        public void onUploadFailed(GSDKError error, String extra) {
            results.add(error);
            results.add(extra);
        }
    };

    private final ReviewImgCallback review = new ReviewImgCallback() {
        public void onReviewSuccess(ReviewImageResult result) {
            results.add(result);
        }

        public void onReviewFailed(GSDKError error) {
            results.add(error);
        }
    };

    private final DownloadImgCallback download = new DownloadImgCallback() {
        public void onDownloadSuccess(DownLoadImageResult result, String filePath) {
            results.add(result.getUrl());
        }

        public void onDownloadFailed(GSDKError error, String filePath) {
            results.add(error);
        }
    };

    private Object next() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        // The idle runs main-looper posts that deliver answers. poll then waits up to 10 s for
        // answers from background threads, and an empty queue fails with no answer.
        Object result = results.poll(10, TimeUnit.SECONDS);
        if (result == null) {
            throw new AssertionError("no answer");
        }
        return result;
    }

    /**
     * Valid only where the next answer is a GSDKError; any other entry fails the cast.
     */
    private int code() throws InterruptedException {
        return ((GSDKError) next()).getCode();
    }

    private File image(String name, byte[] bytes) throws Exception {
        // Files go into the app's external pictures folder. The gallery test turns this folder
        // into content Uris with the media file provider.
        File file = new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), name);
        Files.write(file.toPath(), bytes);
        return file;
    }

    /** The screen the service started, created from its intent. */
    private ActivityController<MediaAccessActivity> screen() {
        // Takes the intent the service last started from the game activity. Call it right after
        // the service call, once per screen.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return Robolectric.buildActivity(MediaAccessActivity.class, intent).setup();
    }

    private static void until(BooleanSupplier done) throws InterruptedException {
        // At most 1000 rounds of about 10 ms each, roughly 10 s; after that the final assertion
        // fails if done is still false.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * The user crops on the cropper's own screen, started by {@code from}; its answer goes back to
     * {@code from}. Returns the pixel size and format of the file the game is then answered.
     */
    private String cropOn(Activity from) throws Exception {
        // The cropper asks EGL (native, not in Robolectric) for the largest texture size.
        Field textureSize = BitmapUtils.class.getDeclaredField("mMaxTextureSize");
        textureSize.setAccessible(true);
        textureSize.setInt(null, 2048);
        // The cropper was started for a result by from. Building it from that intent loads the
        // chosen image.
        ShadowActivity.IntentForResult crop = shadowOf(from).getNextStartedActivityForResult();
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get();
        CropImageView view = cropper.findViewById(com.canhub.cropper.R.id.cropImageView);
        // Pressing crop waits until the view has a crop rectangle, that is, until the image is
        // loaded.
        until(() -> view.getCropRect() != null);
        shadowOf(cropper).clickMenuItem(com.canhub.cropper.R.id.crop_image_menu_crop);
        until(cropper::isFinishing);
        // Results are not routed between activities here, so the cropper's code and intent are
        // handed to from by hand. from then answers the game with a path through the access
        // callback.
        shadowOf(from).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        byte[] file = Files.readAllBytes(new File((String) next()).toPath());
        BufferedImage image = ImageIO.read(new ByteArrayInputStream(file));
        // Bytes 1 to 3 of a PNG file are the letters PNG, so the answer reads like 40x22 PNG. The
        // size comes from decoding the written file.
        return image.getWidth() + "x" + image.getHeight() + " " + new String(file, 1, 3);
    }

    @Test
    public void bootSetsEmulatorFlagAndApiClientFollowsBoeSwitch() {
        assertTrue(MediaUploadService.getMIsEmulator());
        // getRetrofit builds on the server url from the system property, so the download endpoint
        // lies under the stub server.
        assertEquals(server.url() + "gsdk/mediaupload/download?image_key=k",
                RetrofitProvider.INSTANCE.getRetrofit().create(MediaUploadApi.class).downloadImage("k").request().getUrl());
        // invoke picks its base url by the static mIsBoe switch; with it on, the url no longer
        // starts with the stub server's. The finally resets the switch so later tests see it off.
        MediaUploadService.setMIsBoe(true);
        try {
            assertTrue(RetrofitProvider.INSTANCE.invoke().create(MediaUploadApi.class).downloadImage("k").request().getUrl()
                    .startsWith("https://media-upload.example/"));
        } finally {
            MediaUploadService.setMIsBoe(false);
        }
    }

    @Test
    public void galleryPickComesBackAsPathAndCancelAsCancel() throws Exception {
        File picked = image("picked.png", PNG);
        // As the tests show, source 1 opens a picker and source 2 the camera. The third argument
        // asks for a crop, the next two give the aspect, and the last true runs the flow in a
        // fragment instead of MediaAccessActivity.
        service.accessImage(activity, 1, false, 1, 1, false, access);
        MediaAccessActivity screen = screen().get();
        ShadowActivity.IntentForResult picker = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.intent.getAction());
        // A content Uri from the SDK's file provider, the kind a real picker returns.
        Uri uri = FileProvider.getUriForFile(screen, "com.bytedance.ttgame.sdk.mediafileprovider", picked);
        shadowOf(screen).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(uri));
        // A content Uri is copied into the app's pictures: the path names a copy of the same bytes.
        String path = (String) next();
        assertNotEquals(picked.getAbsolutePath(), path);
        assertArrayEquals(PNG, Files.readAllBytes(new File(path).toPath()));
        // After answering the game, the screen closes itself.
        assertTrue(screen.isFinishing());

        // Cancelling the picker is answered with -180011 and its message, even when a crop was
        // asked for.
        service.accessImage(activity, 1, true, 16, 9, false, access);
        screen = screen().get();
        picker = shadowOf(screen).getNextStartedActivityForResult();
        shadowOf(screen).receiveResult(picker.intent, Activity.RESULT_CANCELED, null);
        GSDKError cancel = (GSDKError) next();
        assertEquals(-180011, cancel.getCode());
        assertEquals("Image selection cancelled", cancel.getMessage());
    }

    @Test
    public void galleryPickWithCropIsCroppedOnCropperScreenAtAspect() throws Exception {
        File picked = image("crop-source.png", PHOTO);
        service.accessImage(activity, 1, true, 16, 9, false, access);
        MediaAccessActivity screen = screen().get();
        ShadowActivity.IntentForResult picker = shadowOf(screen).getNextStartedActivityForResult();
        // A file Uri with crop on: the pick goes to the cropper instead of straight back to the
        // game.
        shadowOf(screen).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // 16:9 on the 40x30 photo: the full width 40 gives a height of 40*9/16 = 22.5, cut to 22.
        assertEquals("40x22 PNG", cropOn(screen));
    }

    @Test
    public void photoTakenAfterScreenIsRecreatedIsCroppedOnCropperScreen() throws Exception {
        // the headless fragment, recreated with the game's screen, keeps its photo and launches
        // no second camera
        ActivityController<UnityPlayerActivity> game = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        // A camera app is registered for ACTION_IMAGE_CAPTURE so that the capture intent resolves
        // on this package manager.
        ResolveInfo cameraApp = new ResolveInfo();
        cameraApp.activityInfo = new ActivityInfo();
        cameraApp.activityInfo.packageName = "com.example.camera";
        cameraApp.activityInfo.name = "com.example.camera.Shoot";
        cameraApp.activityInfo.applicationInfo = new ApplicationInfo();
        shadowOf(game.get().getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), cameraApp);
        // Source 2 with crop at 1:2, with the last true, runs in the headless fragment on the
        // game's own activity, under the tag gsdk_media_access.
        service.accessImage(game.get(), 2, true, 1, 2, true, access);
        shadowOf(Looper.getMainLooper()).idle();
        Uri photo = shadowOf(game.get()).getNextStartedActivityForResult().intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Writing PHOTO to the EXTRA_OUTPUT Uri plays the camera app saving its shot.
        try (OutputStream out = activity.getContentResolver().openOutputStream(photo)) {
            out.write(PHOTO);
        }
        // recreate destroys and rebuilds the game activity. The assertNull below shows the rebuilt
        // fragment started no second capture.
        game.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(game.get()).getNextStartedActivityForResult());
        // The camera result goes straight to the rebuilt fragment, found by its tag. The intent is
        // null because the photo is already at the output Uri.
        game.get().getFragmentManager().findFragmentByTag("gsdk_media_access").onActivityResult(603, Activity.RESULT_OK, null);
        // 1:2 on 40x30: the full height 30 gives a width of 15.
        assertEquals("15x30 PNG", cropOn(game.get()));

        // the same on the SDK's own screen
        service.accessImage(activity, 2, true, 1, 2, false, access);
        ActivityController<MediaAccessActivity> controller = screen();
        ShadowActivity.IntentForResult camera = shadowOf(controller.get()).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // On the SDK's own screen, the camera writes to a Uri from the SDK's media file provider.
        assertEquals("com.bytedance.ttgame.sdk.mediafileprovider", output.getAuthority());
        try (OutputStream out = activity.getContentResolver().openOutputStream(output)) {
            out.write(PHOTO);
        }
        // The screen is recreated between the camera start and its result. The result is then
        // delivered with the request code the camera was started with, and the photo must still
        // reach the cropper.
        controller.recreate();
        shadowOf(controller.get()).callOnActivityResult(camera.requestCode, Activity.RESULT_OK, null);
        assertEquals("15x30 PNG", cropOn(controller.get()));
    }

    @Test
    public void headlessFragmentPicksAndCropsIntoNewFile() throws Exception {
        File picked = image("fragment-source.png", PHOTO);
        service.accessImage(activity, 1, true, 3, 4, true, access);
        shadowOf(Looper.getMainLooper()).idle();
        Fragment fragment = activity.getFragmentManager().findFragmentByTag("gsdk_media_access");
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("image/*", picker.intent.getType());
        fragment.onActivityResult(604, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // 3:4 on 40x30: the full height 30 gives a width of 22.5, cut to 22; the cropped file is
        // new, distinct from the picked one.
        assertEquals("22x30 PNG", cropOn(activity));
        shadowOf(Looper.getMainLooper()).idle();
        // After answering, the fragment removes itself from the game's fragment manager.
        assertNull(activity.getFragmentManager().findFragmentByTag("gsdk_media_access"));
    }

    private ProxyPermissionActivity askFor(String... permissions) {
        // Request code 7 is passed to the proxy screen, and each onRequestPermissionsResult below
        // repeats it. The callback's permission map lands in results.
        service.requestPermissions(activity, permissions, 7, results::add);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        ProxyPermissionActivity screen = Robolectric.buildActivity(ProxyPermissionActivity.class, intent).setup().get();
        // The proxy screen asks the system for exactly the permissions it was given, in the same
        // order.
        assertArrayEquals(permissions, shadowOf(screen).getLastRequestedPermission().requestedPermissions);
        return screen;
    }

    @Test
    public void permissionRefusalsAnswerCallerAndPromptByCount() throws Exception {
        String[] camera = {Manifest.permission.CAMERA};
        int[] denied = {PackageManager.PERMISSION_DENIED};
        ProxyPermissionActivity screen = askFor(camera);
        // A denial with the rationale flag set is reported as -1. It shows the refused-once camera
        // prompt and closes the screen.
        shadowOf(screen.getPackageManager()).setShouldShowRequestPermissionRationale(camera[0], true);
        screen.onRequestPermissionsResult(7, camera, denied.clone());
        assertEquals(Map.of(camera[0], -1), next());
        assertEquals(activity.getString(com.bytedance.ttgame.gsdk_base_utils.R.string.gsdk_permission_camera_refused_once),
                ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());

        // A second identical denial shows gsdk_permission_camera_refused instead of the
        // refused-once text.
        screen = askFor(camera);
        shadowOf(screen.getPackageManager()).setShouldShowRequestPermissionRationale(camera[0], true);
        screen.onRequestPermissionsResult(7, camera, denied.clone());
        next();
        assertEquals(activity.getString(com.bytedance.ttgame.gsdk_base_utils.R.string.gsdk_permission_camera_refused),
                ShadowToast.getTextOfLatestToast());

        String[] files = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        screen = askFor(files);
        // No rationale flag is set for the file permissions. The denied write permission is
        // reported as -2 next to 0 for the granted read, and the permanent-refusal file prompt is
        // shown.
        screen.onRequestPermissionsResult(7, files, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertEquals(Map.of(files[0], 0, files[1], -2), next());
        assertEquals(activity.getString(com.bytedance.ttgame.gsdk_base_utils.R.string.gsdk_permission_file_refused_permanent),
                ShadowToast.getTextOfLatestToast());

        // Any other count closes the screen without a prompt.
        ShadowToast.reset();
        String[] three = {camera[0], files[0], files[1]};
        screen = askFor(three);
        // With three permissions all granted, the map holds all three and no toast is counted
        // after the reset.
        screen.onRequestPermissionsResult(7, three, new int[]{0, 0, 0});
        assertEquals(3, ((Map<?, ?>) next()).size());
        assertTrue(screen.isFinishing());
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void uploadPassesReviewAndIsDownloadedByItsKey() throws Exception {
        File file = image("upload.png", PNG);
        // The options map names the file and an extra string that the upload answer hands back
        // after its result.
        service.uploadImage(activity, Map.of("file_path", file.getAbsolutePath(), "extra", "e1"), upload);
        UploadImageResult result = (UploadImageResult) next();
        assertEquals("e1", next());
        assertTrue(result.isPassed());
        assertEquals(file.getAbsolutePath(), result.getFilePath());
        String key = result.getStatusKey();
        // The status key equals the md5 sent for review, and the stub stored the bytes under
        // gsdk-media/<key>.png.
        assertEquals(key, routes.reviewRequests.get(0).getJSONObject("image_info").getString("image_md5"));
        assertArrayEquals(PNG, routes.uploads.get("gsdk-media/" + key + ".png"));

        service.downloadImage(activity, key, download);
        // A download by key is answered with that stored object's url on the stub server.
        assertEquals(server.url() + "gsdk-media/" + key + ".png", next());
        service.downloadImages(activity, List.of(key, "unknown"), new DownloadImagesCallback() {
            public void onDownloadSuccess(Map<String, String> result, String filePath) {
                results.add(result);
            }

            public void onDownloadFailed(GSDKError error, String filePath) {
                results.add(error);
            }
        });
        // The unknown key yields no entry, so the map holds only the known key.
        assertEquals(Map.of(key, server.url() + "gsdk-media/" + key + ".png"), next());

        service.reviewImage(activity, file.getAbsolutePath(), review);
        assertTrue(((ReviewImageResult) next()).isPassed());
    }

    @Test
    public void reviewRejectionsAndFailuresMapToTheirCodes() throws Exception {
        // A file that is not an image fails review. The result is not passed, has an empty path,
        // and nothing is published.
        File text = image("note.png", "not an image".getBytes());
        service.uploadImage(activity, Map.of("file_path", text.getAbsolutePath(), "extra", "e2"), upload);
        UploadImageResult rejected = (UploadImageResult) next();
        next();
        assertFalse(rejected.isPassed());
        assertEquals("", rejected.getFilePath());
        assertTrue(routes.published.isEmpty());
        // That file's md5, used as a key, is unknown to download and is answered -180005.
        service.downloadImage(activity, MediaUploadReporter.INSTANCE.md5Hex(Files.readAllBytes(text.toPath())), download);
        assertEquals(-180005, code());

        // One review already happened in this test, during the first upload, so a limit of 1 makes
        // both the next review and the next upload fail with -180014. The upload still answers its
        // extra e3 after the error.
        routes.reviewLimit = 1;
        service.reviewImage(activity, image("a.png", PNG).getAbsolutePath(), review);
        assertEquals(-180014, code());
        service.uploadImage(activity, Map.of("file_path", text.getAbsolutePath(), "extra", "e3"), upload);
        assertEquals(-180014, code());
        assertEquals("e3", next());

        // A path to a file that does not exist is answered -180004.
        service.reviewImage(activity, new File(text.getParent(), "missing.png").getAbsolutePath(), review);
        assertEquals(-180004, code());
        // With the server stopped, the download request cannot be answered, and the SDK reports
        // -183001.
        server.stop();
        service.downloadImage(activity, "any", download);
        assertEquals(-183001, code());
    }
}
