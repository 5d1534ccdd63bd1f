package ir.talbetro.ninjaquiz.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import ir.talbetro.ninjaquiz.R;

/**
 * The error screen that the base activities open when an exception escapes: the error and its
 * report (device and stack trace), and a button that starts the app again.
 */
public class ExceptionActivity extends AppCompatActivity {

    public static Intent createIntent(Context context, String error, String report) {
        Intent intent = new Intent(context, ExceptionActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("error", error);
        intent.putExtra("report", report);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exception);
        ((TextView) findViewById(R.id.exception_error)).setText(getIntent().getStringExtra("error"));
        ((TextView) findViewById(R.id.exception_report)).setText(getIntent().getStringExtra("report"));
        findViewById(R.id.exception_retry).setOnClickListener(v -> {
            startActivity(new Intent(this, SplashActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK));
            finish();
        });
    }
}
