// The stand-in backend for the app's server: a JDK HttpServer answering the app's API from the seed data (/seed.json), kept in memory.
package telmevo.stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Collectors;

public class StubServer {

	private static StubServer instance;

	private final int port;
	private final HttpServer server;
	private JSONObject data;
	private final Map<String, byte[]> uploads = new HashMap<String, byte[]>();
	private final List<String> feedback = new ArrayList<String>();

	private StubServer(int port) throws IOException {
		this.port = port;
		reset();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", ex -> {
			try {
				handle(ex);
			} catch (Exception e) {
				e.printStackTrace();
				send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
			}
		});
		server.start();
	}

	public static synchronized StubServer start(int port) {
		if (instance != null) {
			instance.reset();
			return instance;
		}
		try {
			instance = new StubServer(port);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		return instance;
	}

	/** 停下服务（请求都失败），下次 start 重新开一个 */
	public static synchronized void stop() {
		if (instance != null) {
			instance.server.stop(0);
			instance = null;
		}
	}

	public static void main(String[] args) {
		start(args.length > 0 ? Integer.parseInt(args[0]) : 18093);
	}

	public synchronized void reset() {
		try (InputStream in = StubServer.class.getResourceAsStream("/seed.json")) {
			data = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		data.getJSONArray("chants").sort(Comparator.comparingLong(o -> -((JSONObject) o).getLongValue("chantTime")));
		uploads.clear();
		feedback.clear();
	}

	/** 收到的反馈：设备信息，换行，内容 */
	public synchronized List<String> feedback() {
		return new ArrayList<String>(feedback);
	}

	private synchronized void handle(HttpExchange ex) throws IOException {
		// a path starting "//" is read as an authority: put it back before collapsing the slashes
		String authority = ex.getRequestURI().getRawAuthority();
		String path = ((authority == null ? "" : "/" + authority) + ex.getRequestURI().getRawPath()).replaceAll("/+", "/");
		if (path.startsWith("/files/")) {
			byte[] body = uploads.get(path);
			if (body == null) {
				try (InputStream in = StubServer.class.getResourceAsStream(path)) {
					body = in == null ? null : in.readAllBytes();
				}
			}
			if (body == null) send(ex, 404, "text/plain", new byte[0]);
			else send(ex, 200, path.endsWith(".png") ? "image/png" : path.endsWith(".jpg") ? "image/jpeg" : "application/octet-stream", body);
			return;
		}
		if (path.equals("/download/tae.apk")) {
			send(ex, 200, "application/vnd.android.package-archive", "PK tae".getBytes(StandardCharsets.UTF_8));
			return;
		}
		String[] seg = path.split("/");
		if (seg.length < 4 || !seg[1].equals("api") || !(seg[2].equals("user") || seg[2].equals("teacher"))) {
			send(ex, 404, "text/plain", new byte[0]);
			return;
		}
		Map<String, String> p = new HashMap<String, String>();
		Map<String, byte[]> files = new HashMap<String, byte[]>();
		parseForm(ex.getRequestURI().getRawQuery(), p);
		byte[] body = ex.getRequestBody().readAllBytes();
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.startsWith("multipart/form-data")) {
			parseMultipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""), p, files);
		} else {
			parseForm(new String(body, StandardCharsets.UTF_8), p);
		}
		Object result;
		if (seg.length == 4 && seg[3].equals("version")) {
			result = reply(true, appInfo());
		} else if (seg.length != 5) {
			send(ex, 404, "text/plain", new byte[0]);
			return;
		} else if (seg[2].equals("user")) {
			result = user(seg[3], seg[4], p, files);
		} else {
			result = teacher(seg[3], seg[4], p);
		}
		if (result == null) send(ex, 404, "text/plain", new byte[0]);
		else send(ex, 200, "application/json; charset=utf-8", JSON.toJSONString(result).getBytes(StandardCharsets.UTF_8));
	}

	private Object user(String userId, String action, Map<String, String> p, Map<String, byte[]> files) {
		JSONObject t = teacherOf(userId);
		if (action.equals("login")) {
			if (t == null) return reply(false, "账号不存在！");
			if (!t.getString("password").equals(p.get("password"))) return reply(false, "密码错误！");
			return reply(true, login(t));
		}
		if (t == null) return reply(false, "用户不存在！");
		if (action.equals("feedback")) {
			String content = p.get("content");
			if (content == null || content.trim().isEmpty()) return reply(false, "反馈内容不能为空！");
			feedback.add(p.get("deviceInfo") + "\n" + content);
			return reply(true, "提交成功");
		}
		if (action.equals("uploadImage")) {
			byte[] file = files.get("file");
			if (file == null) return reply(false, "上传失败！");
			// 头像只收教师本人设备的上传
			if (!t.getString("deviceNo").equals(p.get("deviceNo"))) return reply(false, "设备号不符！");
			String name = p.getOrDefault("fileName", "");
			String ext = name.lastIndexOf('.') >= 0 ? name.substring(name.lastIndexOf('.')) : "";
			String avatar = "/files/avatar/" + userId + "_" + System.currentTimeMillis() + "_" + uploads.size() + ext;
			uploads.put(avatar, file);
			t.put("avatar", avatar);
			return reply(true, login(t));
		}
		return null;
	}

	private Object teacher(String userId, String action, Map<String, String> p) {
		JSONObject t = teacherOf(userId);
		if (t == null) return reply(false, "用户不存在！");
		String search = p.containsKey("search") ? p.get("search").trim() : "";
		List<JSONObject> chants = list("chants");
		switch (action) {
		case "recommendPoetry":
			return reply(true, page(list("recommends").stream()
					.sorted(Comparator.comparingLong(r -> -r.getLongValue("time"))).map(this::recommendRow)
					.filter(r -> r.getJSONObject("userPoetry").getString("name").contains(search)
							|| r.getJSONObject("userPoetry").getString("userName").contains(search))
					.collect(Collectors.toList()), p));
		case "scoreRanking":
			return reply(true, page(list("students").stream()
					.filter(s -> s.getString("name").contains(search))
					.sorted(Comparator.comparingInt(s -> -s.getIntValue("score")))
					.map(s -> {
						JSONObject o = new JSONObject(true);
						o.put("userId", s.getString("userId"));
						o.put("name", s.getString("name"));
						o.put("schoolName", schoolName(s.getString("schoolId")));
						o.put("className", studentClass(s));
						o.put("avatar", url(s.getString("avatar")));
						o.put("score", s.getIntValue("score"));
						return o;
					}).collect(Collectors.toList()), p));
		case "newestPoetry":
			return reply(true, page(chants.stream().map(this::poetry).collect(Collectors.toList()), p));
		case "userPoetry":
			if (student(p.get("targetUserId")) == null) return reply(false, "数据不存在！");
			return reply(true, page(chants.stream().filter(c -> c.getString("userId").equals(p.get("targetUserId")))
					.map(this::poetry).collect(Collectors.toList()), p));
		case "myRecommend":
			return reply(true, page(list("recommends").stream().filter(r -> r.getString("teacherId").equals(userId))
					.sorted(Comparator.comparingLong(r -> -r.getLongValue("time")))
					.map(this::recommendRow).collect(Collectors.toList()), p));
		case "myThumbs":
			return reply(true, page(chants.stream().filter(c -> thumb(userId, c.getString("id")) != null)
					.map(this::poetry).collect(Collectors.toList()), p));
		case "schoolClasses": {
			List<JSONObject> all = new ArrayList<JSONObject>();
			for (JSONObject s : list("schools")) {
				int g = toInt(p.get("gradeNo"), 0);
				if (s.getString("schoolId").equals(p.get("schoolId")) && g >= 1 && g <= s.getJSONArray("classes").size()) {
					for (int c = 1; c <= s.getJSONArray("classes").getIntValue(g - 1); c++) {
						all.add(classInfo(s.getString("schoolId"), String.valueOf(g), String.valueOf(c)));
					}
				}
			}
			return reply(true, slice(all, p));
		}
		case "myClasses":
			return reply(true, slice(t.getJSONArray("classes").stream().map(k -> ((String) k).split("-"))
					.map(k -> classInfo(k[0], k[1], k[2])).collect(Collectors.toList()), p));
		case "addClass": {
			List<String> keys = new ArrayList<String>();
			for (String c : p.getOrDefault("classNo", "").split(",")) {
				if (!exists(p.get("schoolId"), p.get("gradeNo"), c.trim())) return reply(false, "班级不存在！");
				keys.add(p.get("schoolId") + "-" + p.get("gradeNo") + "-" + c.trim());
			}
			for (String k : keys) {
				if (!t.getJSONArray("classes").contains(k)) t.getJSONArray("classes").add(k);
			}
			return reply(true, "保存成功");
		}
		case "deleteClass":
			if (!t.getJSONArray("classes").remove(p.get("schoolId") + "-" + p.get("gradeNo") + "-" + p.get("classNo"))) {
				return reply(false, "班级不存在！");
			}
			return reply(true, "删除成功");
		}
		String schoolId = p.get("schoolId"), gradeNo = p.get("gradeNo"), classNo = p.get("classNo");
		Predicate<JSONObject> inClass = o -> o.getString("schoolId").equals(schoolId) && o.getString("gradeNo").equals(gradeNo)
				&& o.getString("classNo").equals(classNo);
		switch (action) {
		case "classPoetry":
		case "classUser":
		case "classNotice":
		case "sendNotice":
			if (!exists(schoolId, gradeNo, classNo)) return reply(false, "班级不存在！");
			break;
		case "chantStatus":
		case "thumbsUp":
		case "thumbsDown":
		case "recommend":
		case "cancelRecommend":
			if (chant(p.get("chantId")) == null) return reply(false, "数据不存在！");
			break;
		default:
			return null;
		}
		String chantId = p.get("chantId");
		switch (action) {
		case "classPoetry":
			return reply(true, page(chants.stream().filter(c -> inClass.test(student(c.getString("userId"))))
					.map(this::poetry).collect(Collectors.toList()), p));
		case "classUser":
			return reply(true, page(list("students").stream().filter(inClass).map(s -> {
				JSONObject o = new JSONObject(true);
				o.put("userId", s.getString("userId"));
				o.put("name", s.getString("name"));
				o.put("avatar", url(s.getString("avatar")));
				o.put("schoolName", schoolName(s.getString("schoolId")));
				o.put("className", studentClass(s));
				return o;
			}).collect(Collectors.toList()), p));
		case "classNotice":
			return reply(true, page(list("notices").stream().filter(inClass)
					.sorted(Comparator.comparingLong(n -> -n.getLongValue("createTime"))).map(n -> {
						JSONObject o = new JSONObject(true);
						o.put("content", n.getString("content"));
						o.put("name", teacherOf(n.getString("teacherId")).getString("name"));
						o.put("createTime", n.getLongValue("createTime"));
						return o;
					}).collect(Collectors.toList()), p));
		case "sendNotice": {
			String content = p.get("content");
			if (content == null || content.trim().isEmpty()) return reply(false, "公告不能为空！");
			JSONObject n = new JSONObject(true);
			n.put("schoolId", schoolId);
			n.put("gradeNo", gradeNo);
			n.put("classNo", classNo);
			n.put("teacherId", userId);
			n.put("content", content);
			n.put("createTime", Math.max(System.currentTimeMillis(), latestNotice(schoolId, gradeNo, classNo) + 1));
			data.getJSONArray("notices").add(n);
			return reply(true, "保存成功");
		}
		case "chantStatus": {
			JSONObject o = new JSONObject(true);
			o.put("isThumbs", String.valueOf(thumb(userId, chantId) != null));
			o.put("isRecommend", String.valueOf(recommendOf(userId, chantId) != null));
			o.put("recommendNum", 3 - weekRecommends(userId));
			return reply(true, o);
		}
		case "thumbsUp": {
			if (thumb(userId, chantId) != null) return reply(false, "已点赞！");
			JSONObject o = new JSONObject(true);
			o.put("teacherId", userId);
			o.put("chantId", chantId);
			data.getJSONArray("thumbs").add(o);
			chant(chantId).put("thumbsUpTimes", chant(chantId).getIntValue("thumbsUpTimes") + 1);
			return reply(true, "点赞成功");
		}
		case "thumbsDown": {
			JSONObject o = thumb(userId, chantId);
			if (o == null) return reply(false, "还没有点赞！");
			data.getJSONArray("thumbs").remove(o);
			chant(chantId).put("thumbsUpTimes", chant(chantId).getIntValue("thumbsUpTimes") - 1);
			return reply(true, "取消成功");
		}
		case "recommend": {
			if (recommendOf(userId, chantId) != null) return reply(false, "已推荐！");
			if (weekRecommends(userId) >= 3) return reply(false, "本周已推荐三次！");
			JSONObject o = new JSONObject(true);
			o.put("teacherId", userId);
			o.put("chantId", chantId);
			o.put("time", System.currentTimeMillis());
			data.getJSONArray("recommends").add(o);
			return reply(true, "推荐成功");
		}
		default: {
			JSONObject o = recommendOf(userId, chantId);
			if (o == null) return reply(false, "还没有推荐！");
			data.getJSONArray("recommends").remove(o);
			return reply(true, "取消成功");
		}
		}
	}

	private static JSONObject reply(boolean success, Object result) {
		JSONObject o = new JSONObject(true);
		o.put("success", String.valueOf(success));
		o.put("result", result);
		return o;
	}

	/** 一页：PageBean / StuPage / PageMsgBean 的形状 */
	private static JSONObject page(List<JSONObject> all, Map<String, String> p) {
		int size = Math.max(1, toInt(p.get("size"), 20));
		JSONObject o = new JSONObject(true);
		o.put("page", Math.max(1, toInt(p.get("page"), 1)));
		o.put("totalPage", Math.max(1, (all.size() + size - 1) / size));
		o.put("list", slice(all, p));
		return o;
	}

	private static List<JSONObject> slice(List<JSONObject> all, Map<String, String> p) {
		int size = Math.max(1, toInt(p.get("size"), 20));
		int from = (Math.max(1, toInt(p.get("page"), 1)) - 1) * size;
		return from >= all.size() ? new ArrayList<JSONObject>() : all.subList(from, Math.min(all.size(), from + size));
	}

	private static int toInt(String s, int def) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return def;
		}
	}

	private List<JSONObject> list(String name) {
		return data.getJSONArray(name).stream().map(o -> (JSONObject) o).collect(Collectors.toList());
	}

	private JSONObject find(String name, String key, String value) {
		return list(name).stream().filter(o -> o.getString(key).equals(value)).findFirst().orElse(null);
	}

	private JSONObject teacherOf(String userId) {
		return find("teachers", "userId", userId);
	}

	private JSONObject student(String userId) {
		return find("students", "userId", userId);
	}

	private JSONObject chant(String id) {
		return find("chants", "id", id);
	}

	private JSONObject thumb(String teacherId, String chantId) {
		return list("thumbs").stream().filter(o -> o.getString("teacherId").equals(teacherId) && o.getString("chantId").equals(chantId))
				.findFirst().orElse(null);
	}

	private JSONObject recommendOf(String teacherId, String chantId) {
		return list("recommends").stream().filter(o -> o.getString("teacherId").equals(teacherId) && o.getString("chantId").equals(chantId))
				.findFirst().orElse(null);
	}

	/** 本周（周一 0 点起）已推荐的次数 */
	private int weekRecommends(String teacherId) {
		long monday = LocalDate.now().with(DayOfWeek.MONDAY).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
		return (int) list("recommends").stream().filter(o -> o.getString("teacherId").equals(teacherId) && o.getLongValue("time") >= monday).count();
	}

	private long latestNotice(String schoolId, String gradeNo, String classNo) {
		return list("notices").stream().filter(n -> n.getString("schoolId").equals(schoolId) && n.getString("gradeNo").equals(gradeNo)
				&& n.getString("classNo").equals(classNo)).mapToLong(n -> n.getLongValue("createTime")).max().orElse(0);
	}

	private String schoolName(String schoolId) {
		JSONObject s = find("schools", "schoolId", schoolId);
		return s == null ? "" : s.getString("schoolName");
	}

	private String gradeName(String gradeNo) {
		return data.getJSONArray("grades").getString(Integer.parseInt(gradeNo) - 1);
	}

	private String studentClass(JSONObject s) {
		return gradeName(s.getString("gradeNo")) + s.getString("classNo") + "班";
	}

	private boolean exists(String schoolId, String gradeNo, String classNo) {
		JSONObject s = find("schools", "schoolId", String.valueOf(schoolId));
		int g = toInt(gradeNo, 0), c = toInt(classNo, 0);
		return s != null && g >= 1 && g <= s.getJSONArray("classes").size() && c >= 1 && c <= s.getJSONArray("classes").getIntValue(g - 1);
	}

	/** 一条作品，字段同 PoetryInfo */
	private JSONObject poetry(JSONObject c) {
		JSONObject poem = data.getJSONArray("poems").getJSONObject(c.getIntValue("poem"));
		JSONObject s = student(c.getString("userId"));
		JSONObject o = new JSONObject(true);
		o.put("id", c.getString("id"));
		o.putAll(poem);
		o.put("chantTime", c.getLongValue("chantTime"));
		o.put("thumbsUpTimes", c.getIntValue("thumbsUpTimes"));
		o.put("chantTimes", c.getIntValue("chantTimes"));
		o.put("duration", c.getIntValue("duration"));
		o.put("poetryUrl", "/files/chant/" + c.getString("id") + ".mp4");
		o.put("poetryIdeaUrl", "/files/idea/" + c.getString("id") + ".amr");
		o.put("userId", s.getString("userId"));
		o.put("userName", s.getString("name"));
		o.put("userAvatar", url(s.getString("avatar")));
		o.put("userSchoolName", schoolName(s.getString("schoolId")));
		o.put("userClassName", studentClass(s));
		return o;
	}

	/** 学生头像的完整地址：列表和播放页拿它直接加载 */
	private String url(String path) {
		return "http://127.0.0.1:" + port + path;
	}

	/** 推荐列表的一行：作品放在 userPoetry，推荐老师放在 teacherInfo */
	private JSONObject recommendRow(JSONObject r) {
		JSONObject teacher = new JSONObject(true);
		teacher.put("name", teacherOf(r.getString("teacherId")).getString("name"));
		JSONObject o = new JSONObject(true);
		o.put("userPoetry", poetry(chant(r.getString("chantId"))));
		o.put("teacherInfo", teacher);
		return o;
	}

	private JSONObject classInfo(String schoolId, String gradeNo, String classNo) {
		Predicate<JSONObject> inClass = o -> o.getString("schoolId").equals(schoolId) && o.getString("gradeNo").equals(gradeNo)
				&& o.getString("classNo").equals(classNo);
		List<String> chantIds = list("chants").stream().filter(c -> inClass.test(student(c.getString("userId"))))
				.map(c -> c.getString("id")).collect(Collectors.toList());
		JSONObject notice = list("notices").stream().filter(inClass).max(Comparator.comparingLong(n -> n.getLongValue("createTime"))).orElse(null);
		JSONObject o = new JSONObject(true);
		o.put("schoolId", schoolId);
		o.put("schoolName", schoolName(schoolId));
		o.put("gradeNo", gradeNo);
		o.put("gradeName", gradeName(gradeNo));
		o.put("classNo", classNo);
		o.put("className", classNo + "班");
		o.put("noticeContent", notice == null ? "" : notice.getString("content"));
		o.put("studentCount", list("students").stream().filter(inClass).count());
		o.put("chantCount", chantIds.size());
		o.put("recommendChantCount", list("recommends").stream().map(r -> r.getString("chantId")).distinct().filter(chantIds::contains).count());
		return o;
	}

	/** 登录信息，字段同 TVCodeBean */
	private JSONObject login(JSONObject t) {
		JSONObject o = new JSONObject(true);
		o.put("userId", t.getString("userId"));
		o.put("name", t.getString("name"));
		o.put("schoolId", t.getString("schoolId"));
		o.put("schoolName", schoolName(t.getString("schoolId")));
		o.put("avatar", t.getString("avatar"));
		o.put("deviceNo", t.getString("deviceNo"));
		o.put("appVersion", appInfo());
		return o;
	}

	private JSONObject appInfo() {
		JSONObject o = new JSONObject(true);
		o.put("appName", data.getString("version"));
		o.put("appUrl", "http://127.0.0.1:" + port + "/download/tae.apk");
		return o;
	}

	private static void parseForm(String text, Map<String, String> p) {
		if (text == null || text.isEmpty()) return;
		for (String pair : text.split("&")) {
			int i = pair.indexOf('=');
			if (i > 0) p.put(URLDecoder.decode(pair.substring(0, i), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
		}
	}

	/** multipart/form-data：文本字段放进 p，文件放进 files */
	private static void parseMultipart(byte[] body, String boundary, Map<String, String> p, Map<String, byte[]> files) {
		String text = new String(body, StandardCharsets.ISO_8859_1);
		String mark = "--" + boundary;
		int at = text.indexOf(mark);
		while (at >= 0) {
			int head = at + mark.length();
			if (text.startsWith("--", head)) break;
			int start = text.indexOf("\r\n\r\n", head);
			int next = text.indexOf("\r\n" + mark, start);
			if (start < 0 || next < 0) break;
			String headers = new String(text.substring(head, start).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
			String name = attr(headers, "name");
			byte[] value = text.substring(start + 4, next).getBytes(StandardCharsets.ISO_8859_1);
			if (name != null) {
				if (attr(headers, "filename") != null) files.put(name, value);
				else p.put(name, new String(value, StandardCharsets.UTF_8));
			}
			at = next + 2;
		}
	}

	private static String attr(String headers, String key) {
		int i = headers.indexOf("; " + key + "=\"");
		if (i < 0) return null;
		i += key.length() + 4;
		return headers.substring(i, headers.indexOf('"', i));
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}
}
