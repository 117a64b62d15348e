/*
 * Wraps MxHomeView.refreshQuickDial in a Runnable so the refresh can be posted or scheduled.
 */
package com.mx.garralia.navigation;

final class HomeRefreshTask implements Runnable {
    final MxHomeView homeView;
                
    HomeRefreshTask(MxHomeView homeView) {
        this.homeView = homeView;
    }

    @Override
    public final void run() {
        MxHomeView.refreshQuickDial(homeView);
    }
}
