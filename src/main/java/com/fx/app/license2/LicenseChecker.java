/*
 * Enforces a 30-day trial measured from the app's first open. activate must run first. It sets the
 * path of a hidden file in external storage, records the first open time in preferences on the
 * first run, and makes sure that file starts with a start time and lists the license key. The
 * check then reads the start time back from the file, falling back to the package install time.
 * When 30 or more whole days have passed, it shows a non-cancellable dialog whose button ends the
 * process.
 */
package com.fx.app.license2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;

import com.zaltero.mobile.pdf.cnedu.R;
import com.fx.app.AppManager;
import com.fx.app.license.LicensePolicy;
import com.fx.app.settings.SettingsStore;
import com.fx.app.ui.AppActivity;
import com.fx.util.log.AndroidLogger;
import com.fx.util.res.FmResource;

import app.share2.CompatUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class LicenseChecker extends LicensePolicy {
	private String licenseKey = "30D01-00000-I0000-12345-HB645-00001";
	/**
	 * Stays empty until activate builds it; the file helpers and isExpired rely on that having
	 * happened.
	 */
	private String licensePath = "";

	/**
	 * Overwrites the file with two lines: the first open time, then the license key. Missing
	 * parent directories are created first, and IO errors are only logged.
	 */
	private void writeLicenseFile(Activity act1) {
		File file = new File(licensePath);
		BufferedWriter bw = null;
		try {
			if (!file.getParentFile().exists()) {
				file.getParentFile().mkdirs();
			}
			if (!file.exists()) {
				file.createNewFile();
			}
			bw = new BufferedWriter(new FileWriter(licensePath, false));
			bw.write(getFirstOpenTime(act1) + "\r\n" + licenseKey);// licenseKey保存在文件中
			bw.flush();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (bw != null) {
				try {
					bw.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Prefers the package's first install time. A negative value from CompatUtils falls back to
	 * the time activate saved in preferences. If package info can't be found, the current time is
	 * returned.
	 */
	private long getFirstOpenTime(Activity act) {
		long firstInstallTime = System.currentTimeMillis();
		try {
			PackageInfo packageInfo = act.getPackageManager().getPackageInfo(act.getPackageName(), 0);
			firstInstallTime = CompatUtils.getFirstInstallTime(packageInfo);
			/* 无此信息时，使用存到 share preference 的时间 */
			if (firstInstallTime < 0) {
				firstInstallTime = Long.valueOf(AppManager.getInstance()
						.getPreferences()
						.getString(SettingsStore.PREFS_NAME, "app_first_open_time", String.valueOf(System.currentTimeMillis())));
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return firstInstallTime;

	}

	private boolean isExpired(Activity act) {
		// checke expired
		long firstOpenTime = getFirstOpenTime(act);
		// Without mounted storage or the file, the start time stays at the install-based value
		// from getFirstOpenTime.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			File file = new File(licensePath);
			if (file.exists()) {
				// read firstopentime
				BufferedReader br = null;
				try {
					br = new BufferedReader(new FileReader(licensePath));
					// Only the first line is read. A parse failure is caught below and falls back
					// to getFirstOpenTime.
					String firstOpenTimeStr = br.readLine();
					if (firstOpenTimeStr != null) {
						firstOpenTime = Long.valueOf(firstOpenTimeStr);
						AndroidLogger.info("==isExpired", "exists:File:" + firstOpenTime);
					}

				} catch (Exception e) {
					e.printStackTrace();
					firstOpenTime = getFirstOpenTime(act);
				} finally {
					if (br != null) {
						try {
							br.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}

		long passtime = System.currentTimeMillis() - firstOpenTime;

		// Integer division truncates: 2,592,000,000 ms is exactly 30 days and expires, while
		// 2,591,999,999 ms gives 29. A start time in the future gives a negative count and never
		// expires.
		int days = (int) (((passtime) / 1000) / 60 / 60 / 24);
		AndroidLogger.info("==isExpired", "firstInstallTime:" + firstOpenTime);
		AndroidLogger.info("==isExpired",
				"passtime:" + (passtime) + "ms=" + ((passtime) / 1000) + "s=" + ((passtime) / 1000) / 60 + "min=" + ((passtime) / 1000) / 60
						/ 60 + "h=" + days + "days");

		return days >= 30;
	}

	private void showExpiredDialog(final Activity activity, String content) {

		AlertDialog.Builder b = new AlertDialog.Builder(activity);
		b.setMessage(content);
		// Not cancellable, so the back key can't close it; the OK button is the only way out.
		b.setCancelable(false);
		b.setPositiveButton(FmResource.getString(activity, "fx_string_ok", R.string.fx_string_ok), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (activity instanceof AppActivity) {
					// For index 2 the activity is finished first and the process exits a second
					// later on the main handler. In every other case it exits immediately.
					if (AppManager.getInstance().getCurrentIndex() == 2) {
						activity.finish();
						AppManager.getInstance().getMainHandler().getHandler().postDelayed(new Runnable() {
							@Override
							public void run() {
								System.exit(0);
							}
						}, 1000);

					} else {
						System.exit(0);
					}
				} else {
					System.exit(0);
				}
			}
		});
		b.show();
	}

	/**
	 * Rewrites the whole file: a fresh first open time on the first line, then each list item on
	 * its own line, joined with CRLF to match writeLicenseFile. An empty list writes only the
	 * time.
	 */
	private void writeLicenseList(Activity act, List<String> list) {
		String str = "";
		for (int i = 0; i < list.size(); i++) {
			str = str + "\r\n" + list.get(i);
		}

		BufferedWriter bw = null;
		try {
			bw = new BufferedWriter(new FileWriter(licensePath, false));
			bw.write(getFirstOpenTime(act) + str);
			bw.flush();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (bw != null) {
				try {
					bw.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void activate(Activity activity) {
		// Builds a hidden directory and file name under the external storage root, keyed by
		// package name.
		licensePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/.android/.data/." + activity.getPackageName()
				+ "/.lcactivate.data";
		// A missing flag counts as a first open because of the default true. The flag is cleared
		// and the current time stored, so getFirstOpenTime has a fallback.
		if (AppManager.getInstance()
				.getPreferences()
				.getBoolean(SettingsStore.PREFS_NAME, "app_first_open", true)) {
			AppManager.getInstance()
					.getPreferences()
					.putBoolean(SettingsStore.PREFS_NAME, "app_first_open", false);
			AppManager.getInstance()
					.getPreferences()
					.putString(SettingsStore.PREFS_NAME, "app_first_open_time", String.valueOf(System.currentTimeMillis()));
			AndroidLogger.info("==checkLicense",
					"app_first_open_time:" + AppManager.getInstance()
							.getPreferences()
							.getString(SettingsStore.PREFS_NAME, "app_first_open_time", String.valueOf(System.currentTimeMillis())));
		}

		// Judeg external exists
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			File file = new File(licensePath);
			if (!file.exists()) {
				writeLicenseFile(activity);
				AndroidLogger.info("==checkLicense", "firstOpen:!file.exists():createAndWrite");
			} else {// file.exists
				// judge contain
				List<String> list = new ArrayList<String>();
				BufferedReader br = null;
				String line = "";
				try {
					br = new BufferedReader(new FileReader(licensePath));
					line = br.readLine();
					if (line != null) {
						line = line.trim();
					}
					String next;
					while ((next = br.readLine()) != null) {
						list.add(next);
					}
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					if (br != null) {
						try {
							br.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}

				if (list.contains(licenseKey)) {
					// rewrite the file when the stored time is missing, invalid or later than the install time
					try {
						// Keeps the earlier of the stored and install-based times. Stored 1000
						// with install 2000 leaves the file alone; stored 3000 rewrites it with
						// 2000. A non-numeric line makes Long.valueOf throw, which is handled
						// below by a rewrite.
						if (line == null || "".equals(line) || Long.valueOf(line) < 0 || Long.valueOf(line) > getFirstOpenTime(activity)) {
							writeLicenseList(activity, list);
						}
					} catch (Exception e) {
						e.printStackTrace();
						writeLicenseList(activity, list);
					}

				} else {
					// When the key is absent, it is appended after the existing lines and the file
					// is rewritten, which also resets the first line to the current first open
					// time.
					list.add(licenseKey);
					writeLicenseList(activity, list);
				}

			}
		}

		// Runs whether or not storage was mounted, so the dialog appears on every activate once
		// the trial has expired.
		if (isExpired(activity)) {
			showExpiredDialog(activity, FmResource.getString(activity, "rv_license_info_trial_expired", R.string.rv_license_info_trial_expired));
		}
	}
}
