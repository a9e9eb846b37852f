// Stands in for the app's backend: a staff member's works (photos of finished styles), their photo uploads and labels.
package com.quadero.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * The signed calls of the works screens (findWorks, get, add, addOrderWorks, delete, item/list,
 * tech/getBusinessTypes, common/getUpyunConfig), the UpYun-style form upload they point to, and
 * the older saas calls (publishWorks, worksList, worksListForUser, worksDetail, deleteWorksById).
 * A signed call names only the device; it acts for the staff member last logged in on it. Works:
 * auditingState 1 未审核, 2 已审核, 3 未通过; sex 0 女, 1 男; hairType 1 长发, 2 中发, 3 短发;
 * businessType 1 美容, 2 美发, 4 美甲, with classification 1 美容 (type 1) or 1 美甲, 2 美足,
 * 3 美睫 (type 4).
 */
class WorksCalls {

	/** The upload host that getUpyunConfig names, and its bucket (the path of the form upload). */
	static final String UPLOAD_HOST = "v0.api.upyun.example", BUCKET = "/quadero-works";
	/** The form API secret shared by the backend and the upload host: sign = md5(policy&secret). */
	private static final String FORM_SECRET = "b7e1d2f04c9a4e37a5c0d8e6f1a2b3c4";
	private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
	static final String[] AUDIT = {"", "未审核", "已审核", "未通过"}, HAIR = {"", "长发", "中发", "短发"}, SEX = {"女", "男"};

	/** A signed call made for the staff member logged in on the device. */
	interface StaffCall {
		JsonElement answer(Request r, JsonObject staff) throws Exception;
	}

	private final StandInServer server;
	private final SecureRandom random = new SecureRandom();

	WorksCalls(StandInServer server) {
		this.server = server;
		server.route("/works/findWorks", signed(server, this::findWorks));
		server.route("/works/get", signed(server, this::get));
		server.route("/works/add", signed(server, this::add));
		server.route("/works/addOrderWorks", signed(server, this::add));
		server.route("/works/delete", signed(server, this::delete));
		server.route("/item/list", signed(server, this::items));
		server.route("/tech/getBusinessTypes", signed(server, this::businessTypes));
		server.route("/common/getUpyunConfig", signed(server, this::upyunConfig));
		server.route(UPLOAD_HOST, BUCKET, this::upload);
		server.route("/mobile/works/publishWorks", this::publish);
		server.route("/mobile/works/worksList", r -> worksList(r, false));
		server.route("/mobile/works/worksListForUser", r -> worksList(r, true));
		server.route("/mobile/works/worksDetail", this::worksDetail);
		server.route("/mobile/works/deleteWorksById", this::deleteWorksById);
	}

	/** Checks the sign, then answers for the device's staff member, or {ret:1} when nobody is logged in on it. */
	static StandInServer.Call signed(StandInServer server, StaffCall call) {
		return server.signed(r -> {
			JsonObject staff = server.shop().find("staff", "staffId", server.deviceStaff.getOrDefault(r.get("deviceId"), ""));
			return staff == null ? StandInServer.ret(1, "请先登录", null) : call.answer(r, staff);
		});
	}

	/** A PageBeanImpl {page, length, total, list}: the page (from 1) of the given length (default 15). */
	static JsonObject pageBean(List<JsonObject> all, Request r) {
		int page = Math.max(1, Calc.intParam(r, "page", 1)), length = Math.max(1, Calc.intParam(r, "length", 15));
		JsonArray list = new JsonArray();
		for (int i = (page - 1) * length; i < Math.min(all.size(), page * length); i++) {
			list.add(all.get(i));
		}
		JsonObject o = new JsonObject();
		o.addProperty("page", page);
		o.addProperty("length", length);
		o.addProperty("total", all.size());
		o.add("list", list);
		return o;
	}

	/** The staff member's works, newest first. */
	private List<JsonObject> works(JsonObject staff) {
		List<JsonObject> mine = new ArrayList<>();
		for (JsonElement e : server.shop().list("works")) {
			if (e.getAsJsonObject().get("staffId").equals(staff.get("staffId"))) {
				mine.add(e.getAsJsonObject());
			}
		}
		mine.sort((a, b) -> b.get("ctime").getAsString().compareTo(a.get("ctime").getAsString()));
		return mine;
	}

