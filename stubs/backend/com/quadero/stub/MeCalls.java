// Stands in for the app's backend: the Me tab's calls (profile, avatar, profile fields, password, weekly roster, feedback).
package com.quadero.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;

/** The staff member's own record, as the profile screens read and change it; feedback goes to the advices list. */
class MeCalls {

	/** The request's day keys, Monday to Sunday; the schedule's "day" is the index + 1. */
	private static final String[] DAYS = {"one", "two", "three", "four", "five", "six", "seven"};

	private final StandInServer server;
	/** Avatars uploaded since the start, to name each new one. */
	private int uploads;

	MeCalls(StandInServer server) {
		this.server = server;
		server.route("/mobile/setting/getPrivateMessage", this::profile);
		server.route("/mobile/setting/uploadPrivateImage", this::image);
		server.route("/mobile/setting/uploadPrivateNickName", r -> field(r, "nickName", "nickName"));
		server.route("/mobile/setting/uploadPrivateMobile", r -> field(r, "mobile", "phone"));
		server.route("/mobile/setting/uploadPrivateEmail", r -> field(r, "email", "email"));
		server.route("/mobile/setting/uploadPrivateSkill", r -> field(r, "skill", "skill"));
		server.route("/mobile/setting/uploadPrivateIntroduce", r -> field(r, "introduce", "introduce"));
		server.route("/mobile/setting/updatePrivatePassword", this::password);
		server.route("/mobile/setting/getShedulingForMobile", this::schedule);
		server.route("/mobile/setting/updateShedulingForMobile", this::updateSchedule);
		server.route("/mobile/advice/addAdvice", this::advice);
	}

	private JsonObject staff(Request r) {
		return server.shop().find("staff", "userId", r.get("userId"));
	}

	/** saas getPrivateMessage (userId ...): {state, setting{realName, nickName, mobile, email, skill, introduce, imageStr, orgName}}. */
	private JsonElement profile(Request r) {
		JsonObject s = staff(r);
		if (s == null) {
			return StandInServer.fail("用户不存在");
		}
		JsonObject setting = new JsonObject();
		for (String k : new String[] {"realName", "nickName", "email", "skill", "introduce"}) {
			setting.add(k, s.get(k));
		}
		setting.add("mobile", s.get("phone"));
		setting.add("imageStr", s.get("image"));
		setting.add("orgName", server.shop().shop().get("orgName"));
		JsonObject o = StandInServer.state(true);
		o.add("setting", setting);
		return o;
	}

	/** saas uploadPrivateImage (multipart image, imageType, userId ...): stores the new avatar, {state, imageStr} its address. */
	private JsonElement image(Request r) {
		JsonObject s = staff(r);
		Request.Upload image = r.files.get("image");
		if (s == null || image == null || image.data.length == 0) {
			return StandInServer.fail("头像上传失败");
		}
		String url = "http://saas.salonapp.example/upload/staff/" + s.get("staffId").getAsString() + "_" + (++uploads) + "." + r.get("imageType");
		s.addProperty("image", url);
		server.pictures.put(url, image.data);
		JsonObject o = StandInServer.state(true);
		o.addProperty("imageStr", url);
		return o;
	}

	/** saas uploadPrivate{NickName|Mobile|Email|Skill|Introduce} (the field under its name, userId ...): sets it, {state}. */
	private JsonElement field(Request r, String param, String key) {
		JsonObject s = staff(r);
		if (s == null || r.get(param).trim().isEmpty()) {
			return StandInServer.fail("修改失败");
		}
		s.addProperty(key, r.get(param));
		return StandInServer.state(true);
	}

	/** saas updatePrivatePassword (userName, userId, oldPassword, newPassword ...): sets the new one when the old one is right. */
	private JsonElement password(Request r) {
		JsonObject s = staff(r);
		if (s == null || !s.get("userName").getAsString().equals(r.get("userName"))
				|| !s.get("password").getAsString().equals(r.get("oldPassword"))) {
			return StandInServer.fail("旧密码不正确");
		}
		if (r.get("newPassword").isEmpty()) {
			return StandInServer.fail("新密码不能为空");
		}
		s.addProperty("password", r.get("newPassword"));
		return StandInServer.state(true);
	}

