// The Android part of the build, run by exec-maven-plugin (generate-sources) as a JDK single-file program:
//   java tools/Prepare.java <compat|plain> <target dir> <android-all jar>
// 1. explodes the AARs listed by maven-dependency-plugin (target/aars-main.txt, target/aars-test.txt) into
//    target/aar/<name>/ and copies their classes into target/classes (test-only AARs: target/test-classes);
// 2. rewrites the aapt2-only syntax in their res/ that Debian's aapt v1 rejects (fixes 1-4; compat mode
//    also 5: <macro> inlined, and 6: a framework shim for android resources newer than framework-res.apk);
// 3. runs aapt: the app's res, stubs/res, every AAR's res -> R.java of the app (constant ids),
//    target/R.txt and target/resources.ap_ (the resource APK Robolectric reads);
// 4. writes R.java for each library package from its R.txt with the ids of target/R.txt.
import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

public class Prepare {
    static final String FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk";
    /**
     * main sets target and gen before any helper runs, and the helpers resolve every output path
     * against them; compat is read both by main and by rewriteRes.
     */
    static Path target, gen;
    static boolean compat;

    public static void main(String[] a) throws Exception {
        // Only the exact word "compat" turns on fixes 5 and 6; "plain" or any other word leaves
        // them off. Fewer than three arguments throws before anything is written.
        compat = a[0].equals("compat");
        target = Paths.get(a[1]);
        Path androidAll = Paths.get(a[2]);
        gen = target.resolve("generated-sources/aapt");
        String aapt = findAapt();
        // fail exits the JVM with status 1, so nothing below runs without both tools.
        if (aapt == null || !Files.exists(Paths.get(FRAMEWORK)))
            fail("aapt v1 or framework-res.apk missing: apt-get install aapt android-framework-res");

        // The test list is copied into an ArrayList because aarList can return the immutable
        // List.of(). removeAll drops AARs that are also in main, so such an AAR's classes land
        // only in target/classes.
        List<Path> main = aarList("aars-main.txt"), test = new ArrayList<>(aarList("aars-test.txt"));
        test.removeAll(main);
        List<Path> resDirs = new ArrayList<>();
        // A LinkedHashMap keeps the order of aars-main.txt, so the -S directories, and with them
        // aapt's overlay order, come out the same on each run.
        Map<Path, Path> exploded = new LinkedHashMap<>();
        for (Path aar : main) exploded.put(aar, explode(aar, target.resolve("classes")));
        // Test-only AARs only get their classes copied; their res is not given to aapt and they
        // get no R class.
        for (Path aar : test) explode(aar, target.resolve("test-classes"));

        Path appRes = Paths.get("src/main/res"), stubRes = Paths.get("stubs/res"), assets = Paths.get("src/main/assets");
        // aapt v1 lets the leftmost -S directory win when two define the same resource, so the
        // app's res overrides stubs/res, which overrides every AAR's res.
        resDirs.add(appRes);
        if (Files.isDirectory(stubRes)) resDirs.add(stubRes);
        for (Path dir : exploded.values()) if (Files.isDirectory(dir.resolve("res"))) resDirs.add(dir.resolve("res"));

        Path apk = target.resolve("resources.ap_"), rTxt = target.resolve("R.txt");
        List<Path> inputs = new ArrayList<>(List.of(    // the AAR lists change only with pom.xml
               Paths.get("src/main/AndroidManifest.xml"), Paths.get("tools/Prepare.java"),
                Paths.get("pom.xml"), appRes, stubRes, assets));
        // Skips aapt only when all three outputs exist and every file under the inputs is strictly
        // older than the APK: newest 1000 ms against an APK at 2000 ms skips, equal times rebuild.
        // explode has already run above, so AAR classes are still copied, but library R classes
        // are not regenerated.
        if (Files.exists(apk) && Files.exists(rTxt) && Files.isDirectory(gen) && newest(inputs) < Files.getLastModifiedTime(apk).toMillis()) {
            System.out.println("Prepare: resources up to date");
            return;
        }

        // -m writes R.java under package directories inside the -J directory, and
        // --auto-add-overlay lets a later -S directory add resources that earlier ones lack
        // instead of failing.
        List<String> cmd = new ArrayList<>(List.of(aapt, "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
                "-M", "src/main/AndroidManifest.xml"));
        for (Path r : resDirs) { cmd.add("-S"); cmd.add(r.toString()); }
        if (Files.isDirectory(assets)) { cmd.add("-A"); cmd.add(assets.toString()); }
        cmd.addAll(List.of("-I", FRAMEWORK));
        // The shim goes in as a second -I after framework-res.apk, so references to framework
        // names that the API 29 APK lacks still resolve. When no shim is needed, null adds
        // nothing.
        if (compat) { Path shim = frameworkShim(aapt, resDirs, androidAll); if (shim != null) { cmd.add("-I"); cmd.add(shim.toString()); } }
        Files.createDirectories(gen);
        cmd.addAll(List.of("-J", gen.toString(), "--output-text-symbols", target.toString(), "-F", apk.toString()));
        // Records the exact command line before it runs, so it is there even when aapt fails.
        Files.writeString(target.resolve("aapt-command.txt"), String.join(" ", cmd) + "\n");
        // A non-zero exit from aapt ends the build inside capture, so libraryRClasses only ever
        // reads an R.txt from a successful run.
        run(cmd);

        // Reads the R.txt that --output-text-symbols has just written into target.
        int n = libraryRClasses(exploded.values(), rTxt);
        System.out.println("Prepare: " + main.size() + " AARs (+" + test.size() + " test-only), " + resDirs.size()
                + " res dirs, R classes for " + n + " library packages, " + apk);
    }