	/** The staff member's work of the request's worksId, or null. */
	private JsonObject work(Request r, JsonObject staff) {
		for (JsonObject w : works(staff)) {
			if (w.get("worksId").getAsString().equals(r.get("worksId"))) {
				return w;
			}
		}
		return null;
	}

	/** GET works/findWorks (page, length): a page of FindWorks, the cover being the first photo. */
	private JsonElement findWorks(Request r, JsonObject staff) {
		List<JsonObject> rows = new ArrayList<>();
		for (JsonObject w : works(staff)) {
			JsonObject row = new JsonObject(), cover = w.getAsJsonArray("images").get(0).getAsJsonObject();
			int state = w.get("auditingState").getAsInt();
			row.add("worksId", w.get("worksId"));
			row.add("coverImagePath", cover.get("imagePath"));
			row.add("coverImageWidth", cover.get("width"));
			row.add("coverImageHeight", cover.get("height"));
			row.addProperty("auditingState", state);
			row.addProperty("auditingStateText", AUDIT[state]);
			row.add("goodCount", w.get("goodCount"));
			rows.add(row);
		}
		return StandInServer.ret(0, "", pageBean(rows, r));
	}

	/** GET works/get (worksId): the work with its photos, items (names, summed price) and label texts. */
	private JsonElement get(Request r, JsonObject staff) {
		JsonObject w = work(r, staff);
		if (w == null) {
			return StandInServer.ret(1, "作品不存在", null);
		}
		JsonObject o = new JsonObject(), cover = w.getAsJsonArray("images").get(0).getAsJsonObject();
		String classification = w.get("classification").getAsString(), sex = w.get("sex").getAsString(), hair = w.get("hairType").getAsString();
		o.add("worksId", w.get("worksId"));
		o.add("hairdresserId", w.get("staffId"));
		o.addProperty("classification", classification.matches("\\d+") ? Integer.parseInt(classification) : 0);
		o.add("classType", o.get("classification"));
		for (String k : new String[] {"worksName", "summary", "businessType", "goodCount", "hairType", "sex"}) {
			o.add(k, w.get(k));
		}
		o.add("coverImagePath", cover.get("imagePath"));
		o.addProperty("coverImageWidth", cover.get("width").getAsString());
		o.addProperty("coverImageHeight", cover.get("height").getAsString());
		o.addProperty("ctimeText", w.get("ctime").getAsString());
		o.addProperty("sexText", sex.matches("[01]") ? SEX[Integer.parseInt(sex)] : "");
		o.addProperty("hairTypeText", hair.matches("[123]") ? HAIR[Integer.parseInt(hair)] : "");
		o.addProperty("auditingStateText", AUDIT[w.get("auditingState").getAsInt()]);
		JsonArray items = new JsonArray();
		List<String> ids = new ArrayList<>(), names = new ArrayList<>();
		double price = 0;
		for (JsonElement id : w.getAsJsonArray("itemIds")) {
			JsonObject item = server.shop().find("items", "itemId", id.getAsString());
			if (item != null) {
				items.add(project(item));
				ids.add(id.getAsString());
				names.add(item.get("itemName").getAsString());
				price += item.get("price").getAsDouble();
			}
		}
		o.addProperty("itemIdList", String.join(",", ids));
		o.addProperty("itemText", String.join(",", names));
		o.add("price", Calc.number(price));
		o.add("itemList", items);
		o.add("worksImageList", w.get("images"));
		return StandInServer.ret(0, "", o);
	}

