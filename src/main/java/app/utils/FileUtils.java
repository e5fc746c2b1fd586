/*
 * Wraps java.io and MessageDigest so that callers get a boolean or a null instead of an exception.
 * Reads funnel through readAll and copy with an 8 KB buffer, and writes create the parent
 * directory first. Every stream opened here is closed by try-with-resources. Directory work is
 * recursive: delete removes children before their directory, unzip checks each entry against the
 * target root by canonical path, and getDigest walks children in sorted order so the same tree
 * always gives the same hex string.
 */
package app.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * File helpers of the app: read, write, copy, move and delete files, and the hex digests that the
 * download and preference code stores to check files and to key private values. A failure is
 * logged and returned as false or null.
 */
public final class FileUtils {

    private static final String TAG = "FileUtils";

    /** Flags of the digest step: none. */
    public static final int FLAGS = 0;

    private FileUtils() {
    }

    public static boolean exists(String path) {
        // A null or empty path gives false without touching the file system.
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    /** Creates the directory and its parents; true when it stands afterwards. */
    public static boolean ensureDirectory(File dir) {
        // An existing directory returns true at once. A plain file with that name gives false,
        // because mkdirs cannot create over it.
        return dir != null && (dir.isDirectory() || dir.mkdirs());
    }

    /** Deletes a file, or a directory with all it holds; true when nothing is left. */
    public static boolean delete(File file) {
        if (file == null || !file.exists()) {
            // A missing file counts as already deleted.
            return true;
        }
        // listFiles is null for a plain file, so only directories recurse.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                // Child results are ignored. A child that stays behind keeps the directory
                // non-empty, so the directory's own delete then returns false.
                delete(child);
            }
        }
        return file.delete();
    }

    public static byte[] readBytes(File file) {
        try (InputStream in = new FileInputStream(file)) {
            // Reads the whole file into memory; a missing file throws FileNotFoundException and
            // gives null.
            return readAll(in);
        } catch (IOException | RuntimeException e) {
            Logger2.warn(TAG, "readBytes " + e);
            return null;
        }
    }

    public static String readString(File file) {
        byte[] bytes = readBytes(file);
        // Decoded as UTF-8; a failed read passes null through.
        return bytes == null ? null : new String(bytes, StandardCharsets.UTF_8);
    }

    public static byte[] readRawResource(Context context, int id) {
        try (InputStream in = context.getResources().openRawResource(id)) {
            return readAll(in);
        } catch (IOException | RuntimeException e) {
            Logger2.warn(TAG, "readRawResource " + e);
            return null;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        copy(in, out);
        return out.toByteArray();
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        // Copies until read returns -1. Nothing is flushed or closed here, because the caller owns
        // both streams.
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
    }

    /** Writes the stream into the file and closes the stream. */
    public static boolean saveStream(File file, InputStream in) {
        if (in == null) {
            return false;
        }
        // The parent is created first because FileOutputStream does not create directories. If
        // that fails, the open throws and the result is false.
        ensureDirectory(file.getParentFile());
        // Declaring the caller's stream in the resource list closes it on success and on failure
        // alike.
        try (InputStream input = in; OutputStream out = new FileOutputStream(file)) {
            copy(input, out);
            return true;
        } catch (IOException | RuntimeException e) {
            Logger2.warn(TAG, "saveStream " + e);
            return false;
        }
    }

    /** Unpacks the zip stream into the directory (a resource package) and closes the stream. */
    public static boolean unzip(InputStream in, File dir) {
        if (in == null) {
            return false;
        }
        try (ZipInputStream zip = new ZipInputStream(in)) {
            ZipEntry entry;
            // Every entry's canonical path must equal this root or start with it plus a separator.
            // Example: root /d with entry ../e resolves to /e, which fails both tests and throws.
            // That ends the whole unzip with false and leaves earlier entries on disk.
            String root = dir.getCanonicalPath();
            while ((entry = zip.getNextEntry()) != null) {
                File file = new File(dir, entry.getName());
                String target = file.getCanonicalPath();
                if (!target.equals(root) && !target.startsWith(root + File.separator)) {
                    throw new IOException("zip entry outside directory: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    ensureDirectory(file);
                    continue;
                }
                ensureDirectory(file.getParentFile());
                try (OutputStream out = new FileOutputStream(file)) {
                    // Copying from the zip stream reads only the current entry's bytes; the next
                    // getNextEntry moves on.
                    copy(zip, out);
                }
            }
            // Also covers an archive with no entries, which still leaves the directory in place.
            return ensureDirectory(dir);
        } catch (IOException | RuntimeException e) {
            Logger2.warn(TAG, "unzip " + e);
            return false;
        }
    }

    public static boolean copyStream(InputStream in, File file) {
        return saveStream(file, in);
    }

    public static boolean copyFile(File from, File to) {
        try {
            // A missing source throws FileNotFoundException here and gives false. Otherwise
            // saveStream takes over and closes the input.
            return saveStream(to, new FileInputStream(from));
        } catch (IOException | RuntimeException e) {
            Logger2.warn(TAG, "copyFile " + e);
            return false;
        }
    }

    /** Renames the file, or copies and deletes it where a rename is refused. */
    public static boolean moveFile(File from, File to) {
        ensureDirectory(to.getParentFile());
        if (to.exists()) {
            // An existing target, even a whole directory tree, is removed before the move.
            delete(to);
        }
        // renameTo fails across file systems. The fallback copies and then deletes the source, and
        // a failed copy leaves the source in place.
        return from.renameTo(to) || (copyFile(from, to) && from.delete());
    }

    /** Writes the bitmap as PNG. */
    public static boolean saveBitmap(File file, Bitmap bitmap) {
        if (bitmap == null) {
            return false;
        }
        ensureDirectory(file.getParentFile());
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 is ignored; compress returns false
            // when encoding fails.
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException | RuntimeException e) {
            Logger2.warn(TAG, "saveBitmap " + e);
            return false;
        }
    }

    /**
     * The lowercase hex digest of a file, or of a directory: its files in name order, each as its
     * path below the directory and its bytes. Null when the file is missing or unreadable.
     */
    public static String getDigest(File file, String algorithm) {
        if (file == null || !file.exists()) {
            return null;
        }
        try {
            MessageDigest digest = MessageDigest.getInstance(algorithm);
            // The root is hashed with an empty path, so a single file's digest equals the plain
            // digest of its bytes.
            update(digest, file, "");
            return toHex(digest.digest());
        } catch (Exception e) {
            Logger2.warn(TAG, "getDigest " + e);
            return null;
        }
    }

    private static void update(MessageDigest digest, File file, String path) throws IOException {
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children == null) {
                return;
            }
            // Sorting makes the order independent of listFiles, whose order is unspecified.
            // Example: children b and a are hashed as /a then /b, each path string followed by
            // that file's bytes.
            Arrays.sort(children);
            for (File child : children) {
                // The relative path grows by one level at a time, for instance /sub/file, so
                // moving a file within the tree changes the digest.
                update(digest, child, path + "/" + child.getName());
            }
            return;
        }
        // The path is hashed before the contents, so renaming a file changes the digest even when
        // its bytes stay the same.
        digest.update(path.getBytes(StandardCharsets.UTF_8));
        try (InputStream in = new FileInputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                digest.update(buffer, 0, n);
            }
        }
    }

    /** The SHA-256 of the text in 64 hex digits; empty text stays empty. */
    public static String hash(String text) {
        if (TextUtils.isEmpty(text)) {
            // Null and empty text return unchanged, so they are never hashed.
            return text;
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            return toHex(digest.digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            Logger2.d(TAG, "hashData: " + e);
            // On failure the plain text is returned, so callers get the unhashed value rather than
            // null.
            return text;
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuilder builder = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Each byte becomes two lowercase digits, high nibble first. The masks undo sign
            // extension, so byte -1 gives ff and byte 10 gives 0a.
            builder.append(Character.forDigit((b >> 4) & 15, 16)).append(Character.forDigit(b & 15, 16));
        }
        return builder.toString();
    }

    /** The resource file under the root directory, or null when it is not there. */
    public static File resolveResourceFile(Context context, String name, String rootPath) {
        if (name == null || rootPath == null) {
            return null;
        }
        File file = new File(rootPath, name);
        // Only a regular file counts; a directory with that name gives null.
        return file.isFile() ? file : null;
    }
}
