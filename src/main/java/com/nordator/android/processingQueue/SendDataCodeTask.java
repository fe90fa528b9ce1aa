/*
 * Holds one queued upload command (a command string plus either code strings or a boolean flag)
 * and, when the Tape queue executes it, sends it to the server on a new thread and reports the
 * outcome through Callback. execute picks a handler by matching command against the constants.
 * Each handler builds a payload from the codes and the Datastore serial and last name, sends it
 * with a basic-auth string, retries through RetryWithTokenFunc, and on success may store the
 * response in local database models. The injected services must be set before execute runs,
 * because the handlers call them directly.
 */
package com.nordator.android.processingQueue;

import com.bugsnag.android.Bugsnag;
import com.nordator.android.api.BasicAuthManager;
import com.nordator.android.api.NordatorApiService;
import com.nordator.android.api.HeaderAndKeyManager;
import com.nordator.android.api.model.CodePayload;
import com.nordator.android.api.model.DateCodeResponse;
import com.nordator.android.api.model.HeartbeatActivePayload;
import com.nordator.android.api.model.HeartbeatPulsePayload;
import com.nordator.android.api.model.LastSummaryPayload;
import com.nordator.android.api.model.SettingsRetrievedPayload;
import com.nordator.android.api.model.SettingsToRetrieveResponse;
import com.nordator.android.api.model.SettingsToUpdateResponse;
import com.nordator.android.api.model.SmartcodePayload;
import com.nordator.android.api.model.SmartcodeResponse;
import com.nordator.android.api.model.SummaryPostResponse;
import com.nordator.android.api.model.UpdateSettingsNotificationPayload;
import com.nordator.android.database.model.ComplianceModel;
import com.nordator.android.database.model.DailyStatsModel;
import com.nordator.android.database.model.LastSummaryRecord;
import com.nordator.android.database.model.MinimumUsageModel;
import com.nordator.android.database.model.OximetryModel;
import com.nordator.android.database.model.OximetryModel$Table;
import com.nordator.android.datastore.Datastore;
import com.nordator.android.rx.RetryWithTokenFunc;
import com.nordator.android.util.Log2;
import com.google.common.collect.Lists;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.squareup.tape.Task;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import javax.inject.Inject;

import retrofit.client.Response;