	/**
	 * POST works/add and works/addOrderWorks (worksName, summary, businessType, hairType+sex or
	 * classification, itemIdList[i], worksImageList[i].imagePath/.width/.height; orderId for the
	 * latter, one of the staff member's finished orders): a new work, awaiting audit.
	 */
	private JsonElement add(Request r, JsonObject staff) {
		boolean forOrder = r.path.endsWith("addOrderWorks");
		if (forOrder && OrderHistoryCalls.order(server.shop(), staff, r.get("orderId"), true) == null) {
			return StandInServer.ret(1, "订单不存在", null);
		}
		JsonArray images = new JsonArray(), itemIds = new JsonArray();
		for (int i = 0; r.params.containsKey("worksImageList[" + i + "].imagePath"); i++) {
			String key = "worksImageList[" + i + "].";
			JsonObject image = new JsonObject();
			image.addProperty("imagePath", r.get(key + "imagePath"));
			image.addProperty("width", Calc.intParam(r, key + "width", 0));
			image.addProperty("height", Calc.intParam(r, key + "height", 0));
			images.add(image);
		}
		if (images.isEmpty()) {
			return StandInServer.ret(1, "请上传作品图片", null);
		}
		for (int i = 0; r.params.containsKey("itemIdList[" + i + "]"); i++) {
			itemIds.add(Long.parseLong(r.get("itemIdList[" + i + "]")));
		}
		JsonObject w = newWork(staff, r.get("worksName"), r.get("summary"), Calc.intParam(r, "businessType", 0), images);
		w.addProperty("hairType", r.get("hairType"));
		w.addProperty("sex", r.get("sex"));
		w.addProperty("classification", r.get("classification"));
		w.add("itemIds", itemIds);
		w.addProperty("orderId", forOrder ? Long.parseLong(r.get("orderId")) : 0);
		return StandInServer.ret(0, "作品已提交，等待审核", null);
	}

	/** A new work of the staff member, awaiting audit, added to the data. */
	private JsonObject newWork(JsonObject staff, String name, String summary, int businessType, JsonArray images) {
		long id = 0;
		for (JsonElement e : server.shop().list("works")) {
			id = Math.max(id, e.getAsJsonObject().get("worksId").getAsLong());
		}
		JsonObject w = new JsonObject();
		w.addProperty("worksId", id + 1);
		w.add("staffId", staff.get("staffId"));
		w.addProperty("worksName", name);
		w.addProperty("summary", summary);
		w.addProperty("businessType", businessType);
		w.add("images", images);
		w.addProperty("goodCount", 0);
		w.addProperty("auditingState", 1);
		w.addProperty("ctime", LocalDateTime.now().format(TIME));
		server.shop().list("works").add(w);
		return w;
	}

	/** POST works/delete (worksId): removes the staff member's work. */
	private JsonElement delete(Request r, JsonObject staff) {
		JsonObject w = work(r, staff);
		if (w == null) {
			return StandInServer.ret(1, "作品不存在", null);
		}
		server.shop().list("works").remove(w);
		return StandInServer.ret(0, "删除成功", null);
	}

	/** The staff member's business types (staff.businessType, comma separated), as {value, name}. */
	private List<JsonObject> types(JsonObject staff) {
		List<JsonObject> types = new ArrayList<>();
		for (String t : staff.get("businessType").getAsString().split(",")) {
			JsonObject type = server.shop().find("businessTypes", "value", t.trim());
			if (type != null) {
				types.add(type);
			}
		}
		return types;
	}

	/** GET tech/getBusinessTypes: the staff member's business types. */
	private JsonElement businessTypes(Request r, JsonObject staff) {
		JsonArray a = new JsonArray();
		types(staff).forEach(a::add);
		return StandInServer.ret(0, "", a);
	}

	/** GET item/list: the services of the staff member's business types, as Project {itemId, itemName, price}. */
	private JsonElement items(Request r, JsonObject staff) {
		List<String> types = new ArrayList<>();
		types(staff).forEach(t -> types.add(t.get("value").getAsString()));
		JsonArray a = new JsonArray();
		for (JsonElement e : server.shop().list("items")) {
			JsonObject item = e.getAsJsonObject(), type = server.shop().find("itemTypes", "itemTypeId", item.get("itemTypeId").getAsString());
			if (item.get("kind").getAsString().equals("service") && types.contains(type.get("businessType").getAsString())) {
				a.add(project(item));
			}
		}
		return StandInServer.ret(0, "", a);
	}

