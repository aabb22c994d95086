/*
 * Stand-in for the map SDK's search and driving services, part of the stand-in server. It answers
 * from the places, stations, admin areas and roads it holds in stubs/data/map: POI search by
 * keyword in a bound, an admin area or a radius, with paging, city statistics and the area
 * answer; station lookup; reverse geocoding to the nearest place and road. Route planning is not
 * rebuilt: transit routes walk to the nearest station, ride a line the two end stations share and
 * walk on; driving routes follow the request's points; lengths and times are computed from them.
 * It also serves the offline map catalogue, built from the map files it holds (their tile or
 * vector headers), those files (with Range), and the layer list.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class MapServices {
	private static final double WALK_METERS_PER_MINUTE = 80;
	private static final double BUS_METERS_PER_MINUTE = 400;
	private static final double SUBWAY_METERS_PER_MINUTE = 600;
	private static final double[] DRIVING_KM_PER_HOUR = { 60, 40, 30 };
	private static final String[] DIRECTIONS = { "北", "东北", "东", "东南", "南", "西南", "西", "西北" };

	private final File data;

	MapServices(File data) {
		this.data = new File(data, "map");
	}

	void register(HttpServer http) {
		http.createContext("/map/search", this::search);
		http.createContext("/map/drive", this::drive);
		http.createContext("/map/offline.xml", this::catalogue);
		http.createContext("/map/offline/", this::mapFile);
		http.createContext("/map/layers.xml", this::layers);
	}

	// ---- data ----

	private List<String[]> rows(String file) throws IOException {
		List<String[]> rows = new ArrayList<>();
		for (String line : Files.readAllLines(new File(data, file).toPath(), StandardCharsets.UTF_8)) {
			if (!line.startsWith("#") && !line.isBlank()) {
				rows.add(line.split("\t"));
			}
		}
		return rows;
	}

	/** Metres between two points (haversine). */
	static double distance(double lon1, double lat1, double lon2, double lat2) {
		double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
		double h = Math.pow(Math.sin((p2 - p1) / 2), 2)
				+ Math.cos(p1) * Math.cos(p2) * Math.pow(Math.sin(Math.toRadians(lon2 - lon1) / 2), 2);
		return 2 * 6378137.0 * Math.asin(Math.min(1, Math.sqrt(h)));
	}

	/** Compass direction (Chinese) from the first point to the second. */
	static String direction(double lon1, double lat1, double lon2, double lat2) {
		double east = (lon2 - lon1) * Math.cos(Math.toRadians(lat1)), north = lat2 - lat1;
		double bearing = (Math.toDegrees(Math.atan2(east, north)) + 360) % 360;
		return DIRECTIONS[(int) Math.round(bearing / 45) % 8];
	}

	private static double num(String s) {
		return Double.parseDouble(s);
	}

	/** The admin codes from code up to the country. */
	private List<String> chain(Map<String, String[]> admins, String code) {
		List<String> chain = new ArrayList<>();
		while (admins.containsKey(code)) {
			chain.add(code);
			code = admins.get(code)[2];
		}
		return chain;
	}

	private Map<String, String[]> admins() throws IOException {
		Map<String, String[]> admins = new LinkedHashMap<>();
		for (String[] a : rows("admins.tsv")) {
			admins.put(a[0], a);
		}
		return admins;
	}

	// ---- requests ----

	/** A flat JSON object: string, number, boolean and null values. */
	static Map<String, String> parseObject(String json) {
		Map<String, String> out = new HashMap<>();
		int i = json.indexOf('{') + 1;
		while (i > 0 && i < json.length()) {
			int k = json.indexOf('"', i);
			if (k < 0) {
				break;
			}
			int ke = json.indexOf('"', k + 1);
			String key = json.substring(k + 1, ke);
			i = json.indexOf(':', ke) + 1;
			while (Character.isWhitespace(json.charAt(i))) {
				i++;
			}
			StringBuilder v = new StringBuilder();
			if (json.charAt(i) == '"') {
				for (i++; json.charAt(i) != '"'; i++) {
					char c = json.charAt(i);
					if (c == '\\') {
						c = json.charAt(++i);
						if (c == 'u') {
							c = (char) Integer.parseInt(json.substring(i + 1, i + 5), 16);
							i += 4;
						} else if (c == 'n') {
							c = '\n';
						}
					}
					v.append(c);
				}
				i++;
			} else {
				while (i < json.length() && ",}".indexOf(json.charAt(i)) < 0) {
					v.append(json.charAt(i++));
				}
			}
			out.put(key, v.toString().trim());
			i = json.indexOf(',', i) + 1;
		}
		return out;
	}

	private static Map<String, String> form(HttpExchange ex) throws IOException {
		Map<String, String> form = new HashMap<>();
		String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				form.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return form;
	}

	private void search(HttpExchange ex) throws IOException {
		Map<String, String> form = form(ex);
		Map<String, String> p = parseObject(form.getOrDefault("postStr", "{}"));
		String type = form.getOrDefault("type", "");
		try {
			String reply;
			if (type.equals("query")) {
				reply = query(p);
			} else if (type.equals("busline") && p.containsKey("uuid")) {
				reply = station(p.get("uuid"));
			} else if (type.equals("busline") && p.containsKey("startposition")) {
				reply = transit(p);
			} else if (type.equals("geocode")) {
				reply = geocode(num(p.get("lon")), num(p.get("lat")));
			} else {
				StandInServer.send(ex, 400, "unknown request");
				return;
			}
			if (reply == null) {
				StandInServer.send(ex, 404, "not found");
			} else {
				StandInServer.send(ex, 200, reply);
			}
		} catch (RuntimeException e) {
			StandInServer.send(ex, 400, "bad request: " + e);
		}
	}

	private static String q(String s) {
		return StandInServer.json(s);
	}

	// ---- POI search ----

	private String query(Map<String, String> p) throws IOException {
		String keyword = p.getOrDefault("keyWord", "");
		Map<String, String[]> admins = admins();
		for (String[] a : admins.values()) {
			if (a[1].equals(keyword)) {
				int level = chain(admins, a[0]).size() <= 2 ? 10 : 12;
				return "{\"count\":1,\"resultType\":\"3\",\"area\":{\"level\":\"" + level + "\",\"lonlat\":\"" + a[3] + "," + a[4]
						+ "\",\"name\":" + q(a[1]) + "}}";
			}
		}
		String queryType = p.getOrDefault("queryType", "7");
		String adminCode = p.get("specifyAdminCode");
		double[] bound = null;
		if (p.containsKey("mapBound")) {
			String[] b = p.get("mapBound").split(",");
			bound = new double[] { num(b[0]), num(b[1]), num(b[2]), num(b[3]) };
		}
		double[] center = null;
		double radius = 0;
		if (queryType.equals("3")) {
			String[] c = p.get("pointLonlat").split(",");
			center = new double[] { num(c[0]), num(c[1]) };
			radius = num(p.get("queryRadius"));
		}
		List<String[]> matches = new ArrayList<>(), elsewhere = new ArrayList<>();
		for (String[] place : rows("places.tsv")) {
			if (!place[0].contains(keyword)) {
				continue;
			}
			double lon = num(place[1]), lat = num(place[2]);
			boolean in;
			if (center != null) {
				in = distance(center[0], center[1], lon, lat) <= radius;
			} else if (adminCode != null) {
				in = chain(admins, place[5]).contains(adminCode);
			} else {
				in = bound == null || (lon >= Math.min(bound[0], bound[2]) && lon <= Math.max(bound[0], bound[2])
						&& lat >= Math.min(bound[1], bound[3]) && lat <= Math.max(bound[1], bound[3]));
			}
			(in ? matches : elsewhere).add(place);
		}
		if (matches.isEmpty() && !elsewhere.isEmpty() && center == null && adminCode == null) {
			return statistics(keyword, elsewhere, admins);
		}
		int start = (int) num(p.getOrDefault("start", "0")), count = (int) num(p.getOrDefault("count", "300"));
		StringBuilder pois = new StringBuilder();
		for (int i = start; i < matches.size() && i < start + count; i++) {
			String[] place = matches.get(i);
			pois.append(pois.length() > 0 ? "," : "").append("{\"name\":").append(q(place[0])).append(",\"lonlat\":\"")
					.append(place[1]).append(' ').append(place[2]).append("\",\"address\":").append(q(place[3]))
					.append(",\"phone\":").append(q(place[4].equals("-") ? "" : place[4])).append(",\"poiType\":\"")
					.append(place[6]).append('"');
			if (center != null) {
				pois.append(",\"distance\":\"")
						.append(Math.round(distance(center[0], center[1], num(place[1]), num(place[2])))).append('"');
			}
			if (place[6].equals("102")) {
				pois.append(",\"stationUuid\":").append(q(place[7])).append(",\"stationData\":").append(lineData(place[7], "lineName"));
			}
			pois.append('}');
		}
		StringBuilder reply = new StringBuilder("{\"count\":" + matches.size() + ",\"resultType\":\"1\"");
		if (adminCode != null && admins.containsKey(adminCode)) {
			reply.append(",\"prompt\":[{\"type\":\"1\",\"admins\":[{\"name\":").append(q(admins.get(adminCode)[1]))
					.append(",\"adminCode\":").append(q(adminCode)).append("}]}]");
		}
		return reply.append(",\"pois\":[").append(pois).append("]}").toString();
	}

	/** Where the matches outside the request lie: provinces with their cities, and the cities. */
	private String statistics(String keyword, List<String[]> places, Map<String, String[]> admins) {
		Map<String, Map<String, Integer>> byProvince = new LinkedHashMap<>();
		Map<String, Integer> byCity = new LinkedHashMap<>();
		for (String[] place : places) {
			List<String> chain = chain(admins, place[5]);
			String province = chain.get(chain.size() - 2);
			String city = chain.size() >= 3 ? chain.get(chain.size() - 3) : province;
			byProvince.computeIfAbsent(province, k -> new LinkedHashMap<>()).merge(city, 1, Integer::sum);
			byCity.merge(city, 1, Integer::sum);
		}
		StringBuilder priority = new StringBuilder(), all = new StringBuilder();
		for (Map.Entry<String, Integer> c : byCity.entrySet()) {
			priority.append(priority.length() > 0 ? "," : "").append(admin(admins, c.getKey(), c.getValue(), ""));
		}
		for (Map.Entry<String, Map<String, Integer>> pr : byProvince.entrySet()) {
			StringBuilder children = new StringBuilder();
			int total = 0;
			for (Map.Entry<String, Integer> c : pr.getValue().entrySet()) {
				children.append(children.length() > 0 ? "," : "").append(admin(admins, c.getKey(), c.getValue(), ""));
				total += c.getValue();
			}
			all.append(all.length() > 0 ? "," : "").append(admin(admins, pr.getKey(), total, children.toString()));
		}
		return "{\"count\":" + places.size() + ",\"resultType\":\"2\",\"statistics\":{\"priorityCitys\":[" + priority
				+ "],\"allAdmins\":[" + all + "],\"keyword\":" + q(keyword) + "}}";
	}

	private static String admin(Map<String, String[]> admins, String code, int count, String children) {
		return "{\"name\":" + q(admins.get(code)[1]) + ",\"adminCode\":" + q(code) + ",\"count\":\"" + count
				+ "\",\"childAdmins\":[" + children + "]}";
	}

	// ---- stations ----

	private String[] stationRow(String uuid) throws IOException {
		for (String[] s : rows("stations.tsv")) {
			if (s[0].equals(uuid)) {
				return s;
			}
		}
		return null;
	}

	private String lineData(String uuid, String nameKey) throws IOException {
		String[] s = stationRow(uuid);
		StringBuilder lines = new StringBuilder();
		for (String line : s == null ? new String[0] : s[4].split(";")) {
			String[] l = line.split("\\|");
			lines.append(lines.length() > 0 ? "," : "").append("{\"" + nameKey + "\":").append(q(l[0])).append(",\"uuid\":")
					.append(q(l[1])).append('}');
		}
		return "[" + lines + "]";
	}

	private String station(String uuid) throws IOException {
		String[] s = stationRow(uuid);
		if (s == null) {
			return null;
		}
		return "{\"lonlat\":\"" + s[2] + "," + s[3] + "\",\"name\":" + q(s[1]) + ",\"uuid\":" + q(s[0]) + ",\"linedata\":"
				+ lineData(uuid, "name") + "}";
	}

	// ---- transit ----

	private static double[] position(String text) {
		String[] c = text.replace("|", "").split(",");
		return new double[] { num(c[0]), num(c[1]) };
	}

	private String[] nearestStation(List<String[]> stations, double[] p) {
		String[] best = null;
		for (String[] s : stations) {
			if (best == null || distance(p[0], p[1], num(s[2]), num(s[3])) < distance(p[0], p[1], num(best[2]), num(best[3]))) {
				best = s;
			}
		}
		return best;
	}

	private static String stationJson(String name, String uuid, double lon, double lat) {
		return "{\"lonlat\":\"" + lon + "," + lat + "\",\"name\":" + q(name) + ",\"uuid\":" + q(uuid) + "}";
	}

	private static String segment(int type, String start, String end, List<double[]> points, double meters, double minutes,
			int stations, String lineName, String lineUuid) {
		StringBuilder shape = new StringBuilder();
		for (double[] pt : points) {
			shape.append(pt[0]).append(',').append(pt[1]).append(';');
		}
		return "{\"segmentType\":" + type + ",\"stationStart\":" + start + ",\"stationEnd\":" + end
				+ ",\"segmentLine\":[{\"segmentStationCount\":" + stations + ",\"segmentTime\":" + Math.round(minutes)
				+ ",\"segmentTransferTime\":0,\"segmentDistance\":" + Math.round(meters) + ",\"direction\":"
				+ q(points.size() < 2 ? "" : direction(points.get(0)[0], points.get(0)[1], points.get(points.size() - 1)[0],
						points.get(points.size() - 1)[1]))
				+ ",\"linePoint\":\"" + shape + "\",\"lineName\":" + q(lineName) + ",\"byuuid\":" + q(lineUuid) + "}]}";
	}

	private static double length(List<double[]> points) {
		double m = 0;
		for (int i = 1; i < points.size(); i++) {
			m += distance(points.get(i - 1)[0], points.get(i - 1)[1], points.get(i)[0], points.get(i)[1]);
		}
		return m;
	}

	/** Walk to the nearest station, ride a line that also serves the station nearest the end, walk on. */
	private String transit(Map<String, String> p) throws IOException {
		double[] from = position(p.get("startposition")), to = position(p.get("endposition"));
		int lineType = (int) num(p.getOrDefault("linetype", "1"));
		boolean noSubway = (lineType & 8) != 0;
		List<String[]> stations = rows("stations.tsv");
		String[] a = nearestStation(stations, from), b = nearestStation(stations, to);
		String line = null;
		for (String l : a[4].split(";")) {
			if ((";" + b[4] + ";").contains(";" + l + ";") && !(noSubway && l.startsWith("地铁"))) {
				line = l;
				break;
			}
		}
		if (line == null || a == b) {
			return "{\"resultCode\":\"1\",\"hasSubway\":false,\"results\":[]}";
		}
		String[] l = line.split("\\|");
		boolean subway = l[0].startsWith("地铁");
		List<double[]> ride = new ArrayList<>();
		List<String[]> onLine = new ArrayList<>();
		for (String[] s : stations) {
			if ((";" + s[4] + ";").contains(";" + line + ";")) {
				onLine.add(s);
			}
		}
		int ia = onLine.indexOf(a), ib = onLine.indexOf(b);
		for (int i = ia; i != ib + Integer.signum(ib - ia); i += Integer.signum(ib - ia)) {
			ride.add(new double[] { num(onLine.get(i)[2]), num(onLine.get(i)[3]) });
		}
		double[] pa = ride.get(0), pb = ride.get(ride.size() - 1);
		String sa = stationJson(a[1], a[0], pa[0], pa[1]), sb = stationJson(b[1], b[0], pb[0], pb[1]);
		List<double[]> walk1 = List.of(from, pa), walk2 = List.of(pb, to);
		double rideMeters = length(ride);
		String segments = segment(1, stationJson("起点", "", from[0], from[1]), sa, walk1, length(walk1),
				length(walk1) / WALK_METERS_PER_MINUTE, 0, "步行", "")
				+ "," + segment(subway ? 3 : 2, sa, sb, ride, rideMeters,
						rideMeters / (subway ? SUBWAY_METERS_PER_MINUTE : BUS_METERS_PER_MINUTE), Math.abs(ib - ia), l[0], l[1])
				+ "," + segment(1, sb, stationJson("终点", "", to[0], to[1]), walk2, length(walk2),
						length(walk2) / WALK_METERS_PER_MINUTE, 0, "步行", "");
		return "{\"resultCode\":\"0\",\"hasSubway\":" + subway + ",\"results\":[{\"lineType\":" + lineType
				+ ",\"lines\":[{\"lineName\":" + q(l[0]) + ",\"segments\":[" + segments + "]}]}]}";
	}

	// ---- reverse geocoding ----

	/** Metres from a point to a road segment, on a local flat projection. */
	static double toSegment(double lon, double lat, double[] seg) {
		double k = Math.cos(Math.toRadians(lat)) * 111320, m = 110574;
		double ax = (seg[0] - lon) * k, ay = (seg[1] - lat) * m, bx = (seg[2] - lon) * k, by = (seg[3] - lat) * m;
		double dx = bx - ax, dy = by - ay;
		double t = dx == 0 && dy == 0 ? 0 : Math.max(0, Math.min(1, -(ax * dx + ay * dy) / (dx * dx + dy * dy)));
		return Math.hypot(ax + t * dx, ay + t * dy);
	}

	private String geocode(double lon, double lat) throws IOException {
		String[] place = null;
		for (String[] p : rows("places.tsv")) {
			if (place == null || distance(lon, lat, num(p[1]), num(p[2])) < distance(lon, lat, num(place[1]), num(place[2]))) {
				place = p;
			}
		}
		String[] road = nearestRoad(rows("roads.tsv"), new double[] { lon, lat });
		long roadMeters = road == null ? 0 : Math.round(toRoad(new double[] { lon, lat }, road));
		Map<String, String[]> admins = admins();
		String city = "";
		for (String code : chain(admins, place[5])) {
			if (admins.get(code)[1].endsWith("市")) {
				city = admins.get(code)[1];
				break;
			}
		}
		long poiMeters = Math.round(distance(lon, lat, num(place[1]), num(place[2])));
		String dir = direction(lon, lat, num(place[1]), num(place[2]));
		return "{\"status\":\"0\",\"result\":{\"formatted_address\":" + q(city + place[3] + place[0] + dir + poiMeters + "米")
				+ ",\"addressComponent\":{\"poi\":" + q(place[0]) + ",\"poi_distance\":" + poiMeters + ",\"poi_position\":" + q(dir)
				+ ",\"road\":" + q(road == null ? "" : road[0]) + ",\"road_distance\":" + roadMeters
				+ ",\"city\":" + q(city) + ",\"address\":" + q(place[3]) + ",\"address_distance\":" + poiMeters
				+ ",\"address_position\":" + q(dir) + "}}}";
	}

	// ---- driving ----

	/** The route follows the request's points: origin, via points, destination. */
	private void drive(HttpExchange ex) throws IOException {
		Map<String, String> q = StandInServer.query(ex);
		List<double[]> points = new ArrayList<>();
		int style;
		try {
			style = Integer.parseInt(q.getOrDefault("style", "0"));
			points.add(position(q.get("orig")));
			if (q.containsKey("mid")) {
				for (String mid : q.get("mid").split(";")) {
					points.add(position(mid));
				}
			}
			points.add(position(q.get("dest")));
		} catch (RuntimeException e) {
			StandInServer.send(ex, 400, "bad request");
			return;
		}
		if (style < 0 || style >= DRIVING_KM_PER_HOUR.length) {
			StandInServer.send(ex, 400, "bad style");
			return;
		}
		List<String[]> roads = rows("roads.tsv");
		StringBuilder items = new StringBuilder(), shape = new StringBuilder();
		for (int i = 0; i < points.size(); i++) {
			double[] pt = points.get(i);
			shape.append(pt[0]).append(',').append(pt[1]).append(';');
			if (i + 1 < points.size()) {
				double[] next = points.get(i + 1);
				double km = distance(pt[0], pt[1], next[0], next[1]) / 1000;
				items.append("<item><strguide>").append(i == 0 ? "从起点" : "从途经点").append("向")
						.append(direction(pt[0], pt[1], next[0], next[1])).append("行驶").append(String.format("%.1f", km))
						.append("公里</strguide><turnlatlon>").append(pt[0]).append(',').append(pt[1])
						.append("</turnlatlon><streetName>").append(roadName(roads, pt)).append("</streetName><nextStreetName>")
						.append(roadName(roads, next)).append("</nextStreetName></item>");
			}
		}
		double km = length(points) / 1000;
		double[] first = points.get(0), last = points.get(points.size() - 1);
		String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><result><routes count=\"" + (points.size() - 1) + "\">" + items
				+ "</routes><distance>" + String.format("%.3f", km) + "</distance><duration>"
				+ String.format("%.1f", km / DRIVING_KM_PER_HOUR[style] * 60) + "</duration><center>" + (first[0] + last[0]) / 2 + ","
				+ (first[1] + last[1]) / 2 + "</center><latlons>" + shape + "</latlons></result>";
		StandInServer.send(ex, 200, "text/xml; charset=utf-8", xml.getBytes(StandardCharsets.UTF_8));
	}

	// ---- offline maps and layers ----

	private static String text(byte[] b, int from, int length, java.nio.charset.Charset charset) {
		String t = new String(b, from, length, charset);
		int nul = t.indexOf('\0');
		return (nul >= 0 ? t.substring(0, nul) : t).trim();
	}

	/** {city, type (矢量 or 影像), version, lon, lat} from a map file's tile or vector header. */
	static String[] header(File file) throws IOException {
		byte[] b = Files.readAllBytes(file.toPath());
		java.nio.charset.Charset gb = java.nio.charset.Charset.forName("GB2312");
		if (b.length >= 744 && new String(b, 0, 4, StandardCharsets.US_ASCII).equals("TDTM")) {
			String name = text(b, 12, 256, StandardCharsets.UTF_16LE);
			return new String[] { name.substring(0, name.indexOf('_')), name.contains("vec") ? "矢量" : "影像",
					text(b, 336, 8, gb), text(b, 272, 32, gb), text(b, 304, 32, gb) };
		}
		if (b.length >= 96 && new String(b, 0, 8, StandardCharsets.US_ASCII).equals("TDTVMap\0")) {
			java.nio.ByteBuffer f = java.nio.ByteBuffer.wrap(b, 72, 8).order(java.nio.ByteOrder.LITTLE_ENDIAN);
			return new String[] { text(b, 40, 32, gb), "矢量", text(b, 24, 16, gb), String.valueOf(f.getFloat()),
					String.valueOf(f.getFloat()) };
		}
		return null;
	}

	/** The catalogue of the map files held: provinces, their cities and each city's maps. */
	private void catalogue(HttpExchange ex) throws IOException {
		Map<String, String[]> admins = admins();
		Map<String, Map<String, StringBuilder>> provinces = new LinkedHashMap<>();
		File[] files = new File(data, "offline").listFiles();
		java.util.Arrays.sort(files);
		String base = "http://" + ex.getRequestHeaders().getFirst("Host") + "/map/offline/";
		for (File file : files) {
			String[] h = header(file);
			if (h == null) {
				continue;
			}
			String province = h[0];
			for (String[] a : admins.values()) {
				if (a[1].equals(h[0]) && admins.containsKey(a[2]) && !admins.get(a[2])[2].equals("-")) {
					province = admins.get(a[2])[1];
				}
			}
			provinces.computeIfAbsent(province, k -> new LinkedHashMap<>())
					.computeIfAbsent(h[0], k -> new StringBuilder("<city name=\"" + h[0] + "\" level=\"10\" center=\"" + h[3] + ","
							+ h[4] + "\">"))
					.append("<url type=\"" + h[1] + "\" size=\"" + file.length() + "\" version=\"" + h[2] + "\">" + base
							+ file.getName() + "</url>");
		}
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<offlinemaps>\n");
		for (Map.Entry<String, Map<String, StringBuilder>> p : provinces.entrySet()) {
			xml.append("<province name=\"").append(p.getKey()).append("\">\n");
			for (StringBuilder city : p.getValue().values()) {
				xml.append(city).append("</city>\n");
			}
			xml.append("</province>\n");
		}
		StandInServer.send(ex, 200, "text/xml; charset=utf-8", xml.append("</offlinemaps>\n").toString().getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * A map file, with its Content-Length; "Range: bytes=N-" is answered 206 with the rest. The
	 * body goes out at a slow network's pace, 4 KB each 125 ms, so a download can be paused
	 * midway.
	 */
	private void mapFile(HttpExchange ex) throws IOException {
		String name = ex.getRequestURI().getPath().substring("/map/offline/".length());
		File file = new File(new File(data, "offline"), name);
		if (name.contains("/") || name.contains("..") || !file.isFile()) {
			StandInServer.send(ex, 404, "not found");
			return;
		}
		byte[] body = Files.readAllBytes(file.toPath());
		int from = 0;
		String range = ex.getRequestHeaders().getFirst("Range");
		if (range != null && range.matches("bytes=\\d+-")) {
			from = Math.min(body.length, Integer.parseInt(range.substring(6, range.length() - 1)));
		}
		ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
		if (range != null) {
			ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (body.length - 1) + "/" + body.length);
		}
		ex.sendResponseHeaders(range != null ? 206 : 200, body.length - from == 0 ? -1 : body.length - from);
		try (java.io.OutputStream out = ex.getResponseBody()) {
			for (int i = from; i < body.length; i += 4096) {
				out.write(body, i, Math.min(4096, body.length - i));
				out.flush();
				Thread.sleep(125);
			}
		} catch (InterruptedException | IOException e) {
			// the client went away, as a paused download does
		}
	}

	private void layers(HttpExchange ex) throws IOException {
		StandInServer.send(ex, 200, "text/xml; charset=utf-8", Files.readAllBytes(new File(data, "layers.xml").toPath()));
	}

	private static double toRoad(double[] p, String[] road) {
		return toSegment(p[0], p[1], new double[] { num(road[1]), num(road[2]), num(road[3]), num(road[4]) });
	}

	/** The road (row of roads.tsv) nearest the point, or null when there is none. */
	private static String[] nearestRoad(List<String[]> roads, double[] p) {
		String[] best = null;
		for (String[] r : roads) {
			if (best == null || toRoad(p, r) < toRoad(p, best)) {
				best = r;
			}
		}
		return best;
	}

	private static String roadName(List<String[]> roads, double[] p) {
		String[] road = nearestRoad(roads, p);
		return road == null ? "" : road[0];
	}
}
