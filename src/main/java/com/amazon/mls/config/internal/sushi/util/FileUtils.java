package com.amazon.mls.config.internal.sushi.util;

import com.amazon.mls.config.internal.core.logcat.LogLevel;
import com.amazon.mls.config.internal.core.logcat.LogcatProxy;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Locale;

/** Provides common, Sushi-specific actions relating to files and paths. */
public class FileUtils {
  public static File getChildPath(File parent, String child) {
    // Child names are lower-cased in US locale, so "Logs" and "logs" map to the same file.
    return new File(parent, child.toLowerCase(Locale.US));
  }

  /**
   * A failed mkdirs is only logged; the check below is what rejects a missing or read-only
   * directory.
   */
  public static void setupDir(File path) {
    if (!path.exists()) {
      if (!path.mkdirs()) {
        LogcatProxy.log(LogLevel.ERROR, "Unable to create file ring directory" + path.getAbsolutePath());
      }
    }

    if (!(path.isDirectory() && path.canWrite())) {
      throw new IllegalArgumentException(
        "The configured writer dir is not valid! Path = " + path.getAbsolutePath());
    }
  }

  /**
   * Lists files found in directory, excluding files that are invalid.
   *
   * @param listDirectory directory to list the files from
   * @return files in directory
   */
  public static File[] listFiles(File listDirectory) {
    // Returns null when listDirectory is not a directory or cannot be read, so callers must handle
    // null.
    return listDirectory.listFiles(new EventFileFilter());
  }

  /**
   * Accepts the writable files of a directory, skipping missing files and directories.
   */
  public static class EventFileFilter implements FilenameFilter {
    @Override
    @SuppressWarnings("PMD.UseProperClassLoader")
    public boolean accept(File parent, String name) {
      File file = new File(parent, name);
      if (!file.exists()) {
        LogcatProxy.log(
          LogLevel.WARN, "File does not exist, ignoring " + file.getAbsolutePath());
        return false;
      }
      if (!file.canWrite()) {
        LogcatProxy.log(
          LogLevel.WARN, "Cannot write to file, ignoring " + file.getAbsolutePath());
        return false;
      }
      // Directories are skipped only after the existence and write checks, so a read-only
      // directory is logged as not writable.
      if (file.isDirectory()) {
        LogcatProxy.log(
          LogLevel.INFO, "File is a directory, ignoring " + file.getAbsolutePath());
        return false;
      }
      return true;
    }
  }

  /**
   * Safely deletes a file from the disk.
   *
   * @param fileToDelete to be deleted
   */
  public static void safelyDeleteFromDisk(File fileToDelete) {
    try {
      // A false result from delete, such as when the file is missing, is logged and otherwise
      // ignored.
      if (!fileToDelete.delete()) {
        LogcatProxy.log(
          String.format(Locale.US, "Failed to delete file from disk: %s", fileToDelete.getAbsolutePath()));
      }
    } catch (SecurityException e) {
      LogcatProxy.log(
        String.format(Locale.US, "Failed to delete file file from disk: %s", fileToDelete.getAbsolutePath()), e);
    }
  }
}
