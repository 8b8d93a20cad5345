/*
 * Shows one guide page. It inflates a shared layout, uses the given drawable as the image
 * background and, only when a click listener is supplied, makes an extra button visible and wires
 * it to that listener. Callers choose the image, and optionally the button's action, through the
 * constructor.
 */
package com.wellano.app.ddservice.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.wellano.app.ddservice.R;

// 引导页fragement
public class FragmentAppLoad extends Fragment {
    View mainView;
    /**
     * Drawable resource applied as the image background; it is set only through a constructor.
     */
    int resId = 0;
    View.OnClickListener mListener;

    public FragmentAppLoad(int resId) {
        this.resId = resId;
    }

    public FragmentAppLoad(int resId, View.OnClickListener listener) {
        this.resId = resId;
        this.mListener = listener;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        mainView = inflater.
                inflate(R.layout.fragment_app_loading, container, false);
        mainView.findViewById(R.id.app_load_img).setBackgroundResource(this.resId);

        if (mListener != null) {
            mainView.findViewById(R.id.tvInNew).setVisibility(View.VISIBLE);
            mainView.findViewById(R.id.tvInNew).setOnClickListener(mListener);
        }

        return mainView;
    }
}
