/*
 * Prepares Android library archives and resources so the app can be built and tested on a plain
 * JVM. main first unpacks the main-scope AARs into a shared cache folder, extracts their jars into
 * the class folder, and gathers each library's res folder and package name. Test-scope AARs only
 * add classes to test-classes. Next, every id named with @+id in the app or library XML is
 * declared once in a generated values folder. Finally one aapt call merges all these resource
 * folders into R.java and resources.ap_. The unpack steps must run first, because they fill the
 * lists that collectIds and the aapt command read.
 */
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Build step (run by the pom in generate-sources): unpacks the AARs that maven-dependency-plugin
 * copied, puts their classes on the class path folders, and runs Debian's aapt on the app's and the
 * libraries' resources to make R.java and the resource package Robolectric loads.
 * Arguments: project dir, build dir, framework-res.apk.
 */
public class AarPrep {
    private static final Pattern PACKAGE = Pattern.compile("package=\"([^\"]+)\"");
    /**
     * Captures the name after @+id/; for example, android:id="@+id/btn_ok" yields btn_ok.
     */
    private static final Pattern PLUS_ID = Pattern.compile("@\\+id/([A-Za-z0-9_.]+)");

    public static void main(String[] args) throws Exception {
        // No count check: fewer than three arguments throws ArrayIndexOutOfBoundsException before
        // anything is written.
        Path project = Path.of(args[0]);
        Path build = Path.of(args[1]);
        String frameworkRes = args[2];
        Path unpacked = build.resolve("aar/unpacked");
        List<Path> resDirs = new ArrayList<>();
        List<String> packages = new ArrayList<>();
        // Main scope passes lists so its libraries contribute res folders and packages; test scope
        // passes null. Both share the unpacked cache, so an AAR in both scopes is unzipped once.
        unpackAll(build.resolve("aar/main"), unpacked, build.resolve("classes"), resDirs, packages);
        unpackAll(build.resolve("aar/test"), unpacked, build.resolve("test-classes"), null, null);

        // aapt needs a res root that contains a values folder, so this folder's parent, aar/ids,
        // is what gets passed as -S below.
        Path ids = build.resolve("aar/ids/values");
        Files.createDirectories(ids);
        // A TreeSet drops duplicate names and sorts them, so ids.xml is the same on every run; for
        // example, btn_ok and title give two item lines.
        TreeSet<String> idNames = new TreeSet<>();
        collectIds(project.resolve("src/main/res"), idNames);
        for (Path res : resDirs) {
            collectIds(res, idNames);
        }
        StringBuilder idsXml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
        for (String id : idNames) {
            idsXml.append("    <item type=\"id\" name=\"").append(id).append("\"/>\n");
        }
        Files.writeString(ids.resolve("ids.xml"), idsXml.append("</resources>\n").toString());

        Path gen = build.resolve("generated-sources/r");
        Files.createDirectories(gen);
        // -m writes R.java into package folders under -J, and -I uses framework-res as the base
        // table. --auto-add-overlay lets later -S folders add new resources rather than only
        // override ones in earlier folders.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "--no-version-vectors", "-M", project.resolve("src/main/AndroidManifest.xml").toString(),
                "-I", frameworkRes, "-J", gen.toString(), "-F", build.resolve("resources.ap_").toString(),
                "-S", project.resolve("src/main/res").toString()));
        // aapt lets the leftmost -S folder win a conflict, so app resources take precedence over
        // libraries, and the generated ids come last.
        for (Path res : resDirs) {
            cmd.add("-S");
            cmd.add(res.toString());
        }
        cmd.add("-S");
        cmd.add(ids.getParent().toString());
        // Adds an R.java for each library package as well, joined by colons, for example
        // com.a:com.b.
        if (!packages.isEmpty()) {
            cmd.add("--extra-packages");
            cmd.add(String.join(":", packages));
        }
        Process aapt = new ProcessBuilder(cmd).inheritIO().start();
        // A nonzero aapt exit stops the build step with this exception; aapt's own messages
        // already appeared through inheritIO.
        if (aapt.waitFor() != 0) {
            throw new IllegalStateException("aapt failed");
        }
    }

    private static void unpackAll(Path aars, Path unpacked, Path classes, List<Path> resDirs,
                                  List<String> packages) throws IOException {
        // A scope with no AAR folder is skipped, and nothing is created for it.
        if (!Files.isDirectory(aars)) {
            return;
        }
        Files.createDirectories(classes);
        List<Path> files;
        try (Stream<Path> list = Files.list(aars)) {
            // Sorting fixes the order of libraries, and so the order of the -S folders and extra
            // packages, across runs.
            files = list.filter(p -> p.toString().endsWith(".aar")).sorted().toList();
        }
        for (Path aar : files) {
            // Only a trailing .aar is removed; foo-1.0.aar unpacks into foo-1.0.
            String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
            Path dir = unpacked.resolve(name);
            // An existing folder counts as already unpacked and fixed, so fixResources runs once
            // per library. Jars are still extracted below on every run.
            if (!Files.isDirectory(dir)) {
                unzip(aar, dir);
                fixResources(dir.resolve("res"));
            }
            for (Path jar : jarsOf(dir)) {
                unzipClasses(jar, classes);
            }
            if (resDirs == null) {
                continue;
            }
            Path res = dir.resolve("res");
            if (Files.isDirectory(res)) {
                resDirs.add(res);
            }
            Path rTxt = dir.resolve("R.txt");
            Path manifest = dir.resolve("AndroidManifest.xml");
            // A library is given an R class only if its R.txt is non-empty and it has a manifest.
            // A package shared by two libraries is added once.
            if (Files.exists(rTxt) && Files.size(rTxt) > 0 && Files.exists(manifest)) {
                Matcher m = PACKAGE.matcher(Files.readString(manifest));
                if (m.find() && !packages.contains(m.group(1))) {
                    packages.add(m.group(1));
                }
            }
        }
    }

    private static List<Path> jarsOf(Path dir) throws IOException {
        List<Path> jars = new ArrayList<>();
        if (Files.exists(dir.resolve("classes.jar"))) {
            jars.add(dir.resolve("classes.jar"));
        }
        if (Files.isDirectory(dir.resolve("libs"))) {
            try (Stream<Path> list = Files.list(dir.resolve("libs"))) {
                list.filter(p -> p.toString().endsWith(".jar")).forEach(jars::add);
            }
        }
        return jars;
    }

    private static void unzip(Path zip, Path into) throws IOException {
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(zip))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                // normalize plus startsWith drops entries whose path would end outside into, such
                // as ../x. Directory entries are skipped because createDirectories on each file's
                // parent makes them.
                Path out = into.resolve(e.getName()).normalize();
                if (!out.startsWith(into) || e.isDirectory()) {
                    continue;
                }
                Files.createDirectories(out.getParent());
                // Copies only the current entry, because ZipInputStream reports end of stream at
                // the entry's end.
                Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    private static void unzipClasses(Path jar, Path into) throws IOException {
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(jar))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                // META-INF is skipped so that manifests and signature files from many jars are not
                // piled into one class folder.
                if (e.isDirectory() || e.getName().startsWith("META-INF/")) {
                    continue;
                }
                Path out = into.resolve(e.getName()).normalize();
                if (!out.startsWith(into)) {
                    continue;
                }
                Files.createDirectories(out.getParent());
                copy(in, out);
            }
        }
    }

    private static void copy(InputStream in, Path out) throws IOException {
        Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
    }

    /** Rewrites what aapt2 accepts and aapt v1 rejects in the unpacked library resources. */
    private static void fixResources(Path res) throws IOException {
        if (!Files.isDirectory(res)) {
            return;
        }
        List<Path> xmls;
        try (Stream<Path> walk = Files.walk(res)) {
            xmls = walk.filter(p -> p.toString().endsWith(".xml")).toList();
        }
        for (Path xml : xmls) {
            String text = Files.readString(xml);
            String fixed = text;
            // Only folders named values or values-* (for example values-v21) are rewritten.
            if (xml.getParent().getFileName().toString().startsWith("values")) {
                // The rewrites turn <id name="x"/> and <id name="x"></id> into <item type="id"
                // name="x"/>, drop format from attrs named android:*, and remove macro elements
                // and dimens whose value ends in %.
                fixed = fixed.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>")
                        .replaceAll("<id name=\"([^\"]+)\"\\s*>\\s*</id>", "<item type=\"id\" name=\"$1\"/>")
                        .replaceAll("(<attr name=\"android:[^\"]+\")\\s+format=\"[^\"]*\"", "$1")
                        .replaceAll("<attr format=\"[^\"]*\"\\s+(name=\"android:[^\"]+\")", "<attr $1")
                        .replaceAll("(?s)<macro [^>]*>.*?</macro>", "")
                        .replaceAll("<dimen name=\"[^\"]+\">[^<]*%</dimen>", "");
            }
            // Files are written back only when a rewrite changed them.
            if (!fixed.equals(text)) {
                Files.writeString(xml, fixed);
            }
        }
    }

    /**
     * Scans every XML file, including values files, so an @+id inside a value also counts.
     */
    private static void collectIds(Path res, TreeSet<String> ids) throws IOException {
        if (!Files.isDirectory(res)) {
            return;
        }
        try (Stream<Path> walk = Files.walk(res)) {
            for (Path xml : walk.filter(p -> p.toString().endsWith(".xml")).toList()) {
                Matcher m = PLUS_ID.matcher(Files.readString(xml));
                while (m.find()) {
                    ids.add(m.group(1));
                }
            }
        }
    }
}
