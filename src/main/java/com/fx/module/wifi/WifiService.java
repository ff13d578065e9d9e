/*
 * A foreground service that hosts HttpServer. onCreate builds the server and posts an ongoing
 * notification that opens AppActivity; each start command starts the server, and onDestroy stops
 * it. createBinder returns null, so the service offers no binding.
 */
package com.fx.module.wifi;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.zaltero.mobile.pdf.cnedu.R;
import com.fx.app.AppManager;
import com.fx.app.plat.FxService;
import com.fx.app.ui.AppActivity;
import com.fx.util.res.FmResource;

public class WifiService extends FxService {
    /**
     * Created in onCreate, which Android runs before any start command, so handleStartCommand can
     * use it.
     */
    private HttpServer wifiServer = null;

    @Override
    public IBinder createBinder(Intent intent) {
        return null;
    }

    @Override
    public int handleStartCommand(Intent intent, int flags, int startId) {
        wifiServer.start();
        // START_STICKY asks the system to recreate the service if its process is killed.
        return START_STICKY;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        wifiServer = new HttpServer(this);
        NotificationCompat.Builder builder;
        Intent contentIntent = new Intent(this, AppActivity.class);
        PendingIntent pendingIntent;
        // From API 23 the PendingIntent is marked immutable, which API 31 and above require for
        // every PendingIntent to state.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            pendingIntent = PendingIntent.getActivity(this, 0, contentIntent, PendingIntent.FLAG_IMMUTABLE);
        } else {
            pendingIntent = PendingIntent.getActivity(this, 0, contentIntent, 0);
        }
        // Below API 26 there are no notification channels, so the builder is created without a
        // channel id.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            builder = new NotificationCompat.Builder(this).setContentTitle(FmResource.getStringOrDefault("", R.string.wifi_notify_title)).setContentText(FmResource.getStringOrDefault("", R.string.wifi_notify_description))
                    .setWhen(System.currentTimeMillis()).setContentIntent(pendingIntent);
            // 设置通知小图标
            builder.setSmallIcon(R.drawable._trademark_24);
            startForeground(2019, builder.build());
        } else {
            // The title string also serves as the channel id and name; creating a channel that
            // already exists does nothing.
            String channelID = FmResource.getStringOrDefault("", R.string.wifi_notify_title);
            NotificationManager notificationManager = (NotificationManager) AppManager.getInstance().getContext().getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(new NotificationChannel(channelID, channelID, NotificationManager.IMPORTANCE_HIGH));

            builder = new NotificationCompat.Builder(this, channelID).setContentTitle(FmResource.getStringOrDefault("", R.string.wifi_notify_title)).setContentText(FmResource.getStringOrDefault("", R.string.wifi_notify_description))
                    .setWhen(System.currentTimeMillis()).setContentIntent(pendingIntent);
            // 设置通知小图标
            builder.setSmallIcon(R.drawable._trademark_24);
            // The foreground notification must be posted shortly after startForegroundService,
            // otherwise the system stops the app.
            startForeground(2019, builder.build());
        }
    }

    @Override
    public void onDestroy() {
        // A failed stop is only logged, so stopForeground and super.onDestroy still run.
        try {
            wifiServer.stop();
        } catch (Exception e) {
            e.printStackTrace();
        }
        stopForeground(true);
        super.onDestroy();

    }

    @Override
    public boolean onUnbind(Intent intent) {

        return super.onUnbind(intent);
    }

}
