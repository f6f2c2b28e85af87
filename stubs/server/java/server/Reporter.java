/*
 * The citizen-reporter back end of the server stand-in (see NewsServer): the users (REST reads and
 * field changes, and the account portal's registration and password forms), the news types, and
 * the manuscripts with their pictures and videos: listed by writer and state, read, added,
 * updated, withdrawn and deleted; uploads stored under their manuscript and served back by URL.
 */
package server;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import server.NewsServer.Part;
import server.NewsServer.Req;
import server.NewsServer.Res;

class Reporter {
	static final String API10 = News.API10, API29 = News.API29;
	static final String UPLOAD = "http://" + API10 + "/upload/";
	static final String PORTAL = "http://portal.example/";
	/** The path names of the user fields a reporter can change, and their keys. */
	static final Map<String, String> FIELDS = new HashMap<String, String>();
	static {
		FIELDS.put("nickname", "NickName");
		FIELDS.put("mailbox", "MailBox");
		FIELDS.put("postno", "PostNo");
		FIELDS.put("address", "Address");
		FIELDS.put("phone", "Phone");
	}

	/** A picture (type 0) or video (type 1) of a manuscript. */
	static class Media {
		int id, manu, type, width, height, order;
		String title = "", descript = "", ext, fileSize;
		boolean referenced;
		byte[] data;
	}

	static class Manu {
		final Map<String, Object> f = new LinkedHashMap<String, Object>();
		final List<Media> media = new ArrayList<Media>();

		int num(String key) {
			Object v = f.get(key);
			return v == null ? 0 : ((Number) v).intValue();
		}
	}

	private final List<Map<String, Object>> users = new ArrayList<Map<String, Object>>();
	private final Map<Integer, String> types = new LinkedHashMap<Integer, String>();
	private final Map<Integer, Manu> manus = new LinkedHashMap<Integer, Manu>();
	private int nextManu = 1, nextMedia = 1;

	Reporter(File dir) throws IOException {
		// ID, LoginName, Password, Name, NickName, MailBox, PostNo, Address, Phone
		for (String[] r : NewsServer.rows(dir, "users.txt"))
			users.add(user(Integer.parseInt(r[0]), r[1], r[2], r[3], r[4], r[5], r[6], r[7], r[8]));
		for (String[] r : NewsServer.rows(dir, "newstypes.txt"))
			types.put(Integer.parseInt(r[0]), r[1]);
		// ID, WriterID, Submit, Killed, Refenced, days ago, NewsTypeID, media (p picture, v video,
		// capital = taken by the paper, or -), Title, Summary, ContentText, LeaveMessage
		for (String[] r : NewsServer.rows(dir, "manuscripts.txt")) {
			Manu m = new Manu();
			int id = Integer.parseInt(r[0]);
			m.f.put("ID", id);
			m.f.put("WriterID", Integer.parseInt(r[1]));
			m.f.put("Submit", Integer.parseInt(r[2]));
			m.f.put("Killed", Integer.parseInt(r[3]));
			m.f.put("Refenced", Integer.parseInt(r[4]));
			m.f.put("WriteTime", System.currentTimeMillis() - Integer.parseInt(r[5]) * 86400000L - id * 60000L);
			m.f.put("NewsTypeID", Integer.parseInt(r[6]));
			m.f.put("Title", r[8]);
			m.f.put("Summary", r[9]);
			m.f.put("ContentText", r[10]);
			m.f.put("LeaveMessage", r[11]);
			if (!r[7].equals("-"))
				for (String k : r[7].split(",")) {
					Media md = new Media();
					md.type = k.equalsIgnoreCase("v") ? 1 : 0;
					md.referenced = Character.isUpperCase(k.charAt(0));
					md.ext = md.type == 0 ? "jpg" : "mp4";
					md.data = md.type == 0 ? NewsServer.picture("m" + id + "_" + m.media.size(), "a.jpg", 320, 240)
							: NewsServer.video("m" + id + "_" + m.media.size());
					md.width = md.type == 0 ? 320 : 11;
					md.height = md.type == 0 ? 240 : 11;
					md.title = (md.type == 0 ? "图片" : "视频") + (count(m, md.type) + 1);
					add(m, md, id);
				}
			manus.put(id, m);
			nextManu = Math.max(nextManu, id + 1);
		}
	}

