/*
 * A stateless FileFilter, so one shared instance can serve any caller.
 */
package com.rw.utils;

import java.io.File;
import java.io.FileFilter;
import java.util.Locale;

/**
 * Accepts plain files whose names end in a ring audio extension, in any case.
 */
public class RingFilter implements FileFilter {
	private static final String[] EXTENSIONS = {".mp3", ".wav", ".ogg", ".amr", ".mid", ".m4a"};

	@Override
	public boolean accept(File file) {
		if(!file.isFile()) return false;
		// Locale.US makes MID lower to .mid whatever the device's default locale is.
		String strName = file.getName().toLowerCase(Locale.US);
		for(String strExt : EXTENSIONS)
			if(strName.endsWith(strExt)) return true;
		return false;
	}
}
