// Stand-in for the android-youtube-player library (YouTube's own player is not rebuilt here):
// the player's controls, reduced to access to its menu.
package com.pierfrancescosoffritti.androidyoutubeplayer.core.ui;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.ui.menu.YouTubePlayerMenu;

public class PlayerUiController {

    private final YouTubePlayerMenu menu = new YouTubePlayerMenu();

    public YouTubePlayerMenu getMenu() {
        return menu;
    }
}