	private static Map<String, Object> user(int id, String login, String password, String name, String nick, String mail,
			String postno, String address, String phone) {
		Map<String, Object> u = new LinkedHashMap<String, Object>();
		u.put("ID", id);
		u.put("Name", name);
		u.put("NickName", nick);
		u.put("LoginName", login);
		u.put("Password", password);
		u.put("IconUrl", UPLOAD + "icon/" + id + ".png");
		u.put("MailBox", mail);
		u.put("Status", 1);
		u.put("PostNo", postno);
		u.put("Address", address);
		u.put("Phone", phone);
		u.put("UserTypeID", 1);
		u.put("CompanyID", 1);
		u.put("DepartmentID", 1);
		u.put("IconPath", "/upload/icon/" + id + ".png");
		u.put("DisplayOrder", 0);
		u.put("RoleID", 1);
		return u;
	}

	synchronized Res route(Req q) {
		if (q.on("portal.example"))
			return portal(q);
		if (q.on(API10, API29) && q.seg.length > 3 && q.seg[0].equals("jxnhwb") && q.seg[1].equals("rest")) {
			Res r = users(q);
			return r != null ? r : manuscripts(q);
		}
		if (q.on(API10) && q.seg.length > 3 && q.seg[0].equals("app") && q.seg[1].equals("rest"))
			return writing(q);
		if (q.on(API10) && q.seg[0].equals("upload"))
			return files(q);
		return null;
	}

	// ---- users ----

	private Map<String, Object> userById(int id) {
		for (Map<String, Object> u : users)
			if (u.get("ID").equals(id))
				return u;
		return null;
	}

	private Map<String, Object> userByLogin(String login) {
		for (Map<String, Object> u : users)
			if (u.get("LoginName").equals(login))
				return u;
		return null;
	}

	private Res users(Req q) {
		if (q.is("/jxnhwb/rest/user/byId/one/*")) {
			Map<String, Object> u = userById(q.num(5));
			return u == null ? null : NewsServer.json(u);
		}
		if (q.is("/jxnhwb/rest/user/*/*/*") && FIELDS.containsKey(q.seg[3])) {
			Map<String, Object> u = userById(q.num(4));
			if (u == null)
				return NewsServer.text(0);
			u.put(FIELDS.get(q.seg[3]), q.seg[5]);
			return NewsServer.text(1);
		}
		if (q.is("/jxnhwb/rest/user/*/*")) {
			Map<String, Object> u = userByLogin(q.seg[3]);
			// a wrong pair gives an empty object
			return NewsServer.json(u != null && u.get("Password").equals(q.seg[4]) ? u : new HashMap<String, Object>());
		}
		return null;
	}

	private Res portal(Req q) {
		boolean post = q.method.equals("POST");
		String error = null;
		if (q.path.equals("/"))
			return NewsServer.html(News.pageHtml("用户中心", null, "<p><a href=\"/Account/MRegister\">注册新用户</a></p>\n"));
		if (q.path.equals("/Account/MRegister")) {
			if (post) {
				String login = q.params.getOrDefault("LoginName", "").trim(), pw = q.params.getOrDefault("Password", "");
				if (login.isEmpty() || pw.isEmpty())
					error = "用户名和密码不能为空";
				else if (!pw.equals(q.params.get("ConfirmPassword")))
					error = "两次输入的密码不一致";
				else if (userByLogin(login) != null)
					error = "用户名已被注册";
				else {
					int id = 1;
					for (Map<String, Object> u : users)
						id = Math.max(id, (Integer) u.get("ID") + 1);
					String name = q.params.getOrDefault("Name", login);
					users.add(user(id, login, pw, name, name, q.params.getOrDefault("MailBox", ""), "", "",
							q.params.getOrDefault("Phone", "")));
					return NewsServer.redirect(PORTAL);
				}
			}
			return NewsServer.html(form("用户注册", "/Account/MRegister", error, "LoginName:用户名:text", "Password:密码:password",
					"ConfirmPassword:确认密码:password", "Name:姓名:text", "MailBox:电子邮箱:text", "Phone:电话:text"));
		}
		if (q.path.equals("/Account/MManage")) {
			String login = q.params.getOrDefault("login", "");
			Map<String, Object> u = userByLogin(login);
			if (u == null)
				return null;
			if (post) {
				String pw = q.params.getOrDefault("NewPassword", "");
				if (!u.get("Password").equals(q.params.get("OldPassword")))
					error = "原密码不正确";
				else if (pw.isEmpty() || !pw.equals(q.params.get("ConfirmPassword")))
					error = "新密码为空或两次输入不一致";
				else {
					u.put("Password", pw);
					return NewsServer.redirect(PORTAL);
				}
			}
			return NewsServer.html(form("修改密码：" + login, "/Account/MManage?login=" + login, error,
					"OldPassword:原密码:password", "NewPassword:新密码:password", "ConfirmPassword:确认新密码:password"));
		}
		return null;
	}

