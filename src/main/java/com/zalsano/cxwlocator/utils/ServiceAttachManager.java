/*
 * Starts, stops, binds and unbinds an Android service given by its class, on the context passed at
 * construction. A single ServiceConnection carries the bind callbacks on to an optional IUserEvent
 * listener. Set that listener before bindService to receive onConnected.
 */
package com.zalsano.cxwlocator.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

public class ServiceAttachManager {

    private static final String TAG = ServiceAttachManager.class.getSimpleName();

    private Context context = null;

    public ServiceAttachManager(Context context) {
        this.context = context;
    }

    /**
     * May stay null; the callbacks then only log.
     */
    private IUserEvent event;

    public void setEvent(IUserEvent event) {
        this.event = event;
    }

    /**
     * 启动服务
     *
     * @param cls
     */
    public void startService(Class<?> cls) {
        Intent intent = new Intent(context, cls);
        context.startService(intent);
    }

    /**
     * 停止服务
     *
     * @param cls
     */
    public void stopService(Class<?> cls) {
        Intent intent = new Intent(context, cls);
        context.stopService(intent);
    }

    /**
     * 绑定服务
     *
     * @param cls
     */
    public void bindService(Class<?> cls) {
        Intent intent = new Intent(context, cls);
        // BIND_AUTO_CREATE creates the service when it is not running yet; the result arrives
        // later in onServiceConnected.
        context.bindService(intent, this.connection, Context.BIND_AUTO_CREATE);
    }

    /**
     * 解绑服务
     */
    public void unbindService() {
        // Android throws IllegalArgumentException when this connection is not currently bound.
        context.unbindService(this.connection);
    }

    /**
     * One connection object serves every bindService call, so unbindService cannot tell two
     * bindings apart.
     */
    private ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.i(TAG, "ServiceAttachManager ~ onServiceDisconnected");
            if (event != null) {
                event.onDisconnected(name);
            }
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.i(TAG, "ServiceAttachManager ~ onServiceConnected");
            if (event != null) {
                event.onConnected(service);
            }
        }
    };

    public interface IUserEvent {
        void onDisconnected(ComponentName name);

        void onConnected(IBinder service);
    }
}
