// Stand-in for Kuaishou SDK's com.kwad.sdk.api.KsSplashScreenAd: getFragment gives a Fragment that
// shows the plain splash ad (onAdShowStart when shown, onAdClicked when clicked, onSkippedAd from its
// skip view, onAdShowEnd after AdStandIn.SPLASH_MS).
package com.kwad.sdk.api;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import standin.AdStandIn;

public class KsSplashScreenAd {
    private final String posId;

    KsSplashScreenAd(String posId) {
        this.posId = posId;
    }

    public Fragment getFragment(SplashScreenAdInteractionListener listener) {
        SplashFragment f = new SplashFragment();
        f.posId = posId;
        f.listener = listener;
        return f;
    }

    public interface SplashScreenAdInteractionListener {
        void onAdClicked();

        void onAdShowError(int code, String msg);

        void onAdShowEnd();

        void onAdShowStart();

        void onSkippedAd();
    }

    public static class SplashFragment extends Fragment {
        String posId;
        SplashScreenAdInteractionListener listener;
        private boolean ended;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return AdStandIn.embedded(inflater.getContext(), "ks", posId, v -> {
                if (!ended && listener != null) listener.onAdClicked();
            }, v -> end(true));
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            if (listener == null) return;
            listener.onAdShowStart();
            AdStandIn.postDelayed(() -> end(false), AdStandIn.SPLASH_MS);
        }

        private void end(boolean skipped) {
            if (ended || listener == null) return;
            ended = true;
            if (skipped) listener.onSkippedAd();
            else listener.onAdShowEnd();
        }
    }
}
