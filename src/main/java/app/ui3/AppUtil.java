/*
 * Provides static helpers for the music player's screens, playback service and home-screen
 * widgets. They cover Glide image loading with placeholders, per-song custom lyric and cover files
 * under the app's files directory, toasts, share and ringtone intents, permission and API-level
 * checks, and ad pacing stored in SharedPreferences. The file helpers share fixed paths: lyrics go
 * in files/custom_lyric/<cursorId>, covers in files/custom_cover/<cursorId>, and one
 * cache/temp_cover.tmp is written elsewhere and then moved by saveCustomCover. Each pacing check
 * reads a timestamp from its own preference file, which the matching save or set method writes.
 * Many helpers read BaseApplication.instance, so the application object must exist before they are
 * called.
 */
package app.ui3;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.GradientDrawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Parcel;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import app.artwork.ArtworkSource;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.signature.MediaStoreSignature;
import config.AdsConfig;
import config.AppConfig;
import files.FileUtils;

import com.music.player.simple.BaseApplication;
import com.music.player.simple.R;
import com.music.player.simple.data.models.Song;
import com.music.player.simple.pservices.PlayMusicService;
import com.music.player.simple.pservices.appwidgets.Widget4x1CardReceiver;
import com.music.player.simple.pservices.appwidgets.Widget4x1ClassicReceiver;
import com.music.player.simple.pservices.appwidgets.Widget4x2Receiver;
import com.music.player.simple.pservices.appwidgets.Widget4x5Receiver;
import com.music.player.simple.pservices.appwidgets.Widget5x1Receiver;
import com.music.player.simple.pservices.appwidgets.Widget5x2Receiver;
import com.music.player.simple.pservices.appwidgets.Widget5x5Receiver;
import com.utility.DebugLog;
import com.utility.UtilsLib;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Declared abstract and holding only static methods, so it cannot be instantiated directly and is
 * used as a namespace.
 */
