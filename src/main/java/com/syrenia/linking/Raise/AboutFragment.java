package com.syrenia.linking.Raise;

import com.syrenia.linking.other.InfoFragment;

/**
 * The about page: the app's version, as shown by InfoFragment.
 */
public class AboutFragment extends InfoFragment {
    public static String KEY = "AboutFragment";
}
