// Stands in for the app's backend: customer comments on my bills, and my replies to them.
package com.quadero.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

/** The comment list and its counts by level (2 good, 1 middling, 0 bad); replies added, edited and deleted. */
class CommentCalls {

	private final StandInServer server;

	CommentCalls(StandInServer server) {
		this.server = server;
		server.route("/mobile/comment/commentList", this::list);
		server.route("/mobile/comment/commentTotalMessage", this::totals);
		server.route("/mobile/reply/addReply", this::add);
		server.route("/mobile/reply/updateReply", this::update);
		server.route("/mobile/reply/deleteReply", this::delete);
	}

	/** My comments made from beginDate to endDate (all when no beginDate is sent). */
	private List<JsonObject> mine(Request r) {
		Calc.Range range = r.get("beginDate").isEmpty() ? null : Calc.range(r);
		List<JsonObject> found = new ArrayList<>();
		for (JsonElement e : server.shop().list("comments")) {
			JsonObject c = e.getAsJsonObject();
			if (c.get("staffId").getAsString().equals(r.get("staffId")) && (range == null || range.has(c.get("operateDate").getAsString()))) {
				found.add(c);
			}
		}
		return found;
	}

	/**
	 * cas:8088 commentList (staffId, commonentLevel ""|0|1|2, beginDate, endDate, page, rows): my
	 * comments of that level, newest first, a page of them with the total and the page count.
	 */
	private JsonElement list(Request r) {
		List<JsonObject> found = new ArrayList<>();
		for (JsonObject c : mine(r)) {
			if (r.get("commonentLevel").isEmpty() || c.get("commonentLevel").getAsString().equals(r.get("commonentLevel"))) {
				found.add(c);
			}
		}
		found.sort((a, b) -> b.get("operateDate").getAsString().compareTo(a.get("operateDate").getAsString()));
		JsonArray comments = new JsonArray();
		for (JsonElement e : Calc.page(found, r, 15)) {
			comments.add(row(e.getAsJsonObject()));
		}
		int rows = Math.max(1, Calc.intParam(r, "rows", 15));
		JsonObject o = StandInServer.state(true);
		o.addProperty("total", found.size());
		o.addProperty("totalPage", (found.size() + rows - 1) / rows);
		o.add("comments", comments);
		return o;
	}

	/** A comment as the list shows it: who, when, what, the bill's date and items, and the replies. */
	private JsonObject row(JsonObject c) {
		JsonObject bill = server.shop().find("bills", "billId", c.get("billId").getAsString());
		JsonObject member = server.shop().find("members", "memberId", c.get("memberId").getAsString());
		List<String> items = new ArrayList<>();
		for (JsonElement l : bill.getAsJsonArray("lines")) {
			items.add(l.getAsJsonObject().get("itemName").getAsString());
		}
		JsonArray replys = new JsonArray();
		for (JsonElement e : c.getAsJsonArray("replys")) {
			replys.add(reply(c, e.getAsJsonObject()));
		}
		JsonObject o = new JsonObject();
		o.add("commentId", c.get("commentId"));
		o.addProperty("memberName", member == null ? "" : member.get("memberName").getAsString());
		o.addProperty("operateDate", Calc.millis(c.get("operateDate").getAsString()));
		o.add("commonentLevel", c.get("commonentLevel"));
		o.add("commentContent", c.get("commentContent"));
		o.addProperty("billDate", Calc.millis(bill.get("billDate").getAsString()));
		o.addProperty("consumeContent", "消费项目[" + String.join("、", items) + "]");
		o.add("replys", replys);
		o.add("billId", c.get("billId"));
		o.add("isAnonymous", c.get("isAnonymous"));
		return o;
	}

	/** {name, content, replyId, commentId} of a reply. */
	private static JsonObject reply(JsonObject c, JsonObject rp) {
		JsonObject o = new JsonObject();
		o.add("name", rp.get("name"));
		o.add("content", rp.get("content"));
		o.add("replyId", rp.get("replyId"));
		o.add("commentId", c.get("commentId"));
		return o;
	}

	/** cas:8088 commentTotalMessage (staffId, beginDate, endDate): my comments by level, common (1), good (2) and bad (0). */
	private JsonElement totals(Request r) {
		int[] counts = new int[3];
		for (JsonObject c : mine(r)) {
			counts[c.get("commonentLevel").getAsInt()]++;
		}
		JsonObject o = StandInServer.state(true);
		o.addProperty("common", counts[1]);
		o.addProperty("good", counts[2]);
		o.addProperty("bad", counts[0]);
		return o;
	}

	/** The comment of that commentId on my bills, or null. */
	private JsonObject comment(Request r) {
		JsonObject c = server.shop().find("comments", "commentId", r.get("commentId"));
		return c != null && c.get("staffId").getAsString().equals(r.get("staffId")) ? c : null;
	}

	/** The reply of that replyId in the comment, or null. */
	private static JsonObject replyOf(JsonObject c, String replyId) {
		for (JsonElement e : c.getAsJsonArray("replys")) {
			if (e.getAsJsonObject().get("replyId").getAsString().equals(replyId)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	/** {state, name, reply:{content, commentId, replyId}} after a reply is saved. */
	private static JsonObject saved(JsonObject c, JsonObject rp) {
		JsonObject o = StandInServer.state(true);
		o.add("name", rp.get("name"));
		o.add("reply", reply(c, rp));
		return o;
	}

	/** saas /mobile/reply/addReply (staffId, commentId, content): adds my reply under the comment; an empty reply is refused. */
	private JsonElement add(Request r) {
		JsonObject c = comment(r);
		if (c == null) {
			return StandInServer.fail("评价不存在");
		}
		if (r.get("content").trim().isEmpty()) {
			return StandInServer.fail("回复内容不能为空");
		}
		int id = 0;
		for (JsonElement e : server.shop().list("comments")) {
			for (JsonElement rp : e.getAsJsonObject().getAsJsonArray("replys")) {
				id = Math.max(id, rp.getAsJsonObject().get("replyId").getAsInt());
			}
		}
		JsonObject staff = server.shop().find("staff", "staffId", r.get("staffId")), rp = new JsonObject();
		rp.addProperty("replyId", id + 1);
		rp.add("staffId", staff.get("staffId"));
		rp.add("name", staff.get("realName"));
		rp.addProperty("content", r.get("content"));
		rp.addProperty("replyDate", LocalDate.now().toString());
		c.getAsJsonArray("replys").add(rp);
		return saved(c, rp);
	}

	/** saas /mobile/reply/updateReply (staffId, commentId, replyId, content): changes the reply's text; an empty one is refused. */
	private JsonElement update(Request r) {
		JsonObject c = comment(r), rp = c == null ? null : replyOf(c, r.get("replyId"));
		if (rp == null) {
			return StandInServer.fail("回复不存在");
		}
		if (r.get("content").trim().isEmpty()) {
			return StandInServer.fail("回复内容不能为空");
		}
		rp.addProperty("content", r.get("content"));
		return saved(c, rp);
	}

	/** saas /mobile/reply/deleteReply (staffId, commentId, replyId): removes the reply. */
	private JsonElement delete(Request r) {
		JsonObject c = comment(r), rp = c == null ? null : replyOf(c, r.get("replyId"));
		if (rp == null) {
			return StandInServer.fail("回复不存在");
		}
		c.getAsJsonArray("replys").remove(rp);
		return StandInServer.state(true);
	}
}
