package com.nordator.android.fragment;

/**
 * Abstract class for the navigation selections..
 *
 */
public abstract class NordatorNavFragment extends NordatorFragment {
  /**
   * String resource id used as this navigation selection's title.
   */
  public abstract int getTitleRes();
}
