package app.pay;

public interface FloatRequest {
	void sendUserId(String userId);
}