    /**
     * Takes the first PATH entry that has an executable named aapt. With PATH unset only /usr/bin
     * is searched, and with no match null sends main to fail.
     */
    static String findAapt() {
        for (String d : System.getenv().getOrDefault("PATH", "/usr/bin").split(File.pathSeparator))
            if (Files.isExecutable(Paths.get(d, "aapt"))) return Paths.get(d, "aapt").toString();
        return null;
    }

    /**
     * The file holds jar paths joined by the platform path separator (':' on Linux). A missing
     * file gives an empty list, and blank pieces from trailing separators are dropped.
     */
    static List<Path> aarList(String name) throws IOException {
        Path f = target.resolve(name);
        if (!Files.exists(f)) return List.of();
        return Arrays.stream(Files.readString(f).trim().split(File.pathSeparator))
                .filter(s -> !s.isBlank()).map(Paths::get).collect(Collectors.toList());
    }

    /**
     * Walks each existing path recursively, directories included, and returns the latest
     * modification time in ms. Missing paths such as an absent stubs/res are skipped, and if none
     * exist the result is 0, so only the APK test decides.
     */
    static long newest(List<Path> paths) throws IOException {
        long t = 0;
        for (Path p : paths) if (Files.exists(p))
            try (Stream<Path> s = Files.walk(p)) {
                for (Path f : (Iterable<Path>) s::iterator) t = Math.max(t, Files.getLastModifiedTime(f).toMillis());
            }
        return t;
    }

    // ---- AARs ------------------------------------------------------------------------------------------------

    /** Unzips the AAR once (marker .done), rewrites its res/, and copies its classes into classesDir once. */
    static Path explode(Path aar, Path classesDir) throws IOException {
        // <last group segment>.<artifact>-<version>, e.g. smartlocation.library-3.2.4 (~/.m2/<group>/<artifact>/<version>/)
        String name = aar.getParent().getParent().getParent().getFileName() + "." + aar.getFileName().toString().replaceAll("\\.aar$", "");
        // Two markers: .done under target/aar/<name> covers the unzip and res rewrite, and
        // .aar-<name> in each classes directory covers the copy. Either step repeats only after
        // its own marker is deleted, e.g. by a clean of target.
        Path dir = target.resolve("aar").resolve(name);
        if (!Files.exists(dir.resolve(".done"))) {
            unzip(aar, dir, e -> true);
            // The rewrite runs before .done is created, so an interrupted run unzips again with
            // REPLACE_EXISTING and rewrites again. Each fix's output no longer matches its own
            // pattern, so repeating it changes nothing.
            if (Files.isDirectory(dir.resolve("res"))) rewriteRes(dir.resolve("res"));
            Files.createFile(dir.resolve(".done"));
        }
        Path marker = classesDir.resolve(".aar-" + name);
        if (!Files.exists(marker)) {
            List<Path> jars = new ArrayList<>();
            if (Files.exists(dir.resolve("classes.jar"))) jars.add(dir.resolve("classes.jar"));
            if (Files.isDirectory(dir.resolve("libs")))
                try (Stream<Path> s = Files.list(dir.resolve("libs"))) { s.filter(p -> p.toString().endsWith(".jar")).forEach(jars::add); }
            for (Path jar : jars)
                unzip(jar, classesDir, e -> !e.equals("META-INF/MANIFEST.MF") && !e.endsWith("module-info.class")
                        && !e.matches("META-INF/[^/]*\\.(SF|RSA|DSA)"));
            // Creates the directory even when no jar added an entry, so createFile of the marker
            // cannot fail on a missing parent.
            Files.createDirectories(classesDir);
            Files.createFile(marker);
        }
        return dir;
    }