public abstract class AppUtil {
	/**
	 * Checks the same files/custom_theme/custom_theme file whose path getCustomThemePath returns,
	 * so a theme counts as present only once that exact file has been written.
	 */
	public static boolean hasCustomTheme() {
		File fileAlbumImagesDir = new File(BaseApplication.instance.getFilesDir(),
				"custom_theme");
		File customThemeFile = new File(fileAlbumImagesDir, "custom_theme");
		return customThemeFile.exists();
	}
	/**
	 * Devices below API 23 have no battery optimization to exempt from, so they report true and
	 * callers never prompt there.
	 */
	public static boolean isBatteryOptimizationIgnored(Context context){
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			String packageName = context.getPackageName();
			PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
			return pm.isIgnoringBatteryOptimizations(packageName);
		} 
		return true;
	}

    public static boolean isRtl(Context context) {
        return context.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }
	/**
	 * Runs from the battery dialog's positive button and opens the system exemption prompt only
	 * while the package is still optimized, so a second tap after granting does nothing. The
	 * dialog and action arguments exist to match the button callback's shape.
	 */
	@TargetApi(Build.VERSION_CODES.M)
	private static void requestIgnoreBatteryOptimizations(Context context,
			@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			Intent intent = new Intent();
			String packageName = context.getPackageName();
			PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
			if (!pm.isIgnoringBatteryOptimizations(packageName)) {
				intent.setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
				intent.setData(Uri.parse("package:" + packageName));
				try {
					// Some devices have no activity for this settings action; the exception is
					// logged rather than crashing the dialog callback.
					context.startActivity(intent);
				} catch (Exception e) {
		            Log.d("musiceasy", e.getMessage(), e);
				}
			}
		}
	}
	/**
	 * DiskCacheStrategy.NONE keeps decoded images out of Glide's disk cache, while the memory
	 * cache still applies. The same resource serves as placeholder and error image, so a failed
	 * load looks like the default artwork. Any exception from Glide.with, for example on a context
	 * Glide rejects, is only logged.
	 */
	public static void loadImage(Context context, String artworkPath, int defaultArtwork, ImageView imgView) {
		try {
			ArtworkSource artworkSource = new ArtworkSource(artworkPath);
			Glide.with(context)
					.load(artworkSource)
					.diskCacheStrategy(DiskCacheStrategy.NONE)
					.placeholder(defaultArtwork)
					.error(defaultArtwork)
					.dontAnimate()
					.into(imgView);
		} catch (Exception e) {
			DebugLog.loge(e);
		}
	}
	public static void loadPlaceholderImage(Context context, String artworkPath, ImageView imgView) {
		loadImage ( context,  artworkPath,  R.drawable.ic_placeholder2,  imgView);
	}

	/**
	 * The signature uses the file's last-modified time, so overwriting the artwork file changes
	 * the cache key and forces a reload instead of showing the old memory-cached image. A missing
	 * file has lastModified 0, which gives a fixed key.
	 */
	public static void loadFileImage(Context context, String artworkPath, int defaultArtwork, ImageView imgView) {
		try {
			File file = new File(artworkPath);
			ArtworkSource artworkSource = new ArtworkSource(artworkPath);
			Glide.with(context)
					.load(artworkSource)
					.diskCacheStrategy(DiskCacheStrategy.NONE)
					.placeholder(defaultArtwork)
					.error(defaultArtwork)
					.animate(android.R.anim.fade_in)
					.signature(new MediaStoreSignature("", file.lastModified(), 0))
					.into(imgView);
		} catch (Exception e) {
			DebugLog.loge(e);
		}
	}
	
	/**
	 * Same cache invalidation by last-modified time as loadFileImage, but the raw path string is
	 * handed to Glide and no fade-in is applied.
	 */
	public static void loadFileImageWithSignature(Context context, String artworkPath, int defaultArtwork, ImageView imgView) {
		try {
			File file = new File(artworkPath);
			Glide.with(context)
					.load(artworkPath)
					.diskCacheStrategy(DiskCacheStrategy.NONE)
					.placeholder(defaultArtwork)
					.error(defaultArtwork)
					.dontAnimate()
					.signature(new MediaStoreSignature("", file.lastModified(), 0))
					.into(imgView);
		} catch (Exception e) {
			DebugLog.loge(e);
		}
	}

	public static void loadFileImageDefault(Context context, String artworkPath, ImageView imgView) {
		loadFileImageWithSignature ( context,  artworkPath,  R.drawable.ic_placeholder2,  imgView);
	}
	public static void loadUrlImage(Context context, String artworkUrl, int defaultArtwork, ImageView imgView) {
		try {
			Glide.with(context)
					.load(artworkUrl)
					.diskCacheStrategy(DiskCacheStrategy.NONE)
					.placeholder(defaultArtwork)
					.error(defaultArtwork)
					.dontAnimate()
					.into(imgView);
		} catch (Exception e) {
			DebugLog.loge(e);
		}
	}
	/**
	 * The signature is built from File(artworkPath).lastModified, which is 0 whenever the string
	 * does not name an existing local file, so the key then stays constant.
	 */
	public static void loadUrlImageWithSignature(Context context, String artworkPath, int defaultArtwork, ImageView imgView) {
		try {
			File file = new File(artworkPath);
			Glide.with(context)
					.load(artworkPath)
					.diskCacheStrategy(DiskCacheStrategy.NONE)
					.placeholder(defaultArtwork)
					.error(defaultArtwork)
					.animate(android.R.anim.fade_in)
					.signature(new MediaStoreSignature("", file.lastModified(), 0))
					.into(imgView);
		} catch (Exception e) {
			DebugLog.loge(e);
		}
	}

	/**
	 * Accepts any model Glide can load, and center-crops into the view. A null model or context
	 * returns at once without touching the view, so the old image stays. Unlike the other loaders,
	 * this one has no try/catch, so exceptions reach the caller.
	 */
	public static void loadImageModel(Context context, Object artworkUrl, int defaultArtwork, ImageView imgView) {
		if (artworkUrl==null || context==null){
			return ;
		}
		Glide.with(context).load(artworkUrl)
				.error(defaultArtwork)
				.placeholder(defaultArtwork)
				.dontAnimate()
				.centerCrop()
				.into(imgView);
	}

	public static boolean isAndroid13WithoutImagePermission(Context context) {
		// Uses == rather than >=, so it is true only on API 33 itself and never on later releases.
		return Build.VERSION.SDK_INT == Build.VERSION_CODES.TIRAMISU && !hasImagesPermission(context);
	}

	/**
	 * Pairs with writeBoolean, which stores 1 or 0; any other stored int reads as false. Both
	 * sides must read and write in the same order for the Parcel to stay aligned.
	 */
	public static boolean readBoolean(Parcel in){
		return in.readInt() == 1;
	}
	public static void writeBoolean(Parcel out, boolean toWrite){
		out.writeInt(toWrite?1:0);
	}
	
    /**
     * Returns "" for every failure case: missing file, an empty file, a file over 1,000,000 bytes,
     * or an I/O error. The length is cast to int only after the size limit keeps it in range.
     */
    public static String readCustomLyric(long cursorId) {
		File fileAlbumImagesDir = new File(BaseApplication.instance.getFilesDir(),
				"custom_lyric");
		File lyricFile = new File(fileAlbumImagesDir, cursorId + "");
		FileInputStream inputStream = null;
		try {
			inputStream = new FileInputStream(lyricFile);
			int fileLength = (int) lyricFile.length();
			if (fileLength <= 0 || fileLength > 1000000) {
				return "";
			}
			byte[] buffer = new byte[fileLength];
			// A single read call fills at most the buffer, and only the bytes it actually returned
			// are decoded as UTF-8.
			int totalRead = inputStream.read(buffer);
			if (totalRead <= 0){
				return "";
			}
			if (totalRead > buffer.length) {
				totalRead = buffer.length;
			}
			return new String(buffer, 0, totalRead, "UTF-8");
		} catch (Exception ignored) {
		} finally {
			// Closing in finally releases the stream on the early "" returns as well as on
			// success.
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (Exception ignored) {}
			}
		}
		return "";
    }
	
    /**
     * Sends an explicit ACTION_APPWIDGET_UPDATE broadcast to each of the seven widget receivers,
     * carrying only the ids that provider currently has placed. A provider with no placed widgets
     * gets no broadcast. Everything sits in one try, so an exception for one provider skips all
     * providers after it.
     */
    @SuppressWarnings("rawtypes")
	public static void updateAllWidgets(Context context) {
        try {
			DebugLog.loge("");
            // 4x5
            Intent intent = new Intent(context, Widget4x5Receiver.class);
            Class currentWidget = Widget4x5Receiver.class;
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            ComponentName componentName = new ComponentName(context, currentWidget);
            int[] ids = appWidgetManager.getAppWidgetIds(componentName);
            if (ids != null && ids.length > 0) {
                intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
                intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
                context.sendBroadcast(intent);
            }
            
		    // 4x2
	        currentWidget = Widget4x2Receiver.class;
            appWidgetManager = AppWidgetManager.getInstance(context);
	        componentName = new ComponentName(context, currentWidget);
	        ids = appWidgetManager.getAppWidgetIds(componentName);
	        if (ids != null && ids.length > 0){
	        	intent = new Intent(context, currentWidget);
	        	intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
	        	intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
	        	context.sendBroadcast(intent);
	        }
            
	        // 4x1 Card
	        currentWidget = Widget4x1CardReceiver.class;
	        appWidgetManager = AppWidgetManager.getInstance(context);
	        componentName = new ComponentName(context, currentWidget);
	        ids = appWidgetManager.getAppWidgetIds(componentName);
	        if (ids != null && ids.length > 0){
	        	intent = new Intent(context, currentWidget);
	        	intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
	        	intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
	        	context.sendBroadcast(intent);
	        }
	        
	        // 4x1 Classic
	        currentWidget = Widget4x1ClassicReceiver.class;
	        appWidgetManager = AppWidgetManager.getInstance(context);
	        componentName = new ComponentName(context, currentWidget);
	        ids = appWidgetManager.getAppWidgetIds(componentName);
	        if (ids != null && ids.length > 0){
	        	intent = new Intent(context, currentWidget);
	        	intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
	        	intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
	        	context.sendBroadcast(intent);
	        }
	        
	        // 5x1
	        currentWidget = Widget5x1Receiver.class;
            appWidgetManager = AppWidgetManager.getInstance(context);
	        componentName = new ComponentName(context, currentWidget);
	        ids = appWidgetManager.getAppWidgetIds(componentName);
	        if (ids != null && ids.length > 0){
	        	intent = new Intent(context, currentWidget);
	        	intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
	        	intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
	        	context.sendBroadcast(intent);
	        }
	        
	        // 5x2
	        currentWidget = Widget5x2Receiver.class;
            appWidgetManager = AppWidgetManager.getInstance(context);
	        componentName = new ComponentName(context, currentWidget);
	        ids = appWidgetManager.getAppWidgetIds(componentName);
	        if (ids != null && ids.length > 0){
	        	intent = new Intent(context, currentWidget);
	        	intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
	        	intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
	        	context.sendBroadcast(intent);
	        }
	        // 5x5
	        currentWidget = Widget5x5Receiver.class;
            appWidgetManager = AppWidgetManager.getInstance(context);
	        componentName = new ComponentName(context, currentWidget);
	        ids = appWidgetManager.getAppWidgetIds(componentName);
	        if (ids != null && ids.length > 0){
	        	intent = new Intent(context, currentWidget);
	        	intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
	        	intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
	        	context.sendBroadcast(intent);
	        }
        } catch (Exception e) {
			DebugLog.loge(e);
		}
    }
    
	/**
	 * The literal 4 is Context.RECEIVER_NOT_EXPORTED, so the receiver only hears broadcasts from
	 * this app on API 34+. Android 14 can reject a runtime registration that lacks an exported or
	 * not-exported flag, so the older two-argument call is used only below 34.
	 */
	public static void registerReceiverCompat(Context context, BroadcastReceiver receiver, IntentFilter intentFilter) {
		if (Build.VERSION.SDK_INT < 34 /* Build.VERSION_CODES.UPSIDE_DOWN_CAKE */) {
			context.registerReceiver(receiver, intentFilter);
		} else {
			context.registerReceiver(receiver, intentFilter, 4 /* Context.RECEIVER_NOT_EXPORTED */);
		}
	}


	/**
	 * Only an Activity can start an activity for a result, so other contexts return silently. The
	 * result comes back to that activity's onActivityResult with request code 10.
	 */
	public static void requestWriteSettings(Context context) {
		if (!(context instanceof Activity)) {
			return;
		}
		Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
		intent.setData(Uri.parse("package:" + context.getPackageName()));
		((Activity) context).startActivityForResult(intent, 10);
	}
    
    /**
     * Moves the shared temp cover from the cache directory to files/custom_cover/<cursorId>, so
     * the temp file must already hold the new image. The existing cover is deleted first, so if
     * the rename then fails the song has no custom cover and false is returned.
     */
    public static boolean saveCustomCover(Context context, Song song) {
		boolean result = false;
		int cursorId = song.getCursorId();
		File fileAlbumImagesDir = new File(context.getFilesDir(), "custom_cover");
		fileAlbumImagesDir.mkdir();
		File coverTemp = getTempCoverFile();
		File coverFile = new File(fileAlbumImagesDir, cursorId + "");
		coverFile.delete();
		result = coverTemp.renameTo(coverFile);
		return result;
    }
    
    /**
     * Writes the lyric as UTF-8 to files/custom_lyric/<cursorId>, replacing any earlier file;
     * readCustomLyric and hasCustomLyric read the same path. A null text is stored as an empty
     * file, which readCustomLyric later reports as "". Returns false if opening or writing the
     * file throws.
     */
    public static boolean saveCustomLyric(long cursorId, String lyricText) {
    	boolean result = false;
		File fileAlbumImagesDir = new File(BaseApplication.instance.getFilesDir(),
				"custom_lyric");
		File lyricFile = new File(fileAlbumImagesDir, cursorId + "");
		// The directory must exist before FileOutputStream can create the file; mkdir simply
		// returns false when it is already there.
		fileAlbumImagesDir.mkdir();
		FileOutputStream fileOutput = null;
		
		if (null == lyricText) {
			lyricText = "";
		}
		try {
			fileOutput = new FileOutputStream(lyricFile);
			fileOutput.write(lyricText.getBytes("UTF-8"));
			result = true;
		} catch (Exception e) {
			result = false;
		} finally {
			if (fileOutput != null) {
				try {
					fileOutput.close();
				} catch (Exception ignored) {
				}
			}
		}
		return result;
    }
    
	/**
	 * Stores the timestamp that shouldShowBanner measures its interval from, in a preference file
	 * used only for that key.
	 */
	public static void saveBannerShowTime(Context context, long time) {
		SharedPreferences prefs = context.getSharedPreferences(
				"MEDPLAYERBANNER_SHOW_TIME", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putLong("MEDPLAYERBANNER_SHOW_TIME", time);
		editor.apply();
	}
	
	/**
	 * setPackage limits delivery to this app's own components. The message travels as a string
	 * resource id, not as text, so the receiver resolves it itself.
	 */
	public static void sendShowToastBroadcast(Context context, int messageResId){
		if (context != null){
			Intent intent = new Intent();
			intent.setAction("com.music.player.simple.SHOW_TOAST");
			intent.putExtra("BROADCAST_PARAM_RSID", messageResId);
			intent.setPackage("com.music.player.simple");
			context.sendBroadcast(intent);
		}
	}
	
    /**
     * Reuses the MediaStore row that FileUtils.findContentUri finds for the song's file path and
     * inserts a new row only if none is found, so the values are used only for that insert.
     * Setting the default ringtone needs the WRITE_SETTINGS grant checked by canWriteSettings; a
     * SecurityException lands in the catch and shows the failure toast.
     */
    public static void setAsRingtone(Context context, Song song) {
	    try {
	    	ContentResolver resolver = context.getContentResolver();
	        ContentValues values = new ContentValues();
	        values.put(MediaStore.MediaColumns.DATA, song.getData());
	        values.put(MediaStore.MediaColumns.TITLE, song.getTitle());
	        values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*");
	        values.put(MediaStore.Audio.AudioColumns.ARTIST, song.getArtistName());
	        values.put(MediaStore.Audio.AudioColumns.DURATION, song.getDuration());
	        values.put(MediaStore.Audio.AudioColumns.IS_RINGTONE, true);
	        values.put(MediaStore.Audio.AudioColumns.IS_NOTIFICATION, false);
	        values.put(MediaStore.Audio.AudioColumns.IS_ALARM, false);
	        values.put(MediaStore.Audio.AudioColumns.IS_MUSIC, true);

			Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;

			Uri newUri = FileUtils.findContentUri(context, uri, song.getData());

			if (newUri == null) {
				newUri = resolver.insert(uri, values);
			}
			if (newUri != null) {

				RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE, newUri);
				showToast(context, "[" + song.getTitle() + "] " + context.getString(R.string.msg_set_as_ringtone));
			} else {
				showToast(context, context.getString(R.string.msg_set_as_ringtone_failed));
			}
	    } catch (Exception e) {
	    	showToast(context, context.getString(R.string.msg_set_as_ringtone_failed));
	    }
    }
    
    /**
     * Shares through the FileProvider authority and grants read access to the receiving app.
     * FileProvider.getUriForFile throws for a file outside its configured paths; the fallback then
     * sends the raw path as a Uri without a grant flag.
     */
    public static void shareSong(Context context, Song song) {
		try {
	        Intent shareIntent = new Intent(Intent.ACTION_SEND);
	        shareIntent.setType("audio/*");
			Uri uri = FileProvider.getUriForFile(
					context, "com.music.player.simple.provider",
					new File(song.getData()));
			shareIntent.addFlags ( Intent.FLAG_GRANT_READ_URI_PERMISSION );
	        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
	        context.startActivity(Intent.createChooser(shareIntent, context.getString(R.string.settings_share)));
		} catch (Exception e) {
			e.printStackTrace();
			try {
				Intent shareIntent = new Intent(Intent.ACTION_SEND);
				shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(song.data));
				shareIntent.setType("audio/*");
				context.startActivity(Intent.createChooser(shareIntent, context.getString(R.string.settings_share)));
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}
    }

    /**
     * Builds one Uri per song; a single song whose file the provider cannot map sends the whole
     * list down the fallback, which parses every raw path. An empty list still opens the chooser
     * with no streams.
     */
    public static void shareSongs(Context context, List<Song> songs) {
		try {
	        Intent shareIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
	        shareIntent.setType("audio/*");
	        ArrayList<Uri> uris = new ArrayList<>();
	        for (Song song : songs){
				uris.add(FileProvider.getUriForFile(
						context, "com.music.player.simple.provider",
						new File(song.getData())));
	        }
			shareIntent.addFlags ( Intent.FLAG_GRANT_READ_URI_PERMISSION );
	        shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
	        context.startActivity(Intent.createChooser(shareIntent, context.getString(R.string.settings_share)));
		} catch (Exception e) {
			e.printStackTrace();
			try {
				Intent shareIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
				shareIntent.setType("audio/*");
				ArrayList<Uri> uris = new ArrayList<>();
				for (Song song : songs){
					uris.add(Uri.parse(song.getData()));
				}
				shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
				context.startActivity(Intent.createChooser(shareIntent, context.getString(R.string.settings_share)));
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}
    }
    
    /**
     * The dialog cannot be dismissed by tapping outside, so the user must pick cancel or grant;
     * grant leads to requestIgnoreBatteryOptimizations. Builder or show failures, such as a
     * finished activity, are logged.
     */
    public static void showBatteryDialog(final Context context) {
		try {
			new MaterialDialog.Builder(context)
			.title(R.string.dlg_battery_title)
			.content(R.string.dlg_battery_msg)
			.canceledOnTouchOutside(false)
			.negativeText(context.getString(R.string.msg_cancel))
			.positiveText(context.getString(R.string.lbl_grant))
			.onPositive((dialogInterface, dialogAction) -> requestIgnoreBatteryOptimizations(context, dialogInterface, dialogAction)).build().show();
		} catch (Exception e) {
            Log.d("musiceasy", e.getMessage(), e);
		}
    }

	/**
	 * With no stored time, the current time is stored first, so the very first call returns false
	 * and the banner waits one full interval. Example in normal mode: stored at t, a call at t
	 * plus 30 minutes returns false and one at t plus 61 minutes returns true.
	 */
	public static boolean shouldShowBanner(Context ctx){
		boolean result = true;
		SharedPreferences prefs = ctx.getSharedPreferences(
				"MEDPLAYERBANNER_SHOW_TIME", Context.MODE_PRIVATE);
		long lastBannerShowTime = prefs.getLong("MEDPLAYERBANNER_SHOW_TIME", 0);
		if (lastBannerShowTime <=0){
			lastBannerShowTime = System.currentTimeMillis();
			saveBannerShowTime(ctx, lastBannerShowTime);
		}
		// one minute in test mode, otherwise one hour
		if (AppConfig.TEST_MODE) {
			result = (System.currentTimeMillis() - lastBannerShowTime > 60000L);
		} else {
			result = (System.currentTimeMillis() - lastBannerShowTime > 3600000L);
		}
		return result;
	}
	/**
	 * Interstitials are paced like the player banner: at most one an hour (a minute in test mode).
	 */
	public static boolean canLoadInterstitial(Context ctx){
		// With nothing stored the time reads as 0, so the first check passes at once, unlike
		// shouldShowBanner. It stays open until setLastInterstitialTime records a new show time.
		long lastShowTime = ctx.getSharedPreferences("INTERSTITIAL_SHOW_TIME", Context.MODE_PRIVATE)
				.getLong("INTERSTITIAL_SHOW_TIME", 0);
		long interval = AppConfig.TEST_MODE ? 60000L : 3600000L;
		return System.currentTimeMillis() - lastShowTime > interval;
	}

	/**
	 * Writes the time that canLoadInterstitial subtracts from now; callers pass the moment an
	 * interstitial was shown.
	 */
	public static void setLastInterstitialTime(Context context, long time) {
		context.getSharedPreferences("INTERSTITIAL_SHOW_TIME", Context.MODE_PRIVATE).edit()
				.putLong("INTERSTITIAL_SHOW_TIME", time).apply();
	}

	/**
	 * Without the audio permission it is asked for at once in onCreate; otherwise on the first
	 * resume, which then only starts the scan.
	 */
	public static boolean shouldRequestPermissionEarly(Context context) {
		// Depends only on hasAudioPermission, so below API 23 it always returns false.
		return !hasAudioPermission(context);
	}

	/**
	 * Shows for Toast.LENGTH_LONG, centered and shifted 230 pixels down. An empty message or a
	 * finishing or destroyed context shows nothing.
	 */
	public static void showShortToast(Context context,String message){
		if (context== null){
			return;
		}
		if (!message.isEmpty() && isContextAlive(context)) {
			Toast toast = Toast.makeText(context, message, Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, 0, 230);
			toast.show();
		}
	}

	/**
	 * Only checks that the file exists, so a lyric saved as empty text still counts as present
	 * while readCustomLyric returns "".
	 */
	public static boolean hasCustomLyric(long cursorId) {
		File fileAlbumImagesDir = new File(BaseApplication.instance.getFilesDir(),
				"custom_lyric");
		File lyricFile = new File(fileAlbumImagesDir, cursorId + "");
		return lyricFile.exists();
	}
	/**
	 * Showing forces the keyboard and marks the window's soft input as visible. Hiding needs a
	 * focused view for the window token; without one only the window mode changes, to always
	 * hidden. A null activity does nothing.
	 */
	public static void toggleKeyboard(Activity activity, boolean show){
		if (activity != null){
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			if (show) {
				imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
				imm.showSoftInput(activity.getCurrentFocus(), InputMethodManager.SHOW_FORCED);
				activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
			} else {
				if (activity.getCurrentFocus() != null) {
					imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
				}
				activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			}
		}
	}
    
    /**
     * Below API 23 the WRITE_SETTINGS permission is granted at install, so the runtime check is
     * skipped and true is returned.
     */
    public static boolean canWriteSettings(Context context) {
    	boolean result = false;
    	if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
    		result = true;
    	} else {
    		result = (Settings.System.canWrite(context));
    	}
		return result;
    }

	/**
	 * Resolves the string through the context returned by AdsConfig.localizedContext rather than
	 * the given context, then reuses showToast's checks and placement.
	 */
	public static void showToastResId(Context context,int messageResId){
		if (context== null){
			return;
		}
		showToast(context,AdsConfig.localizedContext(context).getString(messageResId));
	}
    
    /**
     * Uses the same path getCustomCoverFile builds; a missing file makes delete return false, and
     * that result is ignored.
     */
    public static void deleteCustomCover(Context context, Song song) {
		File coverFile = AppUtil.getCustomCoverFile(context, song.getCursorId());
		coverFile.delete();
    }
    
	/**
	 * Shows a short toast at the bottom, lifted 80 dp so it sits above bottom UI. A null context,
	 * an empty message or a context that isContextAlive rejects shows nothing.
	 */
	public static void showToast(Context context,String message){
		if (context== null){
			return;
		}
		if (!message.isEmpty() && isContextAlive(context)) {
			Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.BOTTOM, 0, UtilsLib.convertDPtoPixel(context, 80));
			toast.show();
		}
	}
    
    /**
     * Under an hour it gives mm:ss, otherwise hh:mm:ss, and the exact value 9999999 maps to
     * "--:--". Anything under one second, negatives included, gives "00:00". Example: 125000 ms is
     * 2 minutes and 5 seconds, "02:05"; 3725000 ms is 1 hour with 125000 ms left, "01:02:05".
     */
    public static String formatDuration(long duration) {
    	String result = "0";
    	try {
    		if (duration == 9999999) {
    			result = "--:--";
    		}
    		else if (duration < 1000) {
    			result = "00:00";
    		}
	    	else if (duration < 3600000) {
	 		    long minutes = TimeUnit.MILLISECONDS.toMinutes(duration);
			       // Seconds are the total seconds minus the whole minutes already counted, so
			       // 125000 ms gives 125 - 120 = 5.
			       long seconds = TimeUnit.MILLISECONDS.toSeconds(duration) - TimeUnit.MINUTES.toSeconds(minutes);
			       result = String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds);
	    	} else {
	    	    long hours = TimeUnit.MILLISECONDS.toHours(duration);
	  		    long minutes = TimeUnit.MILLISECONDS.toMinutes(duration - TimeUnit.HOURS.toMillis(hours));
	  		    long seconds = TimeUnit.MILLISECONDS.toSeconds(duration - TimeUnit.HOURS.toMillis(hours) 
	  		    		- TimeUnit.MINUTES.toMillis(minutes));
	  		    result = String.format(Locale.getDefault(), "%02d:%02d:%02d", hours, 
	  		    				minutes, seconds);
	    	}
    	} catch (Exception e) {
    		result = "0";
    	}
 	   return result;
    }
    
    public static void pickImage(Activity activity, int requestCode){
    	final String actionPickExternal=Intent.ACTION_PICK;
    	final Uri dataExternal=MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    	
	    Intent intentPickImage=new Intent(actionPickExternal,dataExternal);
	    try {
	    	activity.startActivityForResult(intentPickImage,requestCode);
	    } catch(Exception ignored) {	
	    	intentPickImage=new Intent(Intent.ACTION_GET_CONTENT);
	    	intentPickImage.setType("image/*");
	        Intent intent=Intent.createChooser(intentPickImage,activity.getString(R.string.select_photo));
	        try {
	        	activity.startActivityForResult(intent,requestCode);
	        } catch(Exception e2) {    
	        	showToastResId(activity,R.string.choose_img_no_app);	    
	        }
	    }
    }
    /**
     * The gradient runs from the top-left corner to the bottom-right corner with square corners.
     */
    public static GradientDrawable createGradientDrawable(Context context, int startColor, int endColor) {
        int[] colors = new int[2];
        colors[0] = startColor;
        colors[1] = endColor;
        GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TL_BR, colors);
		gd.setCornerRadius(0);
        return gd;
    }

	/**
	 * Capitalizes the first character and any character after a space, apostrophe, hyphen or
	 * slash, and lowercases all others. Example: "hELLO o'neil-smith" becomes "Hello
	 * O'Neil-Smith". An empty string returns "".
	 */
	public static String toTitleCase(String str) {
		StringBuilder builder = new StringBuilder();
		boolean cap = true;
		for (char c : str.toCharArray()) {
			c = cap ? Character.toUpperCase(c) : Character.toLowerCase(c);
			builder.append(c);
			// The test uses the character just appended, so a separator itself decides the case of
			// the character after it.
			cap = " '-/".indexOf(c) >= 0;
		}
		return builder.toString();
	}

	public static int resolveThemeAttr(Context context, int attrId) {
		return resolveThemeAttrData(context.getTheme(), attrId);
	}
	/**
	 * Reference resolution is on, so an attribute that points at another resource yields the final
	 * value; data holds a color or int value.
	 */
	public static int resolveThemeAttrData(Resources.Theme theme, int attrId) {
		TypedValue typedValue = new TypedValue();
		theme.resolveAttribute(attrId, typedValue, true);
		return typedValue.data;
	}

	public static int resolveThemeAttrResourceId(Context context, int attrId) {
		return resolveThemeAttrResourceIdFromTheme(context.getTheme(), attrId);
	}
	/**
	 * Returns the resource id behind the attribute rather than its raw data, for attributes that
	 * name a drawable, color or style resource.
	 */
	public static int resolveThemeAttrResourceIdFromTheme(Resources.Theme theme, int attrId) {
		TypedValue typedValue = new TypedValue();
		theme.resolveAttribute(attrId, typedValue, true);
		return typedValue.resourceId;
	}
	
    /**
     * One fixed file in the cache directory is shared by all songs, so only one cover edit can be
     * staged at a time before saveCustomCover moves it.
     */
    private static File getTempCoverFile() {
		File cacheDir = BaseApplication.instance.getCacheDir();
		File coverFile = new File(cacheDir, "temp_cover.tmp");
		return coverFile;
    }
    /**
     * Only builds the path; it does not create the directory or check that the file exists.
     */
    public static File getCustomCoverFile(Context context, int cursorId) {
		File fileAlbumImagesDir = new File(context.getFilesDir(), "custom_cover");
		File coverFile = new File(fileAlbumImagesDir, cursorId + "");
		return coverFile;
    }
    public static String getCustomCoverPath(int cursorId) {
		return getCustomCoverAbsolutePath(BaseApplication.instance,cursorId);
    }
	/**
	 * Same files/custom_cover/<cursorId> layout that saveCustomCover writes and deleteCustomCover
	 * removes.
	 */
	public static String getCustomCoverAbsolutePath(Context context, int cursorId) {
		File coverFile = getCustomCoverFile(context,cursorId);
		return coverFile.getAbsolutePath();
	}
	
    /**
     * Returns the shared temp cover path for any song, the same file saveCustomCover later moves.
     */
    public static String getTempCoverPath(Song song) {
		File coverFile = getTempCoverFile();
		return coverFile.getAbsolutePath();
    }
    
	public static String getCustomThemePath() {
		File fileAlbumImagesDir = new File(BaseApplication.instance.getFilesDir(),
				"custom_theme");
		File customThemeFile = new File(fileAlbumImagesDir, "custom_theme");
		return customThemeFile.getAbsolutePath();
	}
    
	/**
	 * Sits in the same directory as the active theme file but under its own name, so both can
	 * exist together.
	 */
	public static String getCustomThemeOriginalPath() {
		File fileAlbumImagesDir = new File(BaseApplication.instance.getFilesDir(),
				"custom_theme");
		File customThemeFile = new File(fileAlbumImagesDir, "custom_theme_ori");
		return customThemeFile.getAbsolutePath();
	}
    
	/**
	 * Unlike the other theme path helpers, this one creates the directory, so the caller can write
	 * the temp file straight away.
	 */
	public static String getCustomThemeTempPath() {
		File fileAlbumImagesDir = new File(BaseApplication.instance.getFilesDir(),
				"custom_theme");
		fileAlbumImagesDir.mkdir();
		File customThemeFile = new File(fileAlbumImagesDir, "custom_theme.tmp");
		return customThemeFile.getAbsolutePath();
	}
    
	/**
	 * Each CountryCodes entry is split on "_"; if its second part matches lang, ignoring case, and
	 * its first part is listed in key_language_support, that first part is returned. The first
	 * match in array order wins. Example: an entry "a_B" with lang "b" returns "a" when "a" is
	 * supported. Entries with no underscore are skipped, and null means no match.
	 */
	public static String getCountryLanguageCode(Context context, String lang){
		String[] countryCodes = context.getResources().getStringArray(R.array.CountryCodes);
		List<String> keys = Arrays.asList(context.getResources().getStringArray(R.array.key_language_support));
		for (String countryCode : countryCodes){
			String[] pair = countryCode.split("_");
			if (pair.length > 1){
				if (pair[1].equalsIgnoreCase(lang) && keys.contains(pair[0])){
					return pair[0];
				}
			}
		}
		return null;
	}
	/**
	 * From API 31 a PendingIntent must state whether it is mutable, so FLAG_IMMUTABLE is added
	 * there; older versions get the flags unchanged.
	 */
	public static int withImmutableFlag(int flags) {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? (flags | PendingIntent.FLAG_IMMUTABLE) : flags;
	}
	/**
	 * Same rule as withImmutableFlag, but for PendingIntents whose extras the system or another
	 * app must be able to fill in.
	 */
	public static int withMutableFlag(int flags) {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? (flags | PendingIntent.FLAG_MUTABLE) : flags;
	}
	/**
	 * Computes in double and truncates toward zero: 30 of 120 gives 25, 1 of 3 gives 33. A zero
	 * whole gives 0 when value is also 0 (NaN casts to 0) and Integer.MAX_VALUE for a positive
	 * value.
	 */
	public static int percentOf(long value, long whole){
		return (int)(((double) value / (double) whole) * 100);
	}
	/**
	 * API 33 and later check the image-only media permission; API 23 to 32 fall back to
	 * READ_EXTERNAL_STORAGE; earlier versions grant at install.
	 */
	public static boolean hasImagesPermission(Context context){
		boolean result = false;
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			result = true;
		} else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			result = (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_MEDIA_IMAGES)
					== PackageManager.PERMISSION_GRANTED);
		} else {
			result = (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE)
					== PackageManager.PERMISSION_GRANTED);
		}
		return result;
	}
	/**
	 * Uses the same tiers as hasImagesPermission, but with the audio media permission on API 33
	 * and later.
	 */
	public static boolean hasAudioPermission(Context context) {
		boolean result = false;
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			result = true;
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			result = (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_MEDIA_AUDIO)
					== PackageManager.PERMISSION_GRANTED);
		} else {
			result = (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE)
					== PackageManager.PERMISSION_GRANTED);
		}
		return result;
	}

	/**
	 * Activities count as dead once finishing or destroyed, and PlayMusicService once its own
	 * destroyed flag is set. Any other context, such as the application, counts as alive. Toast
	 * helpers use this check to avoid showing on a context that is going away.
	 */
	public static boolean isContextAlive(Context context){
		if (context==null){
			return false;
		}
		if (context instanceof Activity){
			if  (((Activity) context).isFinishing() || ((Activity) context).isDestroyed()) {
				return false;
			}
		} else if (context instanceof PlayMusicService) {
			if (((PlayMusicService)context).isServiceDestroyed()){
				return false;
			}
		}
		return true;
	}
}