	/** The schedule entry of that day (1 = Monday), or null on a rest day. */
	private static JsonObject day(JsonObject staff, int day) {
		for (JsonElement e : staff.getAsJsonArray("schedule")) {
			if (e.getAsJsonObject().get("day").getAsInt() == day) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	/** The days of a month on which the staff member does not work. */
	private static int restDays(JsonObject staff, YearMonth month) {
		int rest = 0;
		for (LocalDate d = month.atDay(1); !d.isAfter(month.atEndOfMonth()); d = d.plusDays(1)) {
			if (day(staff, d.getDayOfWeek().getValue()) == null) {
				rest++;
			}
		}
		return rest;
	}

	/**
	 * saas getShedulingForMobile (userId ...): {state, scheduling{one…seven: works that day, oneBegin…sevenEnd: its hours
	 * ("" on a rest day), lastMonthRestDays, thisMonthRestDays}}.
	 */
	private JsonElement schedule(Request r) {
		JsonObject s = staff(r);
		if (s == null) {
			return StandInServer.fail("用户不存在");
		}
		JsonObject sch = new JsonObject();
		for (int i = 0; i < DAYS.length; i++) {
			JsonObject d = day(s, i + 1);
			sch.addProperty(DAYS[i], d != null);
			sch.addProperty(DAYS[i] + "Begin", d != null ? d.get("begin").getAsString() : "");
			sch.addProperty(DAYS[i] + "End", d != null ? d.get("end").getAsString() : "");
		}
		YearMonth month = YearMonth.now();
		sch.addProperty("lastMonthRestDays", restDays(s, month.minusMonths(1)));
		sch.addProperty("thisMonthRestDays", restDays(s, month));
		JsonObject o = StandInServer.state(true);
		o.add("scheduling", sch);
		return o;
	}

	/**
	 * saas updateShedulingForMobile (one…seven "1"/"0", userId ...): the working days become those sent; a day kept
	 * keeps its hours, a new one takes the hours of the member's other working days, else of the shop's others that day.
	 */
	private JsonElement updateSchedule(Request r) {
		JsonObject s = staff(r);
		if (s == null) {
			return StandInServer.fail("用户不存在");
		}
		JsonArray week = new JsonArray();
		for (int i = 0; i < DAYS.length; i++) {
			if (!r.get(DAYS[i]).equals("1")) {
				continue;
			}
			JsonObject d = day(s, i + 1);
			if (d == null) {
				JsonArray own = s.getAsJsonArray("schedule");
				JsonObject like = own.size() > 0 ? own.get(0).getAsJsonObject() : null;
				for (JsonElement e : server.shop().list("staff")) {
					if (like == null) {
						like = day(e.getAsJsonObject(), i + 1);
					}
				}
				d = new JsonObject();
				d.addProperty("day", i + 1);
				d.add("begin", like.get("begin"));
				d.add("end", like.get("end"));
			}
			week.add(d);
		}
		s.add("schedule", week);
		return StandInServer.state(true);
	}

	/** cas:8088 addAdvice (content, phone, userId ...): adds the feedback to the advices list, {state}. */
	private JsonElement advice(Request r) {
		JsonObject s = staff(r);
		if (s == null || r.get("content").trim().isEmpty()) {
			return StandInServer.fail("意见不能为空");
		}
		JsonArray advices = server.shop().list("advices");
		JsonObject a = new JsonObject();
		a.addProperty("adviceId", advices.size() + 1);
		a.add("staffId", s.get("staffId"));
		a.addProperty("content", r.get("content"));
		a.addProperty("phone", r.get("phone"));
		a.addProperty("createDate", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")));
		advices.add(a);
		return StandInServer.state(true);
	}
}
