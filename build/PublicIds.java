/*
 * Reads resource ids from R.java, then walks every file under the resource directory to collect
 * the names that each resource type defines. It writes a public.xml entry for each collected name
 * that R.java has an id for. readR has to run first, because main looks each name up in its
 * type-to-name-to-id map. Names that any file introduces with @+id, and that no <item type="id">
 * declares, also go into ids.xml. Both outputs list types and names in sorted order, because
 * TreeMap and TreeSet hold them.
 */
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

/**
 * Build step (pom.xml, generate-resources): pins every resource that res/ defines to its id in R.java.
 * Usage: java build/PublicIds.java R.java RES_DIR OUT_DIR
 * Writes OUT_DIR/values/public.xml and OUT_DIR/values/ids.xml (the ids that only a layout's @+id defines,
 * since aapt refuses a public id without a declaration); aapt takes OUT_DIR as a second -S.
 */
public class PublicIds {

	/**
	 * Matches the header of each nested class in R.java; its name is the resource type that the
	 * following int fields belong to.
	 */
	static final Pattern CLASS = Pattern.compile("public static final class (\\w+) \\{");
	/**
	 * Accepts decimal, negative decimal or hex values, with or without spaces around the equals
	 * sign; int[] fields never match, because a word must follow "int " directly.
	 */
	static final Pattern INT = Pattern.compile("public static final int (\\w+) ?= ?(-?\\d+|0x[0-9a-fA-F]+);");
	/**
	 * Group 1 is the tag and group 2 its attribute text. string-array and integer-array come
	 * before string and integer because \b also holds before a hyphen, so <string-array would
	 * otherwise match as string.
	 */
	static final Pattern VALUE = Pattern.compile("<(string-array|integer-array|string|color|dimen|style|bool|integer|drawable|attr|plurals|array|item)\\b([^>]*)>");
	static final Pattern NAME = Pattern.compile("name=\"([^\"]+)\"");
	static final Pattern TYPE = Pattern.compile("type=\"([^\"]+)\"");
	static final Pattern NEW_ID = Pattern.compile("@\\+id/(\\w+)");

	public static void main(String[] args) throws IOException {
		Map<String, Map<String, Long>> ids = readR(Paths.get(args[0]));
		Map<String, Set<String>> defined = new TreeMap<>();
		Set<String> declaredIds = new TreeSet<>();
		Set<String> layoutIds = new TreeSet<>();
		try (Stream<Path> files = Files.walk(Paths.get(args[1]))) {
			for (Path f : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
				// The resource type is the folder name without its qualifiers, e.g. drawable-hdpi
				// gives drawable and values-zh gives values.
				String folder = f.getParent().getFileName().toString().split("-")[0];
				String text = new String(Files.readAllBytes(f), StandardCharsets.UTF_8);
				if (folder.equals("values")) {
					for (Matcher m = VALUE.matcher(text); m.find();) {
						Matcher n = NAME.matcher(m.group(2));
						// Skips tags without a name, and names that refer to android: attributes,
						// such as style items that override framework attributes.
						if (!n.find() || n.group(1).startsWith("android:"))
							continue;
						String type = m.group(1);
						// An <item> takes its type from its type attribute, e.g. <item type="id"
						// name="x"/> counts as an id; an item without a type is dropped at the
						// next check.
						if (type.equals("item")) {
							Matcher t = TYPE.matcher(m.group(2));
							if (!t.find())
								continue;
							type = t.group(1);
							if (type.equals("id"))
								declaredIds.add(n.group(1));
						} else if (type.endsWith("array")) {
							type = "array";
						}
						defined.computeIfAbsent(type, k -> new TreeSet<>()).add(n.group(1));
					}
				} else {
					// Outside values, each file defines one resource named after its file name up
					// to the first dot, e.g. layout/main.xml gives main and drawable/a.9.png gives
					// a.
					defined.computeIfAbsent(folder, k -> new TreeSet<>()).add(f.getFileName().toString().split("\\.")[0]);
				}
				// Any file may introduce ids this way, not only layouts.
				for (Matcher m = NEW_ID.matcher(text); m.find();)
					layoutIds.add(m.group(1));
			}
		}
		// Layout ids join the defined ids for public.xml; after the removal only the ids that lack
		// an <item type="id"> declaration remain for ids.xml.
		defined.computeIfAbsent("id", k -> new TreeSet<>()).addAll(layoutIds);
		layoutIds.removeAll(declaredIds);

		StringBuilder pub = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
		// Starts the ids.xml buffer with the same XML header.
		StringBuilder idx = new StringBuilder(pub);
		for (Map.Entry<String, Set<String>> e : defined.entrySet()) {
			// A type that is absent from R.java gives an empty map, so all its names are skipped.
			Map<String, Long> known = ids.getOrDefault(e.getKey(), new HashMap<>());
			for (String name : e.getValue()) {
				// R.java field names have underscores where resource names have dots, e.g. style
				// Theme.Main is looked up as Theme_Main, while public.xml keeps the dotted name.
				Long id = known.get(name.replace('.', '_'));
				if (id == null)
					continue;
				// %08x writes eight hex digits, e.g. 2131034112 becomes 0x7f050000.
				pub.append(String.format("  <public type=\"%s\" name=\"%s\" id=\"0x%08x\"/>%n", e.getKey(), name, id));
				if (e.getKey().equals("id") && layoutIds.contains(name))
					idx.append(String.format("  <item type=\"id\" name=\"%s\"/>%n", name));
			}
		}
		Path values = Paths.get(args[2], "values");
		Files.createDirectories(values);
		Files.write(values.resolve("public.xml"), (pub + "</resources>\n").getBytes(StandardCharsets.UTF_8));
		Files.write(values.resolve("ids.xml"), (idx + "</resources>\n").getBytes(StandardCharsets.UTF_8));
	}

	/** type -> name -> id, from R.java's nested classes (styleable skipped). */
	static Map<String, Map<String, Long>> readR(Path r) throws IOException {
		Map<String, Map<String, Long>> ids = new HashMap<>();
		Map<String, Long> current = null;
		for (String line : Files.readAllLines(r, StandardCharsets.UTF_8)) {
			Matcher c = CLASS.matcher(line);
			if (c.find()) {
				// A styleable header sets current to null, so its fields are ignored until the
				// next class header.
				current = c.group(1).equals("styleable") ? null : ids.computeIfAbsent(c.group(1), k -> new HashMap<>());
				continue;
			}
			Matcher m = INT.matcher(line);
			if (current != null && m.find())
				current.put(m.group(1), Long.decode(m.group(2)) & 0xffffffffL);
		}
		return ids;
	}
}