    static void unzip(Path zip, Path to, java.util.function.Predicate<String> keep) throws IOException {
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(zip))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                // Entries whose normalized path leaves the target directory, such as "../x", are
                // skipped, as are those the predicate rejects.
                Path out = to.resolve(e.getName()).normalize();
                if (!out.startsWith(to) || !keep.test(e.getName())) continue;
                if (e.isDirectory()) { Files.createDirectories(out); continue; }
                Files.createDirectories(out.getParent());
                Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    // ---- aapt2-only syntax -> aapt v1 --------------------------------------------------------------------------

    static final Pattern ID_TAG = Pattern.compile("<id\\s+name=\"([^\"]+)\"\\s*(/>|>\\s*</id>)");
    /**
     * Matches a dimen whose text ends in '%', e.g. <dimen name="w">50%</dimen>, which fix 4 turns
     * into an item of format fraction with the same text.
     */
    static final Pattern FRACTION_DIMEN = Pattern.compile("<dimen\\s+name=\"([^\"]+)\"\\s*>([^<]*%)</dimen>");
    /**
     * DOTALL with a lazy body matches each declare-styleable separately, even across lines. Group
     * 2 is the body handed to styleable.
     */
    static final Pattern STYLEABLE = Pattern.compile("(<declare-styleable\\b[^>]*>)(.*?)(</declare-styleable>)", Pattern.DOTALL);
    /**
     * The first alternative takes self-closing attrs, the second attrs with a body such as enum or
     * flag children, up to the first </attr>.
     */
    static final Pattern ATTR = Pattern.compile("<attr\\b[^>]*?/>|<attr\\b[^>]*?>.*?</attr>", Pattern.DOTALL);
    static final Pattern ATTR_NAME = Pattern.compile("name=\"([^\"]+)\"");
    static final Pattern MACRO = Pattern.compile("<macro\\s+name=\"([^\"]+)\"\\s*>(.*?)</macro>", Pattern.DOTALL);

    static void rewriteRes(Path res) throws IOException {
        List<Path> xmls;
        try (Stream<Path> s = Files.walk(res)) { xmls = s.filter(p -> p.toString().endsWith(".xml")).collect(Collectors.toList()); }
        Map<String, String> macros = new HashMap<>();
        // Macros are collected from all XML files of this res directory before any is rewritten,
        // so a reference in one file can use a macro defined in another. Macros of other AARs are
        // not visible, and a later definition of a name replaces an earlier one.
        if (compat) for (Path f : xmls) {
            Matcher m = MACRO.matcher(Files.readString(f));
            while (m.find()) macros.put(m.group(1), m.group(2).trim());
        }
        for (Path f : xmls) {
            String s = Files.readString(f), o = s;
            // Decided by the parent folder's name, so values-v21 or values-night count as values
            // folders too.
            boolean values = f.getParent().getFileName().toString().startsWith("values");
            if (values) {
                s = ID_TAG.matcher(s).replaceAll("<item type=\"id\" name=\"$1\"/>");                                   // 1
                // quoteReplacement keeps a '$' or '\' inside the styleable text from being read as
                // a group reference.
                s = STYLEABLE.matcher(s).replaceAll(m -> Matcher.quoteReplacement(m.group(1) + styleable(m.group(2)) + m.group(3))); // 2
                s = FRACTION_DIMEN.matcher(s).replaceAll("<item name=\"$1\" type=\"dimen\" format=\"fraction\">$2</item>"); // 4
                if (compat) s = MACRO.matcher(s).replaceAll("");                                                       // 5
            } else {
                // Other res files: a reference "@id/x becomes "@+id/x, which declares the id where
                // it is used.
                s = s.replace("\"@id/", "\"@+id/");                                                                    // 3
            }
            // Up to five passes so a macro whose value is another macro expands: @macro/a ->
            // @macro/b -> value takes two. A name missing from the map is left as it is, so the
            // cap also stops the loop when something still says @macro/.
            if (compat && s.contains("@macro/"))
                for (int i = 0; i < 5 && s.contains("@macro/"); i++)
                    s = Pattern.compile("@macro/([A-Za-z0-9_.]+)").matcher(s)
                            .replaceAll(m -> Matcher.quoteReplacement(macros.getOrDefault(m.group(1), m.group())));
            // Files are written only when they changed, so untouched files keep their modification
            // times.
            if (!s.equals(o)) Files.writeString(f, s);
        }
    }

