/*
 * Contract for launching work from a fragment, given source and destination Uris, an output list
 * and a request code.
 */
package app.player;

import android.net.Uri;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

public interface FragmentLauncher {
    void launch(Fragment fragment, Uri sourceUri, Uri destUri, ArrayList outputList, int requestCode);
}
