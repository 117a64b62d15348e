package com.cyledor.cocosplay.callback;

/**
 * Stand-in for the CocosPlay SDK's game-exit callback (vendor API, comes in the SDK jar).
 */
public interface OnGameExitListener {
    void onGameExit(String gameKey);
}