    /** In one declare-styleable: keep the first of a repeated attr, drop the format of android: attrs. */
    static String styleable(String body) {
        // An attr with no name="..." gets the key "", so only the first nameless attr in a block
        // survives. The text between attrs is copied through by appendReplacement and appendTail.
        Set<String> seen = new HashSet<>();
        Matcher m = ATTR.matcher(body);
        StringBuilder out = new StringBuilder();
        while (m.find()) {
            Matcher n = ATTR_NAME.matcher(m.group());
            String name = n.find() ? n.group(1) : "";
            // Example: a second <attr name="foo"/> becomes "", and <attr name="android:textColor"
            // format="color"/> becomes <attr name="android:textColor"/>.
            String rep = !seen.add(name) ? ""
                    : name.startsWith("android:") ? m.group().replaceAll("\\s+format=\"[^\"]*\"", "") : m.group();
            m.appendReplacement(out, Matcher.quoteReplacement(rep));
        }
        m.appendTail(out);
        return out.toString();
    }

    // ---- framework shim (compat mode) ---------------------------------------------------------------------------

    static final Pattern ANDROID_REF = Pattern.compile("@android:([a-z]+)/([A-Za-z0-9_.]+)|\\?android:(?:attr/)?([A-Za-z0-9_]+)"
            + "|\\bandroid:([A-Za-z0-9_]+)\\s*=|name=\"android:([A-Za-z0-9_]+)\"");

