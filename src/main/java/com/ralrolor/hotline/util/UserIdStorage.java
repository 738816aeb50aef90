/*
 * Resolves a per-app user id: first the value in HotlinePreferences, then an id moved over from
 * legacy shared preferences, then the last line of a hidden file in the public external storage
 * directory, and otherwise a new random UUID that is appended to that file. The file name is a
 * hash of the package name and configured app id, so each app id gets its own file. Storage
 * permission checks gate every file access; without permission, reads return an empty string and
 * writes are skipped. When an existing id is recovered from legacy prefs or from the file, a
 * message fetch is started.
 */
package com.ralrolor.hotline.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.util.Log;

import com.ralrolor.hotline.common.HotlinePreferences;
import com.ralrolor.hotline.service.helper.MessageServiceHelper;
import com.ralrolor.hotline.service.message.FetchMessagesRequest;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.UUID;

public class UserIdStorage {

    /**
     * Returns the id file, creating it empty if needed, or null when write permission is missing,
     * external storage is not mounted, or creation fails.
     */
    private static File getUserIdFile(Context context) {
        if (!PermissionUtils.hasWriteStoragePermission(context)) {
            return null;
        }
        if (isExternalStorageMounted()) {
            File file = new File(getExternalStorageDir(), "." + getUserIdFileName(context));
            try {
                // createNewFile returns false when the file already exists, so the exists check
                // below separates that case from a failed creation.
                if  (file.createNewFile())
                    return file;
                if (!file.exists())
                    return null;
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
            return file;
        } else {
            return null;
        }
    }

    private static boolean isExternalStorageMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * Appends the text followed by a line separator, so each call adds one line that readFile can
     * take as the newest id; nothing is written when getUserIdFile returns null, and I/O errors
     * are only printed.
     */
    public static void appendLine(Context context, String line) {
        File file = getUserIdFile(context);
        FileOutputStream fos = null;
        if (file != null)
            try {
                fos = new FileOutputStream(file, true);
                fos.write(line.getBytes("UTF-8"));
                // The id bytes are written as UTF-8 directly to the stream, while the separator
                // goes through a writer that uses the platform default charset.
                OutputStreamWriter outputWriter=new OutputStreamWriter(fos);
                outputWriter.append(System.getProperty("line.separator"));
                outputWriter.flush();
                outputWriter.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (fos != null)
                        fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
    }

    /**
     * Returns only the last line of the file at the given path, or an empty string when read
     * permission is missing, the file is absent or empty, or reading fails; for lines "a" and "b"
     * it returns "b".
     */
    public static String readFile(Context context, String fileName) {
        String ret = "";
        if (!PermissionUtils.hasReadStoragePermission(context)) {
            return ret;
        }
        FileInputStream inputStream = null;
        try {
            inputStream = new FileInputStream(fileName);
            if (inputStream != null) {
                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream,"UTF-8"));
                String receiveString = "";
                StringBuilder stringBuilder = new StringBuilder();
                // Ids are appended a line each, so the last line holds the latest one.
                while ((receiveString = reader.readLine()) != null) {
                    // Since appendLine ends every id with a separator, readLine yields no empty
                    // trailing line, so the final id survives the loop.
                    stringBuilder.setLength(0);
                    stringBuilder.append(receiveString);
                }
                ret = stringBuilder.toString();
            }
        }
        catch (FileNotFoundException e) {
            Log.e("login activity", "File not found: " + e.toString());
        } catch (IOException e) {
            Log.e("login activity", "Can not read file: " + e.toString());
        } finally {
            try {
                if (inputStream != null)
                    inputStream.close();
            } catch (IOException e) {
                Log.e("login activity", "Can not close file: " + e.toString());
            }
        }

        return ret;
    }


