// Stand-in for the app's REST server: serves every NordatorApiService call on 127.0.0.1, data in memory.
package com.nordator.stubs.server;

import com.google.common.io.ByteStreams;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Paths and headers are those of NordatorApiService. A token (POST /api/token, signed as SignatureBuilder
 * does) must come in X-Api-Token on every other call, or the answer is 401; user calls carry
 * "Authorization: Basic base64(serial:lastName)", checked against the account (last name in any case), or 403.
 * Records and codes are decoded with Codec; a malformed body, record or code answers 400. A run can make the
 * next call of a route fail with 503 (failNext).
 */
public class FakeNordatorServer {

	static final String API_KEY = "YOUR_API_KEY", API_SECRET = "YOUR_API_SECRET", TOKEN_HEADER = "X-Api-Token";
	static final long TOKEN_SECONDS = 3600, SIGNATURE_SECONDS = 300;
	static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");

	/** What the server keeps for a user; posted bodies are kept as received plus "receivedAt" (UTC). */
	public static class Account {
		public String serial, lastName, sharedData, lastSummaryRecord;
		/** per record type ("summary", "usage", "performance", "oximetry"): the batches posted, each with its Index */
		public final Map<String, List<Batch>> records = new HashMap<>();
		/** DateReceived to feeling */
		public final Map<String, Integer> feelings = new LinkedHashMap<>();
		/** DV5 smartcodes and DV6 day codes, undecoded */
		public final Set<String> smartcodes = new LinkedHashSet<>();
		public final List<JsonObject> smartcodeSets = new ArrayList<>(), surveys = new ArrayList<>(), notifications = new ArrayList<>(),
				hubRegistrations = new ArrayList<>(), actives = new ArrayList<>(), pulses = new ArrayList<>(), updateOutcomes = new ArrayList<>();
		/** "cmd|expected" to run, "cmd" to read, and the "cmd=reply" readings posted */
		public final List<String> settingsToUpdate = new ArrayList<>(), settingsToRead = new ArrayList<>(), settingsRead = new ArrayList<>();

		Account(String serial, String lastName) {
			this.serial = serial;
			this.lastName = lastName;
		}
	}

	public static class Batch {
		public final int index;
		public final List<String> records;

		Batch(int index, List<String> records) {
			this.index = index;
			this.records = new ArrayList<>(records);
		}
	}

	static class Status extends RuntimeException {
		final int code;

		Status(int code) {
			super(String.valueOf(code));
			this.code = code;
		}
	}

	private final HttpServer http;
	private final Gson gson = new Gson();
	private final Map<String, Account> accounts = new HashMap<>();
	private final Map<String, Long> tokens = new HashMap<>();
	private final Map<String, List<Map<String, Object>>> videos = new HashMap<>();
	private final List<String> log = new ArrayList<>();
	private final List<String> failing = new ArrayList<>();

