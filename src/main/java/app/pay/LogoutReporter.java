/*
 * Sends a user id; LogoutRequest posts it to the logout endpoint.
 */
package app.pay;

public interface LogoutReporter {
	void sendUserId(String userId);
}
