package com.nordator.android.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.nordator.android.MainApplication;
import com.nordator.android.api.model.RegisterPayload;
import com.nordator.android.api.model.UserDevicePayloadAndResponse;
import com.nordator.android.rx.RetryWithTokenFunc;
import com.nordator.stubs.server.FakeNordatorServer;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import dagger.ObjectGraph;


@RunWith(RobolectricTestRunner.class)
public class ApiTokenTest {

	private final FakeNordatorServer server = FakeNordatorServer.start();

	@After
	public void tearDown() {
		server.stop();
		System.clearProperty("nordator.endpoint");
	}

	@Test
	public void aCallWithoutTokenFetchesOneAndSucceeds() {
		System.setProperty("nordator.endpoint", server.url());
		ObjectGraph graph = ((MainApplication) RuntimeEnvironment.getApplication()).getObjectGraph();
		HeaderAndKeyManager keyManager = graph.get(HeaderAndKeyManager.class);
		NordatorApiService api = graph.get(NordatorApiService.class);

		assertFalse(api.postRegistration(new RegisterPayload("PD12345678", "Smith"))
				.retryWhen(new RetryWithTokenFunc(api, keyManager)).toBlocking().single().userExists);
		UserDevicePayloadAndResponse device = api.getUserDevice(new BasicAuthManager().getAuthStringForCredentials("PD12345678", "Smith"))
				.retryWhen(new RetryWithTokenFunc(api, keyManager)).toBlocking().single();

		assertEquals(-1, device.summaryIndex);
		assertEquals(Arrays.asList("POST /api/registration 401", "POST /api/token 200", "POST /api/registration 200", "GET /api/userdevice 200"), server.log());
	}
}
