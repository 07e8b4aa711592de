/*
 * Part of the stand-in for the app's server: the in-memory store of records (tables of JSON objects), loaded from
 * seed.json, whose top level groups tables by the part of the app that owns them: {"group": {"table": [records]}}.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Predicate;
import java.util.stream.Collectors;

public class Store {

	private final Map<String, List<JsonObject>> tables = new ConcurrentHashMap<>();
	private final AtomicLong ids = new AtomicLong(1000);

	synchronized void load(File seed) {
		tables.clear();
		ids.set(1000);
		JsonObject root;
		try {
			root = JsonParser.parseString(new String(Files.readAllBytes(seed.toPath()), StandardCharsets.UTF_8))
					.getAsJsonObject();
		} catch (IOException e) {
			throw new IllegalStateException("cannot read " + seed, e);
		}
		for (Map.Entry<String, JsonElement> group : root.entrySet()) {
			for (Map.Entry<String, JsonElement> t : group.getValue().getAsJsonObject().entrySet()) {
				List<JsonObject> rows = table(t.getKey());
				for (JsonElement e : t.getValue().getAsJsonArray()) {
					rows.add(e.getAsJsonObject());
				}
			}
		}
	}

	/** A new id, above every seed id. */
	public long nextId() {
		return ids.incrementAndGet();
	}

	/** The rows of a table (created empty when new); lock on it when iterating while others may write. */
	public List<JsonObject> table(String name) {
		return tables.computeIfAbsent(name, k -> java.util.Collections.synchronizedList(new ArrayList<>()));
	}

	/** Adds the row, giving it a new "id" when it has none; returns it. */
	public JsonObject insert(String table, JsonObject row) {
		if (!row.has("id")) {
			row.addProperty("id", nextId());
		}
		table(table).add(row);
		return row;
	}

	/** The rows whose field, read as a string, equals the value (ids match whether sent as 7 or "7"). */
	public List<JsonObject> where(String table, String field, Object value) {
		String v = String.valueOf(value);
		return where(table, r -> r.has(field) && !r.get(field).isJsonNull() && str(r, field).equals(v));
	}

	public List<JsonObject> where(String table, Predicate<JsonObject> p) {
		List<JsonObject> rows = table(table);
		synchronized (rows) {
			return rows.stream().filter(p).collect(Collectors.toList());
		}
	}

	public JsonObject find(String table, String field, Object value) {
		List<JsonObject> l = where(table, field, value);
		return l.isEmpty() ? null : l.get(0);
	}

	public JsonObject byId(String table, Object id) {
		return find(table, "id", id);
	}

	public boolean delete(String table, Predicate<JsonObject> p) {
		return table(table).removeIf(p);
	}

	/** The field as a string ("" when absent or null); numbers lose a trailing ".0". */
	public static String str(JsonObject r, String field) {
		if (r == null || !r.has(field) || r.get(field).isJsonNull()) {
			return "";
		}
		JsonElement e = r.get(field);
		if (!e.isJsonPrimitive()) {
			return e.toString();
		}
		String s = e.getAsString();
		return e.getAsJsonPrimitive().isNumber() && s.endsWith(".0") ? s.substring(0, s.length() - 2) : s;
	}

	/** Page pageNo (1-based) of rows, rows per page; a page past the end is empty. */
	public static <T> List<T> page(List<T> all, int pageNo, int rows) {
		int from = Math.max(0, (pageNo - 1) * rows);
		return from >= all.size() ? new ArrayList<>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + rows)));
	}

	/** Sorts the rows newest first by the time field, in place (ties keep their order); returns them. */
	public static List<JsonObject> newest(List<JsonObject> l, String field) {
		l.sort(java.util.Comparator.comparing((JsonObject o) -> str(o, field)).reversed());
		return l;
	}

	public static JsonArray array(List<JsonObject> rows) {
		JsonArray a = new JsonArray();
		rows.forEach(a::add);
		return a;
	}
}
