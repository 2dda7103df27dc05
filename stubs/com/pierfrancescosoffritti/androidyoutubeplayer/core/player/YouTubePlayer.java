// Stand-in for the android-youtube-player library (YouTube's own player is not rebuilt here):
// the player handle given to onReady.
package com.pierfrancescosoffritti.androidyoutubeplayer.core.player;

public interface YouTubePlayer {

    void loadVideo(String videoId, float startSeconds);
}
