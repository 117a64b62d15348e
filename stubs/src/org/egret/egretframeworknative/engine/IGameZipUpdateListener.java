package org.egret.egretframeworknative.engine;

/**
 * Stand-in for the Egret runtime's game-zip update listener (vendor API, not rebuilt).
 */
public interface IGameZipUpdateListener {
    void onGameZipUpdateError();

    void onGameZipUpdateProgress(float progress);

    void onGameZipUpdateSuccess();
}
