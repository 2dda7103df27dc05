// Stand-in for the android-youtube-player library (YouTube's own player is not rebuilt here):
// the player's options menu, which is never shown, so dismiss has nothing to close.
package com.pierfrancescosoffritti.androidyoutubeplayer.core.ui.menu;

public class YouTubePlayerMenu {

    public void dismiss() {
    }
}
