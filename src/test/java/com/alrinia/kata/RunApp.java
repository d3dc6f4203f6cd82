/*
 * Hosts the app under Robolectric as a scripted run. It opens the manifest's launcher intent, then
 * for each step in the app.do property acts on the top screen or its showing dialog. screens is a
 * stack of activity controllers with the visible one on top. follow keeps it in step with the
 * activities the app starts and finishes, and show lays out, prints and saves the top screen after
 * every step. A step that cannot act prints a line and the run goes on.
 */
package com.alrinia.kata;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;

/**
 * The app's start command (Robolectric is its host): mvn -q test -Dtest=RunApp -Dapp.do="STEP; ...".
 * Starts the launcher activity from the manifest, performs each step as a user would and follows every
 * screen the app starts. Steps: type ID TEXT, click ID (a shown, enabled view with a size), wait N
 * (seconds), press TEXT (a dialog button), back, recreate. Prints the screen after the start and after
 * each step, and saves it as a PNG in target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp")
public class RunApp {
    /**
     * push and peek work at the head, so the head is always the screen the user sees.
     */
    private final Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();
    /**
     * Numbers the PNG files, two digits via %02d, so each step's shots sort in order.
     */
    private int shot = 0;

    @Test public void run() throws Exception {
        // The launcher intent comes from the package manager, so the run starts at the activity a
        // device would open.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        screens.push(open(launch));
        follow();
        show();
        // Steps are split on ';' and empty ones skipped, so an unset property or a trailing
        // semicolon adds no step.
        for (String step : System.getProperty("app.do", "").split(";")) {
            step = step.trim();
            if (step.isEmpty()) continue;
            // Only the first word is the command; the rest, spaces included, is its argument, and
            // type splits that again into id and text.
            String[] words = step.split("\\s+", 2);
            String arg = words.length > 1 ? words[1] : "";
            Activity top = screens.peek().get();
            // The dialog is read once before the step. type and click act only when none is
            // showing, as a touch would land on the dialog.
            Dialog dialog = openDialog();
            switch (words[0]) {
                case "type": {
                    String[] idText = arg.split("\\s+", 2);
                    View field = find(top, idText[0]);
                    if (field instanceof EditText && field.isShown() && dialog == null) {
                        ((EditText) field).setText(idText.length > 1 ? idText[1] : "");
                    } else {
                        System.out.println("can't type into " + idText[0]);
                    }
                    break;
                }
                case "click": {
                    View view = find(top, arg);
                    // The view must be shown, enabled and laid out with a size, the same things a
                    // finger needs.
                    if (view != null && view.isShown() && view.isEnabled() && view.getWidth() > 0
                            && view.getHeight() > 0 && dialog == null) {
                        view.performClick();
                    } else {
                        System.out.println("can't click " + arg);
                    }
                    break;
                }
                case "wait":
                    // Advances the main looper's clock by N seconds and runs each task that falls
                    // due, such as the play screen's ticks. A non-numeric N throws.
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(Long.parseLong(arg)));
                    break;
                case "press":
                    press(dialog, arg);
                    break;
                case "back":
                    // Back goes to the showing dialog if there is one, else to the top activity.
                    if (dialog != null) dialog.onBackPressed(); else top.onBackPressed();
                    break;
                case "recreate":
                    screens.peek().recreate();
                    break;
                default:
                    System.out.println("unknown step: " + step);
            }
            // Every step, including a failed one, is followed by follow and show, so screens it
            // started are on the stack before printing.
            follow();
            show();
        }
    }

    private View find(Activity activity, String idName) {
        // getIdentifier returns 0 for an unknown name, which becomes null here, and type and click
        // report it.
        int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
        return id == 0 ? null : activity.findViewById(id);
    }

    private Dialog openDialog() {
        // The latest dialog can already be dismissed, so only one that is still showing counts.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    private void press(Dialog dialog, String text) {
        if (dialog instanceof AlertDialog) {
            // Buttons are tried in the order positive, negative, neutral, and the first shown
            // button whose text equals the argument is clicked. Anything other than an
            // AlertDialog, or no match, prints a line.
            for (int which : new int[] {AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEUTRAL}) {
                Button button = ((AlertDialog) dialog).getButton(which);
                if (button != null && button.isShown() && text.contentEquals(button.getText())) {
                    button.performClick();
                    return;
                }
            }
        }
        System.out.println("can't press " + text);
    }

    /** Runs what is due, starts each screen the app asked for, and closes each finished one. */
    private void follow() {
        // Posted work runs first, so a click's startActivity or finish has taken effect before the
        // started intents are read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent next;
        // Each started intent is taken once from the application's queue. The screen below is
        // paused, the new one created, started and resumed, then the one below stopped, in
        // Android's order.
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            ActivityController<? extends Activity> below = screens.peek();
            below.pause();
            screens.push(open(next));
            below.stop();
            // A screen that finished while starting the next one is destroyed and taken out of the
            // stack.
            if (below.get().isFinishing()) {
                below.destroy();
                // remove works by object because after the push below is no longer the head.
                screens.remove(below);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Finished screens are popped from the top and the one below is brought back with restart
        // and resume. The bottom screen is kept even when finishing, so show always has a screen
        // and marks it " (closed)".
        while (screens.size() > 1 && screens.peek().get().isFinishing()) {
            screens.pop().pause().stop().destroy();
            screens.peek().restart().resume();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Creates, starts and resumes the activity that the intent names, as Android does. */
    private ActivityController<? extends Activity> open(Intent intent) {
        try {
            // The intent must name a component. Its class is loaded and cast to Activity, and a
            // missing class becomes an IllegalStateException.
            return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent).setup();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private void show() throws Exception {
        Activity top = screens.peek().get();
        System.out.println("== " + top.getClass().getSimpleName() + (top.isFinishing() ? " (closed)" : ""));
        View screen = top.getWindow().getDecorView();
        DisplayMetrics metrics = top.getResources().getDisplayMetrics();
        // The decor view is measured at exactly the display size and laid out at the origin, so
        // the printout and the PNG match the configured screen.
        screen.measure(View.MeasureSpec.makeMeasureSpec(metrics.widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(metrics.heightPixels, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, metrics.widthPixels, metrics.heightPixels);
        print(screen);
        // Files are named by shot and screen, for example runapp-03-PlayActivity.png.
        save(screen, String.format("runapp-%02d-%s", shot, top.getClass().getSimpleName()));
        Dialog dialog = openDialog();
        if (dialog != null) {
            System.out.println("== dialog");
            View window = dialog.getWindow().getDecorView();
            // AT_MOST lets the dialog keep its own size within the display instead of filling it.
            window.measure(View.MeasureSpec.makeMeasureSpec(metrics.widthPixels, View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(metrics.heightPixels, View.MeasureSpec.AT_MOST));
            window.layout(0, 0, window.getMeasuredWidth(), window.getMeasuredHeight());
            print(window);
            save(window, String.format("runapp-%02d-dialog", shot));
        }
        // One number per show, shared by the screen and its dialog.
        shot++;
    }

    private void print(View view) {
        // Views that are not VISIBLE are skipped together with their children, so hidden rows
        // print nothing.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // Lines read "#name: text", with "-" for a view without an id. Newlines become spaces,
            // and disabled buttons are marked.
            String name = "-";
            try {
                if (view.getId() != View.NO_ID) name = "#" + view.getResources().getResourceEntryName(view.getId());
            } catch (Resources.NotFoundException e) {
                // an id made at run time has no name
            }
            System.out.println(name + ": " + ((TextView) view).getText().toString().replace('\n', ' ')
                    + (view instanceof Button && !view.isEnabled() ? " (disabled)" : ""));
        }
    }

    private void save(View view, String name) throws Exception {
        // Width and height are kept at least 1 because createBitmap rejects a zero size, as a view
        // that never got a size would have.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
                Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // The path is relative to the test run's working directory. Each file is overwritten on
        // the next run.
        try (FileOutputStream out = new FileOutputStream("target/" + name + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
