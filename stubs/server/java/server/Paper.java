/*
 * The e-paper side of the server stand-in (see NewsServer): for any date, the section pages of the
 * daily paper (daily.news-site.example, front page node_3.htm) and the evening paper
 * (evening.news-site.example, front page node_33.htm) with the page picture in .Ltd1, its image
 * map (the evening paper's opens with its masthead, an area without a link) and the a#pageLink
 * section list; the article pages in the td[width=602] table layout whose
 * pictures hang from ../../.. (served by daily.example and weekly.example); and the pictures.
 */
package server;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import server.NewsServer.Req;
import server.NewsServer.Res;

class Paper {
	/** paper, paper name, node, section name, article titles separated by | (epaper.txt). */
	private final List<String[]> sections;

	Paper(File dir) throws IOException {
		sections = NewsServer.rows(dir, "epaper.txt");
	}

	Res route(Req q) {
		String paper = q.on("daily.news-site.example") ? "daily" : q.on("evening.news-site.example") ? "evening" : null;
		if (paper != null && q.is("/html/*/*/*") && date(q.seg[1], q.seg[2]) != null) {
			String f = q.seg[3], date = q.seg[1] + "/" + q.seg[2];
			if (f.matches("node_\\d+\\.htm")) {
				String[] s = section(paper, f.substring(5, f.length() - 4));
				return s == null ? null : NewsServer.html(sectionPage(paper, s, date));
			}
			if (f.matches("page_\\d+\\.jpg") && section(paper, f.substring(5, f.length() - 4)) != null)
				return NewsServer.file(f, NewsServer.picture(paper + date + f, f, 300, 420));
			if (f.matches("content_\\d+_\\d+\\.htm")) {
				String[] nk = f.substring(8, f.length() - 4).split("_");
				String[] s = section(paper, nk[0]);
				int k = Integer.parseInt(nk[1]);
				return s == null || k < 1 || k > s[4].split("\\|").length ? null
						: NewsServer.html(articlePage(paper, s, k, date));
			}
		}
		String pics = q.on("daily.example") ? "daily" : q.on("weekly.example") ? "evening" : null;
		if (pics != null && q.is("/images/*/*/*") && date(q.seg[1], q.seg[2]) != null && q.seg[3].matches("\\d+_\\d+\\.jpg")) {
			String[] nk = q.seg[3].replace(".jpg", "").split("_");
			String[] s = section(pics, nk[0]);
			int k = Integer.parseInt(nk[1]);
			if (s != null && k >= 1 && k <= s[4].split("\\|").length)
				return NewsServer.file(q.seg[3], NewsServer.picture(q.path, q.seg[3], 400, 260));
		}
		return null;
	}

	private static String date(String month, String day) {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM/dd");
		f.setLenient(false);
		try {
			f.parse(month + "/" + day);
			return month + "/" + day;
		} catch (ParseException e) {
			return null;
		}
	}

	private String[] section(String paper, String node) {
		for (String[] s : sections)
			if (s[0].equals(paper) && s[2].equals(node))
				return s;
		return null;
	}

	private List<String[]> sections(String paper) {
		List<String[]> l = new ArrayList<String[]>();
		for (String[] s : sections)
			if (s[0].equals(paper))
				l.add(s);
		return l;
	}

	private String number(String[] s) {
		return String.format("%02d", sections(s[0]).indexOf(s) + 1);
	}

	private String sectionPage(String paper, String[] s, String date) {
		String[] titles = s[4].split("\\|");
		StringBuilder list = new StringBuilder(), map = new StringBuilder("<map name=\"PagePicMap\">\n");
		if (paper.equals("evening"))
			map.append("<area shape=\"rect\" coords=\"0,0,300,8\" alt=\"").append(NewsServer.esc(s[1])).append("\">\n");
		for (String[] other : sections(paper))
			list.append("<a id=\"pageLink\" href=\"node_").append(other[2]).append(".htm\">").append(number(other)).append("版：")
					.append(NewsServer.esc(other[3])).append("</a><br>\n");
		int h = 400 / titles.length;
		for (int k = 1; k <= titles.length; k++) {
			list.append("<a href=\"content_").append(s[2]).append('_').append(k).append(".htm\">")
					.append(NewsServer.esc(titles[k - 1])).append("</a><br>\n");
			map.append("<area shape=\"rect\" coords=\"10,").append(10 + (k - 1) * h).append(",290,").append(10 + k * h - 4)
					.append("\" href=\"content_").append(s[2]).append('_').append(k).append(".htm\">\n");
		}
		String body = "<table width=\"100%\"><tr><td class=\"Ltd1\"><img src=\"page_" + s[2]
				+ ".jpg\" border=\"0\" usemap=\"#PagePicMap\"></td>\n<td valign=\"top\">\n" + list + "</td></tr></table>\n" + map
				+ "</map>\n";
		return News.pageHtml(s[1] + " " + date.replace('/', '-') + " 第" + number(s) + "版：" + s[3], null, body);
	}

	private String articlePage(String paper, String[] s, int k, String date) {
		String[] titles = s[4].split("\\|");
		String title = titles[k - 1], day = date.replace('/', '-');
		String body = "<table width=\"100%\"><tr><td width=\"602\">\n"
				+ "<table><tr><td>" + NewsServer.esc(s[1]) + "</td></tr></table>\n"
				+ "<table><tr><td>" + day + "</td></tr></table>\n"
				+ "<table><tr><td>第" + number(s) + "版：" + NewsServer.esc(s[3]) + "</td></tr></table>\n"
				+ "<table><tr><td><a href=\"node_" + s[2] + ".htm\">返回版面</a></td></tr></table>\n"
				+ "<table><tr><td>" + (k > 1 ? "<a href=\"content_" + s[2] + "_" + (k - 1) + ".htm\">上一篇</a> " : "")
				+ (k < titles.length ? "<a href=\"content_" + s[2] + "_" + (k + 1) + ".htm\">下一篇</a>" : "") + "</td></tr></table>\n"
				+ "<table width=\"572\"><tr><td><h2>" + NewsServer.esc(title) + "</h2><p>" + NewsServer.esc(s[1]) + " " + day
				+ " 第" + number(s) + "版</p></td></tr></table>\n"
				+ "<table width=\"572\"><tr><td><img src=\"../../../images/" + date + "/" + s[2] + "_" + k + ".jpg\"></td></tr>\n"
				+ "<tr><td><p>本报讯 " + day + "，" + NewsServer.esc(title) + "。</p><p>（" + NewsServer.esc(s[3])
				+ "版）</p></td></tr>\n<tr><td><a href=\"node_" + s[2] + ".htm\">返回</a></td></tr></table>\n"
				+ "</td></tr></table>\n";
		return News.pageHtml(title, null, body);
	}
}
