/*
 * The order in which archives are handled drives every later step. main sorts the archives and
 * copies class files so that a later archive overwrites an earlier one. It also builds resDirs
 * with the androidx trees in front. keepFirstAttrs walks resDirs in that order with one set of
 * names shared across calls, so the first tree to define an attr keeps it. aapt then gets the same
 * trees as -S folders, after the app's own res. Resource trees are unpacked afresh on every run,
 * while the class folders are only added to and overwritten.
 */
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Build step run by Maven (maven-antrun-plugin) before compiling: the part of Android's Gradle
 * plugin that this Maven build needs.
 *
 * <p>Puts the classes of every AAR in target/aar on the class path (target/classes; androidx.test
 * ones in target/test-classes), unpacks their resources, turns attrs that a later library defines
 * again into references (as Gradle's merger does; aapt 1 stops otherwise), then runs Debian's aapt
 * once to write R for the app and each library package, and target/resources.ap_ for Robolectric.
 *
 * <p>Usage: java build/AndroidResources.java BASEDIR TARGETDIR
 */
public class AndroidResources {
    /**
     * Passed to aapt with -I so that android: references can be resolved; the path is fixed, so
     * the file must be installed there.
     */
    static final String FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk";

    public static void main(String[] args) throws Exception {
        File base = new File(args[0]);
        File target = new File(args[1]);
        // TARGETDIR/aar must exist, because listFiles returns null for a missing folder and the
        // loops below would then fail.
        File[] aars = new File(target, "aar").listFiles((d, n) -> n.endsWith(".aar"));
        List<File> ordered = new ArrayList<>();
        // androidx last, so that its copies of classes the support library also ships win
        for (File aar : aars) if (!aar.getName().startsWith("androidx.")) ordered.add(aar);
        for (File aar : aars) if (aar.getName().startsWith("androidx.")) ordered.add(aar);

        List<File> resDirs = new ArrayList<>();
        List<String> packages = new ArrayList<>();
        for (File aar : ordered) {
            // Test-only archives add classes to test-classes but no resources and no R package.
            boolean testOnly = aar.getName().startsWith("androidx.test");
            File classes = new File(target, testOnly ? "test-classes" : "classes");
            // replace removes every ".aar" in the name, so foo-1.0.aar gives aar-res/foo-1.0. The
            // tree is deleted first so that files from an earlier run cannot enter the merge.
            File res = new File(target, "aar-res/" + aar.getName().replace(".aar", ""));
            deleteTree(res.toPath());
            try (ZipFile zip = new ZipFile(aar)) {
                for (ZipEntry entry : java.util.Collections.list(zip.entries())) {
                    String name = entry.getName();
                    // classes.jar and every jar under libs/ go into the same folder. A class
                    // shipped by two archives ends up as the copy from the archive handled later.
                    if (name.equals("classes.jar") || (name.startsWith("libs/") && name.endsWith(".jar"))) {
                        unzipClasses(zip.getInputStream(entry), classes);
                    } else if (name.startsWith("res/") && !entry.isDirectory() && !testOnly) {
                        copy(zip.getInputStream(entry), new File(res, name));
                    }
                }
                ZipEntry rTxt = zip.getEntry("R.txt");
                // Only a library with a non-empty R.txt gets an R class. getSize returns -1 when
                // the size is unknown, and that also passes this test.
                if (!testOnly && rTxt != null && rTxt.getSize() != 0) {
                    String manifest = new String(zip.getInputStream(zip.getEntry("AndroidManifest.xml")).readAllBytes(), "UTF-8");
                    Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(manifest);
                    // The package is taken by regex from the manifest text, the first match wins,
                    // and a package repeated across archives is kept once.
                    if (m.find() && !packages.contains(m.group(1))) packages.add(m.group(1));
                }
            }
            if (new File(res, "res").isDirectory()) {
                // Adding at index 0 puts the androidx trees first, in reverse order: archives [a,
                // b, androidx.x, androidx.y] give [androidx.y, androidx.x, a, b].
                if (aar.getName().startsWith("androidx.")) resDirs.add(0, new File(res, "res"));
                else resDirs.add(new File(res, "res"));
            }
        }

        Set<String> defined = new HashSet<>();
        for (File dir : resDirs) keepFirstAttrs(dir, defined);

        File rDir = new File(target, "generated-sources/r");
        rDir.mkdirs();
        // -m writes R.java into package folders under -J, and -f overwrites earlier output. The
        // app's res is the first -S, aapt gives earlier -S folders precedence, and
        // --auto-add-overlay adds resources found only in later folders.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", new File(base, "src/main/AndroidManifest.xml").getPath(),
                "-S", new File(base, "src/main/res").getPath()));
        for (File dir : resDirs) {
            cmd.add("-S");
            cmd.add(dir.getPath());
        }
        // --extra-packages makes aapt also write an R class for each collected library package.
        cmd.addAll(List.of("-I", FRAMEWORK, "-J", rDir.getPath(), "--extra-packages", String.join(":", packages),
                "-F", new File(target, "resources.ap_").getPath()));
        // inheritIO shows aapt's messages in the build log, and a non-zero exit fails the step.
        Process aapt = new ProcessBuilder(cmd).inheritIO().start();
        if (aapt.waitFor() != 0) throw new IllegalStateException("aapt failed");
    }

    /** The first definition of each attr stays; later ones become references or go. */
    static void keepFirstAttrs(File resDir, Set<String> defined) throws Exception {
        // Only values* folders define attrs. Sorting the folders and their files keeps the outcome
        // the same from run to run, since listFiles gives no fixed order.
        File[] valueDirs = resDir.listFiles((d, n) -> n.startsWith("values"));
        if (valueDirs == null) return;
        java.util.Arrays.sort(valueDirs);
        // Local to one tree, so a tree that defines the same attr twice, for example at top level
        // and again in a declare-styleable, keeps both.
        Set<String> ownDefinitions = new HashSet<>();
        for (File dir : valueDirs) {
            File[] files = dir.listFiles((d, n) -> n.endsWith(".xml"));
            java.util.Arrays.sort(files);
            for (File file : files) {
                Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file);
                boolean changed = false;
                NodeList attrs = doc.getElementsByTagName("attr");
                List<Element> all = new ArrayList<>();
                // The NodeList is live, so its elements are copied first; removing nodes while
                // indexing it would skip entries.
                for (int i = 0; i < attrs.getLength(); i++) all.add((Element) attrs.item(i));
                for (Element attr : all) {
                    String name = attr.getAttribute("name");
                    // A definition has a format or child elements such as enum or flag. Bare <attr
                    // name> references and android: names are never touched.
                    boolean definition = attr.hasAttribute("format") || hasElementChild(attr);
                    if (name.startsWith("android:") || !definition) continue;
                    if (!defined.contains(name)) {
                        defined.add(name);
                        ownDefinitions.add(name);
                        continue;
                    }
                    if (ownDefinitions.contains(name)) continue;
                    changed = true;
                    // A repeat at top level is dropped. A repeat nested in another element becomes
                    // a bare reference, so a later tree's <attr name="x" format="color"/> turns
                    // into <attr name="x"/>.
                    if (attr.getParentNode() == doc.getDocumentElement()) {
                        attr.getParentNode().removeChild(attr);
                    } else {
                        Element ref = doc.createElement("attr");
                        ref.setAttribute("name", name);
                        attr.getParentNode().replaceChild(ref, attr);
                    }
                }
                // Only files in which an attr changed are rewritten.
                if (changed) {
                    TransformerFactory.newInstance().newTransformer().transform(new DOMSource(doc), new StreamResult(file));
                }
            }
        }
    }

    static boolean hasElementChild(Element e) {
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n.getNodeType() == Node.ELEMENT_NODE) return true;
        }
        return false;
    }

    /**
     * Reads the nested jar as a stream and writes only .class entries, keeping their package paths
     * under out. Folders come from copy's mkdirs.
     */
    static void unzipClasses(InputStream jar, File out) throws Exception {
        try (ZipInputStream in = new ZipInputStream(jar)) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                if (!e.isDirectory() && e.getName().endsWith(".class")) copy(in, new File(out, e.getName()));
            }
        }
    }

    /**
     * Files.copy reads to the end of the stream and does not close it, so unzipClasses can go on
     * to the next entry. REPLACE_EXISTING makes the later write win.
     */
    static void copy(InputStream in, File to) throws Exception {
        to.getParentFile().mkdirs();
        Files.copy(in, to.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }

    /**
     * Reverse path order puts each child before its parent, so folders are empty when they are
     * deleted; a missing path does nothing.
     */
    static void deleteTree(Path path) throws Exception {
        if (!Files.exists(path)) return;
        try (java.util.stream.Stream<Path> walk = Files.walk(path)) {
            walk.sorted(java.util.Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
        }
    }
}