	private static String form(String title, String action, String error, String... fields) {
		StringBuilder b = new StringBuilder();
		if (error != null)
			b.append("<p><font color=\"red\">").append(NewsServer.esc(error)).append("</font></p>\n");
		b.append("<form method=\"post\" action=\"").append(NewsServer.esc(action)).append("\">\n");
		for (String f : fields) {
			String[] p = f.split(":");
			b.append("<p>").append(p[1]).append(" <input type=\"").append(p[2]).append("\" name=\"").append(p[0]).append("\"></p>\n");
		}
		return News.pageHtml(title, null, b.append("<p><input type=\"submit\" value=\"提交\"></p>\n</form>\n").toString());
	}

	// ---- manuscripts: reads ----

	private static boolean taken(Manu m) {
		if (m.num("Refenced") > 0)
			return true;
		for (Media md : m.media)
			if (md.referenced)
				return true;
		return false;
	}

	private Res manuscripts(Req q) {
		if (q.is("/jxnhwb/rest/newsmanu/*"))
			return list(q, q.num(3), "all");
		if (q.is("/jxnhwb/rest/newsmanu/got/*/*"))
			return list(q, q.num(4), q.seg[5].equals("1") ? "taken" : "sent");
		if (q.is("/jxnhwb/rest/newsmanu/bykey/*/*"))
			return list(q, q.num(4), "drafts");
		if (q.is("/jxnhwb/rest/newsmanu/newsId/*")) {
			Manu m = manus.get(q.num(4));
			return m == null ? null : NewsServer.json(json(m));
		}
		if (q.is("/jxnhwb/rest/newsmanu/repeat/*") && q.method.equals("POST"))
			return NewsServer.text(withdraw(manus.get(q.num(4))));
		if (q.is("/jxnhwb/rest/image/*") || q.is("/jxnhwb/rest/video/*")) {
			Manu m = manus.get(q.num(3));
			return NewsServer.json(m == null ? new ArrayList<Object>() : media(m, q.seg[2].equals("image") ? 0 : 1));
		}
		return null;
	}

	/** The writer's manuscripts of one kind, newest first, paged by firstResult and maxResults. */
	private Res list(Req q, int writer, String kind) {
		List<Manu> l = new ArrayList<Manu>();
		for (Manu m : manus.values()) {
			if (m.num("WriterID") != writer)
				continue;
			boolean sent = m.num("Submit") == 1;
			if (kind.equals("all") || kind.equals("drafts") && !sent || kind.equals("taken") && sent && taken(m)
					|| kind.equals("sent") && sent && !taken(m))
				l.add(m);
		}
		Collections.sort(l, (a, b) -> Long.compare(((Number) b.f.get("WriteTime")).longValue(), ((Number) a.f.get("WriteTime")).longValue()));
		int first = Math.max(0, param(q, "firstResult", 0)), max = param(q, "maxResults", l.size());
		List<Object> out = new ArrayList<Object>();
		for (int i = first; i < l.size() && i < first + max; i++) {
			Map<String, Object> j = json(l.get(i));
			List<Object> pics = media(l.get(i), 0), videos = media(l.get(i), 1);
			j.put("pic", pics.isEmpty() ? "" : NewsServer.toJson(pics));
			j.put("video", videos.isEmpty() ? "" : NewsServer.toJson(videos));
			out.add(j);
		}
		return NewsServer.json(out);
	}

	private static int param(Req q, String name, int def) {
		try {
			return Integer.parseInt(q.params.get(name).trim());
		} catch (RuntimeException e) {
			return def;
		}
	}

	private Map<String, Object> json(Manu m) {
		Map<String, Object> j = new LinkedHashMap<String, Object>();
		boolean taken = taken(m);
		for (String k : new String[] { "ID", "WriterID", "Title", "Summary", "ContentText", "LeaveMessage", "NewsTypeID" })
			j.put(k, m.f.get(k));
		j.put("NewsTypeName", types.getOrDefault(m.num("NewsTypeID"), ""));
		j.put("Submit", m.num("Submit"));
		j.put("Killed", m.num("Killed"));
		j.put("Refenced", m.num("Refenced"));
		j.put("RefrencedCount", taken ? 1 : 0);
		j.put("ScoreAmount", taken ? 5 : 0);
		j.put("PaymentAmount", taken ? 50.0 : 0);
		j.put("WriteTime", m.f.get("WriteTime"));
		return j;
	}

