package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.Service;
import android.app.TimePickerDialog;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bellelin.basdk.BAIM;
import com.bellelin.basdk.service.BAMainService;
import com.garsadex.activity.EasyappUtil;
import com.garsadex.activity.view.FlatButton;
import com.garsadex.activity.view.PasswordAuthView;
import com.garsadex.classloaderhook.HookedApplication;
import com.garsadex.inject.InjectManager;
import com.google.gson.JsonElement;
import com.quaralia.frame.R;
import com.quaralia.mobileoa.actys.MOAChoosePersonActivity;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.SocketAddress;
import java.net.URI;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import standin.awork.AWorkProvider;
import standin.conf.ConfWebServiceServer;
import standin.file.FileStandInServer;
import standin.im.IMOfficial;
import standin.im.IMStandInServer;
import standin.im.IMStore;
import standin.im.IMWebServer;
import standin.im.SocksFront;
import standin.oa.OaServer;
import standin.preview.FilePreviewServer;
import standin.vpn.VpnGatewayServer;
import standin.yunpan.CloudDiskServer;

import javax.net.ssl.HttpsURLConnection;

/**
 * The program's start, hosted by Robolectric: starts the stand-in servers, runs the launcher,
 * follows each activity the app starts, prints each screen's class and texts and saves a PNG of it
 * under target/screens/. With -Dlogin=ID -Dpassword=PW it types them on the sign-in screen; -Dcflag=N
 * is the client flag of the IM's login config (none by default).
 * The app's fixed hosts reach the OA stand-in through http.proxyHost, and the IM stand-in (port 6661)
 * and the MQTT broker (mosquitto, port 1883) through the SOCKS front (socksProxyHost), as does the
 * security SDK's gateway (https, port 443), whose certificate the JVM is told to trust. The same login
 * signs in at the gateway's dialog and at the app's sign-in screen.
 * Run: mvn test -Dtest=AppStart [-Dlogin=zhangsan -Dpassword=111111] [-Dcflag=1024]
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

    /**
     * The stand-in servers of a start: OA, the IM file server, the IM web side and the conference web service behind the
     * JVM's HTTP proxy selector; IM, MQTT and the VPN gateway behind the SOCKS front.
     */
    public static class Servers {
        /** The meeting site that the IM's login config names (video_tq_key). */
        public static final String MEETING_SITE = "meeting.quaralia.example";
        public OaServer oa;
        public IMStore imStore;
        public IMStandInServer im;
        public IMWebServer imWeb;
        public FileStandInServer file;
        public ConfWebServiceServer conf;
        public CloudDiskServer cloudDisk;
        public FilePreviewServer preview;
        public SocksFront socks;
        public Process mosquitto;
        public VpnGatewayServer vpn;
        /** The companion app's provider: installed, serving no gateway until a test sets it up. */
        public AWorkProvider companion;
        private ProxySelector system;

        public static Servers start() throws Exception {
            Servers s = new Servers();
            s.oa = new OaServer().start().asHttpProxy();
            // one set of people, the OA store's users: the IM id is the OA user's SequenceId, and the IM
            // (whose login sends the typed password) and the gateway check and change the OA store's passwords
            s.imStore = new IMStore();
            s.imStore.directory = s.oa;
            s.imStore.addOrg("ou-office", "办公室", "0", "wcxtbg");
            for (JsonElement user : s.oa.users()) {
                s.imStore.addUser(string(user, "SequenceId"), string(user, "LoginID"), null, string(user, "DisplayName"), "wcxtbg", string(user, "OUGuid"));
            }
            s.imStore.config.put("webserver", "http://203.0.113.250:80");
            s.imStore.config.put("roleacexml", "<r><i s1=\"msg_ace\" s2=\"0\"/><i s1=\"attach_size_limit\" s2=\"20480\"/>"
                    + "<i s1=\"profile_edit\" s2=\"15\"/></r>");
            s.imStore.config.put("video_use", "1");
            s.imStore.config.put("VerType", "0");
            s.imStore.config.put("video_tq_key", MEETING_SITE);
            s.imStore.config.put("video_tq_pwd", "site-secret");
            if (System.getProperty("cflag") != null) {
                s.imStore.config.put("cflag", System.getProperty("cflag"));
            }
            s.im = new IMStandInServer(s.imStore);
            s.im.start();
            s.imWeb = new IMWebServer(s.imStore);
            s.imWeb.start();
            // the official account zhangsan follows, with its menu and two articles waiting for him (the first
            // with the agenda), and one he does not follow; the companies that # lists in a group chat
            IMOfficial.Account notices = s.imWeb.official.addAccount("7", "公司公告", "公司的通知与安排", "办公室");
            notices.followers.add("1");
            notices.menus.put("办事大厅", "oa.quaralia.example/hall");
            s.imWeb.official.attach("7", s.imWeb.official.push(s.im, "7", "年会通知", "年会于周五下午举行。"), "agenda.pdf",
                    "%PDF-1.4\n1 0 obj<</Type/Catalog>>endobj\ntrailer<</Root 1 0 R>>\n%%EOF\n".getBytes("UTF-8"));
            s.imWeb.official.push(s.im, "7", "放假安排", "元旦放假三天。");
            s.imWeb.official.addAccount("8", "工会之家", "工会活动", "工会");
            s.imWeb.companies.add("江城建设有限公司", 7011, "91420100MA4K1", 42010001);
            s.imWeb.companies.add("东湖软件有限公司", 7012, "91420100MA4K2", 42010002);
            s.file = new FileStandInServer();
            s.file.start();
            s.conf = new ConfWebServiceServer().start();
            // the cloud disk's sign-in knows the app by the id and secret it signs with, and the OA users
            s.cloudDisk = new CloudDiskServer().addApp("YOUR_APP_ID", "YOUR_APP_SECRET");
            for (JsonElement user : s.oa.users()) {
                s.cloudDisk.addUser(string(user, "LoginID"), "yp-" + string(user, "SequenceId"));
            }
            s.preview = new FilePreviewServer("http://203.0.113.10:8008/MobileService8.5");
            s.system = ProxySelector.getDefault();
            ProxySelector.setDefault(s.route());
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
            s.vpn.useDirectory(s.oa);
            s.vpn.startHttps(new URL(InjectManager.getInstance().getAppConfig().vpnUrl).getHost());
            s.socks.route(443, s.vpn.getPort());
            HttpsURLConnection.setDefaultSSLSocketFactory(s.vpn.clientSocketFactory());
            System.clearProperty("https.proxyHost");
            s.companion = installCompanion();
            s.socks.start();
            System.setProperty("socksProxyHost", "127.0.0.1");
            System.setProperty("socksProxyPort", String.valueOf(s.socks.getPort()));
            return s;
        }

        private static String string(JsonElement user, String key) {
            return user.getAsJsonObject().get(key).getAsString();
        }

        /** Installs the companion app's package with its provider, as the phone would hold it. */
        private static AWorkProvider installCompanion() {
            PackageInfo companion = new PackageInfo();
            companion.packageName = AWorkProvider.PACKAGE;
            companion.applicationInfo = new ApplicationInfo();
            companion.applicationInfo.packageName = AWorkProvider.PACKAGE;
            ProviderInfo provider = new ProviderInfo();
            provider.authority = AWorkProvider.AUTHORITY;
            provider.name = AWorkProvider.class.getName();
            provider.packageName = AWorkProvider.PACKAGE;
            provider.applicationInfo = companion.applicationInfo;
            companion.providers = new ProviderInfo[] {provider};
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(companion);
            return Robolectric.buildContentProvider(AWorkProvider.class).create(provider).get();
        }

        /**
         * Plain HTTP goes to the stand-in its address names: port 6667 (the IM's file server) to the file
         * server, ports 9998 (the cloud disk's sign-in) and 8088 (the file preview) to theirs, the
         * conference web service's path to its stand-in, the IM web side's /api/ paths to the
         * IM web stand-in, the rest to the OA stand-in; other
         * connections as the JVM's settings say.
         */
        private ProxySelector route() {
            return new ProxySelector() {
                @Override
                public List<Proxy> select(URI uri) {
                    if (!"http".equals(uri.getScheme())) {
                        return system.select(uri);
                    }
                    int port = uri.getPort() == 6667 ? file.getPort() : uri.getPort() == 9998 ? cloudDisk.getPort() : uri.getPort() == 8088 ? preview.getPort()
                            : String.valueOf(uri.getPath()).startsWith(ConfWebServiceServer.PATH) ? conf.port()
                            : String.valueOf(uri.getPath()).startsWith("/api/") || String.valueOf(uri.getPath()).startsWith("/index.php/ServiceAccount/")
                            || String.valueOf(uri.getPath()).startsWith("/demo/test/") || String.valueOf(uri.getPath()).startsWith("/index.php/Addin/") ? imWeb.getPort() : oa.port();
                    return Collections.singletonList(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", port)));
                }

                @Override
                public void connectFailed(URI uri, SocketAddress address, IOException e) {
                    system.connectFailed(uri, address, e);
                }
            };
        }

        public void stop() throws Exception {
            ProxySelector.setDefault(system);
            oa.stop();
            im.stop();
            imWeb.stop();
            file.stop();
            conf.stop();
            cloudDisk.stop();
            preview.stop();
            socks.stop();
            vpn.stop();
            if (mosquitto != null) {
                mosquitto.destroy();
            }
        }
    }

    /**
     * The security SDK's Application started with a copy of inject.json in which the given switches
     * are on, and settings given as name=value are set (a test names its subclass in
     * @Config(application = …)).
     */
    public static class Switched extends HookedApplication {
        private final String[] switches;

        protected Switched(String... switches) {
            this.switches = switches;
        }

        @Override
        protected void attachBaseContext(Context base) {
            JSONObject copy = InjectManager.readConfig(base);
            try {
                for (String name : switches) {
                    String[] setting = name.split("=", 2);
                    copy.put(setting[0], setting.length > 1 ? setting[1] : Boolean.TRUE);
                }
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            InjectManager.getInstance().init(base, copy);
            super.attachBaseContext(base);
        }
    }

    public static Activity run(String login, String password) throws Exception {
        Application app = prepare();
        return follow(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()), login, password);
    }

    /** Sets up the process as Android does before its first screen opens (see run); the application. */
    public static Application prepare() throws Exception {
        shown.clear();
        opened.clear();
        callers.clear();
        stopped.clear();
        services.clear();
        toasts = 0;
        File[] old = new File("target/screens").listFiles();
        for (int i = 0; old != null && i < old.length; i++) {
            old[i].delete();
        }
        // Android hands each activity the Application that the process's LoadedApk holds, which
        // HookedApplication has replaced by the app's own; Robolectric is told the same.
        Object thread = ReflectionHelpers.callStaticMethod(Class.forName("android.app.ActivityThread"), "currentActivityThread");
        RuntimeEnvironment.application = ReflectionHelpers.getField(thread, "mInitialApplication");
        Application app = RuntimeEnvironment.getApplication();
        // Android creates the manifest's content providers when the process starts.
        ProviderInfo[] providers = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers;
        for (int i = 0; providers != null && i < providers.length; i++) {
            Robolectric.setupContentProvider(Class.forName(providers[i].name).asSubclass(ContentProvider.class), providers[i].authority);
        }
        // Android creates a bound service on bindService(BIND_AUTO_CREATE) and hands its binder to the
        // caller; Robolectric hands over null unless the binder is set. The application has bound the IM
        // service (BAIM) in its onCreate already, so its connection gets the binder now. A service runs
        // once: a later startService of it reaches the same one.
        ComponentName imName = new ComponentName(app, BAMainService.class);
        services.put(imName.getClassName(), Robolectric.buildService(BAMainService.class).create().get());
        IBinder imBinder = services.get(imName.getClassName()).onBind(new Intent());
        shadowOf(app).setComponentNameAndServiceForBindService(imName, imBinder);
        for (ServiceConnection connection : shadowOf(app).getBoundServiceConnections()) {
            if (connection.getClass().getEnclosingClass() == BAIM.class) {
                connection.onServiceConnected(imName, imBinder);
            }
        }
        return app;
    }

    /** The activities opened, in order. */
    private static final List<ActivityController<? extends Activity>> opened = new ArrayList<ActivityController<? extends Activity>>();
    /** For each activity opened, the activity in front when it was started, and the intent that started it. */
    private static final Map<Activity, Object[]> callers = new HashMap<Activity, Object[]>();
    /** The last intent that follow met for another app (a system picker, a chooser): the test plays that app. */
    public static Intent outside;
    /** The activities that another one covers: paused and stopped until it finishes, as Android does. */
    private static final Set<Activity> stopped = new HashSet<Activity>();

    /**
     * Opens the activity of next, and each one the app starts from there; signs in where a sign-in screen
     * waits. When one finishes and starts none, the last one opened that is not finishing is in front.
     */
    public static Activity follow(Intent next, String login, String password) throws Exception {
        Activity activity = null;
        for (int step = 0; next != null && step < 12; step++) {
            if (next.getComponent() == null) {
                outside = next;
                break;
            }
            activity = open(next).get();
            next = settle(3000);
            show(activity);
            if (next == null && activity.isFinishing() && front() != null) {
                activity = front();
            }
            if (next == null && login != null && activity.findViewById(R.id.btLogin) != null) {
                next = signIn(activity, login, password);
            } else if (next == null && login != null && activity instanceof EasyappUtil) {
                next = gatewaySignIn(activity, login, password);
            }
        }
        return activity;
    }

    /**
     * Opens the activity that intent names, as Android does: a singleTask activity that is open already,
     * or a singleTop one in front, gets the intent through onNewIntent (singleTask closes the activities
     * above it); any other is created, and the one it covers is paused and stopped. The activity opened
     * is in front and has the window's focus.
     */
    private static ActivityController<? extends Activity> open(Intent intent) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        int mode = app.getPackageManager().getActivityInfo(new ComponentName(app, cls), 0).launchMode;
        Activity caller = front();
        ActivityController<? extends Activity> controller = null;
        for (ActivityController<? extends Activity> c : opened) {
            boolean reused = mode == ActivityInfo.LAUNCH_SINGLE_TASK || mode == ActivityInfo.LAUNCH_SINGLE_INSTANCE
                    || mode == ActivityInfo.LAUNCH_SINGLE_TOP && c.get() == caller;
            if (reused && c.get().getClass() == cls && !c.get().isFinishing()) {
                controller = c;
            }
        }
        if (controller != null) {
            for (int i = opened.indexOf(controller) + 1; i < opened.size(); i++) {
                opened.get(i).get().finish();
            }
            controller.newIntent(intent);
        } else {
            ActivityController<? extends Activity> behind = caller == null || stopped.contains(caller) ? null : opened.get(indexOf(caller));
            if (behind != null) {
                behind.pause();
            }
            controller = Robolectric.buildActivity(cls, intent).setup();
            if (behind != null) {
                behind.stop();
                stopped.add(caller);
            }
            opened.add(controller);
            callers.put(controller.get(), new Object[] {caller, intent});
        }
        inFront(controller.get());
        controller.windowFocusChanged(true);
        return controller;
    }

    /** The last activity opened that is not finishing, or null. */
    static Activity front() {
        for (int i = opened.size() - 1; i >= 0; i--) {
            if (!opened.get(i).get().isFinishing()) {
                return opened.get(i).get();
            }
        }
        return null;
    }

    /** ActivityManager's running tasks name the activity in front, as Android's do. */
    private static void inFront(Activity activity) {
        if (activity != null) {
            ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
            task.topActivity = activity.getComponentName();
            ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
            shadowOf(am).setTasks(Collections.singletonList(task));
        }
    }

    /**
     * Destroys the activities that finish, as Android does, hands the result of each to the one that
     * started it with startActivityForResult, and restarts and resumes the one then in front.
     */
    private static void destroyFinished() {
        boolean destroyed = false;
        for (ActivityController<? extends Activity> c : new ArrayList<ActivityController<? extends Activity>>(opened)) {
            if (c.get().isFinishing() && !c.get().isDestroyed()) {
                (stopped.remove(c.get()) ? c : c.pause().stop()).destroy();
                returnResult(c.get());
                destroyed = true;
            }
        }
        Activity front = front();
        if (destroyed && front != null) {
            if (stopped.remove(front)) {
                opened.get(indexOf(front)).restart().resume().windowFocusChanged(true);
            }
            inFront(front);
        }
    }

    private static int indexOf(Activity activity) {
        for (int i = 0; i < opened.size(); i++) {
            if (opened.get(i).get() == activity) {
                return i;
            }
        }
        return -1;
    }

    private static void returnResult(Activity finished) {
        Object[] from = callers.remove(finished);
        if (from == null || from[0] == null || ((Activity) from[0]).isDestroyed()) {
            return;
        }
        Intent intent = (Intent) from[1];
        Object instrumentation = Shadow.extract(((android.app.ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation());
        int requestCode;
        try {
            Object target = ReflectionHelpers.callInstanceMethod(instrumentation, "getTargetAndRequestCodeForIntent",
                    ReflectionHelpers.ClassParameter.from(Intent.class, intent));
            requestCode = ReflectionHelpers.getField(target, "requestCode");
        } catch (NullPointerException notStarted) {
            return;
        }
        if (requestCode >= 0) {
            // Android hands the result over in a parcel: the caller gets a copy of its extras
            Intent result = shadowOf(finished).getResultIntent();
            if (result != null) {
                Parcel parcel = Parcel.obtain();
                result.writeToParcel(parcel, 0);
                parcel.setDataPosition(0);
                result = Intent.CREATOR.createFromParcel(parcel);
                parcel.recycle();
            }
            shadowOf((Activity) from[0]).receiveResult(intent, shadowOf(finished).getResultCode(), result);
        }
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

    /** The user leaves the program (Home) for the given time and comes back to the screen in front. */
    public static void away(Duration time) throws Exception {
        ActivityController<? extends Activity> controller = opened.get(indexOf(front()));
        controller.pause().stop();
        ShadowSystemClock.advanceBy(time);
        controller.restart().resume().windowFocusChanged(true);
        settle(500);
    }

    /** Android takes the activity in front down and creates it anew (its saved state left out). */
    public static void recreate() throws Exception {
        int i = indexOf(front());
        Activity old = opened.get(i).get();
        opened.get(i).pause().stop().destroy();
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(old.getClass(), old.getIntent()).setup();
        opened.set(i, controller);
        callers.put(controller.get(), callers.get(old));
        inFront(controller.get());
        controller.windowFocusChanged(true);
        settle(500);
    }

    /** Taps the view and picks tomorrow at hour:minute in the date and time dialogs it opens; that time. */
    public static Calendar pickTomorrow(View view, int hour, int minute) throws Exception {
        Calendar at = Calendar.getInstance();
        at.add(Calendar.DAY_OF_MONTH, 1);
        at.set(at.get(Calendar.YEAR), at.get(Calendar.MONTH), at.get(Calendar.DAY_OF_MONTH), hour, minute, 0);
        at.set(Calendar.MILLISECOND, 0);
        view.performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(at.get(Calendar.YEAR), at.get(Calendar.MONTH), at.get(Calendar.DAY_OF_MONTH));
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle(300);
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(hour, minute);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle(300);
        return at;
    }

    /** Draws through the given dots (0-8, row by row) on a lock pattern view. */
    public static void draw(View view, int... cells) {
        float size = Math.min(view.getWidth(), view.getHeight()) / 3f;
        for (int i = 0; i < cells.length; i++) {
            float x = (view.getWidth() - size * 3) / 2f + size * (cells[i] % 3) + size / 2f;
            float y = (view.getHeight() - size * 3) / 2f + size * (cells[i] / 3) + size / 2f;
            view.dispatchTouchEvent(MotionEvent.obtain(0, i, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(0, cells.length, MotionEvent.ACTION_UP, -1, -1, 0));
    }

    /** Taps tab index (0 微消息, 1 应用, 2 通讯录, 3 我的) of the main screen's tab bar and lets it settle. */
    public static void tab(Activity main, int index) throws Exception {
        ((LinearLayout) main.findViewById(R.id.llTabbar)).getChildAt(index).performClick();
        settle(500);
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

    /** Swipes the row of list holding text to the left and taps the menu entry it shows; returns the activity it starts, or null. */
    public static Intent swipe(ListView list, String text, String entry) throws Exception {
        View row = row(list, text);
        float x = list.getWidth() - 10, y = row.getTop() + row.getHeight() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 4; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(0, i * 20, MotionEvent.ACTION_MOVE, x - i * 100, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, x - 400, y, 0));
        settle(500);
        View item = find(row, entry);
        while (!item.hasOnClickListeners()) {
            item = (View) item.getParent();
        }
        item.performClick();
        return settle(1000);
    }

    /** In the OA person picker, taps each row of path in turn (units down to a person) and confirms; the activity the app starts then, or null. */
    public static Intent choose(Activity picker, String... path) throws Exception {
        for (String text : path) {
            if (!click((AdapterView<?>) picker.findViewById(R.id.moa_chooseperson_listview), text)) {
                throw new AssertionError("no row " + text);
            }
            settle(300);
        }
        ((MOAChoosePersonActivity) picker).onNBRight();
        return settle(500);
    }

    public static <T extends View> T find(View v, Class<T> type) {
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
     * Services the app starts meanwhile are created and started, and activities that finish are
     * destroyed, as Android would.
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
            destroyFinished();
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
