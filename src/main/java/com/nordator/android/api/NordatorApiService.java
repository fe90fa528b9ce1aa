/*
 * Retrofit turns each method into an HTTP call whose result arrives as an rx Observable. Calls
 * that take an Accept value let the caller choose the response version, as AddSmartcodeActivity
 * does with "application/json; version=2". Calls without an AUTH parameter need no user
 * credentials.
 */
package com.nordator.android.api;

import com.nordator.android.api.model.ChangeSerialPayload;
import com.nordator.android.api.model.CodePayload;
import com.nordator.android.api.model.DateCodeResponse;
import com.nordator.android.api.model.FeelingPayload;
import com.nordator.android.api.model.FeelingResponse;
import com.nordator.android.api.model.HeartbeatActivePayload;
import com.nordator.android.api.model.HeartbeatPulsePayload;
import com.nordator.android.api.model.HeartbeatRegistrationPayload;
import com.nordator.android.api.model.LastSummaryPayload;
import com.nordator.android.api.model.LoginPayload;
import com.nordator.android.api.model.LoginResponse;
import com.nordator.android.api.model.NotificationPayload;
import com.nordator.android.api.model.RegisterPayload;
import com.nordator.android.api.model.RegisterResponse;
import com.nordator.android.api.model.SettingsRetrievedPayload;
import com.nordator.android.api.model.SettingsToRetrieveResponse;
import com.nordator.android.api.model.SettingsToUpdateResponse;
import com.nordator.android.api.model.SharedDataPayload;
import com.nordator.android.api.model.SmartcodePayload;
import com.nordator.android.api.model.SmartcodeResponse;
import com.nordator.android.api.model.SmartcodeStatisticsResponse;
import com.nordator.android.api.model.SummaryPostResponse;
import com.nordator.android.api.model.SummaryStatisticsResponse;
import com.nordator.android.api.model.SurveyPayload;
import com.nordator.android.api.model.UpdateSettingsNotificationPayload;
import com.nordator.android.api.model.UserDevicePayloadAndResponse;
import com.nordator.android.api.model.VideoResponse;

import java.util.List;

import retrofit.client.Response;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Path;
import retrofit.http.Query;
import rx.Observable;

/**
 * The REST API. ACCEPT carries the version the callers pass, AUTH the user's credentials
 * (AuthorizationHeaderBuilder); HeaderAndKeyManager adds the API token under TOKEN_HEADER to every call.
 */
public interface NordatorApiService {

	String ACCEPT = "Accept";
	String AUTH = "Authorization";
	String TOKEN_HEADER = "X-Api-Token";

	/**
	 * The token comes back in LoginResponse. The call carries no Authorization header and relies
	 * on the payload alone.
	 */
	@POST("/api/token")
	Observable<LoginResponse> retrieveToken(@Body LoginPayload payload);

	/**
	 * Registration sends the serial and last name in the body rather than as Basic credentials.
	 */
	@POST("/api/registration")
	Observable<RegisterResponse> postRegistration(@Body RegisterPayload payload);

	/**
	 * Observable<Response> hands back the raw HTTP response unparsed, so callers see only that the
	 * call succeeded.
	 */
	@POST("/api/user/changeserial")
	Observable<Response> changeSerial(@Body ChangeSerialPayload payload);

	/**
	 * The response version depends on the Accept value supplied, so callers must pass a version
	 * this model can read.
	 */
	@GET("/api/statistics/summary")
	Observable<SummaryStatisticsResponse> getSummaryStatistics(@Header(ACCEPT) String accept, @Header(AUTH) String auth);

	@GET("/api/userdevice")
	Observable<UserDevicePayloadAndResponse> getUserDevice(@Header(AUTH) String auth);

	/**
	 * The PUT body type differs from what the GET returns, so a fetched object cannot be sent back
	 * as is.
	 */
	@PUT("/api/userdevice")
	Observable<Response> putUserDevice(@Header(AUTH) String auth, @Body SharedDataPayload payload);

	/**
	 * The response is a JSON array; each element can become a DailyFeelingModel.
	 */
	@GET("/api/feelings")
	Observable<List<FeelingResponse>> getUserFeelings(@Header(AUTH) String auth);