    /**
     * Ids recovered from the file or newly generated are returned without being stored in the
     * config here.
     */
    public static String getUserId(Context context) {
        HotlinePreferences config = HotlinePreferences.getInstance(context);

        // Short-circuiting means migration runs only when the config id is blank; a successful
        // migration writes the id into the config, so the read below picks it up.
        if(StringUtils.isBlank(config.getUserId()) && migrateLegacyPrefs(context)) {
            MessageServiceHelper.fetchMessages(context, new FetchMessagesRequest());
        }

        String stored = config.getUserId();

        if(!StringUtils.isBlank(stored))
            return stored;

        // Fall back to the id kept in the hidden file on external storage, or create a new one
        File userIdFile;
        String content;
        // The null test always passes because a constructor never returns null; isFile and canRead
        // decide the branch.
        if((userIdFile = new File(getExternalStorageDir() + "/." + getUserIdFileName(context))) != null &&
                userIdFile.isFile() &&
                userIdFile.canRead()) {
            content = readFile(context, getExternalStorageDir() + "/." + getUserIdFileName(context));
            if(!StringUtils.isBlank(content)) {
                MessageServiceHelper.fetchMessages(context, new FetchMessagesRequest());
            } else {
                // A readable but empty file gets a fresh UUID appended, which becomes its last
                // line.
                content = UUID.randomUUID().toString();
                appendLine(context, content);
            }
        } else {
            // When the file cannot be created, for lack of permission or storage, this id is not
            // persisted and a later call generates another.
            content = UUID.randomUUID().toString();
            appendLine(context, content);
        }
        return content;
    }

    private static File getExternalStorageDir() {
        return Environment.getExternalStoragePublicDirectory("");
    }

    /**
     * The name hashes "package_appId"; callers add a leading dot, which hides the file on
     * Unix-style listings.
     */
    private static String getUserIdFileName(Context context) {
        HotlinePreferences config = HotlinePreferences.getInstance(context);
        return HashUtil.hash(context.getPackageName() + "_" + config.getAppId());
    }

    /**
     * Removes the user id file from external storage.
     */
    public static void deleteUserIdFile(Context context){
        // Without write permission nothing happens; the outcome of the delete is only printed to
        // standard output.
        if (!PermissionUtils.hasWriteStoragePermission(context)) {
            return;
        }
        File file = new File(getExternalStorageDir() + "/." + getUserIdFileName(context));
        if (file.exists()) {
            if (file.delete()) {
                System.out.println("file Deleted :" + getExternalStorageDir() + "/." + getUserIdFileName(context));
            } else {
                System.out.println("file not Deleted :" + getExternalStorageDir() + "/." + getUserIdFileName(context));
            }
        }

    }

    /**
     * Moves a user id found in legacy shared preferences into the current config, clears those
     * preferences and writes the id to the user id file.
     *
     * @param context
     * @return whether any user id was migrated
     */
    private static boolean migrateLegacyPrefs(Context context) {
        boolean migrated = false;
        // Legacy preference files are found by listing the shared_prefs directory, the parent of
        // getFilesDir.
        String dir = context.getFilesDir().getParentFile().getAbsolutePath() + "/shared_prefs";
        File f = new File(dir);
        String prefsPrefix = "com.tordemex.konotor";
        SharedPreferences prefs;
        if(f != null) {
            String[] prefFiles = f.list();
            if(prefFiles != null) {
                for(String file : prefFiles) {
                    // If several matching files hold a non-blank id, each overwrites the config id
                    // in turn, so the last one listed wins, and each is appended to the id file.
                    if(file.startsWith(prefsPrefix)) {
                        //remove .xml
                        prefs = context.getSharedPreferences(file.substring(0,file.lastIndexOf(".")), Context.MODE_PRIVATE);
                        String userId = prefs.getString("k_user_id", "");
                        if(!StringUtils.isBlank(userId)) {
                            HotlinePreferences.getInstance(context).setUserId(userId);
                            // commit clears the legacy prefs synchronously, so a later call will
                            // not migrate the same id again.
                            prefs.edit().clear().commit();
                            appendLine(context, userId);
                            migrated = true;
                        }
                    }
                }
            }
        }
        return migrated;
    }

}
