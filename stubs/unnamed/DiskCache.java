// Stand-in for the disk object cache library's store (not identified, not served), under the name
// the code uses: one file a key in a folder, the least recently used dropped past the size limit.
package unnamed;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class DiskCache {
    /** Every DiskCache over any folder shares this lock, as several may stand over one folder. */
    private static final Object LOCK = new Object();
    /** URLEncoder encodes '#', so no key's file takes this name. */
    private static final String VERSION_FILE = "#version";
    private final File dir;
    private final long maxSize;

    /**
     * Opens the folder, made if missing. Entries written under another appVersion are dropped.
     */
    public DiskCache(File dir, int appVersion, int maxSize) throws IOException {
        this.dir = dir;
        this.maxSize = maxSize;
        synchronized (LOCK) {
            if (!dir.isDirectory() && !dir.mkdirs()) {
                throw new IOException("can't make " + dir);
            }
            File version = new File(dir, VERSION_FILE);
            String current = String.valueOf(appVersion);
            if (!version.exists() || !current.equals(new String(Files.readAllBytes(version.toPath()), StandardCharsets.UTF_8))) {
                clear();
                Files.write(version.toPath(), current.getBytes(StandardCharsets.UTF_8));
            }
        }
    }

    /**
     * The stored text, or null when the key has none.
     */
    String get(String key) throws IOException {
        synchronized (LOCK) {
            File file = fileOf(key);
            if (!file.exists()) {
                return null;
            }
            file.setLastModified(System.currentTimeMillis());
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        }
    }

    void put(String key, String value) throws IOException {
        synchronized (LOCK) {
            File file = fileOf(key);
            File tmp = new File(dir, file.getName() + ".tmp");
            try (OutputStream out = new FileOutputStream(tmp)) {
                out.write(value.getBytes(StandardCharsets.UTF_8));
            }
            if (!tmp.renameTo(file)) {
                tmp.delete();
                throw new IOException("can't write " + file);
            }
            trimToSize();
        }
    }

    /**
     * Deletes every entry.
     */
    public void clear() throws IOException {
        synchronized (LOCK) {
            File[] files = dir.listFiles();
            if (files == null) {
                return;
            }
            for (File file : files) {
                if (!file.getName().equals(VERSION_FILE) && !file.delete()) {
                    throw new IOException("can't delete " + file);
                }
            }
        }
    }

    private void trimToSize() {
        File[] files = dir.listFiles(file -> !file.getName().equals(VERSION_FILE));
        if (files == null) {
            return;
        }
        long total = 0;
        for (File file : files) {
            total += file.length();
        }
        java.util.Arrays.sort(files, (a, b) -> Long.compare(a.lastModified(), b.lastModified()));
        for (int i = 0; total > maxSize && i < files.length; i++) {
            total -= files[i].length();
            files[i].delete();
        }
    }

    private File fileOf(String key) {
        try {
            return new File(dir, URLEncoder.encode(key, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
