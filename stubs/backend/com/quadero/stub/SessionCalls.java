// Stands in for the app's backend: the session calls (device signup, login, password reset by SMS code).
package com.quadero.stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

/** Signup, login, verification code and password reset. */
class SessionCalls {

	private final StandInServer server;
	private final SecureRandom random = new SecureRandom();
	/** The last verification code sent, per mobile number. */
	private final Map<String, String> codes = new HashMap<>();

	SessionCalls(StandInServer server) {
		this.server = server;
		server.route("/auth/signup", this::signup);
		server.route("/mobile/login", this::login);
		server.route("/mobile/common/getVerificationCode", this::verificationCode);
		server.route("/mobile/setting/updatePassword", this::updatePassword);
	}

	/** POST app.example/auth/signup (deviceId, deviceType, clientId, version): a new secretKey for the device. */
	private JsonElement signup(Request r) {
		String key = String.format("%032x", new BigInteger(128, random));
		server.secretKeys.put(r.get("deviceId"), key);
		JsonObject content = new JsonObject();
		content.addProperty("secretKey", key);
		return StandInServer.ret(0, "", content);
	}

	/**
	 * POST saas.salonapp.example/mobile/login (userName, password, deviceCode, deviceId): the staff record UserDetail reads,
	 * or state "false". The credentials come in the body only; a GET fails (HTTP 500).
	 */
	private JsonElement login(Request r) {
		if (!r.method.equals("POST")) {
			throw new IllegalArgumentException("the login takes its credentials in a POST body");
		}
		JsonObject s = server.shop().find("staff", "userName", r.get("userName"));
		if (s == null || !s.get("password").getAsString().equals(r.get("password"))) {
			JsonObject o = new JsonObject();
			o.addProperty("state", "false");
			o.addProperty("msg", "用户名或密码错误");
			return o;
		}
		server.deviceStaff.put(r.get("deviceId"), s.get("staffId").getAsString());
		JsonObject shop = server.shop().shop(), o = new JsonObject();
		o.addProperty("state", "true");
		for (String k : new String[] {"staffId", "userId", "visitId", "tenantId", "orgId", "userName", "realName", "staffType",
				"roles", "positionCode", "cellRankState", "displayHotDyeRate", "businessType", "phone"}) {
			o.add(k, s.get(k));
		}
		o.add("profile_image_url", s.get("image"));
		for (String k : new String[] {"version", "companyName", "shortCompanyName"}) {
			o.add(k, shop.get(k));
		}
		return o;
	}

	/** cas:8088/mobile/common/getVerificationCode (mobile): sends a code to a staff member's phone; no SMS here, so the console shows it. */
	private JsonElement verificationCode(Request r) {
		if (server.shop().find("staff", "phone", r.get("mobile")) == null) {
			return StandInServer.fail("该手机号未注册");
		}
		String code = String.format("%06d", random.nextInt(1000000));
		codes.put(r.get("mobile"), code);
		System.out.println("SMS to " + r.get("mobile") + ": verification code " + code);
		JsonObject o = StandInServer.state(true);
		o.addProperty("msg", "验证码已发送");
		return o;
	}

	/** The code last sent to the mobile number and not yet used, or null. */
	String code(String mobile) {
		return codes.get(mobile);
	}

	/** cas:8088/mobile/setting/updatePassword (mobile, code, newPassword): sets the password when the code matches; a code serves once. */
	private JsonElement updatePassword(Request r) {
		String mobile = r.get("mobile");
		if (!r.get("code").equals(codes.get(mobile))) {
			return StandInServer.fail("验证码错误");
		}
		if (r.get("newPassword").isEmpty()) {
			return StandInServer.fail("新密码不能为空");
		}
		codes.remove(mobile);
		server.shop().find("staff", "phone", mobile).addProperty("password", r.get("newPassword"));
		return StandInServer.state(true);
	}
}
