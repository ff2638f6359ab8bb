/*
 * Calls pushGoogleNotificationRegistration against a local portal on BASE_URL's port, then calls
 * it again once that portal has stopped.
 */
package com.brarorex.android.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URI;
import java.nio.file.Path;

import stubs.PortalStub;

@RunWith(RobolectricTestRunner.class)
public class ServiceResponseTest {

	@Test
	public void sendsItsParametersToThePortalAndGivesEmptyWhenTheCallFails() throws Exception {
		PortalStub portal = new PortalStub(URI.create(ServiceResponse.BASE_URL).getPort(), Path.of("stubs/accounts.txt"));
		try {
			assertEquals("success", ServiceResponse.pushGoogleNotificationRegistration("INST01", "admin", "token-1", "Institute", "admin123"));
			// The parameters reached the portal, which recorded the token under type Institute and
			// id admin.
			assertEquals("token-1", portal.googleId("Institute", "admin"));
		} finally {
			portal.stop();
		}
		// With the server stopped the connection fails, and the call returns "" instead of
		// throwing.
		assertEquals("", ServiceResponse.pushGoogleNotificationRegistration("INST01", "admin", "token-1", "Institute", "admin123"));
	}
}
