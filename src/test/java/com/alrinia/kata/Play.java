package com.alrinia.kata;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.alrinia.kata.culactivity.PlayActivity;
import com.alrinia.kata.culactivity.first;
import com.alrinia.kata.firsttest.R;
import com.google.gson.Gson;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Arrays;

/** Test helper: starts the play screen from first as the app does, and reads what it shows. */
final class Play {
    private Play() {}

    /** Types the name on first, clicks the button and starts the PlayActivity that it asks for. */
    static ActivityController<PlayActivity> from(int button, String name) {
        first start = Robolectric.buildActivity(first.class).setup().get();
        ((EditText) start.findViewById(R.id.editname)).setText(name);
        start.findViewById(button).performClick();
        Intent intent = shadowOf(start).getNextStartedActivity();
        return Robolectric.buildActivity(PlayActivity.class, intent).setup();
    }

    /** A saved run with the new run's lifespan, renown and money, to change and continue. */
    static SharedPreferences.Editor saved() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("mycul", 0).edit()
                .putString("Name", "王五").putLong("manMaxlife", 100)
                .putLong("mannowrenown", 100).putLong("mannowmoney", 200);
    }

    static String json(Object... list) {
        return new Gson().toJson(Arrays.asList(list));
    }

    /** Commits the saved run and continues it with buttonload. */
    static PlayActivity resume(SharedPreferences.Editor saved) {
        saved.commit();
        return from(R.id.buttonload, "").get();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static void seconds(int n) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(n));
    }
}
