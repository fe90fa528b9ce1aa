/*
 * Report page that turns on the inherited how-are-you-feeling picker and handles a choice. A
 * chosen index is stored locally as a DailyFeelingModel for the page's date and also posted to the
 * API with token retry. For a low index, the two earlier feelings are read back from the database,
 * and if both are also low the questionnaire screen opens. The injected fields are filled by
 * Dv5ReportWithFeeling$$InjectAdapter.
 */
package com.nordator.android.fragment.reportpage;

import android.os.Bundle;
import android.view.View;

import com.nordator.android.activity.QuestionnaireActivity;
import com.nordator.android.analytics.AnalyticsManager;
import com.nordator.android.api.NordatorApiService;
import com.nordator.android.api.HeaderAndKeyManager;
import com.nordator.android.api.auth.AuthorizationHeaderBuilder;
import com.nordator.android.api.model.FeelingPayload;
import com.nordator.android.database.NordatorQueryHelper;
import com.nordator.android.database.model.DailyFeelingModel;
import com.nordator.android.datastore.Datastore;
import com.nordator.android.interfaces.HowAreYouFeelingListener;
import com.nordator.android.rx.ObservableQuery;
import com.nordator.android.rx.RetryWithTokenFunc;

import java.util.List;

import javax.inject.Inject;

import rx.functions.Action1;

public class Dv5ReportWithFeeling extends Dv5ReportPage implements HowAreYouFeelingListener {
	@Inject
    HeaderAndKeyManager keyManager;
	@Inject
	NordatorApiService api;
	@Inject
	Datastore datastore;
	@Inject
	AnalyticsManager analyticsManager;
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// The picker view belongs to Dv5ReportPage and is set up by super.onViewCreated, so this
		// must come after that call.
		howAreYouFeelingView.setVisibility(View.VISIBLE);
		howAreYouFeelingView.setListener(this);
	}
	
	@Override
	public void onItemSelected(final int index) {
		String date = model.date;
		// The feeling is tied to the page's date from the inherited model, not to the current day.
		final DailyFeelingModel dailyFeelingModel = new DailyFeelingModel(index, date);
		// Inserted before the query below, so the lookup of the two previous feelings can be made
		// relative to this saved row.
		dailyFeelingModel.insert();
		
		// Both callbacks are empty, so success and a final failure after RetryWithTokenFunc both
		// pass silently; the local row stays either way.
		addSub(api.postUserFeeling(AuthorizationHeaderBuilder.getAuthorizationHeader(datastore.getSerial(), datastore.getLastName()), new FeelingPayload(dailyFeelingModel)).
				retryWhen(new RetryWithTokenFunc(api, keyManager)).subscribe(new Action1<Object>() {
			@Override
			public void call(Object o) {
			}
		}, new Action1<Throwable>() {
			@Override
			public void call(Throwable throwable) {
			}
		}));
		
		// Three poor feelings in a row (this one and the two before) lead to the questionnaire
		if(index < 2){
			addSub(ObservableQuery.from(DailyFeelingModel.class, NordatorQueryHelper.getTwoPreviousFeelings(dailyFeelingModel)).subscribe(new Action1<List<DailyFeelingModel>>() {
				@Override
				public void call(List<DailyFeelingModel> feelings) {
					// With fewer than two earlier rows nothing happens. Example: indexes 1, 0, 1
					// (this one first) open the questionnaire; 1, 2, 0 do not.
					if (feelings.size() == 2) {
						DailyFeelingModel previousFeeling = feelings.get(0);
						DailyFeelingModel earlierFeeling = feelings.get(1);
						if (previousFeeling.getFeeling() < 2 && earlierFeeling.getFeeling() < 2) {
							showLearnMore();
						}
					}
				}
			}, new Action1<Throwable>() {
				@Override
				public void call(Throwable e) {
				}
			}));
		}
	}
	
	/**
	 * Records the Questionnaire screen view before starting the activity.
	 */
	public void showLearnMore() {
		analyticsManager.sendScreenView("Questionnaire");
		startActivity(QuestionnaireActivity.getIntent(getActivity()));
	}
}
