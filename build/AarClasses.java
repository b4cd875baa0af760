import java.io.*;
import java.nio.file.*;
import java.util.zip.*;

/** Unpacks classes.jar of every AAR in a folder into a classes folder: Maven puts no AAR on a class path.
 *  Args: aarDir outDir [aarNamePrefix=entryPrefix ...] (only entries under entryPrefix for AARs so named). */
public class AarClasses {
    public static void main(String[] args) throws IOException {
        File[] aars = new File(args[0]).listFiles((d, n) -> n.endsWith(".aar"));
        if (aars == null) return;
        for (File aar : aars) {
            String only = null;
            for (int i = 2; i < args.length; i++) {
                String[] kv = args[i].split("=", 2);
                if (aar.getName().startsWith(kv[0])) only = kv[1];
            }
            try (ZipFile zip = new ZipFile(aar)) {
                ZipEntry classes = zip.getEntry("classes.jar");
                if (classes == null) continue;
                try (ZipInputStream in = new ZipInputStream(zip.getInputStream(classes))) {
                    for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                        String name = e.getName();
                        if (e.isDirectory() || name.startsWith("META-INF/") || (only != null && !name.startsWith(only))) continue;
                        Path out = Paths.get(args[1], name);
                        Files.createDirectories(out.getParent());
                        Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
                    }
                }
            }
        }
    }
}
