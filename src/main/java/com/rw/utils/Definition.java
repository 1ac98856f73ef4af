/*
 * Stateless static helpers for the app's version label and for short size and time text; both
 * formatters use Locale.US, so the output never follows the device locale.
 */
package com.rw.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import java.util.Locale;

public class Definition {

	/**
	 * The app's versionName, or "" when it can't be read.
	 */
	public static String getAppVersion(Context context){
		try{
			String strVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			return (strVersion != null) ? strVersion : "";
		}
		catch(PackageManager.NameNotFoundException e){
			return "";
		}
	}

	/**
	 * A short readable size: bytes below 1 KB, then KB and MB with one decimal.
	 */
	public static String FormatFileSize(long bytes){
		if(bytes < 1024) return bytes+"B";
		// Example: 1536 bytes gives 1536 / 1024.0 = 1.5, printed as 1.5KB.
		if(bytes < 1024 * 1024) return String.format(Locale.US, "%.1fKB", bytes / 1024.0);
		return String.format(Locale.US, "%.1fMB", bytes / (1024.0 * 1024));
	}

	/**
	 * Milliseconds as minutes:seconds, such as 1:05.
	 */
	public static String FormatTime(int ms){
		// Both parts truncate and minutes never wrap, so 65000 gives 1:05 and 999 gives 0:00.
		return String.format(Locale.US, "%d:%02d", ms / 60000, ms / 1000 % 60);
	}
}
