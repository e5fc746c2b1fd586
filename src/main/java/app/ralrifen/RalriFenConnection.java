/*
 * Connects, as a ServiceConnection, to a Messenger-based assistant service taken from whichever of
 * three known packages is installed, and exchanges messages with it through a service Messenger
 * and a client Messenger. On connection the service Messenger is stored and message 1001 is sent.
 * Replies arrive on a private HandlerThread. There, a 1001 reply either triggers a 1002 request
 * carrying fixed text, or may prompt for authorization and rearm a five-second timeout; a 1002
 * reply rearms that timeout. release stops the thread and clears the singleton, and disconnection
 * calls it.
 */
package app.ralrifen;

import app.common2.StringUtils;
import app.common2.BundleFactory;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import app.headset.PackageUtils;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import app.utils.AppContext;
import app.utils.ActivityLauncher;
import app.utils.LogUtils;

import app.utils.Logger2;

public class RalriFenConnection implements ServiceConnection {
    /**
     * Lazily created singleton. It is volatile so that the double-checked creation in getInstance
     * publishes a fully built object. release sets it back to null, so the next getInstance builds
     * a new connection and thread.
     */
    public static volatile RalriFenConnection instance;
    /**
     * Null when none of the three packages is installed. In that case the authorization prompt is
     * skipped, but the handler thread is still started.
     */
    public final ComponentName componentName;
    /**
     * Within this class only release takes this lock.
     */
    public final Lock lock = new ReentrantLock();
    /**
     * Set on connect and cleared on disconnect. While it is null, sendServiceMessage logs the
     * message code and drops the message.
     */
    public Messenger serviceMessenger;
    /**
     * Put into replyTo of every outgoing message so the service's answers reach the handler. Once
     * release nulls it, later messages carry no reply target.
     */
    public Messenger clientMessenger;
    /**
     * Rearmed for 5000 ms at a time. Each rearm calls removeCallbacks before postDelayed, so at
     * most one copy is pending at any moment.
     */
    public final Runnable timeoutRunnable = new androidx.appcompat.widget.DeferredAction(this, 10);
    /**
     * Starts false. The 1002 request is sent only when this is true and the reply's arg1 is 1.
     */
    public boolean authorized = false;
    public Handler handler = null;

    /**
     * Packages are checked in a fixed priority order, so when several are installed the first
     * match wins. The third package uses a different service class path from the other two.
     */
    public RalriFenConnection(Context context) {
        if (PackageUtils.isPackageInstalled(context, "com.oplus.ai.assistant")) {
            this.componentName = new ComponentName("com.oplus.ai.assistant", "com.heytap.ralrifen.agent.MessengerService");
        } else if (PackageUtils.isPackageInstalled(context, "com.heytap.ralrifen")) {
            this.componentName = new ComponentName("com.heytap.ralrifen", "com.heytap.ralrifen.agent.MessengerService");
        } else if (PackageUtils.isPackageInstalled(context, "com.coloros.ralrifen")) {
            this.componentName = new ComponentName("com.coloros.ralrifen", "com.heytap.ralrifen.MessengerService");
        } else {
            this.componentName = null;
        }
        Logger2.i("RalriFenConnection", "RalriFenConnection, mComponentName = " + this.componentName);
        // Each instance starts its own HandlerThread, which runs until release quits its Looper.
        HandlerThread handlerThread = new HandlerThread("RalriFenConnection");
        handlerThread.start();
        this.handler = new Handler(handlerThread.getLooper()) {
            @Override // android.os.Handler
            public void handleMessage(Message message) {
                Logger2.i("RalriFenConnection", "get callback msg is " + message);
                int what = message.what;
                if (what == 1001) {
                    // Worked cases: arg1 == 1 with authorized true takes the else branch and
                    // requests 1002. arg1 == 1 with authorized false neither prompts nor requests;
                    // it only rearms the timeout. Any other arg1 prompts, if a package was
                    // resolved, and then rearms.
                    if (message.arg1 != 1 || !RalriFenConnection.this.authorized) {
                        if (message.arg1 != 1 && RalriFenConnection.this.componentName != null) {
                            Logger2.i("RalriFenConnection", "RalriFen not authorized yet!");
                            Context appContext = AppContext.context;
                            String packageName = RalriFenConnection.this.componentName.getPackageName();
                            // For the first package the prompt is requested over the service
                            // channel as message 10010. For the other two, an activity in that
                            // package is launched, falling back to a generic action intent when
                            // the package has no launcher entry.
                            if (!"com.oplus.ai.assistant".equals(packageName)) {
                                try {
                                    Intent intent = appContext.getPackageManager() != null ? appContext.getPackageManager().getLaunchIntentForPackage(packageName) : null;
                                    if (intent == null) {
                                        intent = new Intent("heytap.intent.action.main");
                                        intent.addCategory("android.intent.category.DEFAULT");
                                    }
                                    intent.setPackage(packageName);
                                    // 268435456 is Intent.FLAG_ACTIVITY_NEW_TASK. It is required
                                    // because the launch comes from the application context rather
                                    // than an activity.
                                    intent.setFlags(268435456);
                                    intent.putExtra("type", "headset");
                                    intent.putExtra("caller_package", appContext.getPackageName());
                                    ActivityLauncher.startActivity(appContext, intent);
                                } catch (Exception e10) {
                                    Logger2.i("RalriFenConnection", "startPermissionDialog error: " + e10);
                                }
                            } else {
                                Bundle bundle = BundleFactory.of("type", "headset");
                                bundle.putString("caller_package", appContext.getPackageName());
                                RalriFenConnection.this.sendServiceMessage(null, 10010, bundle);
                            }
                        }
                        // Checked because release may already have cleared the field.
                        if (RalriFenConnection.this.handler != null) {
                            RalriFenConnection.this.handler.removeCallbacks(RalriFenConnection.this.timeoutRunnable);
                            RalriFenConnection.this.handler.postDelayed(RalriFenConnection.this.timeoutRunnable, 5000L);
                        }
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putString("text", "我想听歌");
                        bundle.putString("type", "headset");
                        bundle.putString("caller_package", AppContext.context.getPackageName());
                        RalriFenConnection.this.sendServiceMessage(null, 1002, bundle);
                    }
                } else if (what == 1002 && RalriFenConnection.this.handler != null) {
                    RalriFenConnection.this.handler.removeCallbacks(RalriFenConnection.this.timeoutRunnable);
                    RalriFenConnection.this.handler.postDelayed(RalriFenConnection.this.timeoutRunnable, 5000L);
                }
                super.handleMessage(message);
            }
        };
        // Built on the handler so that service replies are dispatched on the HandlerThread instead
        // of the binder or caller thread.
        this.clientMessenger = new Messenger(this.handler);
    }

