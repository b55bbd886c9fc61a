/*
 * Keeps the excluded folder paths as a JSON array string in shared preferences under one key, read
 * with "[]" as the default so a missing value acts as an empty list. Each method parses the stored
 * string afresh, and both writers rewrite the whole array. JSON errors are logged, and the stored
 * value is then left untouched.
 */
package app.menu;

import android.content.Context;

import com.utility.DebugLog;
import com.utility.SharedPreference;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public abstract class ExcludedFolders {

  /**
   * Appends without checking for an existing entry, so adding the same path twice stores it twice.
   */
  public static void addExcludedFolder(Context context, String folder) {
    if (context == null || folder == null) {
      return;
    }
    String folders = SharedPreference.getString(context, "com.music.player.simpleEXCLUDE_FOLDERS", "[]");
    try {
      JSONArray jsFolder = new JSONArray(folders);
      jsFolder.put(folder);
      SharedPreference.setString(context, "com.music.player.simpleEXCLUDE_FOLDERS", jsFolder.toString());
    } catch (JSONException e) {
      DebugLog.loge(e);
    }
  }

  /**
   * Returns a new list on each call; a null context or a stored string that fails to parse gives
   * an empty list.
   */
  public static List getExcludedFolders(Context context) {
    List<String> folders = new ArrayList<>();
    if (context == null) {
      return folders;
    }
    String settingFolders = SharedPreference.getString(context, "com.music.player.simpleEXCLUDE_FOLDERS", "[]");
    try {
      JSONArray jsFolder = new JSONArray(settingFolders);
      for (int i = 0; i < jsFolder.length(); i++) {
        DebugLog.loge("folder: " + jsFolder.getString(i));
        folders.add(jsFolder.getString(i));
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return folders;
  }

  public static void removeExcludedFolder(Context context, String folder) {
    if (context == null || folder == null) {
      return;
    }
    String folders = SharedPreference.getString(context, "com.music.player.simpleEXCLUDE_FOLDERS", "[]");
    try {
      JSONArray jsFolder = new JSONArray(folders);
      JSONArray jsArray = new JSONArray();
      for (int i = 0; i < jsFolder.length(); i++) {
        // Compares each raw element with equals, so every copy of a matching path is dropped.
        if (!jsFolder.get(i).equals(folder)) {
          jsArray.put(jsFolder.get(i));
        }
      }
      SharedPreference.setString(context, "com.music.player.simpleEXCLUDE_FOLDERS", jsArray.toString());
    } catch (JSONException e) {
      DebugLog.loge(e);
    }
  }
}
