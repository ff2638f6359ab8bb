/*
 * Builds a GET query that registers a push-notification id for a user with the portal servlet. It
 * returns the servlet's response text, or an empty string when the call throws.
 */
package com.brarorex.android.util;

import android.util.Log;

public class ServiceResponse {
	/**
	 * Read once from the system property portal.base_url, with a built-in default. It ends in "?",
	 * so the first parameter is appended directly.
	 */
	public static final String BASE_URL=System.getProperty("portal.base_url", "http://school-portal.example/AppgoogletestServlet?");// url of servlet
	public static String pushGoogleNotificationRegistration(String instituteCode, String userId, String googleId,
			String loginStatus,String password){
		String response="";
		StringBuilder sbUrl = new StringBuilder();
		sbUrl.append(BASE_URL);
		// Parameters go in a fixed order: code, id, pass, googleid, login_status. For example,
		// code A and id 7 give "?code=A&id=7&pass=…".
		sbUrl.append("code=" + instituteCode);
		sbUrl.append("&id=" + userId);
		sbUrl.append("&pass=" + password);
		sbUrl.append("&googleid=" + googleId);
		sbUrl.append("&login_status=" + loginStatus);

		response = callService(sbUrl);
		return response;
	}

	private static String callService(StringBuilder sbUrl) {
		String responseDataFromUrl="";
	    try {
	    	
	    	// The body is null and the method is "GET". Any exception is caught and printed, so
	    	// callers receive "" rather than an error.
	    	responseDataFromUrl = WebUtility.invokePostProcedure(sbUrl.toString(), null, "GET");
	    	Log.v("responseFB=>",""+responseDataFromUrl);
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("errorr"+e);
		}
	    return responseDataFromUrl;
	}

}
