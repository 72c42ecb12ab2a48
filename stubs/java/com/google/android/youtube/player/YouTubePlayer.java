// Stand-in for the YouTube Android Player API (com.google.android.youtube.player), which no registry
// here serves: it was only ever handed out as a downloadable jar. A player that takes the video to cue
// and plays nothing.
package com.google.android.youtube.player;

public interface YouTubePlayer {

    void cueVideo(String videoId);

    interface Provider {

        void initialize(String developerKey, OnInitializedListener listener);
    }

    interface OnInitializedListener {

        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult result);
    }
}
