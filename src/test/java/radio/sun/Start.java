/*
 * Walks the app screen by screen, following the intents the app itself issues. Each pass builds
 * the activity named by the current intent and asks Host.started for the next intent. When
 * Host.started times out, the screen's view tree is printed and the run ends.
 */
package radio.sun;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: runs the app on a phone that Robolectric hosts, against the stub server serving
 * stubs/files. It launches the manifest's launcher activity, starts each activity that the app
 * asks for and prints what each screen shows. Run: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() throws Exception {
        // Sets up the hosted phone on the served folder before the launch intent is resolved.
        Host.phone(new File("stubs/files"));
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("radio.sun");
        // The walk ends on a null intent, on an intent with no explicit component (for example, a
        // link opened in a browser) or on an intent for another package, because no activity of
        // this app can be built for any of these.
        while (intent != null && intent.getComponent() != null
                && intent.getComponent().getPackageName().equals("radio.sun")) {
            @SuppressWarnings("unchecked")
            Class<Activity> screen = (Class<Activity>) Class.forName(intent.getComponent().getClassName());
            // setup() runs create, start and resume, so the screen is live before Host.started
            // watches it.
            Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
            System.out.println("== " + screen.getSimpleName());
            try {
                intent = Host.started(activity);
            } catch (AssertionError timedOut) {
                show(activity.getWindow().getDecorView(), "  ");
                intent = null;
            }
        }
    }

    /**
     * Non-empty TextView text is printed at the current indent. Empty text prints nothing, since a
     * TextView matches no later branch. AdapterView must be tested before ViewGroup, because it is
     * a ViewGroup too. This way each row comes from the adapter, is built fresh with a null
     * convertView and is printed two spaces deeper. Other containers are walked child by child at
     * the same indent.
     */
    private static void show(View view, String indent) {
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        } else if (view instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) view;
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                show(list.getAdapter().getView(i, null, list), indent + "  ");
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                show(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
