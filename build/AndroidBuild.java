/*
 * Turns the Android libraries that Maven copied into what the Robolectric tests load: class
 * folders, one packaged resource APK, generated R classes and small test APKs. main runs aapt once
 * over the app and the named AAR resources. It then reads the R.txt that aapt writes, to learn the
 * id of each packaged resource, and calls unpackAll for the main and then the test libraries with
 * that map. unpackAll extracts classes and writes R sources through rClass, which gets its ids
 * from idOf. idOf's three static maps are shared by both unpackAll calls, so a type/name pair
 * keeps one id across main and test classes.
 */
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.zip.*;
import javax.tools.ToolProvider;

/**
 * The Android part of the Maven build, run as `java build/AndroidBuild.java FRAMEWORK_RES [AAR ...]`
 * from the project folder after maven-dependency-plugin copied the libraries to target/aar and
 * target/aar-test:
 * 1. unpacks each library's classes (an AAR's classes.jar and libs/*.jar, or a plain jar) into
 *    target/classes, or target/test-classes for the test libraries;
 * 2. packages the manifest, src/main/res and the res of the AARs named on the command line with
 *    Debian's aapt into target/resources.ap_, the resource APK that Robolectric reads
 *    (test_config.properties); src/main/res/values/public.xml pins the ids of the committed R classes;
 * 3. writes an R class for every library package that has none committed, from the AAR's R.txt: the
 *    id aapt gave the resource where it was packaged, else an id of its own;
 * 4. makes a small APK, target/test-apk/PACKAGE.apk, for each package named after --apks: the
 *    archives that the loader and updater tests download and install.
 */
public class AndroidBuild {
    static final Path TARGET = Paths.get("target");

    public static void main(String[] args) throws Exception {
        // args[0], the framework resource package, is linked with -I in every aapt run, and at
        // least one argument is required, since subList(1, 0) throws. Names before --apks are AARs
        // whose res is packaged, and names after it are test APK packages; without --apks every
        // name is an AAR.
        List<String> rest = Arrays.asList(args).subList(1, args.length);
        int apks = rest.indexOf("--apks");
        List<String> packagedRes = apks < 0 ? rest : rest.subList(0, apks);
        List<String> aapt = new ArrayList<>(List.of("aapt", "package", "-f", "--auto-add-overlay",
                "-M", "src/main/AndroidManifest.xml", "-S", "src/main/res"));
        for (String name : packagedRes) {
            Path res = TARGET.resolve("aar-res").resolve(name);
            // Only the AAR's res/ entries are extracted, into target/aar-res/NAME, and that
            // folder's res directory becomes one more -S source.
            unzip(only(name), res, e -> e.startsWith("res/"), null);
            aapt.addAll(List.of("-S", res.resolve("res").toString()));
        }
        // aapt writes its symbols only beside an R.java, which goes to a folder that is no source root.
        Path symbols = Files.createDirectories(TARGET.resolve("aapt"));
        aapt.addAll(List.of("-I", args[0], "-F", TARGET.resolve("resources.ap_").toString(),
                "-J", symbols.toString(), "--output-text-symbols", symbols.toString()));
        run(aapt);

        // R.txt lines read "int TYPE NAME VALUE"; int[] lines fail the first test and styleable
        // index lines are skipped, so the map holds "TYPE/NAME", e.g. "drawable/ico", to the hex
        // id aapt gave it.
        Map<String, String> packaged = new HashMap<>();
        for (String line : Files.readAllLines(symbols.resolve("R.txt"))) {
            String[] f = line.split(" ", 4);
            if (f[0].equals("int") && !f[1].equals("styleable")) packaged.put(f[1] + "/" + f[2], f[3]);
        }
        // Both runs share the packaged map and idOf's maps, so the test R classes agree with the
        // main ones.
        unpackAll(TARGET.resolve("aar"), TARGET.resolve("classes"), packaged);
        unpackAll(TARGET.resolve("aar-test"), TARGET.resolve("test-classes"), packaged);
        // Each APK is packaged from a manifest alone, with no resources, as versionCode 2,
        // versionName 2.0.
        for (String pkg : apks < 0 ? List.<String>of() : rest.subList(apks + 1, rest.size())) {
            Path dir = Files.createDirectories(TARGET.resolve("test-apk").resolve(pkg));
            Files.writeString(dir.resolve("AndroidManifest.xml"), "<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\""
                    + " package=\"" + pkg + "\" android:versionCode=\"2\" android:versionName=\"2.0\"><application /></manifest>\n");
            run(List.of("aapt", "package", "-f", "-M", dir.resolve("AndroidManifest.xml").toString(), "-I", args[0],
                    "-F", TARGET.resolve("test-apk").resolve(pkg + ".apk").toString()));
        }
    }

