// Stand-in for the OPPO game-center SDK (a sign-in and billing service that cannot be had here):
// called when the player confirms leaving the game.
package com.nearme.game.sdk.callback;

public interface GameExitCallback {
    void exitGame();
}
