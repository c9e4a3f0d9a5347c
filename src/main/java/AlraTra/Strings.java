package AlraTra;

import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * Text helpers of the jobs.
 */
public class Strings {
	// Case-insensitive; two nulls are equal.
	public static boolean equal(String a, String b) {
		return a == null ? b == null : a.equalsIgnoreCase(b);
	}

	public static boolean isEmpty(String s) {
		return s == null || s.isEmpty();
	}

	public static boolean toBoolean(String s, boolean dflt) {
		return isEmpty(s) ? dflt : Boolean.parseBoolean(s.trim());
	}

	public static int toInt(String s, int dflt) {
		try {
			return isEmpty(s) ? dflt : Integer.parseInt(s.trim());
		}
		catch (NumberFormatException e) {
			return dflt;
		}
	}

	public static String toStr(int i) {
		return Integer.toString(i);
	}

	public static boolean contains(String s, String part, boolean ignoreCase) {
		if (s == null) {
			return false;
		}
		return ignoreCase ? s.toLowerCase().contains(part.toLowerCase()) : s.contains(part);
	}

	public static boolean listContains(List<String> list, String s) {
		return list.contains(s);
	}

	public static String replace(String s, String from, String to) {
		return s == null ? null : s.replace(from, to);
	}

	// A comma-separated list as an array; an empty one has no items.
	public static String[] split(String s) {
		return isEmpty(s) ? new String[0] : s.split(",");
	}

	// Puts each argument in place of its {n} placeholder.
	public static String format(String pattern, String[] args) {
		for (int i = 0; pattern != null && i < args.length; i++) {
			pattern = pattern.replace("{" + i + "}", args[i]);
		}
		return pattern;
	}

	// The key form of a module name: lower case, letters and digits only.
	public static String normalize(String name) {
		return name == null ? null : name.toLowerCase().replaceAll("[^a-z0-9]", "");
	}

	public static byte[] toBytes(String s) {
		return s.getBytes(StandardCharsets.UTF_8);
	}

	public static String fromBytes(byte[] bytes, int offset, int length) {
		return new String(bytes, offset, length, StandardCharsets.UTF_8);
	}

	// Waits on the object for that many milliseconds.
	public static void pause(Object lock, int ms) {
		if (ms <= 0) {
			return;
		}
		synchronized (lock) {
			try {
				lock.wait(ms);
			}
			catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}

	// The value of one cell of a parsed CSV row; a null type keeps the text.
	public static Object parseRow(String cell, ValueType type) {
		return type == ValueType.INT ? Integer.valueOf(cell.trim()) : cell;
	}

	// The URL with the first occurrence of part replaced; a URL without it comes back unchanged.
	public static String urlFor(String url, String part, String replacement) {
		int index = url.indexOf(part);
		if (index < 0) {
			return url;
		}
		return url.substring(0, index) + replacement + url.substring(index + part.length());
	}
}