	private List<Object> media(Manu m, int type) {
		List<Object> l = new ArrayList<Object>();
		for (Media md : m.media) {
			if (md.type != type)
				continue;
			Map<String, Object> j = new LinkedHashMap<String, Object>();
			j.put("ID", md.id);
			j.put("ManuscripID", md.manu);
			j.put("Title", md.title);
			j.put("Descript", md.descript);
			if (type == 0) {
				j.put("Big_IntranetURL", UPLOAD + "Big/" + md.id + "." + md.ext);
				j.put("Small_IntranetURL", UPLOAD + "Small/" + md.id + "." + md.ext);
				j.put("Width", md.width);
				j.put("Height", md.height);
				j.put("MainPic", md.order == 0 ? 1 : 0);
			} else {
				j.put("IntranetURL", UPLOAD + "video/" + md.id + "." + md.ext);
				j.put("Small_IntranetURL", UPLOAD + "Small/v" + md.id + ".jpg");
			}
			j.put("FileSize", md.fileSize);
			j.put("DisplayOrder", md.order);
			j.put("RefenceCount", md.referenced ? 1 : 0);
			j.put("Refenced", md.referenced ? 1 : 0);
			l.add(j);
		}
		return l;
	}

	/** Withdraws a sent manuscript to the drafts: 1 done, 2 deleted, 3 sent back, 4 taken. */
	private static int withdraw(Manu m) {
		if (m == null)
			return 2;
		if (m.num("Killed") > 0)
			return 3;
		if (taken(m))
			return 4;
		m.f.put("Submit", 0);
		return 1;
	}

	// ---- manuscripts: writing ----

	@SuppressWarnings("unchecked")
	private Res writing(Req q) {
		if (q.is("/app/rest/newstype/list")) {
			List<Object> l = new ArrayList<Object>();
			for (Map.Entry<Integer, String> t : types.entrySet()) {
				Map<String, Object> j = new LinkedHashMap<String, Object>();
				j.put("ID", t.getKey());
				j.put("NewsType", t.getValue());
				l.add(j);
			}
			return NewsServer.json(l);
		}
		if ((q.is("/app/rest/newsmanu/add") || q.is("/app/rest/newsmanu/upd/*")) && q.method.equals("POST")) {
			Map<String, Object> body;
			try {
				body = (Map<String, Object>) NewsServer.parseJson(q.text());
			} catch (RuntimeException e) {
				return NewsServer.text(-1);
			}
			if (q.seg[3].equals("add")) {
				if (!(body.get("WriterID") instanceof Number) || body.get("Title") == null)
					return NewsServer.text(-1);
				Manu m = new Manu();
				m.f.put("ID", nextManu);
				m.f.put("WriterID", ((Number) body.get("WriterID")).intValue());
				m.f.put("AuthorName", body.getOrDefault("AuthorName", ""));
				m.f.put("Killed", 0);
				m.f.put("Refenced", 0);
				m.f.put("LeaveMessage", "");
				edit(m, body);
				manus.put(nextManu, m);
				return NewsServer.text(nextManu++);
			}
			Manu m = manus.get(q.num(4));
			// the refusals: -2 deleted, -3 sent back, -4 taken; 0 updated
			if (m == null)
				return NewsServer.text(-2);
			if (m.num("Killed") > 0)
				return NewsServer.text(-3);
			if (m.num("Refenced") > 0)
				return NewsServer.text(-4);
			edit(m, body);
			return NewsServer.text(0);
		}
		if (q.is("/app/rest/newsmanu/del/*"))
			return result(manus.remove(q.num(4)) != null);
		if (q.is("/app/rest/image/del/*") || q.is("/app/rest/video/del/*")) {
			Media md = find(q.num(4), q.seg[2].equals("image") ? 0 : 1);
			return result(md != null && manus.get(md.manu).media.remove(md));
		}
		if ((q.is("/app/rest/upload/file/image/*") || q.is("/app/rest/upload/file/video/*")) && q.method.equals("POST"))
			return NewsServer.text(upload(q, manus.get(q.num(5)), q.seg[4].equals("image") ? 0 : 1));
		return null;
	}

	private static void edit(Manu m, Map<String, Object> body) {
		for (String k : new String[] { "Title", "Summary", "ContentText" })
			if (body.containsKey(k))
				m.f.put(k, String.valueOf(body.get(k)));
		for (String k : new String[] { "NewsTypeID", "Submit" })
			if (body.get(k) instanceof Number)
				m.f.put(k, ((Number) body.get(k)).intValue());
		m.f.put("WriteTime", body.get("WriteTime") instanceof Number ? ((Number) body.get("WriteTime")).longValue()
				: System.currentTimeMillis());
		for (String k : new String[] { "Title", "Summary", "ContentText", "LeaveMessage" })
			m.f.putIfAbsent(k, "");
		m.f.putIfAbsent("NewsTypeID", 0);
		m.f.putIfAbsent("Submit", 0);
	}

