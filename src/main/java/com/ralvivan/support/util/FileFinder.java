/*
 * Returns the first file in a directory whose whole name matches a regular expression. It returns
 * null when nothing matches or the directory cannot be listed.
 */
package com.ralvivan.support.util;

import java.io.File;
import java.io.FilenameFilter;
import java.util.regex.Pattern;

public final class FileFinder {
	public static File findFirstMatch(String directoryName, String fileNamePattern) {
		File directory = new File(directoryName);
		// then get the content in a list of file
		File[] files = directory.listFiles(new PatternFilter(fileNamePattern));
		if (files == null || files.length == 0) return null;
		// "First" is whatever order listFiles returns, and listFiles does not sort.
		return files[0];
	}

	private static class PatternFilter implements FilenameFilter {
		private Pattern pattern;

		PatternFilter(String fileNamePattern) {
			this.pattern = Pattern.compile(fileNamePattern);
		}

		@Override
		public boolean accept(File dir, String name) {
			return pattern.matcher(name).matches();
		}
	}
}