    /** Builds target/framework-shim/framework-shim.apk holding the android resources the res dirs use that
     *  Debian's framework-res.apk (API 29) lacks, with their public ids from the android-all jar. */
    static Path frameworkShim(String aapt, List<Path> resDirs, Path androidAll) throws Exception {
        // The names framework-res.apk already has, as "type/name" from aapt's resource dump, e.g.
        // "attr/textColor".
        Set<String> known = new HashSet<>();
        Matcher d = Pattern.compile("resource 0x[0-9a-f]+ android:([a-z]+)/([^:\\s]+):")
                .matcher(String.join("\n", capture(List.of(aapt, "dump", "resources", FRAMEWORK))));
        while (d.find()) known.add(d.group(1) + "/" + d.group(2));
        // A TreeSet keeps the names sorted, so shim.xml comes out in the same order on each run.
        Set<String> wanted = new TreeSet<>();
        for (Path r : resDirs)
            try (Stream<Path> s = Files.walk(r)) {
                for (Path f : (Iterable<Path>) s.filter(p -> p.toString().endsWith(".xml"))::iterator) {
                    Matcher m = ANDROID_REF.matcher(Files.readString(f));
                    while (m.find()) {
                        // Group 1 with 2 is @android:type/name. Groups 3, 4 and 5 are ?android:
                        // references, android: XML attributes and name="android:x" items, all
                        // counted as attr.
                        String ref = m.group(1) != null ? m.group(1) + "/" + m.group(2)
                                : "attr/" + (m.group(3) != null ? m.group(3) : m.group(4) != null ? m.group(4) : m.group(5));
                        if (!known.contains(ref)) wanted.add(ref);
                    }
                }
            }
        StringBuilder values = new StringBuilder(), pub = new StringBuilder();
        List<String> unknown = new ArrayList<>();
        // A null parent means android.R classes are looked up in the android-all jar alone, not on
        // the classpath of this program.
        try (URLClassLoader cl = new URLClassLoader(new URL[]{androidAll.toUri().toURL()}, null)) {
            for (String ref : wanted) {
                String type = ref.substring(0, ref.indexOf('/')), name = ref.substring(type.length() + 1);
                Integer id = null;
                // Dots in style names become underscores in the R field: style/Theme.Foo is read
                // from android.R$style.Theme_Foo. A missing class or field puts the name on the
                // unknown list instead of the shim.
                try { id = Class.forName("android.R$" + type, false, cl).getField(name.replace('.', '_')).getInt(null); }
                catch (ReflectiveOperationException | LinkageError e) { unknown.add(ref); continue; }
                // Each type gets a placeholder value only so aapt accepts the entry; what matters
                // is the public id. A type not listed here, e.g. anim, is reported as unknown.
                String v = switch (type) {
                    case "attr" -> "<attr name=\"" + name + "\"/>";
                    case "color" -> "<color name=\"" + name + "\">#ff000000</color>";
                    case "dimen" -> "<dimen name=\"" + name + "\">0dp</dimen>";
                    case "string" -> "<string name=\"" + name + "\">" + name + "</string>";
                    case "integer" -> "<integer name=\"" + name + "\">0</integer>";
                    case "bool" -> "<bool name=\"" + name + "\">false</bool>";
                    case "style" -> "<style name=\"" + name + "\"/>";
                    case "drawable" -> "<drawable name=\"" + name + "\">#00000000</drawable>";
                    case "id" -> "<item type=\"id\" name=\"" + name + "\"/>";
                    default -> null;
                };
                if (v == null) { unknown.add(ref); continue; }
                values.append("  ").append(v).append('\n');
                // The public element pins the name to the id read from android-all, printed as
                // eight hex digits, so references compile to the real framework id.
                pub.append(String.format("  <public type=\"%s\" name=\"%s\" id=\"0x%08x\"/>%n", type, name, id));
            }
        }
        if (!unknown.isEmpty()) System.out.println("Prepare: not in android-all either: " + unknown);
        // Returning null tells main to add no second -I.
        if (values.length() == 0) return null;
        Path dir = target.resolve("framework-shim");
        Files.createDirectories(dir.resolve("res/values"));
        // With package "android", the shim's entries are found as android:type/name.
        Files.writeString(dir.resolve("AndroidManifest.xml"),
                "<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\"android\"/>\n");
        Files.writeString(dir.resolve("res/values/shim.xml"), "<resources>\n" + values + pub + "</resources>\n");
        Path apk = dir.resolve("framework-shim.apk");
        // -x makes aapt give the resources ids in the system package, the one framework ids use,
        // instead of an app package.
        run(List.of(aapt, "package", "-f", "-x", "-M", dir.resolve("AndroidManifest.xml").toString(),
                "-S", dir.resolve("res").toString(), "-F", apk.toString()));
        // The name count includes the skipped names that were reported above.
        System.out.println("Prepare: framework shim with " + wanted.size() + " names (" + unknown.size() + " skipped)");
        return apk;
    }

    // ---- R classes of the libraries -----------------------------------------------------------------------------

    static final Pattern PKG = Pattern.compile("package=\"([^\"]+)\"");

