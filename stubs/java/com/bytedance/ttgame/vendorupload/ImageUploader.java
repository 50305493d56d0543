// Stand-in for the vendor image-upload SDK behind ImageUploadTask, which can't be had here: it
// posts the file's bytes to the upload target of the given host and returns the image uri that
// the host gives back, retrying as often as it is told.
package com.bytedance.ttgame.vendorupload;

import org.json.JSONObject;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public final class ImageUploader {
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private final String host;
    private final int retryCount;

    public ImageUploader(String host, int retryCount) {
        this.host = host;
        this.retryCount = Math.max(1, retryCount);
    }

    public String upload(byte[] data, String fileName) throws IOException {
        HttpUrl url = HttpUrl.get(host).resolve("gsdk/mediaupload/upload_target").newBuilder()
                .addQueryParameter("file_name", fileName).build();
        IOException last = null;
        for (int i = 0; i < retryCount; i++) {
            Request request = new Request.Builder().url(url)
                    .post(RequestBody.create(MediaType.get("application/octet-stream"), data)).build();
            try (Response response = CLIENT.newCall(request).execute()) {
                if (!response.isSuccessful()) {
                    throw new IOException("HTTP " + response.code() + " from " + url);
                }
                return new JSONObject(response.body().string()).getJSONObject("data").getString("image_uri");
            } catch (IOException e) {
                last = e;
            } catch (Exception e) {
                last = new IOException(e);
            }
        }
        throw last;
    }
}