    /**
     * Child output reaches this console through inheritIO; a nonzero exit stops the build and
     * names the full command.
     */
    static void run(List<String> command) throws Exception {
        if (new ProcessBuilder(command).inheritIO().start().waitFor() != 0) {
            throw new IllegalStateException("failed: " + command);
        }
    }

    /**
     * Matches NAME followed by a dash, as in NAME-VERSION.aar; Files.list gives no order, so with
     * several matches any one may be taken, and with none orElseThrow throws
     * NoSuchElementException.
     */
    static Path only(String name) throws IOException {
        try (var s = Files.list(TARGET.resolve("aar"))) {
            return s.filter(f -> f.getFileName().toString().startsWith(name + "-")).findFirst().orElseThrow();
        }
    }

    /**
     * ids maps TYPE/NAME to an assigned id, types maps each type to its type byte, and counts
     * holds the last entry number used per type.
     */
    static final Map<String, Integer> ids = new HashMap<>();
    static final Map<String, Integer> types = new HashMap<>();
    static final Map<String, Integer> counts = new HashMap<>();

    /** One id for each type and name over all libraries, as in a merged app, outside aapt's types. */
    static String idOf(String type, String name, Map<String, String> packaged) {
        String key = type + "/" + name;
        if (packaged.containsKey(key)) return packaged.get(key);
        // A new type takes 0x40 plus the number of types seen before it, and entries count from 1
        // per type: the first unpackaged drawable gets 0x7f400001, the next 0x7f400002, and a
        // string after them 0x7f410001. counts.merge runs only for a new key, so a repeated name
        // keeps its id.
        int t = types.computeIfAbsent(type, k -> 0x40 + types.size());
        int id = ids.computeIfAbsent(key, k -> 0x7f000000 | t << 16 | counts.merge(type, 1, Integer::sum));
        return String.format("0x%08x", id);
    }

    /**
     * A missing libs folder means there are no libraries of that kind, and nothing is done.
     */
    static void unpackAll(Path libs, Path out, Map<String, String> packaged) throws Exception {
        if (!Files.isDirectory(libs)) return;
        Path sources = TARGET.resolve("generated-r").resolve(out.getFileName());
        List<File> rFiles = new ArrayList<>();
        List<Path> files;
        try (var s = Files.list(libs)) {
            // Sorted so runs repeat: copies use REPLACE_EXISTING, so when two libraries hold the
            // same path, the later name wins.
            files = s.sorted().toList();
        }
        for (Path lib : files) {
            String file = lib.getFileName().toString();
            if (file.endsWith(".jar")) {
                unzip(lib, out, AndroidBuild::isClassFile, null);
                continue;
            }
            Map<String, byte[]> parts = new HashMap<>();
            unzip(lib, null, e -> e.equals("classes.jar") || e.equals("R.txt") || e.equals("AndroidManifest.xml")
                    || e.startsWith("libs/") && e.endsWith(".jar"), parts);
            for (var part : parts.entrySet()) {
                if (part.getKey().endsWith(".jar")) {
                    unzip(new ByteArrayInputStream(part.getValue()), out, AndroidBuild::isClassFile, null);
                }
            }
            // An R class needs R.txt and the manifest's first package attribute; a package with a
            // committed R.java under src/main/java is skipped.
            if (!parts.containsKey("R.txt")) continue;
            Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(new String(parts.get("AndroidManifest.xml")));
            if (!m.find()) continue;
            String pkg = m.group(1);
            if (Files.exists(Paths.get("src/main/java", pkg.replace('.', '/'), "R.java"))) continue;
            Path r = sources.resolve(pkg.replace('.', '/')).resolve("R.java");
            Files.createDirectories(r.getParent());
            Files.writeString(r, rClass(pkg, new String(parts.get("R.txt")), packaged));
            rFiles.add(r.toFile());
        }
        // One javac call compiles every R source of this folder straight into out, beside the
        // library classes; getSystemJavaCompiler needs a JDK.
        if (rFiles.isEmpty()) return;
        var javac = ToolProvider.getSystemJavaCompiler();
        try (var fm = javac.getStandardFileManager(null, null, null)) {
            List<String> options = List.of("-d", out.toString(), "-nowarn");
            if (!javac.getTask(null, fm, null, options, null, fm.getJavaFileObjectsFromFiles(rFiles)).call())
                throw new IllegalStateException("library R classes do not compile");
        }
    }