    /** One R.java per library package: the symbols of its R.txt, with the final ids of the app's R.txt. */
    static int libraryRClasses(Collection<Path> aars, Path appRTxt) throws IOException {
        // Each R.txt line has four space-separated fields, e.g. "int attr foo 0x7f010000": Java
        // type, resource type, name, value. split(" ", 4) keeps a styleable's "{ 0x7f.., ... }"
        // whole as the fourth field.
        Map<String, String> ids = new HashMap<>();      // "type name" -> "int ... value" line of the app
        for (String l : Files.readAllLines(appRTxt)) {
            String[] p = l.split(" ", 4);
            if (p.length == 4) ids.put(p[1] + " " + p[2], l);
        }
        // The app's own package is skipped below because aapt's -J has already written its R.java.
        String appPkg = pkg(Paths.get("src/main/AndroidManifest.xml"));
        Map<String, Set<String>> byPkg = new TreeMap<>();
        for (Path dir : aars) {
            Path txt = dir.resolve("R.txt"), manifest = dir.resolve("AndroidManifest.xml");
            // An AAR without an R.txt or manifest, or with an empty R.txt, gets no R class.
            if (!Files.exists(txt) || !Files.exists(manifest) || Files.size(txt) == 0) continue;
            String p = pkg(manifest);
            if (p == null || p.equals(appPkg)) continue;
            // A hand-written R.java for the package under src/main/java takes precedence, and
            // generating one would clash with it.
            if (Files.exists(Paths.get("src/main/java", p.replace('.', '/'), "R.java"))) {
                System.out.println("Prepare: " + p + ".R is in src/main/java; not generated"); continue;
            }
            for (String l : Files.readAllLines(txt)) {
                String[] f = l.split(" ", 4);
                // Only symbols that also appear in the app's R.txt are kept, with the app's line
                // and value. The Set merges duplicate lines when several AARs share a package.
                if (f.length == 4 && ids.containsKey(f[1] + " " + f[2])) byPkg.computeIfAbsent(p, k -> new TreeSet<>()).add(ids.get(f[1] + " " + f[2]));
            }
        }
        for (Map.Entry<String, Set<String>> e : byPkg.entrySet()) {
            Map<String, StringBuilder> types = new TreeMap<>();
            // Lines are grouped by resource type into nested classes, which a TreeMap sorts by
            // name. "int attr foo 0x7f010000" becomes "public static final int foo = 0x7f010000;"
            // in class attr, and a styleable line becomes an int[] with its brace initializer.
            for (String l : e.getValue()) {   // int[] styleable Foo { 0x7f.., ... } | int attr foo 0x7f..
                String[] f = l.split(" ", 4);
                types.computeIfAbsent(f[1], k -> new StringBuilder()).append("    public static final ").append(f[0]).append(' ')
                        .append(f[2]).append(" = ").append(f[3]).append(";\n");
            }
            StringBuilder src = new StringBuilder("/* Generated by tools/Prepare.java from the AAR's R.txt. */\npackage " + e.getKey() + ";\n\npublic final class R {\n");
            types.forEach((t, b) -> src.append("  public static final class ").append(t).append(" {\n").append(b).append("  }\n"));
            Path out = gen.resolve(e.getKey().replace('.', '/')).resolve("R.java");
            Files.createDirectories(out.getParent());
            Files.writeString(out, src.append("}\n").toString());
        }
        return byPkg.size();
    }

    static String pkg(Path manifest) throws IOException {
        // Takes the first package="..." in the file; a manifest without one gives null, which
        // libraryRClasses skips.
        Matcher m = PKG.matcher(Files.readString(manifest));
        return m.find() ? m.group(1) : null;
    }

    // ---- processes ----------------------------------------------------------------------------------------------

    // libandroidfw's complaints about the shim's ids (beyond framework-res.apk's entry counts) are harmless
    static final Pattern NOISE = Pattern.compile("entry count inconsistent|ResourceType W|Package not found for resource #01|^\\s*$");

    static void run(List<String> cmd) throws Exception {
        // Prints the tool's output without the noise lines. On failure, capture has already
        // printed the output and exited.
        for (String l : capture(cmd)) if (!NOISE.matcher(l).find()) System.out.println(l);
    }

    static List<String> capture(List<String> cmd) throws Exception {
        // stderr is merged into stdout and read to the end before waitFor, so the child cannot
        // stall on a full pipe.
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        List<String> out = new BufferedReader(new InputStreamReader(p.getInputStream(), StandardCharsets.UTF_8)).lines().collect(Collectors.toList());
        if (p.waitFor() != 0) {
            out.stream().filter(l -> !NOISE.matcher(l).find()).forEach(System.err::println);
            fail(cmd.get(0) + " " + cmd.get(1) + " failed (exit " + p.exitValue() + ")");
        }
        return out;
    }

    /**
     * The non-zero exit makes the exec-maven-plugin goal, and with it the build, fail.
     */
    static void fail(String msg) {
        System.err.println("Prepare: " + msg);
        System.exit(1);
    }
}
