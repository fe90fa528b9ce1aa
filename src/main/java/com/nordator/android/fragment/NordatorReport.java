/*
 * Abstract base for report screens that page through day records in a tabbed ViewPager, showing an
 * empty view until data is ready. When the stored serial is Bluetooth-enabled, it subscribes to
 * the adapter stream the subclass supplies in getDv6Adapter. Otherwise it watches the smartcode
 * table and, on each change, re-queries the rows for the subclass's getDayCount and feeds them to
 * a Dv5ReportAdapter. The page index is saved under STATE_POSITION and restored once, on the first
 * result after the view is created.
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
import com.nordator.android.adapter.Dv5ReportAdapter;
import com.nordator.android.database.model.Dv5SmartcodeModel;
import com.nordator.android.database.model.Dv5SmartcodeModel$Table;
import com.nordator.android.datastore.Datastore;
import com.nordator.android.logic.CpapSerialParser;
import com.nordator.android.rx.ObservableQuery;
import com.nordator.android.rx.TableUpdateObservable;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.structure.BaseModel;

import java.util.List;

import javax.inject.Inject;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;

public abstract class NordatorReport extends NordatorNavFragment {
  /**
   * True from onViewCreated until the first non-empty smartcode result has positioned the pager;
   * later refreshes keep the page the user is on.
   */
  boolean shouldResetPosition;

  ViewPager pager;
  /**
   * Created on the first smartcode result, then updated with setContent rather than replaced.
   */
  Dv5ReportAdapter adapter;
  PagerSlidingTabStrip indicator;
  View empty;

  @Inject CpapSerialParser serialParser;
  @Inject
  Datastore datastore;

  public static final String STATE_POSITION = "position";

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.report_container, container, false);
  }
  @Override
  public void onViewCreated(View view, final Bundle savedInstanceState) {
    shouldResetPosition = true;

    indicator = (PagerSlidingTabStrip) view.findViewById(R.id.indicator);
    pager = (ViewPager) view.findViewById(R.id.viewpager);
    empty = view.findViewById(R.id.report_empty);

    // Starts in the empty state; only a successful result switches to the pager.
    empty.setVisibility(View.VISIBLE);
    pager.setVisibility(View.GONE);
    indicator.setVisibility(View.GONE);

    if(serialParser.isSerialBluetoothEnabled(datastore.getSerial())) {
      addSub(getDv6Adapter().subscribe(new Action1<PagerAdapter>() {
        @Override public void call(PagerAdapter adapter) {
          pager.setAdapter(adapter);
          indicator.setViewPager(pager);
          // A fresh start opens the last page; after recreation the saved index is used, falling
          // back to the last page if the key is missing.
          if (savedInstanceState == null) {
            pager.setCurrentItem(adapter.getCount() - 1);
          } else {
            pager.setCurrentItem(savedInstanceState.getInt(STATE_POSITION, adapter.getCount() - 1));
          }
          empty.setVisibility(View.GONE);
          pager.setVisibility(View.VISIBLE);
          indicator.setVisibility(View.VISIBLE);
        }
      }, new Action1<Throwable>() {
        @Override public void call(Throwable throwable) {
          // An error from the subclass's adapter stream leaves the empty view shown.
          empty.setVisibility(View.VISIBLE);
          pager.setVisibility(View.GONE);
          indicator.setVisibility(View.GONE);
        }
      }));
    } else {
      // Each change to the smartcode table starts a new query subscription. The table
      // subscription is kept too, so onDestroy stops it with the queries.
      addSub(TableUpdateObservable.getObservable(getActivity(), Dv5SmartcodeModel.class)
          .subscribe(new Action1<BaseModel.Action>() {
            @Override public void call(BaseModel.Action action) {
              Subscription sub = ObservableQuery.from(Dv5SmartcodeModel.class, new Select()
                  .from(Dv5SmartcodeModel.class)
                  .where(Dv5SmartcodeModel$Table.dayCount.eq(getDayCount()))

                  .limit(90)
                  .orderBy(Dv5SmartcodeModel$Table.date.asc()))
                  .subscribe(new Action1<List<Dv5SmartcodeModel>>() {
                    @Override public void call(List<Dv5SmartcodeModel> dv5SmartcodeModels) {
                      // An empty result throws before any view change, so the empty view stays
                      // shown, and the error goes to this query's error handler.
                      if (dv5SmartcodeModels.size() == 0) {
                        throw new RuntimeException("too few items, pass through");
                      }

                      empty.setVisibility(View.GONE);
                      pager.setVisibility(View.VISIBLE);
                      indicator.setVisibility(View.VISIBLE);
                      // The if/else covers only the adapter assignment; rebinding the tab strip
                      // and the position check below run on every non-empty result.
                      if (adapter == null)
                        pager.setAdapter(adapter = new Dv5ReportAdapter(getChildFragmentManager(), getResources(), dv5SmartcodeModels));
                      else adapter.setContent(dv5SmartcodeModels);
                        indicator.setViewPager(pager);

                        if (shouldResetPosition) {
                          shouldResetPosition = false;

                          if (savedInstanceState == null) {
                            pager.setCurrentItem(pager.getAdapter().getCount() - 1);
                          } else {
                            pager.setCurrentItem(savedInstanceState.getInt(STATE_POSITION, pager.getAdapter().getCount() - 1));
                          }
                        }
                      }
                  }, new Action1<Throwable>() {
                    @Override public void call(Throwable throwable) {
                    }
                  });
              addSub(sub);
            }
          }, new Action1<Throwable>() {
            @Override public void call(Throwable throwable) {
            }
          }));
    }
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // The saved index is read back on the next onViewCreated, either by the Dv6 callback or by the
    // first smartcode result.
    outState.putInt(STATE_POSITION, pager.getCurrentItem());
  }

  /**
   * Value matched against the smartcode dayCount column.
   */
  public abstract int getDayCount();
  /**
   * Used only when the serial is Bluetooth-enabled; each emitted adapter replaces the pager's
   * adapter.
   */
  public abstract Observable<PagerAdapter> getDv6Adapter();

  @Override
  public abstract int getTitleRes();
}
