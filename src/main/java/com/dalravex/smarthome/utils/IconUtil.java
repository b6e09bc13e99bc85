package com.dalravex.smarthome.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

/**
 * Looks up a drawable by its resource name (e.g. "lamp", "lamp_close"). The name is resolved in
 * the context's own package, so the pad and the phone resources both work. GetResourceIconUtil
 * lists the names this class resolves.
 */
public final class IconUtil {

	private IconUtil() {
	}

	/**
	 * Returns the drawable's resource id, or 0 when the name is empty, "null" or not a drawable.
	 */
	public static int get_ImageRSID(Context ctx, String drawableName) {
		if (TextUtils.isEmpty(drawableName)) {
			return 0;
		}
		return ctx.getResources().getIdentifier(drawableName, "drawable",
				ctx.getPackageName());
	}

	/**
	 * Returns the drawable itself, or null when get_ImageRSID finds no resource.
	 */
	public static Drawable get_ImageRSID2(Context ctx, String drawableName) {
		int id = get_ImageRSID(ctx, drawableName);
		if (id == 0) {
			return null;
		}
		return ctx.getResources().getDrawable(id);
	}
}