    /**
     * Attr values are mapped to names first, so that elements of styleable arrays equal to an
     * attr's R.txt value become that attr's idOf id, while others, such as framework attrs, stay
     * as written. Styleable int fields are array indexes and keep their R.txt values; every other
     * int takes idOf's id.
     */
    static String rClass(String pkg, String rTxt, Map<String, String> packaged) {
        Map<String, String> attrs = new HashMap<>();
        Map<String, StringBuilder> classes = new TreeMap<>();
        for (String line : rTxt.split("\n")) {
            String[] f = line.trim().split(" ", 4);
            // If two attrs share a value, the later line's name is used.
            if (f.length == 4 && f[0].equals("int") && f[1].equals("attr")) attrs.put(f[3], f[2]);
        }
        for (String line : rTxt.split("\n")) {
            String[] f = line.trim().split(" ", 4);
            if (f.length < 4) continue;
            String value = f[3];
            if (f[0].equals("int[]")) {
                StringBuilder array = new StringBuilder();
                // "{ 0x7f010000, 0x01010034 }" yields two values once the braces become spaces and
                // the text is split on commas; an empty "{ }" yields one empty string, which is
                // skipped.
                for (String v : value.replaceAll("[{}]", " ").trim().split("\\s*,\\s*")) {
                    if (v.isEmpty()) continue;
                    if (array.length() > 0) array.append(", ");
                    array.append(attrs.containsKey(v) ? idOf("attr", attrs.get(v), packaged) : v);
                }
                value = "{ " + array + " }";
            } else if (!f[1].equals("styleable")) {
                value = idOf(f[1], f[2], packaged);
            }
            // The TreeMap orders nested classes by type name, and fields keep R.txt order; int
            // fields are final, int[] fields are not.
            classes.computeIfAbsent(f[1], k -> new StringBuilder()).append("    public static ")
                    .append(f[0].equals("int") ? "final int " : "int[] ").append(f[2]).append(" = ")
                    .append(value).append(";\n");
        }
        StringBuilder java = new StringBuilder("package " + pkg + ";\n\npublic final class R {\n");
        classes.forEach((type, fields) -> java.append("  public static final class ").append(type)
                .append(" {\n").append(fields).append("  }\n"));
        return java.append("}\n").toString();
    }

    /**
     * Takes every entry except module-info.class files, multi-release versions and top-level
     * META-INF signature and manifest files, which belong to a single jar.
     */
    static boolean isClassFile(String entry) {
        return !entry.endsWith("module-info.class") && !entry.startsWith("META-INF/versions/")
                && !entry.matches("META-INF/[^/]*\\.(SF|RSA|DSA|MF)");
    }

    interface Filter { boolean take(String entry); }

    static void unzip(Path zip, Path out, Filter filter, Map<String, byte[]> into) throws IOException {
        unzip(Files.newInputStream(zip), out, filter, into);
    }

    /**
     * When into is given, matching entries are collected there as bytes keyed by entry name and
     * out is unused; otherwise they are written under out, replacing existing files. Closing the
     * ZipInputStream also closes the given stream.
     */
    static void unzip(InputStream zip, Path out, Filter filter, Map<String, byte[]> into) throws IOException {
        try (ZipInputStream in = new ZipInputStream(zip)) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                if (e.isDirectory() || !filter.take(e.getName())) continue;
                if (into != null) {
                    into.put(e.getName(), in.readAllBytes());
                } else {
                    Path to = out.resolve(e.getName());
                    Files.createDirectories(to.getParent());
                    Files.copy(in, to, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }
}
