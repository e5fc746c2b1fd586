package app.utils;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.MessageDigest;
import java.util.Arrays;

/**
 * File helpers for downloads and resources: copy, move, delete, read, write, and a hex digest of
 * a file or of a whole directory. Failures are logged and reported as false or null.
 */
public final class FileUtils {
    private static final String TAG = "FileUtils";

    private FileUtils() {
    }

    public static boolean exists(String path) {
        return path != null && new File(path).exists();
    }

    /** Creates the directory with its parents; true when it exists afterwards. */
    public static boolean ensureDirectory(File dir) {
        return dir != null && (dir.isDirectory() || dir.mkdirs());
    }

    /** Deletes a file or a directory with everything in it. */
    public static boolean delete(File file) {
        if (file == null || !file.exists()) {
            return true;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        return file.delete();
    }

    public static boolean copyFile(File source, File target) {
        try (InputStream in = new FileInputStream(source)) {
            return copyStream(in, target);
        } catch (IOException e) {
            Logger2.error(TAG, "copyFile " + source + " -> " + target, e);
            return false;
        }
    }

    /** Renames when it can, else copies and deletes the source. */
    public static boolean moveFile(File source, File target) {
        if (source == null || target == null || !ensureDirectory(target.getParentFile())) {
            return false;
        }
        try {
            Files.move(source.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return true;
        } catch (IOException e) {
            return copyFile(source, target) && source.delete();
        }
    }

    /** Writes the stream to the file (replacing it) and closes the stream. */
    public static boolean copyStream(InputStream in, File target) {
        if (in == null || target == null || !ensureDirectory(target.getParentFile())) {
            return false;
        }
        try (InputStream input = in; OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = input.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            Logger2.error(TAG, "copyStream -> " + target, e);
            return false;
        }
    }

    public static boolean saveBitmap(File target, Bitmap bitmap) {
        if (target == null || bitmap == null || !ensureDirectory(target.getParentFile())) {
            return false;
        }
        try (OutputStream out = new FileOutputStream(target)) {
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            Logger2.error(TAG, "saveBitmap -> " + target, e);
            return false;
        }
    }

    public static byte[] readBytes(File file) {
        if (file == null || !file.isFile()) {
            return null;
        }
        try {
            return Files.readAllBytes(file.toPath());
        } catch (IOException e) {
            Logger2.error(TAG, "readBytes " + file, e);
            return null;
        }
    }

    public static String readString(File file) {
        byte[] bytes = readBytes(file);
        return bytes == null ? null : new String(bytes, StandardCharsets.UTF_8);
    }

    public static byte[] readRawResource(Context context, int id) {
        try (InputStream in = context.getResources().openRawResource(id)) {
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } catch (IOException | RuntimeException e) {
            Logger2.error(TAG, "readRawResource " + id, e);
            return null;
        }
    }

    /** The resource file under the root directory, or null when it is not there. */
    public static File resolveResourceFile(Context context, String name, String rootPath) {
        if (name == null || rootPath == null) {
            return null;
        }
        File file = new File(rootPath, name);
        return file.isFile() ? file : null;
    }

    /**
     * The lower-case hex digest of a file, or of a directory (its files' relative paths and
     * contents, in name order); null when missing or unreadable.
     */
    public static String getDigest(File file, String algorithm) {
        if (file == null || !file.exists()) {
            return null;
        }
        try {
            MessageDigest digest = MessageDigest.getInstance(algorithm);
            update(digest, file, "");
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            Logger2.error(TAG, "getDigest " + file, e);
            return null;
        }
    }

    private static void update(MessageDigest digest, File file, String relative) throws IOException {
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children == null) {
                return;
            }
            Arrays.sort(children);
            for (File child : children) {
                update(digest, child, relative + "/" + child.getName());
            }
            return;
        }
        digest.update(relative.getBytes(StandardCharsets.UTF_8));
        try (InputStream in = new FileInputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                digest.update(buffer, 0, n);
            }
        }
    }
}
