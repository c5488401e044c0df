/*
 * Gives the directory for saved pictures: above Android P the app-specific external Documents
 * folder, otherwise a fixed sdcard path created on demand.
 */
package app.helper;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import com.dalvevio.api.DeviceManager;

import java.io.File;

public abstract class StoragePaths {
	public static String getPicturePath(Context context) {
		String picturePath = "/sdcard/smarthome/pic";
		try {
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
				// A null context falls back to the application held by DeviceManager.
				if (null == context)
					context = DeviceManager.getInstance().getApplication();
				picturePath = context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS).getAbsolutePath();
			} else {
				File file = new File(picturePath);
				if (!file.exists()) {
					if (!file.mkdirs()) {
						System.out.println("create filePath “smarthome” fail");
					}
				}
			}
		} catch (Exception e) {
		}
		// Any exception leaves the fixed path as the result.
		return picturePath;
	}
}
