package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.bellelin.basdk.BAIM;
import com.bellelin.basdk.service.BAMainService;
import com.garsadex.activity.EasyappUtil;
import com.garsadex.activity.view.FlatButton;
import com.garsadex.activity.view.PasswordAuthView;
import com.garsadex.inject.InjectManager;
import com.quaralia.frame.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.net.ServerSocket;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.im.IMStandInServer;
import standin.im.IMStore;
import standin.im.SocksFront;
import standin.oa.OaServer;
import standin.vpn.VpnGatewayServer;

import javax.net.ssl.HttpsURLConnection;

/**
 * The program's start, hosted by Robolectric: starts the stand-in servers, runs the launcher,
 * follows each activity the app starts, prints each screen's class and texts and saves a PNG of it
 * under target/screens/. With -Dlogin=ID -Dpassword=PW it types them on the sign-in screen.
 * The app's fixed hosts reach the OA stand-in through http.proxyHost, and the IM stand-in (port 6661)
 * and the MQTT broker (mosquitto, port 1883) through the SOCKS front (socksProxyHost), as does the
 * security SDK's gateway (https, port 443), whose certificate the JVM is told to trust. The same login
 * signs in at the gateway's dialog and at the app's sign-in screen.
 * Run: mvn test -Dtest=AppStart [-Dlogin=zhangsan -Dpassword=111111]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    /** The screens shown, in order: class name and texts. */
    public static final List<String> shown = new ArrayList<String>();

    @Test
    public void start() throws Exception {
        Servers servers = Servers.start();
        try {
            run(System.getProperty("login"), System.getProperty("password"));
        } finally {
            servers.stop();
        }
    }

    /** The stand-in servers of a start: OA (HTTP proxy), IM, MQTT and the VPN gateway behind the SOCKS front. */
    public static class Servers {
        public OaServer oa;
        public IMStore imStore;
        public IMStandInServer im;
        public SocksFront socks;
        public Process mosquitto;
        public VpnGatewayServer vpn;

        public static Servers start() throws Exception {
            Servers s = new Servers();
            s.oa = new OaServer().start().asHttpProxy();
            // the IM accounts match the OA store's users (the IM login sends the typed password)
            s.imStore = new IMStore();
            s.imStore.addOrg("ou-office", "办公室", "0", "wcxtbg");
            s.imStore.addUser("u-zhangsan", "zhangsan", "111111", "张三", "wcxtbg", "ou-office");
            s.imStore.addUser("u-lisi", "lisi", "222222", "李四", "wcxtbg", "ou-office");
            s.imStore.config.put("webserver", "http://203.0.113.250:80/");
            s.imStore.config.put("roleacexml", "<r><i s1=\"msg_ace\" s2=\"1\"/><i s1=\"attach_size_limit\" s2=\"20480\"/></r>");
            s.im = new IMStandInServer(s.imStore);
            s.im.start();
            s.socks = new SocksFront();
            s.socks.route(6661, s.im.getPort());
            if (new File("/usr/sbin/mosquitto").exists()) {
                ServerSocket free = new ServerSocket(0);
                int port = free.getLocalPort();
                free.close();
                File conf = new File("target/mosquitto.conf");
                FileOutputStream out = new FileOutputStream(conf);
                out.write(("listener " + port + " 127.0.0.1\nallow_anonymous true\n").getBytes("UTF-8"));
                out.close();
                s.mosquitto = new ProcessBuilder("/usr/sbin/mosquitto", "-c", conf.getPath())
                        .redirectErrorStream(true).redirectOutput(new File("target/mosquitto.log")).start();
                s.socks.route(1883, port);
            }
            // the gateway of the inject configuration, with the OA store's users
            s.vpn = new VpnGatewayServer();
            s.vpn.addAccount("zhangsan", "111111");
            s.vpn.addAccount("lisi", "222222");
            s.vpn.startHttps(new URL(InjectManager.getInstance().getAppConfig().vpnUrl).getHost());
            s.socks.route(443, s.vpn.getPort());
            HttpsURLConnection.setDefaultSSLSocketFactory(s.vpn.clientSocketFactory());
            System.clearProperty("https.proxyHost");
            s.socks.start();
            System.setProperty("socksProxyHost", "127.0.0.1");
            System.setProperty("socksProxyPort", String.valueOf(s.socks.getPort()));
            return s;
        }

        public void stop() throws Exception {
            oa.stop();
            im.stop();
            socks.stop();
            vpn.stop();
            if (mosquitto != null) {
                mosquitto.destroy();
            }
        }
    }

    public static Activity run(String login, String password) throws Exception {
        shown.clear();
        opened.clear();
        services.clear();
        toasts = 0;
        File[] old = new File("target/screens").listFiles();
        for (int i = 0; old != null && i < old.length; i++) {
            old[i].delete();
        }
        // Android creates a bound service on bindService(BIND_AUTO_CREATE) and hands its binder to the
        // caller; Robolectric hands over null unless the binder is set. The application has bound the IM
        // service (BAIM) in its onCreate already, so its connection gets the binder now.
        // Android hands each activity the Application that the process's LoadedApk holds, which
        // HookedApplication has replaced by the app's own; Robolectric is told the same.
        Object thread = ReflectionHelpers.callStaticMethod(Class.forName("android.app.ActivityThread"), "currentActivityThread");
        RuntimeEnvironment.application = ReflectionHelpers.getField(thread, "mInitialApplication");
        Application app = RuntimeEnvironment.getApplication();
        ComponentName imName = new ComponentName(app, BAMainService.class);
        IBinder imBinder = Robolectric.buildService(BAMainService.class).create().get().onBind(new Intent());
        shadowOf(app).setComponentNameAndServiceForBindService(imName, imBinder);
        for (ServiceConnection connection : shadowOf(app).getBoundServiceConnections()) {
            if (connection.getClass().getEnclosingClass() == BAIM.class) {
                connection.onServiceConnected(imName, imBinder);
            }
        }
        return follow(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()), login, password);
    }

    /** The activities opened, in order. */
    private static final List<ActivityController<? extends Activity>> opened = new ArrayList<ActivityController<? extends Activity>>();

    /**
     * Opens the activity of next, and each one the app starts from there; signs in where a sign-in screen
     * waits. Activities that finish are destroyed, as Android does; when one finishes and starts none, the
     * last one opened that is not finishing is in front.
     */
    public static Activity follow(Intent next, String login, String password) throws Exception {
        Activity activity = null;
        for (int step = 0; next != null && step < 12; step++) {
            Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, next).setup();
            opened.add(controller);
            activity = controller.get();
            next = settle(3000);
            show(activity);
            for (ActivityController<? extends Activity> c : opened) {
                if (c.get().isFinishing() && !c.get().isDestroyed()) {
                    c.pause().stop().destroy();
                }
            }
            for (int i = opened.size() - 1; next == null && activity.isFinishing() && i >= 0; i--) {
                activity = opened.get(i).get();
            }
            if (next == null && login != null && activity.findViewById(R.id.btLogin) != null) {
                next = signIn(activity, login, password);
            } else if (next == null && login != null && activity instanceof EasyappUtil) {
                next = gatewaySignIn(activity, login, password);
            }
        }
        return activity;
    }

    /** Types login and password on the sign-in screen and taps 登录; returns the activity the app starts, or null. */
    public static Intent signIn(Activity activity, String login, String password) throws Exception {
        ((EditText) activity.findViewById(R.id.etLoginId)).setText(login);
        ((EditText) activity.findViewById(R.id.etPsw)).setText(password);
        activity.findViewById(R.id.btLogin).performClick();
        Intent next = settle(15000);
        show(activity);
        return next;
    }

    /** Types login and password into the security SDK's gateway dialog and taps its button; returns the activity the SDK starts, or null. */
    public static Intent gatewaySignIn(Activity activity, String login, String password) throws Exception {
        PasswordAuthView form = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), PasswordAuthView.class);
        form.setUserName(login);
        form.setPassword(password);
        find(form, FlatButton.class).performClick();
        Intent next = settle(15000);
        show(activity);
        return next;
    }

    /** The first text view under v showing text, or null. */
    public static View find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The shown row of view holding text, or null. */
    public static View row(AdapterView<?> view, String text) {
        for (int i = 0; i < view.getChildCount(); i++) {
            if (find(view.getChildAt(i), text) != null) {
                return view.getChildAt(i);
            }
        }
        return null;
    }

    /** Clicks the shown row holding text; false when none does. */
    public static boolean click(AdapterView<?> view, String text) {
        View row = row(view, text);
        if (row == null) {
            return false;
        }
        int position = view.getFirstVisiblePosition() + view.indexOfChild(row);
        view.performItemClick(row, position, view.getItemIdAtPosition(position));
        return true;
    }

    private static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T found = find(((ViewGroup) v).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Runs the main looper (and lets background work finish) until an activity is started or time is up.
     * Services the app starts meanwhile are created and started, as Android would.
     */
    static Intent settle(long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        Intent started = null;
        while (started == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent service;
            while ((service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
                startService(service);
            }
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (started == null) {
                Thread.sleep(20);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        return started;
    }

    private static final Map<String, Service> services = new HashMap<String, Service>();
    private static int toasts;

    private static void startService(Intent intent) {
        if (intent.getComponent() == null) {
            return;
        }
        String name = intent.getComponent().getClassName();
        try {
            Service service = services.get(name);
            if (service == null) {
                service = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create().get();
                services.put(name, service);
            }
            service.onStartCommand(intent, 0, services.size());
            System.out.println("SERVICE " + name);
        } catch (Throwable e) {
            System.out.println("SERVICE " + name + " failed: " + e);
        }
    }

    static void show(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        StringBuilder texts = new StringBuilder();
        collect(root, texts);
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            texts.append(" toast [").append(ShadowToast.getTextOfLatestToast()).append(']');
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            texts.append(" dialog");
            collect(dialog.getWindow().getDecorView(), texts);
        }
        String line = activity.getClass().getName() + ":" + texts;
        shown.add(line);
        System.out.println("SCREEN " + line);
        int w = root.getWidth() > 0 ? root.getWidth() : 480, h = root.getHeight() > 0 ? root.getHeight() : 800;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        FileOutputStream out = new FileOutputStream(new File(dir, String.format("%02d-%s.png", shown.size(), activity.getClass().getSimpleName())));
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }

    private static void collect(View v, StringBuilder texts) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            texts.append(" [").append(((TextView) v).getText()).append(']');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), texts);
            }
        }
    }
}