	@POST("/api/feelings")
	Observable<Response> postUserFeeling(@Header(AUTH) String auth, @Body FeelingPayload payload);

	@GET("/api/smartcodes")
	Observable<SmartcodeStatisticsResponse> getExistingSmartcodes(@Header(AUTH) String auth);

	@POST("/api/smartcodes")
	Observable<Response> postSmartcodes(@Header(AUTH) String auth, @Body SmartcodePayload payload);

	/** Decodes a DV5 smartcode typed by the user and keeps it with the user's smartcodes. */
	@POST("/api/translate/smartcode")
	Observable<SmartcodeResponse> translateSmartcode(@Header(ACCEPT) String accept, @Header(AUTH) String auth, @Body String code);

	/** type is a logic.CodeType value; the DV6 day code is TYPE_DAY. */
	@GET("/api/translate/dv6/smartcode/{type}/{code}")
	Observable<SmartcodeResponse> translateDv6Smartcode(@Header(ACCEPT) String accept, @Path("type") int type, @Path("code") String code);

	/**
	 * Like the DV6 smartcode call, this needs no user credentials, so it can run before a user is
	 * known.
	 */
	@GET("/api/translate/dv6/datecode/{code}")
	Observable<DateCodeResponse> translateDv6Datecode(@Header(ACCEPT) String accept, @Path("code") String code);

	@POST("/api/survey")
	Observable<Response> postSurvey(@Header(AUTH) String auth, @Body SurveyPayload payload);

	/**
	 * The language is added as the query parameter ?language=….
	 */
	@GET("/api/videos")
	Observable<VideoResponse> getVideos(@Header(ACCEPT) String accept, @Query("language") String language);

	@POST("/api/notifications")
	Observable<Response> postNotification(@Header(AUTH) String auth, @Body NotificationPayload payload);

	/** Answers the tag the phone's pushes are sent to. */
	@POST("/api/heartbeat/register")
	Observable<String> registerHeartbeat(@Header(AUTH) String auth, @Body HeartbeatRegistrationPayload payload);

	@POST("/api/heartbeat/active")
	Observable<Response> heartbeatActive(@Header(AUTH) String auth, @Body HeartbeatActivePayload payload);

	@POST("/api/heartbeat/pulse")
	Observable<Response> heartbeatPulse(@Header(AUTH) String auth, @Body HeartbeatPulsePayload payload);

	@GET("/api/settings/update")
	Observable<SettingsToUpdateResponse> getNewSettings(@Header(AUTH) String auth);

	@POST("/api/settings/update/status")
	Observable<Response> postUpdateSettingsStatus(@Header(AUTH) String auth, @Body UpdateSettingsNotificationPayload payload);

	/**
	 * The serial becomes the last path segment, as in /api/settings/check/{serial}.
	 */
	@GET("/api/settings/check/{serial}")
	Observable<SettingsToRetrieveResponse> getSettingsToCheck(@Header(AUTH) String auth, @Path("serial") String serial);

	@POST("/api/settings/check")
	Observable<Response> postRetrievedSettings(@Header(AUTH) String auth, @Body SettingsRetrievedPayload payload);

	/**
	 * A single CodePayload can yield several summaries, so the result is a list.
	 */
	@POST("/api/data/summaries")
	Observable<List<SummaryPostResponse>> postSummaries(@Header(ACCEPT) String accept, @Header(AUTH) String auth, @Body CodePayload payload);

	@POST("/api/data/lastsummary")
	Observable<SummaryPostResponse> translateLastSummaryRecord(@Header(ACCEPT) String accept, @Header(AUTH) String auth, @Body LastSummaryPayload payload);

	/**
	 * Usage, performance and oximetry share CodePayload and differ only in their path.
	 */
	@POST("/api/data/usage")
	Observable<Response> postUsage(@Header(AUTH) String auth, @Body CodePayload payload);

	@POST("/api/data/performance")
	Observable<Response> postPerformance(@Header(AUTH) String auth, @Body CodePayload payload);

	@POST("/api/data/oximetry")
	Observable<Response> postOximetry(@Header(AUTH) String auth, @Body CodePayload payload);
}
