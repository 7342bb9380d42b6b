package com.ralvivan;

import java.io.File;
import java.util.Comparator;

/**
 * Sorts directories before files, then by name within each group, using case-sensitive String
 * comparison.
 */
public final class FileOrderComparator implements Comparator {
    @Override
    public int compare(Object f1, Object f2) {
        File file1 = (File) f1;
        File file2 = (File) f2;

        if (file1.isDirectory() && file2.isFile())
            return -1;
        if (file1.isFile() && file2.isDirectory())
            return 1;

        return file1.getName().compareTo(file2.getName());
    }
}
