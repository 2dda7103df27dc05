// Stand-in for the android-youtube-player library (YouTube's own player is not rebuilt here):
// told when the full-screen button switches the player in or out of full screen.
package com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners;

public interface YouTubePlayerFullScreenListener {

    void onYouTubePlayerEnterFullScreen();

    void onYouTubePlayerExitFullScreen();
}
