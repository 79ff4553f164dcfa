// Stand-in for xUtils 2 (not served by any registry here): only what the app calls.
package com.lidroid.xutils.bitmap.callback;

/** Where a loaded bitmap came from. */
public enum BitmapLoadFrom {
	URI
}