	private static Res result(boolean done) {
		Map<String, Object> j = new LinkedHashMap<String, Object>();
		j.put("result", done ? 1 : 0);
		return NewsServer.json(j);
	}

	private Media find(int id, int type) {
		for (Manu m : manus.values())
			for (Media md : m.media)
				if (md.id == id && (type < 0 || md.type == type))
					return md;
		return null;
	}

	private static int count(Manu m, int type) {
		int n = 0;
		for (Media md : m.media)
			if (md.type == type)
				n++;
		return n;
	}

	private void add(Manu m, Media md, int manuId) {
		md.id = nextMedia++;
		md.manu = manuId;
		md.order = count(m, md.type);
		if (md.fileSize == null)
			md.fileSize = String.valueOf(md.data.length / (1024 * 1024));
		m.media.add(md);
	}

	/**
	 * A multipart upload: with PicVideoID -1 a new picture or video from the file part; with the id
	 * of one of the manuscript's items, its title and caption (and file, if one is sent) change.
	 * Answers the item's id, or -1.
	 */
	private int upload(Req q, Manu m, int type) {
		if (m == null)
			return -1;
		Map<String, String> f = new HashMap<String, String>();
		Part file = null;
		for (Part p : NewsServer.multipart(q)) {
			if (p.filename != null)
				file = p;
			else if (p.name != null)
				f.put(p.name, new String(p.data, java.nio.charset.StandardCharsets.UTF_8));
		}
		int id;
		try {
			id = Integer.parseInt(f.getOrDefault("PicVideoID", "-1").trim());
		} catch (NumberFormatException e) {
			id = -1;
		}
		Media md = id == -1 ? null : find(id, type);
		if (md != null && !m.media.contains(md))
			return -1;
		if (md == null) {
			if (file == null)
				return -1;
			md = new Media();
			md.type = type;
			md.data = file.data;
			add(m, md, (Integer) m.f.get("ID"));
		}
		if (file != null) {
			md.data = file.data;
			String n = file.filename.toLowerCase();
			md.ext = n.contains(".") ? n.substring(n.lastIndexOf('.') + 1) : type == 0 ? "jpg" : "mp4";
			md.fileSize = f.getOrDefault("FileSize", String.valueOf(md.data.length / (1024 * 1024)));
			md.width = number(f.get("Width"), 0);
			md.height = number(f.get("Height"), 0);
			if (type == 0 && (md.width == 0 || md.height == 0)) {
				try {
					BufferedImage img = ImageIO.read(new ByteArrayInputStream(md.data));
					md.width = img.getWidth();
					md.height = img.getHeight();
				} catch (Exception e) {
					// not a picture ImageIO reads: the size stays unknown
				}
			}
		}
		md.title = f.getOrDefault("Title", md.title);
		md.descript = f.getOrDefault("Descript", md.descript);
		return md.id;
	}

	private static int number(String s, int def) {
		try {
			return Integer.parseInt(s.trim());
		} catch (RuntimeException e) {
			return def;
		}
	}

	// ---- the stored files ----

	private Res files(Req q) {
		if (q.is("/upload/icon/*") && q.seg[2].matches("\\d+\\.png") && userById(number(q.seg[2].replace(".png", ""), -1)) != null)
			return NewsServer.file(q.seg[2], NewsServer.picture("icon" + q.seg[2], q.seg[2], 96, 96));
		if (q.seg.length != 3 || !q.seg[2].contains("."))
			return null;
		String name = q.seg[2], base = name.substring(0, name.lastIndexOf('.')), ext = name.substring(name.lastIndexOf('.') + 1);
		boolean pic = q.seg[1].equals("Big") || q.seg[1].equals("Small");
		if (pic && base.startsWith("v")) {
			// a video's cover picture
			Media md = find(number(base.substring(1), -1), 1);
			return md == null ? null : NewsServer.file(name, NewsServer.picture("cover" + md.id, name, 320, 240));
		}
		Media md = find(number(base, -1), pic ? 0 : q.seg[1].equals("video") ? 1 : -2);
		return md == null || !md.ext.equals(ext) ? null : NewsServer.file(name, md.data);
	}
}
