package com.video.adsbanner;

import org.json.JSONArray;
import org.json.JSONObject;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Asks the banner server which packages to promote on the home screen.
 */
public class URLsearch {

    /**
     * Blocking GET of BASE + "listbanner.php?package=" + Constants.PACKAGE_NAME; the answer is
     * {"data":{"posts":["pkg", ...]}}. Any failure gives an empty array, never null.
     */
    public String[] get_app_packagename_listbanner() {
        // When the property is set it replaces the whole base, so it must end with a slash like
        // the default.
        String base = System.getProperty(Constants.BANNER_URL_PROPERTY, Constants.BANNER_BASE_URL);
        Request request = new Request.Builder()
                .url(base + "listbanner.php?package=" + Constants.PACKAGE_NAME)
                .get()
                .addHeader("cache-control", "no-cache")
                .build();
        // Blocking, so it must run off the main thread. try-with-resources closes the response on
        // every path.
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            if (!response.isSuccessful()) {
                return new String[0];
            }
            // A missing "data" or "posts" key throws JSONException, which ends in the empty result
            // below.
            JSONArray posts = new JSONObject(response.body().string())
                    .getJSONObject("data").getJSONArray("posts");
            String[] packages = new String[posts.length()];
            for (int i = 0; i < packages.length; i++) {
                packages[i] = posts.getString(i);
            }
            return packages;
        } catch (Exception e) {
            e.printStackTrace();
            return new String[0];
        }
    }
}