import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class SendDataCodeTask implements Task<SendDataCodeTask.Callback> {

	/**
	 * Commands are compared with equals against the command field, and the short values such as
	 * Uo, Ul, FUl and Us are used exactly as given. READ_PERFORMANCE and FINAL_READ_PERFORMANCE
	 * both reach the same handler.
	 */
	public static final String DATE_CODE = "date code";
	public static final String SINGLE_DAY_CODE = "day code";
	public static final String LAST_SUMMARY = "last summary";
	public static final String USAGE = "usage";
	public static final String OXIMETRY = "Uo";
	public static final String READ_PERFORMANCE = "Ul";
	static final String FINAL_READ_PERFORMANCE = "FUl";
	public static final String SUMMARY = "Us";
	public static final String GET_SETTINGS_TO_CHECK = "get settings to check";
	public static final String POST_GOTTEN_SETTINGS = "post gotten settings";
	public static final String GET_SETTINGS_TO_UPDATE = "get settings to update";
	public static final String POST_SETTINGS_UPDATE_STATE = "post whether settings update was successful";
	public static final String SMARTCODES = "post smartcodes";
	public static final String HEARTBEAT_ACTIVE = "HEARTBEAT_ACTIVE";
	public static final String HEARTBEAT_PULSE = "HEARTBEAT_PULSE";
	
	/**
	 * Chooses the handler in execute; a value equal to none of the constants matches no branch.
	 */
	public String command;


	/**
	 * Set by both constructors; no handler in this class reads it.
	 */
	private long timestamp;
	/**
	 * Sent as the count in CodePayload for summary, performance and usage uploads; oximetry
	 * batches use their own size instead.
	 */
	Integer index;
	/**
	 * The code strings to send; some handlers send only the first element.
	 */
	List<String> codes;
	/**
	 * Set only by the boolean constructor; sent as the settings-update status and as the heartbeat
	 * payload value.
	 */
	private boolean successFlag;

	/**
	 * Gson leaves transient fields out, so these services are not written into the queue file and
	 * have to be injected again after a task is read back.
	 */
	@Inject transient NordatorApiService apiService;
	@Inject transient Datastore datastore;

	@Inject transient HeaderAndKeyManager keyManager;

	@Inject transient BasicAuthManager auth;

	/**
	 * Counts oximetry uploads across all tasks: it goes up once per non-empty oximetry task and
	 * down once per finished batch, or once when sharing is off.
	 */
	public static int instances = 0;

	@Inject
	DataCodeTaskQueue commandQueue;

	/**
	 * Runs the handler on a new thread and returns at once; the handler reports through callback
	 * later, mostly from the network observable's actions, and a command matching no constant
	 * never calls callback.
	 */
	@Override public void execute(final Callback callback) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Log2.d("starting processing of task");
				// Calling equals on the constant means a null command throws nothing and simply
				// matches no branch.
				if (SUMMARY.equals(command)) {
					processSummaryCodes(codes, callback);
				} else if (OXIMETRY.equals(command)) {
					processOximetryCodes(codes, callback);
				} else if (READ_PERFORMANCE.equals(command) || FINAL_READ_PERFORMANCE.equals(command)) {
					processPerformanceCodes(codes, callback);
				} else if (DATE_CODE.equals(command)) {
					processDv6DateCode(codes, callback);
				} else if (SINGLE_DAY_CODE.equals(command)) {
					processDv6DayCode(codes, callback);
				} else if (LAST_SUMMARY.equals(command)) {
					processLastSummaryCode(codes, callback);
				} else if (USAGE.equals(command)) {
					processUsageCodes(codes, callback);
				} else if (GET_SETTINGS_TO_CHECK.equals(command)) {
					processGetSettingsToCheck(codes, callback);
				} else if (POST_GOTTEN_SETTINGS.equals(command)) {
					processPostGottenSettings(codes, callback);
				} else if (GET_SETTINGS_TO_UPDATE.equals(command)) {
					processGetSettingsToUpdate(codes, callback);
				} else if (POST_SETTINGS_UPDATE_STATE.equals(command)) {
					processPostSettingsUpdateStatus(successFlag, callback);
				} else if (SMARTCODES.equals(command)) {
					processSmartcodes(codes, callback);
				} else if (HEARTBEAT_ACTIVE.equals(command)) {
					heartbeatActive(callback);
				} else if (HEARTBEAT_PULSE.equals(command)) {
					heartbeatPulse(callback);
				}
			}
		}).start();
	}

	/**
	 * Posts each code string as its own last-summary request; each success stores a
	 * LastSummaryRecord and calls onSuccess, and each failure calls onFailure, so with several
	 * codes the callback is called once per code.
	 */
	private void processLastSummaryCode(List<String> output, final Callback callback) {
		// A null or empty list counts as success with no request, a rule most handlers here share.
		if ((output == null) || (output.size() == 0)) {
			callback.onSuccess();
			return;
		}
		for (String smartEntry : output) {
			apiService.translateLastSummaryRecord("application/json; version=2",
					auth.getAuthStringForCredentials(datastore.getSerial(), datastore.getLastName()),
					new LastSummaryPayload(datastore.getSerial(), smartEntry))
					.retryWhen(new RetryWithTokenFunc(apiService, keyManager))
					.subscribe(new Action1<SummaryPostResponse>() {
						@Override
						public void call(final SummaryPostResponse summaryResponse) {
							new LastSummaryRecord(summaryResponse).insert();
							callback.onSuccess();
						}
					}, new Action1<Throwable>() {
						@Override
						public void call(Throwable e) {
							callback.onFailure();
						}
					});
		}
	}

	private void processDv6DayCode(List<String> output, final Callback callback) {
		if ((output == null) || (output.size() == 0)) {
			callback.onSuccess();
			return;
		}
		// Only the first code is sent, with a fixed 0 argument, and later codes are ignored; the
		// returned minimum-use threshold is saved as a MinimumUsageModel.
		final String singleDayString = output.get(0);
		apiService.translateDv6Smartcode("application/json; version=2", 0, singleDayString)
				.retryWhen(new RetryWithTokenFunc(apiService, keyManager))
				.subscribe(new Action1<SmartcodeResponse>() {
					@Override
					public void call(SmartcodeResponse dv6SmartcodeResponse) {
						new MinimumUsageModel(dv6SmartcodeResponse.minimumUseThreshold.floatValue()).insert();
						callback.onSuccess();
					}
				}, new Action1<Throwable>() {
					@Override
					public void call(Throwable throwable) {
						callback.onFailure();
						throwable.printStackTrace();
						Log2.d("failed to process single day code");
					}
				});
	}

	private void processDv6DateCode(List<String> output, final Callback callback) {
		if ((output == null) || (output.size() == 0)) {
			callback.onSuccess();
			return;
		}
		// Only the first code is sent; the response's adherence percent, numerator, denominator
		// and therapy start date are saved together as one ComplianceModel.
		final String dateString = output.get(0);
		apiService.translateDv6Datecode("application/json; version=2", dateString)
				.retryWhen(new RetryWithTokenFunc(apiService, keyManager))
				.subscribe(new Action1<DateCodeResponse>() {
					@Override
					public void call(DateCodeResponse dateCodeResponse) {
						new ComplianceModel(dateCodeResponse.getAdherenceScorePercent(),
								dateCodeResponse.getAdherenceScoreNumerator(),
								dateCodeResponse.getAdherenceScoreDenominator(),
								dateCodeResponse.therapyStartDate).insert();
						Log2.d("received dateCodeResponse "+dateCodeResponse);
						callback.onSuccess();
					}
				}, new Action1<Throwable>() {
					@Override
					public void call(Throwable throwable) {
						callback.onFailure();
						throwable.printStackTrace();
						Log2.d("failed to process date code");
					}
				});
	}

	private void processSummaryCodes(List<String> output, final Callback callback) {
		if ((output == null) || (output.size() == 0)) {
			callback.onSuccess();
			return;
		}
		// All codes go in one request with index as the payload count; each returned
		// SummaryPostResponse becomes one DailyStatsModel row before onSuccess is called.
		CodePayload summaryCodePayload = new CodePayload(datastore.getSerial(), output, index);
		apiService.postSummaries("application/json; version=2",
								 auth.getAuthStringForCredentials(datastore.getSerial(), datastore.getLastName()),
								 summaryCodePayload)
				.retryWhen(new RetryWithTokenFunc(apiService, keyManager))
				.subscribe(new Action1<List<SummaryPostResponse>>() {
					@Override
					public void call(List<SummaryPostResponse> summaryPostResponses) {
						Log2.d("Starting processing "+summaryPostResponses.size()+" summary codes");
						for (SummaryPostResponse eachResponse : summaryPostResponses) {
							new DailyStatsModel(eachResponse).insert();
						}
						callback.onSuccess();
						Log2.d("Finished processing summary codes");
					}
				}, new Action1<Throwable>() {
					@Override
					public void call(Throwable throwable) {
						callback.onFailure();
						throwable.printStackTrace();
						Log2.d("failed processing summary codes");
					}
				});
	}

	private void processOximetryCodes(List<String> output, final Callback callback) {
		if ((output == null) || (output.size() == 0)) {
			callback.onSuccess();
			return;
		}
		// Counted once per task, before the sharing check; the else branch below takes it back
		// when sharing is off.
		instances++;
		Log2.i("processOximetryCodes "+datastore.getShouldShareDataWithPhysician());
		if (datastore.getShouldShareDataWithPhysician()) {
			// New codes are stored first so that the query below returns them along with any
			// earlier rows still marked unprocessed, which lets records from failed uploads go out
			// again.
			for (String code: output) {
				new OximetryModel(code).insert();
			}
			final List<OximetryModel> oxes = new Select().from(OximetryModel.class)
					.where(OximetryModel$Table.processed.eq(false))
					.queryList();
			List<String> unProcessedCodes = new ArrayList<>();
			// Only the record strings are sent; the rows in oxes are kept so they can be marked
			// after their batch succeeds.
			for (OximetryModel model : oxes) {
				unProcessedCodes.add(model.DataRecord);
			}
			// send unprocessed records in batches of 20
			List<List<String>> partitions = Lists.partition(unProcessedCodes, 20);
			// Example: 45 unprocessed records split into batches of 20, 20 and 5, each payload
			// counting its own batch size, so three requests are made and pending starts at 3.
			List<CodePayload> payloads = new ArrayList<>();
			for (List<String> partition : partitions) {
				payloads.add(new CodePayload(datastore.getSerial(), partition, partition.size()));
			}
			// Each batch is a separate request; the callback is called once, after the last answer:
			// onSuccess if every batch succeeded, else onFailure.
			final AtomicInteger pending = new AtomicInteger(payloads.size());
			// Set by any failed batch, so that the last batch to finish reports onFailure even if
			// that batch itself succeeded.
			final AtomicBoolean failed = new AtomicBoolean(false);
			for (final CodePayload payload : payloads) {
				// All batches are sent at once without waiting for earlier ones, and
				// observeOn(Schedulers.immediate()) runs the result actions on whichever thread
				// delivers them.
				apiService.postOximetry(auth.getAuthStringForCredentials(datastore.getSerial(), datastore.getLastName()), payload)
						.retryWhen(new RetryWithTokenFunc(apiService, keyManager))
						.observeOn(Schedulers.immediate())
						.subscribe(new Action1<Object>() {
							@Override
							public void call(Object o) {
								Log2.d("Finished processing oximetry");
								List<Integer> processedIds = new ArrayList<Integer>();
								// Only the rows whose record was in this batch are set processed.
								for (OximetryModel model : oxes) {
									if (payload.recordStrings.contains(model.DataRecord)) {
										processedIds.add(model.id);
										model.processed = true;
										// Each matched row is written back as processed, so later
										// oximetry tasks no longer pick it up in their query.
										model.update();
									}
								}
								instances--;
								// decrementAndGet lets exactly one finishing batch see zero, so
								// the callback fires once even when answers arrive on different
								// threads.
								if (pending.decrementAndGet() == 0) {
									if (failed.get()) {
										callback.onFailure();
									} else {
										callback.onSuccess();
									}
								}
							}
						}, new Action1<Throwable>() {
							@Override
							public void call(Throwable throwable) {
								Bugsnag.notify(new RuntimeException("Socket Failure -- Oximetry"));
								instances--;
								failed.set(true);
								throwable.printStackTrace();
								Log2.d("failed processing summary codes");
								// A failure that finishes last reports onFailure here directly; an
								// earlier failure only leaves the flag set for whichever batch
								// finishes last.
								if (pending.decrementAndGet() == 0) {
									callback.onFailure();
								}
							}
						});
			}

		} else {
			// Undoes the increment above, since no upload starts.
			instances--;
			callback.onSuccess();
		}
	}

	private void processPerformanceCodes(List<String> output, final Callback callback) {
		// Unlike the usage handler, sharing is checked before the empty-list check; either order
		// ends in onSuccess with no request.
		if (datastore.getShouldShareDataWithPhysician()) {
			if ((output == null) || (output.size() == 0)) {
				callback.onSuccess();
				return;
			}
			// All codes are posted in one request with index as the count; the response body is
			// ignored.
			CodePayload readCodePayload = new CodePayload(datastore.getSerial(), output, index);
			apiService.postPerformance(auth.getAuthStringForCredentials(datastore.getSerial(), datastore.getLastName()), readCodePayload)
					.retryWhen(new RetryWithTokenFunc(apiService, keyManager))
					.observeOn(Schedulers.immediate())
					.subscribe(new Action1<Object>() {
						@Override
						public void call(Object o) {
							callback.onSuccess();
							Log2.d("Finished processing performance");
						}
					}, new Action1<Throwable>() {
						@Override
						public void call(Throwable throwable) {
							throwable.printStackTrace();
							Log2.d("failed processing performance codes");
							callback.onFailure();
						}
					});
		} else {
			callback.onSuccess();
		}
	}

	private void processUsageCodes(List<String> output, final Callback callback) {
		if ((output == null) || (output.size() == 0)) {
			callback.onSuccess();
			return;
		}
		// With sharing off, the codes are dropped and the task reports success without a request.
		if (datastore.getShouldShareDataWithPhysician()) {
			CodePayload usageCodePayload = new CodePayload(datastore.getSerial(), output, index);
			apiService.postUsage(auth.getAuthStringForCredentials(datastore.getSerial(), datastore.getLastName()), usageCodePayload)
					.retryWhen(new RetryWithTokenFunc(apiService, keyManager))
					.observeOn(Schedulers.immediate())
					.subscribe(new Action1<Object>() {
						@Override
						public void call(Object o) {
							callback.onSuccess();
							Log2.d("Finished processing usage");
						}
					}, new Action1<Throwable>() {
						@Override
						public void call(Throwable throwable) {
							throwable.printStackTrace();
							Log2.d("failed processing usage codes");
							callback.onFailure();
						}
					});
		} else {
			callback.onSuccess();
		}
	}

	/**
	 * The codes are not used here; a non-empty response is stored in Datastore, and a failed
	 * request still reports onSuccess.
	 */
	private void processGetSettingsToCheck(List<String> output, final Callback callback) {
		apiService.getSettingsToCheck(auth.getAuthStringForCredentials(datastore.getSerial(), datastore.getLastName()), datastore.getSerial())
				.retryWhen(new RetryWithTokenFunc(apiService, keyManager))
				.subscribe(new Action1<SettingsToRetrieveResponse>() {
							   @Override public void call(SettingsToRetrieveResponse settingsToRetrieveResponse) {
								   if (!settingsToRetrieveResponse.isEmpty()) {
									   datastore.setSettingsToRetrieve(settingsToRetrieveResponse);
								   }
								   callback.onSuccess();
							   }
						   }, new Action1<Throwable>() {
							   @Override public void call(Throwable throwable) {
								   callback.onSuccess();
							   }
						   }

				);
	}

	private void processPostGottenSettings(List<String> output, final Callback callback) {
		// Sends the codes together with the serial as the list of retrieved settings; unlike the
		// two settings fetches, a failure here reports onFailure.
		SettingsRetrievedPayload onFileList = new SettingsRetrievedPayload(output, datastore.getSerial());
		apiService.postRetrievedSettings(auth.getAuthStringForCredentials(datastore.getSerial(), datastore.getLastName()), onFileList)
				.retryWhen(new RetryWithTokenFunc(apiService, keyManager))
				.subscribe(new Action1<Response>() {
							   @Override public void call(Response response) {
								   callback.onSuccess();
							   }
						   }, new Action1<Throwable>() {
							   @Override public void call(Throwable throwable) {
								   callback.onFailure();
							   }
						   }
				);
	}

	/**
	 * The codes are not used; the settings are stored only when the response list is non-null and
	 * non-empty, and a failed request still reports onSuccess.
	 */
	private void processGetSettingsToUpdate(List<String> output, final Callback callback) {
		apiService.getNewSettings(auth.getAuthStringForCredentials(datastore.getSerial(), datastore.getLastName()))
				.retryWhen(new RetryWithTokenFunc(apiService, keyManager))
				.subscribe(new Action1<SettingsToUpdateResponse>() {
							   @Override public void call(SettingsToUpdateResponse settingsToUpdateResponse) {
								   if ((settingsToUpdateResponse.settings != null) && (!settingsToUpdateResponse.settings.isEmpty())) {
									   datastore.setSettingsToChange(settingsToUpdateResponse);
								   }
								   callback.onSuccess();
							   }
						   }, new Action1<Throwable>() {
							   @Override public void call(Throwable throwable) {
								   callback.onSuccess();
							   }
						   }

				);
	}

	/**
	 * Sends the flag from the boolean constructor, wrapped in UpdateSettingsNotificationPayload.
	 */
	private void processPostSettingsUpdateStatus(boolean output, final Callback callback) {
		UpdateSettingsNotificationPayload statusUpdate = new UpdateSettingsNotificationPayload(output);
		apiService.postUpdateSettingsStatus(auth.getAuthStringForCredentials(datastore.getSerial(), datastore.getLastName()), statusUpdate)
				.retryWhen(new RetryWithTokenFunc(apiService, keyManager))
				.subscribe(new Action1<Response>() {
							   @Override public void call(Response response) {
								   callback.onSuccess();
							   }
						   }, new Action1<Throwable>() {
							   @Override public void call(Throwable throwable) {
								   callback.onFailure();
							   }
						   }
				);
	}

	private void processSmartcodes(List<String> output, final Callback callback) {
		if ((output == null) || (output.size() == 0)) {
			callback.onSuccess();
			return;
		}
		// Only the first code is sent, together with the serial, as one SmartcodePayload.
		SmartcodePayload smartcodePayload = new SmartcodePayload(datastore.getSerial(), output.get(0));
		apiService.postSmartcodes(auth.getAuthStringForCredentials(datastore.getSerial(), datastore.getLastName()), smartcodePayload)
				.retryWhen(new RetryWithTokenFunc(apiService, keyManager))
				.subscribe(new Action1<Response>() {
							   @Override public void call(Response response) {
								   callback.onSuccess();
							   }
						   }, new Action1<Throwable>() {
							   @Override public void call(Throwable throwable) {
								   callback.onFailure();
							   }
						   }
				);
	}

	/**
	 * Sends successFlag as the heartbeat value; the response body is ignored, and only success or
	 * failure reaches the callback.
	 */
	private void heartbeatActive(final Callback callback) {
		HeartbeatActivePayload payload = new HeartbeatActivePayload(successFlag);
		apiService.heartbeatActive(auth.getAuthStringForCredentials(datastore.getSerial(), datastore.getLastName()), payload)
				.retryWhen(new RetryWithTokenFunc(apiService, keyManager))
				.subscribe(new Action1<Object>() {
							   @Override public void call(Object o) {
								   callback.onSuccess();
							   }
						   }, new Action1<Throwable>() {
							   @Override public void call(Throwable throwable) {
								   callback.onFailure();
							   }
						   }
				);
	}

	/**
	 * Same flow as heartbeatActive, with the pulse endpoint and payload type.
	 */
	private void heartbeatPulse(final Callback callback) {
		HeartbeatPulsePayload payload = new HeartbeatPulsePayload(successFlag);
		apiService.heartbeatPulse(auth.getAuthStringForCredentials(datastore.getSerial(), datastore.getLastName()), payload)
				.retryWhen(new RetryWithTokenFunc(apiService, keyManager))
				.subscribe(new Action1<Object>() {
							   @Override public void call(Object o) {
								   callback.onSuccess();
							   }
						   }, new Action1<Throwable>() {
							   @Override public void call(Throwable throwable) {
								   callback.onFailure();
							   }
						   }
				);
	}

	/**
	 * Constructor for commands that carry codes; successFlag stays false.
	 */
	public SendDataCodeTask(String command, List<String> globs, Integer index, long timestamp) {
		this.command = command;
		this.codes = globs;
		this.timestamp = timestamp;
		this.index = index;
	}

	/**
	 * Constructor for commands that carry a flag, such as the settings-update status and
	 * heartbeats; codes stays null, so handlers that check for an empty list report success
	 * without a request.
	 */
	public SendDataCodeTask(String command, boolean success, Integer index, long timestamp) {
		this.command = command;
		this.successFlag = success;
		this.timestamp = timestamp;
		this.index = index;
	}

	/**
	 * Implemented by whoever runs the task; handlers call onSuccess or onFailure from their
	 * network result actions, or call onSuccess directly when there is nothing to send.
	 */
	interface Callback {
		void onSuccess();
		void onFailure();
	}


}
