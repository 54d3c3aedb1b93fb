/*
 * Abstract base fragment that adds no behaviour of its own; onActivityCreated only calls the
 * Fragment version.
 */
package com.mobile.myselfshop.fragmentnew;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

public abstract class BaseFragment extends Fragment {

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }
}
