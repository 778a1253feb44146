/*
 * Works out a MIME type for a URI. A content: URI is answered by the activity's content resolver,
 * and any other URI by Android's extension table.
 */
package nl.ixdavia.plugins.videocaptureplus;

import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.util.Locale;

import org.apache.cordova.CordovaInterface;

public class FileHelper {
  /**
   * A content: URI takes its type from the activity's ContentResolver; any other URI takes the
   * type of its file extension.
   */
  public static String getMimeType(Uri uri, CordovaInterface cordova) {
    if ("content".equals(uri.getScheme())) {
      return cordova.getActivity().getContentResolver().getType(uri);
    }
    // The extension is lower-cased so that an upper-case name such as CLIP.MP4 still finds the
    // table's lower-case mp4 entry.
    String extension = MimeTypeMap.getFileExtensionFromUrl(uri.toString()).toLowerCase(Locale.ROOT);
    return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
  }
}
