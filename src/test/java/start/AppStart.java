package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import com.netease.wdsky.gmc.R;
import com.valtetor.cloud.game.service.MCGDownloadService;
import com.valtetor.cloud.game.service.MCGPromoteService;
import com.valtetor.cloud.game.ui.ZennoRioActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import backend.BackendRule;

/**
 * Starts the app as Android would, with Robolectric as its host: MicroApp, then the launcher activity
 * from the manifest, against the stand-in backend on 127.0.0.1 and the SDK stand-ins. The host does
 * what the system and the user do (binds the services, grants what is asked, taps), prints the text
 * on the screen at each step and saves a picture of it under target/screens/. Not part of the test
 * run: start it with `mvn -B -q test -Dtest=AppStart`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w780dp-h360dp-land")
public class AppStart {

    @Rule
    public BackendRule backend = new BackendRule();

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        bind(app, MCGDownloadService.class);
        bind(app, MCGPromoteService.class);
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(
                Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher).setup();
        ZennoRioActivity activity = (ZennoRioActivity) controller.get();
        show(activity, "1-protocol");

        ShadowDialog.getLatestDialog().findViewById(R.id.tv_right).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        show(activity, "2-agreed");

        ShadowDialog.getLatestDialog().findViewById(R.id.tv_right).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        shadowOf(app).grantPermissions(request.requestedPermissions);
        int[] granted = new int[request.requestedPermissions.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        backend.await(() -> activity.gameStartTime > 0);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        show(activity, "3-first-frame");

        activity.findViewById(R.id.cl_float).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        show(activity, "4-function-panel");
        controller.pause().stop().destroy();
    }

    private static void bind(Application app, Class<? extends Service> type) {
        Service service = Robolectric.buildService(type).create().get();
        Intent intent = new Intent(app, type);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, type),
                service.onBind(intent));
    }

    /** Prints the text of the activity and every window over it, and saves them, drawn in order, as one picture. */
    private static void show(Activity activity, String step) throws Exception {
        View screen = activity.getWindow().getDecorView();
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(picture);
        System.out.println("== " + step);
        screen.draw(canvas);
        printText(screen);
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        for (String name : windows.getViewRootNames()) {
            View root = windows.getRootView(name);
            if (root == screen) {
                continue;
            }
            // The host has no window manager to place windows: a centred one (a dialog) is centred here.
            WindowManager.LayoutParams params = (WindowManager.LayoutParams) root.getLayoutParams();
            int x = params.x + ((params.gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.CENTER_HORIZONTAL
                    ? (screen.getWidth() - root.getWidth()) / 2 : 0);
            int y = params.y + ((params.gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.CENTER_VERTICAL
                    ? (screen.getHeight() - root.getHeight()) / 2 : 0);
            canvas.save();
            canvas.translate(x, y);
            root.draw(canvas);
            canvas.restore();
            printText(root);
        }
        File file = new File("target/screens/" + step + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   picture: " + file);
    }

    private static void printText(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + ((TextView) view).getText().toString().replace('\n', ' '));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printText(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
