package com.ralvivan;

import java.io.File;

/**
 * Exposes one file as an on/off option: setEnabled writes "1" or "0" into it and isEnabled reads
 * it back, while key and name both hold the file's name.
 */
public class FlagFile implements ConfigOption {
	public final File file;
	public final String key, name;
	
	public FlagFile(File file) {
		this.file = file;
		this.key = file.getName();
		this.name = file.getName();
	}

	@Override
	public String getKey() {
		return key;
	}

	@Override
	public String name() {
		return name;
	}

	@Override
	synchronized public String getValue() {
        return file.getAbsolutePath();
	}

	@Override
	public void setEnabled(boolean enabled) {
		final String text = enabled ? "1" : "0";
		final String path;
		synchronized (this) {
			path = file.getAbsolutePath();
		}
		// The write runs outside the lock, so only the path lookup is serialized.
		SysFileUtil.writeFile(text, path);
	}

	@Override
	public boolean isEnabled() {
		final String padPath;
		synchronized (this) {
			padPath = file.getAbsolutePath();
		}
		return "1".equalsIgnoreCase(SysFileUtil.readFile(padPath));
	}

}