	private static JsonObject project(JsonObject item) {
		JsonObject p = new JsonObject();
		p.add("itemId", item.get("itemId"));
		p.add("itemName", item.get("itemName"));
		p.add("price", item.get("price"));
		return p;
	}

	/** POST common/getUpyunConfig: the form-upload url, a policy (base64 JSON: bucket, expiration, save-key) and its sign. */
	private JsonElement upyunConfig(Request r, JsonObject staff) throws Exception {
		JsonObject policy = new JsonObject();
		policy.addProperty("bucket", BUCKET.substring(1));
		policy.addProperty("expiration", System.currentTimeMillis() / 1000 + 1800);
		policy.addProperty("save-key", "/works/" + staff.get("staffId").getAsString() + "/{random32}.jpg");
		String encoded = Base64.getEncoder().encodeToString(policy.toString().getBytes(StandardCharsets.UTF_8));
		JsonObject o = new JsonObject();
		o.addProperty("url", "http://" + UPLOAD_HOST + BUCKET);
		o.addProperty("policy", encoded);
		o.addProperty("sign", StandInServer.md5(encoded + "&" + FORM_SECRET));
		return StandInServer.ret(0, "", o);
	}

	/**
	 * POST {UPLOAD_HOST}{BUCKET} (multipart: file, policy, signature): keeps the image under the
	 * policy's save-key and answers {code, message, url, image-width, image-height}. A bad
	 * signature, an expired policy or a file that is no image fails (HTTP 500).
	 */
	private JsonElement upload(Request r) throws Exception {
		String policy = r.get("policy");
		if (!StandInServer.md5(policy + "&" + FORM_SECRET).equals(r.get("signature"))) {
			throw new IllegalArgumentException("signature does not match the policy");
		}
		JsonObject p = JsonParser.parseString(new String(Base64.getDecoder().decode(policy), StandardCharsets.UTF_8)).getAsJsonObject();
		if (p.get("expiration").getAsLong() < System.currentTimeMillis() / 1000) {
			throw new IllegalArgumentException("policy expired");
		}
		Request.Upload file = r.files.get("file");
		String url = "http://" + UPLOAD_HOST + BUCKET + p.get("save-key").getAsString()
				.replace("{random32}", String.format("%032x", new BigInteger(128, random)));
		JsonObject o = store(url, file);
		o.addProperty("code", 200);
		o.addProperty("message", "ok");
		return o;
	}

	/** Keeps an uploaded image under the url: {url, image-width, image-height}; fails when it is no image. */
	private JsonObject store(String url, Request.Upload file) throws Exception {
		BufferedImage image = file == null ? null : ImageIO.read(new ByteArrayInputStream(file.data));
		if (image == null) {
			throw new IllegalArgumentException("no image uploaded");
		}
		server.pictures.put(url, file.data);
		JsonObject o = new JsonObject();
		o.addProperty("url", url);
		o.addProperty("image-width", image.getWidth());
		o.addProperty("image-height", image.getHeight());
		return o;
	}

	/**
	 * POST saas/mobile/works/publishWorks (multipart: staffId, visitId, tenantId, deviceCode,
	 * userId, summary URL-encoded, for hair stylists sex, hairType, faceType, classification,
	 * style; images[0], imgType): a new work of the staff member with that one photo.
	 */
	private JsonElement publish(Request r) throws Exception {
		JsonObject staff = visitor(r);
		if (staff == null) {
			return StandInServer.fail("登录已失效，请重新登录");
		}
		if (r.files.get("images[0]") == null) {
			return StandInServer.fail("请上传作品图片");
		}
		JsonArray images = new JsonArray();
		JsonObject stored = store("http://saas.salonapp.example/upload/works/" + System.nanoTime() + ".jpg", r.files.get("images[0]"));
		JsonObject image = new JsonObject();
		image.add("imagePath", stored.get("url"));
		image.add("width", stored.get("image-width"));
		image.add("height", stored.get("image-height"));
		images.add(image);
		String type = staff.get("businessType").getAsString();
		JsonObject w = newWork(staff, "", URLDecoder.decode(r.get("summary"), StandardCharsets.UTF_8), type.matches("\\d+") ? Integer.parseInt(type) : 0, images);
		for (String k : new String[] {"sex", "hairType", "faceType", "classification", "style"}) {
			w.addProperty(k, r.get(k));
		}
		w.add("itemIds", new JsonArray());
		w.addProperty("orderId", 0);
		JsonObject o = StandInServer.state(true);
		o.addProperty("msg", "发布成功");
		return o;
	}

