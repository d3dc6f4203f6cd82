package com.alrinia.kata.culactivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.alrinia.kata.firsttest.R;

/** The launcher: takes a name and starts PlayActivity in one of the modes its onCreate reads. */
public class first extends Activity {

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_first);

        View.OnClickListener startPlay = new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Replay 0 is a new run, 2 a new run with 500 more lifespan, 1 continues the saved one.
                int mode = 0;
                if (v.getId() == R.id.buttonreplay) mode = 2;
                if (v.getId() == R.id.buttonload) mode = 1;
                Intent intent = new Intent();
                intent.setClass(first.this, PlayActivity.class);
                intent.putExtra("Replay", mode);
                intent.putExtra("Name", ((EditText) findViewById(R.id.editname)).getText().toString());
                intent.putExtra("Level", 0);
                // GameData's starting lifespan
                intent.putExtra("MaxLife", 100);
                intent.putExtra("NowLife", 0);
                startActivity(intent);
            }
        };
        findViewById(R.id.buttonstart).setOnClickListener(startPlay);
        findViewById(R.id.buttonreplay).setOnClickListener(startPlay);
        findViewById(R.id.buttonload).setOnClickListener(startPlay);
    }
}
