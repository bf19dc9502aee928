/*
 * Resolves the app's working folders on external and internal storage, creates them, and provides
 * small helpers for files and paths. initDirectories must run before any getter that takes no
 * argument, because it fills the static path fields that those getters read; it then creates the
 * folders if storage is mounted and records a camera image URI. New files either get a unique
 * timestamped name or replace an existing file. createFileIn turns both kinds of IO failure into
 * UserFacingException. Text reads share one buffered line reader, and directory cleanup either
 * recurses or removes only the direct children.
 */
package com.calridor.utilities;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import com.calridor.exceptions.UserFacingException;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;

public class StorageUtils {
    /**
     * Default per-app folder on external storage; getAppDir falls back to it when given no folder.
     */
    private static String autodeskDir;
    private static String effectsDir;
    private static String tempDir;
    private static String internalEffectsDir;
    private static String collageDir;
    private static String backupDir;
    /**
     * File URI of camera.jpg in the settings folder, assigned at the end of initDirectories.
     */
    private static Uri cameraImageUri;
    
    public static final String[] samplePaths = {
        "samples/ex1.jpg", "samples/ex3.jpg", "samples/ex4.jpg"
    };

    /**
     * Every external path hangs off the storage root. A null appName falls back to the package
     * name, so the default app folder ends in the package name. The effects, temp, collage and
     * backup folders are hidden folders under the package's Android/data files folder, and the
     * internal effects path ends with a slash.
     */
    public static void initDirectories(Context context, String appName) {
        File sdcard = Environment.getExternalStorageDirectory();
        String settingsDir;
        String packageName = context.getPackageName();

        if (appName == null)
            appName = packageName;

        autodeskDir = sdcard + "/Autodesk/" + appName;
        settingsDir = sdcard + "/Android/data/" + packageName + "/files";
        effectsDir = settingsDir + "/.effects";
        tempDir = settingsDir + "/.temp";
        collageDir = settingsDir + "/.collage";
        backupDir = settingsDir + "/.backup";
        internalEffectsDir = context.getFilesDir() + "/effects/";
        
        // This must come after the assignments above, because each getter it reaches reads a field
        // set there; called earlier, they would build a File from a null path.
        createDirectories();
        
        // getOrCreateDir runs here whether or not storage is mounted, so the settings folder is
        // attempted even when createDirectories did nothing.
        cameraImageUri = Uri.fromFile(new File(getOrCreateDir(settingsDir), "/camera.jpg"));
    }

    /**
     * Creates only the effects, app, temp and backup folders, not the collage or internal effects
     * ones. A RuntimeException from any step is logged and skips the steps after it.
     */
    private static void createDirectories() {
        if (isStorageMounted()) {
            try {
                getEffectsDir();
                getAppDir(autodeskDir);
                getTempDir();
                getBackupDir();
            } catch (RuntimeException e) {
                Logger.log("Try make dirs: " + e.toString());
            }
        }
    }
    
    public static File getAppDir(String appFolder) {
        // Passing null or an empty string gives the default app folder from initDirectories.
        return (appFolder != null && appFolder.length() > 0) ? getOrCreateDir(appFolder) : getOrCreateDir(autodeskDir);
    }

    public static File getTempDir() {
        return getOrCreateDir(tempDir);
    }
    
    public static File getBackupDir() {
        return getOrCreateDir(backupDir);
    }

