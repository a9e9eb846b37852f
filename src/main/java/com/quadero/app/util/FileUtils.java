/*
 * Manages the app's cache directories and basic file I/O. Directory paths come from the image
 * loader's storage helper when the class loads, ClearCache empties three of them, and the copy,
 * create, delete and write helpers build on each other: copyFile deletes the target and streams
 * through writeFile, which calls createFile first. getMD5Hash turns a string into a base-36 name
 * from its MD5 digest. Most failures surface as boolean or int results and printed stack traces,
 * not thrown exceptions.
 */
package com.quadero.app.util;

import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class FileUtils {


    private static final String HASH_ALGORITHM = "MD5";
    /**
     * Each path ends with the separator so callers can append a file name directly; it is computed
     * once when the class loads, using whatever context AndroidUtils.appCtx() returns then.
     */
    public static String SDCARD_VOICE_STORE_DIR = StorageUtils.getIndividualCacheDirectory(AndroidUtils.appCtx(), "Voices").getAbsolutePath() + File.separator;
    public static String ATTACHMENT_PATH = StorageUtils.getIndividualCacheDirectory(AndroidUtils.appCtx(), "Attachment").getAbsolutePath() + File.separator;
    public static String IMAGE_PATH = StorageUtils.getIndividualCacheDirectory(AndroidUtils.appCtx(), "Images").getAbsolutePath() + File.separator;
    public static String STORED_VIDEO_PATH = StorageUtils.getIndividualCacheDirectory(AndroidUtils.appCtx(), "Videos").getAbsolutePath() + File.separator;
    public static String SDCARD_ROOT_STORE_DIR = StorageUtils.getCacheDirectory(AndroidUtils.appCtx()).getAbsolutePath() + File.separator;
    /**
     * These aliases copy the strings held at load time; reassigning IMAGE_PATH or
     * STORED_VIDEO_PATH later does not change them.
     */
    public static String SDCARD_IMAGE_STORE_DIR = IMAGE_PATH;
    public static String SDCARD_VIDEO_STORE_DIR = STORED_VIDEO_PATH;

    private static int FILESIZE = 4 * 1024;// 4k

    /**
     * Returns 0 on success and 1 at the first file that can't be deleted, leaving the rest. Files
     * one level down inside a subdirectory are deleted first so the subdirectory itself can go; a
     * non-empty deeper subdirectory fails and yields 1. Attachment and root directories are not
     * touched.
     */
    public static int ClearCache() {
        String[] cacheDirs = new String[]{IMAGE_PATH, SDCARD_VOICE_STORE_DIR, STORED_VIDEO_PATH};
        for (String dir : cacheDirs) {
            File CacheDir = new File(dir);
            if (CacheDir != null && CacheDir.exists()) {
                for (File file : CacheDir.listFiles()) {
                    if (file.isDirectory()) {
                        for (File chlidfile : file.listFiles()) {
                            if (!chlidfile.delete()) {
                                return 1;
                            }
                        }
                    }
                    if (!file.delete()) {
                        return 1;
                    }
                }

            }
        }
        return 0;
    }


    /**
     * 36 is ten digits plus 26 letters, the largest radix BigInteger.toString supports.
     */
    private static final int RADIX = 10 + 26;

    public static String getMD5Hash(final String input) {
        // getBytes uses the platform default charset, so the hash depends on that encoding.
        byte[] md5Hash = FileUtils.getMD5(input.getBytes());
        // BigInteger(byte[]) reads the 16-byte digest as signed two's complement; abs removes the
        // sign so the result has no leading '-', e.g. a digest whose first byte is 0xFF would
        // otherwise print negative.
        BigInteger bi = new BigInteger(md5Hash).abs();
        return bi.toString(RADIX);
    }

    /**
     * Returns null when the MD5 algorithm is unavailable.
     */
    private static byte[] getMD5(final byte[] input) {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance(HASH_ALGORITHM);
            messageDigest.update(input);
            return messageDigest.digest();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return null;
    }


    public static boolean copyFile(File source, File dest) {
        return copyFile(source.getAbsolutePath(), dest.getAbsolutePath(), true);
    }

    public static boolean copyFile(String src, String dst, boolean isOverride) {
        try {
            // With isOverride false and an existing destination, returns false and leaves it
            // unchanged.
            if (!isOverride && new File(dst).exists()) {
                return false;
            }
            // When overriding, any existing destination is deleted before writing.
            deleteFile(dst);
            // The source is opened only after the delete, so a missing source returns false with
            // the old destination already removed; writeFile closes the stream in every case.
            return writeFile(dst, new FileInputStream(src));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * 方法描述：createFile方法, 创建指定路径的文件，文件存在则不创建，自动判断目录是否存在，不存在则创建
     *
     * @param path 文件路径
     * @return boolean 创建是否成功
     */
    public static boolean createFile(String path) {
        try {
            File file = new File(path);
            // Parent directories are made only when the file is missing; if mkdirs fails,
            // createNewFile throws IOException and the result is false. An existing file returns
            // true untouched.
            if (!file.exists() && !file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }

            if (!file.exists()) {
                return file.createNewFile();
            }

        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * True only when the file existed and was deleted; a missing path gives false, which copyFile
     * ignores.
     */
    public static boolean deleteFile(String path) {
        try {
            File f = new File(path);
            if (f.exists()) {
                return f.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Overwrites the target in 1 KB chunks. It always closes the input stream, so callers must
     * not reuse it.
     */
    public static boolean writeFile(String path, InputStream inputStream) {
        FileOutputStream fos = null;
        try {
            // When createFile fails nothing is written and false is returned, yet the finally
            // block still closes the input stream.
            if (createFile(path)) {
                fos = new FileOutputStream(path);
                byte[] buffer = new byte[1024];
                int count = inputStream.read(buffer);
                while (count != -1) {
                    fos.write(buffer, 0, count);
                    count = inputStream.read(buffer);
                }
                fos.flush();
                if (fos != null) {
                    fos.close();
                }
                if (inputStream != null) {
                    inputStream.close();
                }
                return true;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // These also release both streams when a read or write throws midway.
            closeQuietly(fos);
            closeQuietly(inputStream);
        }

        return false;
    }

    /**
     * Creates the file without creating parent directories, writes the content as UTF-8, then
     * flushes and syncs the descriptor to disk before returning true; append chooses between
     * adding and overwriting. Any IOException yields false with nothing logged.
     */
    public static boolean writeFile(String path, String content, boolean append) {
        File file = new File(path);
        FileOutputStream fos = null;
        try {
            if (!file.exists()) {
                file.createNewFile();
            }
            fos = new FileOutputStream(file, append);
            BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(fos, "UTF-8"));
            bw.write(content);
            bw.flush();
            fos.getFD().sync();
            bw.close();
            return true;
        } catch (IOException e) {
        } finally {
            closeQuietly(fos);
        }

        return false;
    }

    /**
     * Writes len bytes of b starting at off in one call, replacing any existing contents.
     */
    public static boolean writeFile(String path, byte b[], int off, int len) {
        FileOutputStream fos = null;
        try {
            if (createFile(path)) {
                fos = new FileOutputStream(path);
                fos.write(b, off, len);
                fos.flush();
                if (fos != null) {
                    fos.close();
                }
                return true;
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeQuietly(fos);
        }

        return false;
    }

    /**
     * Null-safe close that discards IOException, used by the finally blocks above.
     */
    private static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * 删除生成的文件
     */
    public static void deleteGeneratedFile(String path) {
        if (path != null && path.equals("")) {

        }
        File deleteFile = new File(path);
        // Only a regular file is deleted; a directory path is left alone and the delete result is
        // ignored.
        if (deleteFile.exists()) {
            if (deleteFile.isFile()) {
                deleteFile.delete();
            }
        }

    }

}
