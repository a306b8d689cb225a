package com.amazon.mls.config.internal.sushi.storage;

import com.amazon.mls.config.internal.core.exceptions.ClientSideException;
import com.amazon.mls.config.internal.core.logcat.LogLevel;
import com.amazon.mls.config.internal.core.logcat.LogcatProxy;
import com.amazon.mls.config.internal.sushi.util.SafeStreamCloser;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;
import java.util.zip.GZIPOutputStream;

/** This class provides methods for archiving files. */
public final class FileArchiver {
  /**
   * Archive file in the form of a GZIP file.
   *
   * @param src source file to archive.
   * @param dest destination file to write the archive to.
   * @throws ClientSideException if unable to archive file.
   */
  public static void archiveFile(File src, File dest) throws ClientSideException {
    long fileSize = 0;
    long totalBytesRead = 0;
    FileInputStream inputStream = null;
    GZIPOutputStream gzipOutputStream = null;
    Exception archivingException = null;

    try {
      // The size is read before copying so it can be compared with the bytes actually read once
      // the streams are closed.
      fileSize = src.length();
      inputStream = new FileInputStream(src);
      gzipOutputStream = new GZIPOutputStream(new FileOutputStream(dest));
      totalBytesRead = writeToStream(inputStream, gzipOutputStream);
    } catch (Exception e) {
      archivingException = e;
      // A partly written destination is deleted before the streams close; the output stream is
      // still open at that point.
      safelyDeleteFile(dest);
    } finally {
      SafeStreamCloser.close(inputStream);
      // Closing the GZIP stream writes its trailer, so the archive is only complete once this
      // close has run.
      SafeStreamCloser.close(gzipOutputStream);
    }

    // check for archiving error
    if (archivingException != null) {
      throw new ClientSideException("File archiving failed!", archivingException);
    }

    // check for bytes read error
    if (totalBytesRead != fileSize) {
      throw new ClientSideException(
          String.format(
              Locale.US,
              "Unable to write all the bytes when"
                  + " archiving! Expected %d but received %d",
              fileSize,
              totalBytesRead));
    }
  }

  private static void safelyDeleteFile(File dest) {
    // Archiving failed, so the destination file may be corrupted and is removed.

    try {
      boolean wasDeleted = dest.delete();

      LogcatProxy.log(
          LogLevel.WARN,
          "Archiving failed and tried to delete destination file with the following "
              + "result: "
              + wasDeleted);
    } catch (Exception e) {
      LogcatProxy.log(LogLevel.WARN, "Failed to delete corrupted archived file. ", e);
    }
  }

  private static long writeToStream(FileInputStream inputStream, GZIPOutputStream gzipOutputStream)
      throws IOException {
    long totalBytesRead = 0;
    final byte[] buffer = new byte[8192];
    int bytesRead;

    // The loop stops on -1 at end of file; a read of zero would also end it early.
    while ((bytesRead = inputStream.read(buffer)) > 0) {
      gzipOutputStream.write(buffer, 0, bytesRead);
      totalBytesRead += bytesRead;
    }
    return totalBytesRead;
  }
}
