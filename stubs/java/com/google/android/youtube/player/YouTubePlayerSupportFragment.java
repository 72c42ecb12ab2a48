// Stand-in for the YouTube Android Player API (com.google.android.youtube.player), which no registry
// here serves: it was only ever handed out as a downloadable jar. A fragment that reports itself ready at
// once with a player that only remembers the video it was told to cue; it shows an empty view.
package com.google.android.youtube.player;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

public class YouTubePlayerSupportFragment extends Fragment implements YouTubePlayer.Provider {
    private String mCuedVideoId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FrameLayout(inflater.getContext());
    }

    @Override
    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        listener.onInitializationSuccess(this, videoId -> mCuedVideoId = videoId, false);
    }
}
