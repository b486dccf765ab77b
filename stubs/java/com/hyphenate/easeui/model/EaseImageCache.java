// Stand-in for the IM SDK's UI kit (in-memory hub): the in-memory bitmap cache by path. The hub carries
// text messages only, so nothing here fills it.
package com.hyphenate.easeui.model;

import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.Map;

public class EaseImageCache {
    private static final EaseImageCache instance = new EaseImageCache();

    private final Map<String, Bitmap> cache = new HashMap<String, Bitmap>();

    private EaseImageCache() {
    }

    public static EaseImageCache getInstance() {
        return instance;
    }

    public Bitmap get(String key) {
        return cache.get(key);
    }
}
