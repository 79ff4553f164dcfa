// Stand-in for xUtils 2 (not served by any registry here): only what the app calls.
package com.lidroid.xutils.bitmap;

/** Handed to BitmapLoadCallBack.onLoadCompleted; the app reads nothing from it. */
public class BitmapDisplayConfig {
}