    /**
     * Unlike getOrCreateDir, this adds an empty .nomedia marker so the media scanner skips the
     * folder, but only when the folder had to be made. A failure to create the marker is printed
     * and ignored.
     */
    public static File getEffectsDir() {
        File dir = new File(effectsDir);
        if (!dir.exists() || !dir.isDirectory()) {
            dir.mkdirs();
            final File noMedia = new File(dir, ".nomedia");
            try {
                noMedia.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return dir;
    }
    
    public static File getInstalledFile(Context context) {
        return new File(context.getFilesDir(), "installed.json");
    }

    public static File getEffectsSubDir(String effectsSubFolder) {
        return getOrCreateDir(getEffectsDir() + "/" + effectsSubFolder);
    }

    public static boolean isStorageMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
    
    /**
     * An existing directory is returned with no mkdirs call. Otherwise mkdirs is tried up to three
     * times, and the IOException thrown after that has only the path as its message.
     */
    public static File ensureDirOrThrow(String dirName) throws IOException {
        File dir = new File(dirName);
        boolean ok = (dir.exists() && dir.isDirectory());
        int i = 3;
        while (!ok && i > 0) {
            ok = dir.mkdirs();
            i--;
        }
        if (!ok)
            throw new IOException(dirName);
        return dir;
    }
    
    /**
     * Tries baseName+ext first. While that name is taken, it tries baseName, an underscore and a
     * 17-digit timestamp to the millisecond, then ext. The timestamp is taken again on each pass,
     * so a clash within the same millisecond loops until the clock moves on.
     */
    public static File createUniqueFile(File dir, String baseName, String ext) throws IOException {
        String fileName = baseName + ext;
        File file = new File(dir, fileName);
        SimpleDateFormat dateFmt = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        while (file.exists()) {
            fileName = baseName + "_" + dateFmt.format(new Date());
            file = new File(dir, fileName + ext);
        }
        // createNewFile returns false if a file with this name appeared between the exists check
        // and this call.
        if (!file.createNewFile()) {
            throw new IOException(file.getAbsolutePath());
        }
        return file;
    }
    
    /** Create the given file, overwriting the existing file if needed */
    public static File createFileReplacing(File dir, String baseName, String ext) throws IOException {
        File file = new File(dir, baseName + ext);
        if (file.exists()) {
            // The result of delete is not checked; if the old file stays, createNewFile below
            // returns false and the IOException is thrown.
            file.delete();
            Logger.log("Delete the existing file " + file + " before creating new"); 
        }
        if (!file.createNewFile()) {
            throw new IOException(file.getAbsolutePath());
        }
        return file;
    }
    
    /**
     * replace chooses between overwriting and a unique name. Each failure reaches the caller as a
     * UserFacingException with a string resource id and its localized text, then a newline and the
     * IOException message, which here is the failing path.
     */
    public static File createFileIn(Context context, String folder, String baseName, String ext, boolean replace) throws UserFacingException {
        
        File dir;
        try {
            dir = StorageUtils.ensureDirOrThrow(folder);
        } catch (IOException e) {
            throw new UserFacingException(com.calridor.Strings.error_mkdir, context.getString(com.calridor.Strings.error_mkdir)
                    + "\n" + e.getLocalizedMessage());
        }
        try {
            if (replace) {
                return StorageUtils.createFileReplacing(dir, baseName, ext);
            } else {
                return StorageUtils.createUniqueFile(dir, baseName, ext);
            }
        } catch (IOException e) {
            throw new UserFacingException(com.calridor.Strings.error_create_file,
                    context.getString(com.calridor.Strings.error_create_file)
                            + "\n" + e.getLocalizedMessage());
        }
        
    }

    /**
     * The mkdirs result is ignored, so the returned File may still not exist; ensureDirOrThrow is
     * the variant that guarantees the folder.
     */
    public static File getOrCreateDir(String dirPath) {
        File dir = new File(dirPath);
        if (!dir.exists() || !dir.isDirectory()) {
            dir.mkdirs();
        }
        return dir;
    }

    public static boolean fileExists(String path) {
        if (path == null)
            return false;
        File file = new File(path);
        return file.exists();
    }

    /**
     * Errors from closing are swallowed, so only open and read errors reach the caller.
     * readStreamInto has already closed the stream through its reader, so this second close is
     * harmless.
     */
    public static String readFile(File file) throws IOException {
        InputStream in = null;
        StringBuilder sb = new StringBuilder();
        try {
            in = new FileInputStream(file);
            readStreamInto(in, sb);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }
        return sb.toString();
    }
    
    
    /**
     * Same flow as readFile, with the stream opened from the app's assets by relative path.
     */
    public static String readAsset(Context context, String path) throws IOException {
        InputStream in = null;
        StringBuilder sb = new StringBuilder();
        
        try {
            in = context.getAssets().open(path);
            readStreamInto(in, sb);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }
        return sb.toString();
    }
    
    /**
     * Line terminators are dropped, so a file with lines "a" and "b" reads as "ab".
     * InputStreamReader without a charset uses the platform default. Closing the reader also
     * closes the given stream.
     */
    private static void readStreamInto(InputStream in, StringBuilder sb) throws IOException {
        BufferedReader r = new BufferedReader(new InputStreamReader(in), 8 * 1024);
        try {
            String line;
            while ((line = r.readLine()) != null) {
                sb.append(line);
            }
        } finally {
            r.close();
        }
    }

    /**
     * FileWriter truncates any existing content and encodes with the platform default charset.
     * Closing the BufferedWriter flushes the buffer to the file.
     */
    public static void writeFile(File file, String json) throws IOException {
        BufferedWriter bw = null;
        try {
            bw = new BufferedWriter(new FileWriter(file), 8 * 1024);
            bw.write(json);
        } finally {
            if (bw != null) {
                bw.close();
            }
        }
    }

    /**
     * Depth-first: each child is removed before its parent. It stops at the first failed delete
     * and returns false, leaving the remaining entries in place.
     */
    public static boolean deleteRecursively(File path) {
        if (path.isDirectory()) {
            for (final File child : path.listFiles()) {
                if (!deleteRecursively(child))
                    return false;
            }
        }
        return path.delete();
    }

    /**
     * Removes only direct children and ignores each result, so non-empty subfolders remain.
     */
    public static void clearDirectory(File dir) {
        if (dir.isDirectory()) {
            for (final File file : dir.listFiles()) {
                file.delete();
            }
        }
    }

    public static void clearTempDir() {
        clearDirectory(getTempDir());
    }

    /**
     * Skips null and empty parts and joins the rest with slashes: ("a", null, "", "b") gives
     * "/a/b" before the leading slash is removed, so the result is "a/b". No usable parts give "".
     */
    public static String joinPath(String... elements) {
        if (elements == null)
            return null;
        StringBuilder sb = new StringBuilder();
        for (String e : elements) {
            if (e == null || e.length() == 0)
                continue;
            sb.append("/").append(e);
        }
        if (sb.length() > 0)
            sb.deleteCharAt(0);
        return sb.toString();
    }
}
