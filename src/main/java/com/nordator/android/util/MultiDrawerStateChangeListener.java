/*
 * Lets several DrawerLayout listeners share the drawer's single listener slot. Each callback loops
 * over the array passed to the constructor and forwards the same arguments to every element in
 * array order, so an earlier listener always sees an event before a later one.
 */
package com.nordator.android.util;

import android.support.v4.widget.DrawerLayout;
import android.view.View;

/**
 * Passes every drawer event on to each of the given listeners, in order, since the drawer takes
 * only one.
 */
public class MultiDrawerStateChangeListener implements DrawerLayout.DrawerListener {
    /**
     * This is the varargs array itself, not a copy; with no arguments it is empty and every
     * callback does nothing.
     */
    private final DrawerLayout.DrawerListener[] listeners;

    public MultiDrawerStateChangeListener(DrawerLayout.DrawerListener... listeners) {
        this.listeners = listeners;
    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {
        for (DrawerLayout.DrawerListener listener : listeners) listener.onDrawerSlide(drawerView, slideOffset);
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        for (DrawerLayout.DrawerListener listener : listeners) listener.onDrawerOpened(drawerView);
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        for (DrawerLayout.DrawerListener listener : listeners) listener.onDrawerClosed(drawerView);
    }

    @Override
    public void onDrawerStateChanged(int newState) {
        for (DrawerLayout.DrawerListener listener : listeners) listener.onDrawerStateChanged(newState);
    }
}
