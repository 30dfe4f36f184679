package com.alipay.mychain.eInvoice.mycrypto;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Loads a native library shipped as a classpath resource: the resource is copied to a temporary
 * file, which is then handed to System.load.
 */
public class NativeUtils {

    private NativeUtils() {
    }

    /**
     * @param path absolute resource path, e.g. /META-INF/native/libmycrypto_jni.so
     * @return true once the library is loaded
     * @throws IOException when the resource is missing, cannot be copied or cannot be linked (an
     * UnsatisfiedLinkError is passed on as an IOException, so callers can fall back)
     */
    public static boolean loadLibraryFromJar(String path) throws IOException {
        if (path == null || !path.startsWith("/")) {
            throw new IllegalArgumentException("The path has to be absolute (start with '/').");
        }
        // The file name is the text after the last '/': "/META-INF/native/libmycrypto_jni.so"
        // gives "libmycrypto_jni.so".
        String fileName = path.substring(path.lastIndexOf('/') + 1);
        int dot = fileName.lastIndexOf('.');
        // dot > 0 keeps a name that starts with a dot whole as the prefix. A null suffix makes
        // createTempFile use ".tmp".
        String prefix = dot > 0 ? fileName.substring(0, dot) : fileName;
        String suffix = dot > 0 ? fileName.substring(dot) : null;

        // createTempFile needs a prefix of at least three characters, so a one-character file name
        // is refused. "libmycrypto_jni.so" gives a file like libmycrypto_jni-<random>.so.
        File temp = File.createTempFile(prefix + "-", suffix);
        temp.deleteOnExit();
        try (InputStream in = NativeUtils.class.getResourceAsStream(path)) {
            if (in == null) {
                throw new FileNotFoundException("Native library " + path + " was not found on the classpath.");
            }
            // REPLACE_EXISTING is needed because createTempFile already made the empty file;
            // without it Files.copy throws FileAlreadyExistsException.
            Files.copy(in, temp.toPath(), StandardCopyOption.REPLACE_EXISTING);
            System.load(temp.getAbsolutePath());
            return true;
        } catch (UnsatisfiedLinkError e) {
            throw new IOException("Native library " + path + " could not be linked: " + e.getMessage(), e);
        } finally {
            // On Linux the loaded library stays mapped after its file is removed.
            if (!temp.delete()) {
                temp.deleteOnExit();
            }
        }
    }
}
