package ch.dorvovex.bluewin.shared;

import androidx.fragment.app.Fragment;

/**
 * A page of the news screen: it names the measurement path of what it shows.
 */
public abstract class ShareableFragment extends Fragment {

    public abstract String getTrackingPath();
}