	/** The staff member of a saas call's staffId, when the visitId is theirs; else null. */
	private JsonObject visitor(Request r) {
		JsonObject staff = server.shop().find("staff", "staffId", r.get("staffId"));
		return staff != null && staff.get("visitId").getAsString().equals(r.get("visitId")) ? staff : null;
	}

	/**
	 * POST saas/mobile/works/worksList and worksListForUser (staffId, visitId, tenantId, deviceCode,
	 * userId, page, rows): the company's approved works, or all of the staff member's own, newest
	 * first, one page of rows as {state, worksList:[{worksId, nickName (the author's), goodCount,
	 * coverImagePath, storeName, auditingState, width, height}]}, the cover being the first photo.
	 */
	private JsonElement worksList(Request r, boolean own) {
		JsonObject staff = visitor(r);
		if (staff == null) {
			return StandInServer.fail("登录已失效，请重新登录");
		}
		List<JsonObject> shown = new ArrayList<>(), rows = new ArrayList<>();
		for (JsonElement e : server.shop().list("works")) {
			JsonObject w = e.getAsJsonObject();
			if (own ? w.get("staffId").equals(staff.get("staffId")) : w.get("auditingState").getAsInt() == 2) {
				shown.add(w);
			}
		}
		shown.sort((a, b) -> b.get("ctime").getAsString().compareTo(a.get("ctime").getAsString()));
		for (JsonObject w : shown) {
			JsonObject row = new JsonObject(), cover = w.getAsJsonArray("images").get(0).getAsJsonObject();
			row.add("worksId", w.get("worksId"));
			row.add("nickName", server.shop().find("staff", "staffId", w.get("staffId").getAsString()).get("nickName"));
			row.add("goodCount", w.get("goodCount"));
			row.add("coverImagePath", cover.get("imagePath"));
			row.add("storeName", server.shop().shop().get("orgName"));
			row.add("auditingState", w.get("auditingState"));
			row.add("width", cover.get("width"));
			row.add("height", cover.get("height"));
			rows.add(row);
		}
		JsonObject o = StandInServer.state(true);
		o.add("worksList", Calc.page(rows, r, 10));
		return o;
	}

	/** POST saas/mobile/works/worksDetail (ID, userId, worksId): {state, works:{imagePaths (comma separated), nickName, storeName, summary}}. */
	private JsonElement worksDetail(Request r) {
		JsonObject w = server.shop().find("works", "worksId", r.get("worksId"));
		if (visitor(r) == null || w == null) {
			return StandInServer.fail(w == null ? "作品不存在" : "登录已失效，请重新登录");
		}
		List<String> paths = new ArrayList<>();
		w.getAsJsonArray("images").forEach(i -> paths.add(i.getAsJsonObject().get("imagePath").getAsString()));
		JsonObject works = new JsonObject();
		works.addProperty("imagePaths", String.join(",", paths));
		works.add("nickName", server.shop().find("staff", "staffId", w.get("staffId").getAsString()).get("nickName"));
		works.add("storeName", server.shop().shop().get("orgName"));
		works.add("summary", w.get("summary"));
		JsonObject o = StandInServer.state(true);
		o.add("works", works);
		return o;
	}

	/** POST saas/mobile/works/deleteWorksById (ID, userId, worksId): removes the staff member's own work; {state, msg}. */
	private JsonElement deleteWorksById(Request r) {
		JsonObject staff = visitor(r), w = staff == null ? null : work(r, staff);
		if (w == null) {
			return StandInServer.fail("作品不存在");
		}
		server.shop().list("works").remove(w);
		JsonObject o = StandInServer.state(true);
		o.addProperty("msg", "删除成功");
		return o;
	}
}
