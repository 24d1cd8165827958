/*
 * start() resolves the launch intent's component to an Activity class and runs it through setup;
 * run() then prints that activity's content view with print(), one line per view indented by
 * depth.
 */
package com.selvenia.voice.recorder.audiorecorder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app under Robolectric the way Android does: the launcher activity comes from the
 * package manager's launch intent, and it goes through create, start and resume. Run it with
 * mvn -q test -Dtest=Launch; it prints the views of the screen it opened.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    public static Activity start() throws ClassNotFoundException {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // The launch intent is passed along so the activity sees what a real launch would give it.
        return Robolectric.buildActivity(launcher, intent).setup().get();
    }

    @Test
    public void run() throws Exception {
        Activity activity = start();
        System.out.println("Started " + activity.getClass().getSimpleName());
        print(activity.findViewById(android.R.id.content), "  ");
    }

    /**
     * Recursive: each level adds two spaces of indent; a line shows the class, the id's resource
     * entry name if it has one, TextView text in quotes (subclasses such as Button included), and
     * "(hidden)" for INVISIBLE or GONE.
     */
    static void print(View view, String indent) {
        String id = view.getId() == View.NO_ID ? "" : " #" + view.getResources().getResourceEntryName(view.getId());
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        String shown = view.getVisibility() == View.VISIBLE ? "" : " (hidden)";
        System.out.println(indent + view.getClass().getSimpleName() + id + text + shown);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
