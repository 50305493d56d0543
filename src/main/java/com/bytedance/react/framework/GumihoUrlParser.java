/*
 * Parses a page URL into its host, the rctModule and rctModuleName query values, and a Bundle
 * built from JSON in rctModuleParams. The constructor does all the parsing, and the getters only
 * return what it stored. parseParams is a static helper that splits a query string into string
 * pairs.
 */
package com.bytedance.react.framework;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * The parser is valid whenever the URL is non-empty, Uri.parse returns a value and rctModuleParams
 * can be URL-decoded. For an invalid URL, paramBundle stays null.
 */
public class GumihoUrlParser {
    private boolean valid = false;
    private String channel;
    private String moduleName;
    private String host;
    private Bundle paramBundle;

    public GumihoUrlParser(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            valid = false;
            return;
        }
        Uri uri = Uri.parse(url);
        if (uri == null) {
            valid = false;
            return;
        }

        // Query parameters follow the first '?'
        String[] schemeSplit = url.split("\\?");
        host = uri.getHost();
        // Without a '?', no parameters are read, channel and module name stay null, and the bundle
        // ends up empty. With several '?', only the text between the first and second is parsed.
        if (schemeSplit.length >= 2) {
            paramBundle = new Bundle();
            Bundle bundle = parseParams(schemeSplit[1]);
            channel = bundle.getString("rctModule");
            moduleName = bundle.getString("rctModuleName");
            try {
                // A missing rctModuleParams is decoded as "". A present value is percent-decoded
                // first, so "%7B%22id%22%3A1%7D" becomes {"id":1} before the JSON conversion.
                String rctParams = URLDecoder.decode(bundle.getString("rctModuleParams", ""), "UTF-8");
                if (rctParams != null) {
                    paramBundle = RNUtil.convertJsonToBundle(rctParams);
                }
                // A failed or empty JSON conversion still leaves an empty Bundle, so the parser
                // stays valid.
                if (paramBundle == null) {
                    paramBundle = new Bundle();
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                paramBundle = null;
                return;
            }

        }
        // Covers the no-query case, so every valid parser has a non-null Bundle.
        if (paramBundle == null) {
            paramBundle = new Bundle();
        }
        valid = true;
    }

    public String getChannel() {
        return channel;
    }

    public String getModuleName() {
        return moduleName;
    }

    public String getHost() {
        return host;
    }

    public Bundle getParamBundle() {
        return paramBundle;
    }

    public boolean isValid() {
        return valid;
    }

    public static Bundle parseParams(String query) {
        Bundle params = new Bundle();
        if (!TextUtils.isEmpty(query)) {
            String[] paramArray = query.split("&");
            for (String param : paramArray) {
                // Values are not URL-decoded. Pairs without '=' or with an empty value are
                // skipped, "a=b=c" keeps only "b", and a repeated key keeps the last value. For
                // example, "rctModule=x&flag&k=" stores only rctModule.
                String[] array = param.split("=");
                if (array.length >= 2) {
                    String key = array[0];
                    String value = array[1];
                    params.putString(key, value);
                }
            }
        }
        return params;
    }
}
