package life.knowledge4.videotrimmer.interfaces;

import android.net.Uri;

/**
 * Stand-in for the listener of the K4LVideoTrimmer fork the app was built with (not served by any
 * registry): the calls the trimmer view makes on its host.
 */
public interface OnTrimVideoListener {

    void onTrimStarted();

    void getResult(Uri uri, String numberPlate);

    void cancelAction();

    void onError(String message);
}
