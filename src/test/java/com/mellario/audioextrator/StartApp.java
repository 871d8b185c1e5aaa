/*
 * Resolves the manifest's launcher intent, then repeatedly builds the activity it names, idles the
 * main looper, dumps the window and any showing dialog, taps an "agree" view when the dialog has
 * one, advances time and follows whichever activity the current one started. TestEnv.setUp
 * prepares the device before the first screen, and TestEnv.installed runs after each screen.
 */
package com.mellario.audioextrator;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as a user meets it: the manifest's launcher, the privacy dialog (agree), then each
 * screen the app moves on to, printing every screen's and dialog's view tree.
 * Run: mvn -B -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        TestEnv.setUp();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        intent.setClassName(RuntimeEnvironment.getApplication(), launcher.activityInfo.name);
        // At most four screens are visited, so activities that keep starting each other cannot
        // loop forever; a null intent (nothing started) ends the walk early.
        for (int screen = 0; intent != null && screen < 4; screen++) {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // setup() takes the activity through create, start, resume and visible; idling
            // afterwards runs work posted during start-up, such as showing the privacy dialog,
            // before anything is printed.
            Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("== Screen " + cls.getName());
            print(activity.getWindow().getDecorView(), "  ");
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                System.out.println("== Dialog " + dialog.getClass().getName());
                print(dialog.getWindow().getDecorView(), "  ");
                // The id is looked up by name at runtime; if no "agree" resource exists
                // getIdentifier gives 0, findViewById finds nothing and the tap is skipped.
                View agree = dialog.findViewById(activity.getResources().getIdentifier("agree", "id", activity.getPackageName()));
                if (agree != null) {
                    System.out.println("-- tap \"agree\"");
                    agree.performClick();
                }
            }
            // Moves the paused main looper's clock five seconds ahead so delayed posts, such as a
            // splash timer that starts the next screen, actually fire.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5));
            // Re-sets FLAG_INSTALLED, which FFmpegAndroid's debug check clears on the shared
            // ApplicationInfo while a screen runs.
            TestEnv.installed();
            // Takes the next intent the activity started off its queue; null stops the loop.
            intent = shadowOf(activity).getNextStartedActivity();
        }
    }

    static void print(View v, String indent) {
        // Only positive ids get a name, so views without an id (View.NO_ID is -1) print just their
        // class.
        String id = v.getId() > 0 ? " #" + name(v) : "";
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        System.out.println(indent + v.getClass().getSimpleName() + id + text
                + (v.getVisibility() == View.VISIBLE ? "" : " (hidden)"));
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i), indent + "  ");
        }
    }

    /**
     * getResourceEntryName throws Resources.NotFoundException, a RuntimeException, for ids not
     * defined as resources, such as generated ones; the raw number is printed then.
     */
    static String name(View v) {
        try {
            return v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException e) {
            return String.valueOf(v.getId());
        }
    }
}
