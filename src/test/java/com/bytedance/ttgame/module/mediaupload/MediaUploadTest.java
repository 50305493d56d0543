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
import android.content.pm.PackageManager;
import android.graphics.Rect;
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
import com.canhub.cropper.CropImage;
import com.canhub.cropper.CropImageOptions;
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
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MediaUploadTest {
    private static final byte[] PNG = png();

    private StubServer server;
    private MediaUploadRoutes routes;
    private UnityPlayerActivity activity;
    private IMediaUploadService service;
    private final BlockingQueue<Object> results = new LinkedBlockingQueue<>();

    private static byte[] png() {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(new BufferedImage(3, 2, BufferedImage.TYPE_INT_ARGB), "png", out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Before
    public void start() throws Exception {
        // FileProvider keeps its roots by authority; each test's app has its own files folder.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        server = StubServer.start();
        routes = MediaUploadRoutes.of(server);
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
        Object result = results.poll(10, TimeUnit.SECONDS);
        if (result == null) {
            throw new AssertionError("no answer");
        }
        return result;
    }

    private int code() throws InterruptedException {
        return ((GSDKError) next()).getCode();
    }

    private File image(String name, byte[] bytes) throws Exception {
        File file = new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), name);
        Files.write(file.toPath(), bytes);
        return file;
    }

    /** The screen the service started, created from its intent. */
    private ActivityController<MediaAccessActivity> screen() {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return Robolectric.buildActivity(MediaAccessActivity.class, intent).setup();
    }

    @Test
    public void bootSetsEmulatorFlagAndApiClientFollowsBoeSwitch() {
        assertTrue(MediaUploadService.getMIsEmulator());
        assertEquals(server.url() + "gsdk/mediaupload/download?image_key=k",
                RetrofitProvider.INSTANCE.getRetrofit().create(MediaUploadApi.class).downloadImage("k").request().getUrl());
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
        service.accessImage(activity, 1, false, 1, 1, false, access);
        MediaAccessActivity screen = screen().get();
        ShadowActivity.IntentForResult picker = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.intent.getAction());
        Uri uri = FileProvider.getUriForFile(screen, "com.bytedance.ttgame.sdk.mediafileprovider", picked);
        shadowOf(screen).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(uri));
        // A content Uri is copied into the app's pictures: the path names a copy of the same bytes.
        String path = (String) next();
        assertNotEquals(picked.getAbsolutePath(), path);
        assertArrayEquals(PNG, Files.readAllBytes(new File(path).toPath()));
        assertTrue(screen.isFinishing());

        service.accessImage(activity, 1, true, 16, 9, false, access);
        screen = screen().get();
        picker = shadowOf(screen).getNextStartedActivityForResult();
        shadowOf(screen).receiveResult(picker.intent, Activity.RESULT_CANCELED, null);
        GSDKError cancel = (GSDKError) next();
        assertEquals(-180011, cancel.getCode());
        assertEquals("Image selection cancelled", cancel.getMessage());
    }

    @Test
    public void galleryPickWithCropStartsCropperAtAspectAndReturnsCroppedFile() throws Exception {
        File picked = image("crop-source.png", PNG);
        File cropped = image("cropped.png", PNG);
        service.accessImage(activity, 1, true, 16, 9, false, access);
        MediaAccessActivity screen = screen().get();
        ShadowActivity.IntentForResult picker = shadowOf(screen).getNextStartedActivityForResult();
        shadowOf(screen).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        ShadowActivity.IntentForResult crop = shadowOf(screen).getNextStartedActivityForResult();
        CropImageOptions options = crop.intent.getBundleExtra(CropImage.CROP_IMAGE_EXTRA_BUNDLE)
                .getParcelable(CropImage.CROP_IMAGE_EXTRA_OPTIONS);
        assertEquals(16, options.aspectRatioX);
        assertEquals(9, options.aspectRatioY);
        assertTrue(options.fixAspectRatio);
        CropImage.ActivityResult cropResult = new CropImage.ActivityResult(Uri.fromFile(picked), Uri.fromFile(cropped),
                null, new float[8], new Rect(), 0, new Rect(), 1);
        shadowOf(screen).receiveResult(crop.intent, Activity.RESULT_OK,
                new Intent().putExtra(CropImage.CROP_IMAGE_EXTRA_RESULT, cropResult));
        assertEquals(cropped.getAbsolutePath(), next());
    }

    @Test
    public void photoTakenAfterScreenIsRecreatedStillComesBack() throws Exception {
        service.accessImage(activity, 2, false, 1, 1, false, access);
        ActivityController<MediaAccessActivity> controller = screen();
        ShadowActivity.IntentForResult camera = shadowOf(controller.get()).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.bytedance.ttgame.sdk.mediafileprovider", output.getAuthority());
        controller.recreate();
        shadowOf(controller.get()).callOnActivityResult(camera.requestCode, Activity.RESULT_OK, null);
        File photo = new File((String) next());
        assertEquals(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), photo.getParentFile());
        assertTrue(photo.getName().endsWith(".jpg") && photo.exists());
    }

    @Test
    public void headlessFragmentPicksAndCropsIntoNewFile() throws Exception {
        File picked = image("fragment-source.png", PNG);
        service.accessImage(activity, 1, true, 3, 4, true, access);
        shadowOf(Looper.getMainLooper()).idle();
        Fragment fragment = activity.getFragmentManager().findFragmentByTag("gsdk_media_access");
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("image/*", picker.intent.getType());
        fragment.onActivityResult(604, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        CropImageOptions options = crop.intent.getBundleExtra(CropImage.CROP_IMAGE_EXTRA_BUNDLE)
                .getParcelable(CropImage.CROP_IMAGE_EXTRA_OPTIONS);
        assertEquals(3, options.aspectRatioX);
        assertEquals("com.bytedance.ttgame.sdk.mediafileprovider", options.customOutputUri.getAuthority());
        fragment.onActivityResult(203, Activity.RESULT_OK, null);
        File output = new File((String) next());
        assertTrue(output.exists() && !output.equals(picked));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(activity.getFragmentManager().findFragmentByTag("gsdk_media_access"));
    }

    private ProxyPermissionActivity askFor(String... permissions) {
        service.requestPermissions(activity, permissions, 7, results::add);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        ProxyPermissionActivity screen = Robolectric.buildActivity(ProxyPermissionActivity.class, intent).setup().get();
        assertArrayEquals(permissions, shadowOf(screen).getLastRequestedPermission().requestedPermissions);
        return screen;
    }

    @Test
    public void permissionRefusalsAnswerCallerAndPromptByCount() throws Exception {
        String[] camera = {Manifest.permission.CAMERA};
        int[] denied = {PackageManager.PERMISSION_DENIED};
        ProxyPermissionActivity screen = askFor(camera);
        shadowOf(screen.getPackageManager()).setShouldShowRequestPermissionRationale(camera[0], true);
        screen.onRequestPermissionsResult(7, camera, denied.clone());
        assertEquals(Map.of(camera[0], -1), next());
        assertEquals(activity.getString(com.bytedance.ttgame.gsdk_base_utils.R.string.gsdk_permission_camera_refused_once),
                ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());

        screen = askFor(camera);
        shadowOf(screen.getPackageManager()).setShouldShowRequestPermissionRationale(camera[0], true);
        screen.onRequestPermissionsResult(7, camera, denied.clone());
        next();
        assertEquals(activity.getString(com.bytedance.ttgame.gsdk_base_utils.R.string.gsdk_permission_camera_refused),
                ShadowToast.getTextOfLatestToast());

        String[] files = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        screen = askFor(files);
        screen.onRequestPermissionsResult(7, files, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertEquals(Map.of(files[0], 0, files[1], -2), next());
        assertEquals(activity.getString(com.bytedance.ttgame.gsdk_base_utils.R.string.gsdk_permission_file_refused_permanent),
                ShadowToast.getTextOfLatestToast());

        // Any other count closes the screen without a prompt.
        ShadowToast.reset();
        String[] three = {camera[0], files[0], files[1]};
        screen = askFor(three);
        screen.onRequestPermissionsResult(7, three, new int[]{0, 0, 0});
        assertEquals(3, ((Map<?, ?>) next()).size());
        assertTrue(screen.isFinishing());
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void uploadPassesReviewAndIsDownloadedByItsKey() throws Exception {
        File file = image("upload.png", PNG);
        service.uploadImage(activity, Map.of("file_path", file.getAbsolutePath(), "extra", "e1"), upload);
        UploadImageResult result = (UploadImageResult) next();
        assertEquals("e1", next());
        assertTrue(result.isPassed());
        assertEquals(file.getAbsolutePath(), result.getFilePath());
        String key = result.getStatusKey();
        assertEquals(key, routes.reviewRequests.get(0).getJSONObject("image_info").getString("image_md5"));
        assertArrayEquals(PNG, routes.uploads.get("gsdk-media/" + key + ".png"));

        service.downloadImage(activity, key, download);
        assertEquals(server.url() + "gsdk-media/" + key + ".png", next());
        service.downloadImages(activity, List.of(key, "unknown"), new DownloadImagesCallback() {
            public void onDownloadSuccess(Map<String, String> result, String filePath) {
                results.add(result);
            }

            public void onDownloadFailed(GSDKError error, String filePath) {
                results.add(error);
            }
        });
        assertEquals(Map.of(key, server.url() + "gsdk-media/" + key + ".png"), next());

        service.reviewImage(activity, file.getAbsolutePath(), review);
        assertTrue(((ReviewImageResult) next()).isPassed());
    }

    @Test
    public void reviewRejectionsAndFailuresMapToTheirCodes() throws Exception {
        File text = image("note.png", "not an image".getBytes());
        service.uploadImage(activity, Map.of("file_path", text.getAbsolutePath(), "extra", "e2"), upload);
        UploadImageResult rejected = (UploadImageResult) next();
        next();
        assertFalse(rejected.isPassed());
        assertEquals("", rejected.getFilePath());
        assertTrue(routes.published.isEmpty());
        service.downloadImage(activity, MediaUploadReporter.INSTANCE.md5Hex(Files.readAllBytes(text.toPath())), download);
        assertEquals(-180005, code());

        routes.reviewLimit = 1;
        service.reviewImage(activity, image("a.png", PNG).getAbsolutePath(), review);
        assertEquals(-180014, code());
        service.uploadImage(activity, Map.of("file_path", text.getAbsolutePath(), "extra", "e3"), upload);
        assertEquals(-180014, code());
        assertEquals("e3", next());

        service.reviewImage(activity, new File(text.getParent(), "missing.png").getAbsolutePath(), review);
        assertEquals(-180004, code());
        server.stop();
        service.downloadImage(activity, "any", download);
        assertEquals(-183001, code());
    }
}
