/*
 * Hosts the daily report as a tabbed pager backed by Dv6DailyReportAdapter. onViewCreated finds
 * the views and computes the starting page: the last page on a fresh start, or the saved position
 * after recreation. onResume installs the adapter once, choosing its flag from whether the stored
 * serial is Bluetooth-enabled, and shows the pager. onSaveInstanceState stores the current page
 * under STATE_POSITION for the next onViewCreated.
 */
package com.nordator.android.fragment;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.astuetz.PagerSlidingTabStrip;
import com.nordator.android.R;
import com.nordator.android.adapter.Dv6DailyReportAdapter;
import com.nordator.android.datastore.Datastore;
import com.nordator.android.logic.CpapSerialParser;

import javax.inject.Inject;

public class DailyReport extends NordatorNavFragment {

  ViewPager pager;

  PagerSlidingTabStrip indicator;
  View empty;

  @Inject
  Datastore datastore;
  @Inject
  CpapSerialParser serialParser;

  public static final String STATE_POSITION = "position";
  int startPage;


  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.report_container, container, false);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {


    indicator = (PagerSlidingTabStrip) view.findViewById(R.id.indicator);
    pager = (ViewPager) view.findViewById(R.id.viewpager);
    empty = view.findViewById(R.id.report_empty);

    if(savedInstanceState == null) {
      // Builds a separate adapter only to read its page count; count minus one is the index of the
      // last page.
      startPage = getDv6Adapter().getCount()-1;
    } else {
      startPage = savedInstanceState.getInt(STATE_POSITION, getDv6Adapter().getCount() - 1);
    }

    indicator.invalidate();
    pager.invalidate();
    empty.invalidate();

  }

  @Override
  public void onResume() {
    super.onResume();

    // The adapter is set only while the pager has none, so resuming with an adapter already in
    // place keeps the current page instead of jumping back to startPage.
    if (pager.getAdapter() == null) {
      Dv6DailyReportAdapter adapter =  null;
      // A Bluetooth-enabled serial gets the adapter built with false, and any other serial the one
      // built with true.
      if (serialParser.isSerialBluetoothEnabled(datastore.getSerial())) {
        adapter = new Dv6DailyReportAdapter(false, this.getChildFragmentManager(), getResources()) ;
      }else{
        adapter =  new Dv6DailyReportAdapter(true,  this.getChildFragmentManager(), getResources()) ;
      }
      pager.setAdapter(adapter);
      indicator.setViewPager(pager);

      // Passing false jumps straight to the page without the smooth-scroll animation.
      pager.setCurrentItem(startPage, false);
    }

    empty.setVisibility(View.GONE);
    pager.setVisibility(View.VISIBLE);
    indicator.setVisibility(View.VISIBLE);


  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putInt(STATE_POSITION, pager.getCurrentItem());
  }

    public PagerAdapter getDv6Adapter() {
      return new Dv6DailyReportAdapter(true,  this.getChildFragmentManager(), getResources()) ;
     }

  @Override
  public int getTitleRes() {
    return R.string.title_daily_report;
  }

}
