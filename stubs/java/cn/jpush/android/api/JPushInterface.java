package cn.jpush.android.api;

import android.content.Context;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Stand-in for the JPush push service's JPushInterface. No push service is reached: it remembers
 * the alias and tags it was given (a null argument leaves that one unchanged, as in JPush) and
 * reports success (code 0) to the callback at once. Tests read them with {@link #getAlias()} and
 * {@link #getTags()}.
 */
public final class JPushInterface {

	private static String alias;
	private static Set<String> tags;

	private JPushInterface() {
	}

	/**
	 * This and init below have empty bodies here; in JPush, setDebugMode turns on debug logs and
	 * init starts the push service.
	 */
	public static void setDebugMode(boolean debug) {
	}

	public static void init(Context context) {
	}

	public static void setAliasAndTags(Context context, String alias, Set<String> tags,
			TagAliasCallback callback) {
		synchronized (JPushInterface.class) {
			if (alias != null) {
				JPushInterface.alias = alias;
			}
			if (tags != null) {
				JPushInterface.tags = Collections.unmodifiableSet(new LinkedHashSet<String>(tags));
			}
		}
		if (callback != null) {
			callback.gotResult(0, alias, tags);
		}
	}

	/** The last alias set, or null. */
	public static synchronized String getAlias() {
		return alias;
	}

	/** The last tags set, or null. */
	public static synchronized Set<String> getTags() {
		return tags;
	}
}