    /**
     * Double-checked locking: once an instance exists, the unsynchronized read skips the lock. The
     * context is used only on first creation, and later calls ignore it.
     */
    public static RalriFenConnection getInstance(Context context) {
        if (instance == null) {
            synchronized (RalriFenConnection.class) {
                if (instance == null) {
                    instance = new RalriFenConnection(context);
                }
            }
        }
        return instance;
    }

    /**
     * Resets instance in finally, so the singleton is dropped even if stopping the thread throws.
     */
    public final void release() {
        this.clientMessenger = null;
        this.lock.lock();
        try {
            if (this.handler != null) {
                this.handler.removeCallbacksAndMessages(null);
                Looper looper = this.handler.getLooper();
                if (looper != null) {
                    looper.quit();
                }
                this.handler = null;
            }
        } catch (Exception e10) {
            Logger2.e("RalriFenConnection", "throws exception", e10);
        } finally {
            this.lock.unlock();
            instance = null;
        }
    }

    /**
     * The handler argument becomes the message's target field and may be null. Delivery goes
     * through serviceMessenger. A RemoteException, such as a dead service, is logged and the
     * message is lost.
     */
    public final void sendServiceMessage(Handler handler, int what, Bundle bundle) {
        if (this.serviceMessenger == null) {
            LogUtils.w("RalriFenConnection", StringUtils.concat("sendServiceMessage service is null, msg=", what));
            return;
        }
        Message message = Message.obtain(handler, what);
        message.replyTo = this.clientMessenger;
        if (bundle != null) {
            message.setData(bundle);
        }
        try {
            this.serviceMessenger.send(message);
        } catch (RemoteException e10) {
            LogUtils.e("RalriFenConnection", "sendServiceMessage", e10);
        }
    }

    /**
     * Only start == true acts, launching the voice-command activity. With false, the method just
     * logs that the app cannot close it.
     */
    public void startAssistService(boolean start) {
        Logger2.i("RalriFenConnection", "startAssistService, mComponentName = " + this.componentName);
        try {
            Intent intent = new Intent("android.intent.action.VOICE_COMMAND");
            intent.setFlags(268435456);
            if (start) {
                AppContext.context.startActivity(intent);
            } else {
                Logger2.w("RalriFenConnection", "startAssistService, can't close by app");
            }
        } catch (Exception e10) {
            Logger2.e("RalriFenConnection", "startAssistService, error: ", e10);
        }
    }

    @Override // android.content.ServiceConnection
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        Logger2.i("RalriFenConnection", "onServiceConnected: ");
        // The 1001 message is the first query, and its reply drives the authorization flow in the
        // handler.
        this.serviceMessenger = new Messenger(iBinder);
        sendServiceMessage(this.handler, 1001, null);
    }

    @Override // android.content.ServiceConnection
    public void onServiceDisconnected(ComponentName componentName) {
        Logger2.i("RalriFenConnection", "onServiceDisconnected !");
        // Disconnection also tears down the handler thread and the singleton, so a later
        // getInstance builds a fresh object.
        this.serviceMessenger = null;
        release();
    }
}