	private FakeNordatorServer() throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/", this::handle);
		http.start();
	}

	public static FakeNordatorServer start() {
		try {
			return new FakeNordatorServer();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** The base URL, e.g. for the nordator.endpoint property. */
	public String url() {
		return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
	}

	public void stop() {
		http.stop(0);
	}

	/** Registers a new user as postRegistration does. */
	public synchronized Account addAccount(String serial, String lastName) {
		register(serial, lastName);
		return accounts.get(serial);
	}

	/** Stores records of a type in TYPES as the post calls do; Index is the given index. */
	public synchronized void addRecords(String serial, String type, int index, String... records) {
		store(known(serial), type, index, Arrays.asList(records));
	}

	/** Stores DV5 smartcodes (or DV6 day codes) as translateSmartcode does. */
	public synchronized void addSmartcodes(String serial, String... codes) {
		for (String code : codes) addSmartcode(known(serial), code);
	}

	public synchronized void addFeeling(String serial, int data, String dateReceived) {
		known(serial).feelings.put(dateReceived, data);
	}

	public synchronized void addSettingsToUpdate(String serial, String... cmdPipeExpected) {
		known(serial).settingsToUpdate.addAll(Arrays.asList(cmdPipeExpected));
	}

	public synchronized void addSettingsToRead(String serial, String... commands) {
		known(serial).settingsToRead.addAll(Arrays.asList(commands));
	}

	/** Adds a video for an upper-case language code such as "EN". */
	public synchronized void addVideo(String language, String title, String videoUrl, String thumbnailUrl) {
		videos.computeIfAbsent(language, k -> new ArrayList<>()).add(obj("videoUrl", videoUrl, "thumbnailUrl", thumbnailUrl, "title", title));
	}

	/** The account of a serial, or null. */
	public synchronized Account account(String serial) {
		return accounts.get(serial);
	}

	/** The next call of route ("METHOD /path") answers 503 and changes nothing. */
	public synchronized void failNext(String route) {
		failing.add(route);
	}

	/** Every call so far as "METHOD /path status". */
	public synchronized List<String> log() {
		return new ArrayList<>(log);
	}

	private void handle(HttpExchange ex) throws IOException {
		String route = ex.getRequestMethod() + " " + ex.getRequestURI().getPath();
		String body = new String(ByteStreams.toByteArray(ex.getRequestBody()), StandardCharsets.UTF_8);
		Object answer = null;
		int status = 200;
		synchronized (this) {
			try {
				answer = route(ex, route, body);
			} catch (Status s) {
				status = s.code;
			} catch (RuntimeException e) {
				status = 400;
			}
			log.add(route + " " + status);
		}
		byte[] out = answer == null ? new byte[0] : gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
		ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
		ex.getResponseBody().write(out);
		ex.close();
	}

	private Object route(HttpExchange ex, String route, String body) throws IOException {
		if (failing.remove(route)) throw new Status(503);
		if (route.equals("POST /api/token")) return token(json(body));
		Long expires = tokens.get(ex.getRequestHeaders().getFirst(TOKEN_HEADER));
		if (expires == null || expires < now()) throw new Status(401);
		String[] path = route.split("/");
		switch (route) {
			case "POST /api/registration": return register(str(json(body), "serial"), str(json(body), "lastName"));
			case "POST /api/user/changeserial": changeSerial(json(body)); return null;
			case "GET /api/videos": return videos.getOrDefault(query(ex, "language"), new ArrayList<>());
		}
		if (route.startsWith("GET /api/translate/dv6/smartcode/") && path.length == 7) {
			if (!path[5].equals("0")) throw new Status(404);
			return Codec.decodeDv6DayCode(path[6]);
		}
		if (route.startsWith("GET /api/translate/dv6/datecode/") && path.length == 6) return Codec.decodeDv6DateCode(path[5]);

		Account a = user(ex);
		switch (route) {
			case "GET /api/statistics/summary": return statistics(a);
			case "GET /api/userdevice":
				return obj("oximetryIndex", index(a, "oximetry"), "performanceIndex", index(a, "performance"),
						"summaryIndex", index(a, "summary"), "usageIndex", index(a, "usage"));
			case "PUT /api/userdevice": a.sharedData = str(json(body), "sharedData"); return null;
			case "GET /api/feelings": return feelings(a);
			case "POST /api/feelings": a.feelings.put(str(json(body), "DateReceived"), json(body).get("Data").getAsInt()); return null;
			case "GET /api/smartcodes": return smartcodes(a);
			case "POST /api/smartcodes": postSmartcodes(a, json(body)); return null;
			case "POST /api/translate/smartcode": return addSmartcode(a, gson.fromJson(body, String.class));
			case "POST /api/survey": a.surveys.add(received(json(body))); return null;
			case "POST /api/notifications": a.notifications.add(received(json(body))); return null;
			case "POST /api/heartbeat/register":
				String tag = "serial_" + a.serial;
				JsonObject registration = received(json(body));
				registration.addProperty("tag", tag);
				a.hubRegistrations.add(registration);
				return tag;
			case "POST /api/heartbeat/active": a.actives.add(received(json(body))); return null;
			case "POST /api/heartbeat/pulse": a.pulses.add(received(json(body))); return null;
			case "GET /api/settings/update": return obj("settings", a.settingsToUpdate);
			case "POST /api/settings/update/status":
				JsonObject outcome = received(json(body));
				a.updateOutcomes.add(outcome);
				if (outcome.get("updatesucceeded").getAsBoolean()) a.settingsToUpdate.clear();
				return null;
			case "POST /api/settings/check":
				for (JsonElement reading : json(body).getAsJsonArray("Settings")) a.settingsRead.add(reading.getAsString());
				a.settingsToRead.clear();
				return null;
			case "POST /api/data/summaries": return store(a, "summary", body);
			case "POST /api/data/usage": store(a, "usage", body); return null;
			case "POST /api/data/performance": store(a, "performance", body); return null;
			case "POST /api/data/oximetry": store(a, "oximetry", body); return null;
			case "POST /api/data/lastsummary":
				String record = str(json(body), "recordString");
				Codec.Summary summary = Codec.decodeSummary(record);
				a.lastSummaryRecord = record;
				return summary;
		}
		if (route.startsWith("GET /api/settings/check/") && path.length == 5) {
			if (!path[4].equals(a.serial)) throw new Status(403);
			return a.settingsToRead;
		}
		throw new Status(404);
	}

	private Map<String, Object> token(JsonObject login) {
		String key = str(login, "apiKey");
		String[] signature = str(login, "signature").split(":", 2);
		if (!key.equals(API_KEY) || signature.length != 2 || Math.abs(now() - Long.parseLong(signature[0])) > SIGNATURE_SECONDS
				|| !MessageDigest.isEqual(hmac(key + ":" + signature[0]).getBytes(StandardCharsets.UTF_8), signature[1].getBytes(StandardCharsets.UTF_8))) {
			throw new Status(403);
		}
		String token = UUID.randomUUID().toString();
		tokens.put(token, now() + TOKEN_SECONDS);
		return obj("token", token, "expiration", LocalDateTime.ofEpochSecond(now() + TOKEN_SECONDS, 0, ZoneOffset.UTC).format(TIME));
	}

	private Map<String, Object> register(String serial, String lastName) {
		Account a = accounts.get(serial);
		if (a == null) accounts.put(serial, new Account(serial, lastName));
		else if (!a.lastName.equalsIgnoreCase(lastName)) throw new Status(403);
		return obj("userExists", a != null, "serial", serial);
	}

	private void changeSerial(JsonObject change) {
		String from = str(change, "username"), to = str(change, "newusername");
		Account a = accounts.get(from);
		if (a == null || !a.lastName.equalsIgnoreCase(str(change, "password"))) throw new Status(403);
		if (!to.equals(from) && accounts.containsKey(to)) throw new Status(409);
		accounts.remove(from);
		a.serial = to;
		accounts.put(to, a);
	}

	private Account user(HttpExchange ex) {
		String header = ex.getRequestHeaders().getFirst("Authorization");
		if (header == null || !header.startsWith("Basic ")) throw new Status(403);
		String[] credentials = new String(Base64.getDecoder().decode(header.substring(6)), StandardCharsets.UTF_8).split(":", 2);
		Account a = accounts.get(credentials[0]);
		if (a == null || credentials.length != 2 || !a.lastName.equalsIgnoreCase(credentials[1])) throw new Status(403);
		return a;
	}

	private Account known(String serial) {
		Account a = accounts.get(serial);
		if (a == null) throw new IllegalArgumentException("no account " + serial);
		return a;
	}

	private List<Object> store(Account a, String type, String body) {
		JsonObject payload = json(body);
		List<String> records = new ArrayList<>();
		for (JsonElement record : payload.getAsJsonArray("recordStrings")) records.add(record.getAsString());
		return store(a, type, payload.get("Index").getAsInt(), records);
	}

	/** Decodes every record first, so a malformed one stores nothing. */
	private List<Object> store(Account a, String type, int index, List<String> records) {
		List<Object> decoded = new ArrayList<>();
		for (String record : records) decoded.add(decode(type, record));
		a.records.computeIfAbsent(type, k -> new ArrayList<>()).add(new Batch(index, records));
		return decoded;
	}

	private static Object decode(String type, String record) {
		switch (type) {
			case "summary": return Codec.decodeSummary(record);
			case "usage": return Codec.decodeUsage(record);
			case "performance": return Codec.decodePerformance(record);
			case "oximetry": return Codec.decodeOximetry(record);
		}
		throw new IllegalArgumentException("record type " + type);
	}

	private static int index(Account a, String type) {
		int index = -1;
		for (Batch batch : a.records.getOrDefault(type, new ArrayList<>())) index = Math.max(index, batch.index);
		return index;
	}

	/** Each summary record once, in the order first received. */
	private static List<Object> statistics(Account a) {
		Set<String> records = new LinkedHashSet<>();
		for (Batch batch : a.records.getOrDefault("summary", new ArrayList<>())) records.addAll(batch.records);
		List<Object> statistics = new ArrayList<>();
		for (String record : records) statistics.add(Codec.decodeSummary(record));
		return statistics;
	}

	private static List<Object> feelings(Account a) {
		List<Object> feelings = new ArrayList<>();
		for (Map.Entry<String, Integer> feeling : a.feelings.entrySet()) feelings.add(obj("data", feeling.getValue(), "dateReceived", feeling.getKey()));
		return feelings;
	}

	private static List<Object> smartcodes(Account a) {
		List<Object> smartcodes = new ArrayList<>();
		for (String code : a.smartcodes) smartcodes.add(Codec.decodeSmartcode(code));
		return smartcodes;
	}

	private static Codec.Smartcode addSmartcode(Account a, String code) {
		Codec.Smartcode decoded = Codec.decodeSmartcode(code);
		a.smartcodes.add(code);
		return decoded;
	}

	/** The day codes and the date code must decode; compliance and average usage codes are kept as sent. */
	private static void postSmartcodes(Account a, JsonObject set) {
		List<String> codes = new ArrayList<>();
		for (String slot : new String[]{"oneDayCode", "sevenDayCode", "thirtyDayCode", "ninetyDayCode"}) {
			String code = set.has(slot) ? set.get(slot).getAsString() : "";
			if (!code.isEmpty()) codes.add(code);
		}
		for (String code : codes) Codec.decodeSmartcode(code);
		if (set.has("dateCode") && !set.get("dateCode").getAsString().isEmpty()) Codec.decodeDv6DateCode(set.get("dateCode").getAsString());
		a.smartcodes.addAll(codes);
		a.smartcodeSets.add(received(set));
	}

	private static JsonObject received(JsonObject body) {
		body.addProperty("receivedAt", LocalDateTime.ofEpochSecond(now(), 0, ZoneOffset.UTC).format(TIME));
		return body;
	}

	private static String query(HttpExchange ex, String name) throws IOException {
		String query = ex.getRequestURI().getRawQuery();
		for (String pair : query == null ? new String[0] : query.split("&")) {
			String[] kv = pair.split("=", 2);
			if (kv[0].equals(name) && kv.length == 2) return URLDecoder.decode(kv[1], "UTF-8");
		}
		throw new IllegalArgumentException("no " + name);
	}

	private static JsonObject json(String body) {
		return JsonParser.parseString(body).getAsJsonObject();
	}

	private static String str(JsonObject o, String name) {
		if (!o.has(name) || o.get(name).isJsonNull()) throw new IllegalArgumentException("no " + name);
		return o.get(name).getAsString();
	}

	private static String hmac(String text) {
		try {
			Mac mac = Mac.getInstance("HmacSHA256");
			mac.init(new SecretKeySpec(API_SECRET.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
			return Base64.getEncoder().encodeToString(mac.doFinal(text.getBytes(StandardCharsets.UTF_8)));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static long now() {
		return System.currentTimeMillis() / 1000;
	}

	private static Map<String, Object> obj(Object... keysAndValues) {
		Map<String, Object> o = new LinkedHashMap<>();
		for (int i = 0; i < keysAndValues.length; i += 2) o.put((String) keysAndValues[i], keysAndValues[i + 1]);
		return o;
	}
}
