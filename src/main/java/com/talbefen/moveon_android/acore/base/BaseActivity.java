/*
 * Supplies a common base for the app's activities: onCreate locks portrait orientation, tints the
 * status bar, caches the activity, application, default preferences and input-method service in
 * public fields, and silences the Logger library. The later helpers read those cached fields, so
 * they can only be used after onCreate has run. On every resume the activity passes itself to the
 * HAPI singleton. The remaining methods set up the toolbar, build toasts, snackbars and dialogs,
 * control the soft keyboard, print debug logs, wipe preferences and look up views in the
 * activity's own window.
 */
package com.talbefen.moveon_android.acore.base;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.GsonBuilder;
import com.talbefen.moveon_android.R;
import com.talbefen.moveon_android.api.HAPI;
import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class BaseActivity extends AppCompatActivity {

    /**
     * [ Global Objects ]
     */
    public Toolbar _Toolbar;
    /**
     * Holds this same instance; helpers use it wherever an Activity or Context is needed.
     */
    public Activity _Activity;
    public BaseApplication _Application;
    public SharedPreferences _SharedPreferences;
    public InputMethodManager _mInputManager;
    /**
     * These six fields are filled only by _FetchTime. They stay 0 until it is called and are not
     * refreshed afterwards.
     */
    public int _mCurrentDay;
    public int _mCurrentMonth;
    public int _mCurrentYear;
    public int _mCurrentHour;
    public int _mCurrentMinutes;
    public int _mCurrentSecond;


    /**
     * [ Life-Cycle ]
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        Window window = this.getWindow();
        window.setStatusBarColor(getResources().getColor(R.color.main_theme_light));

        _Activity = this;
        // The cast assumes the manifest declares BaseApplication or a subclass as the application
        // class; otherwise it throws ClassCastException.
        _Application = (BaseApplication) getApplication();
        _SharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        _mInputManager = (InputMethodManager) _Activity.getSystemService(Context.INPUT_METHOD_SERVICE);

        // Logger output is disabled
        Logger.clearLogAdapters();
        // Every activity creation runs this again, and clearing first keeps a single adapter. That
        // adapter refuses every priority, so Logger.json in _PrnJSON prints nothing.
        Logger.addLogAdapter(new AndroidLogAdapter() {
            @Override
            public boolean isLoggable(int priority, String tag) {
                return false;
            }
        });
    }
    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume, so after navigating back HAPI is handed the activity now in
        // front.
        HAPI.getInstance().setActivity(this);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();

    }


    /**
     * [ ToolBar ]
     */
    public void _SetToolbarTitle(int resId) {
        // The layout must contain ui_toolbar with a toolbar_title TextView, and the title goes
        // into that TextView rather than the action bar title. The up arrow is shown and pressing
        // it runs the default back handling.
        _Toolbar = findViewById(R.id.ui_toolbar);
        setSupportActionBar(_Toolbar);
        if (getSupportActionBar() != null) {
            TextView title = _Toolbar.findViewById(R.id.toolbar_title);
            title.setText(resId);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            _Toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Calling super.onBackPressed this way bypasses any onBackPressed override in
                    // a subclass.
                    BaseActivity.super.onBackPressed();
                }
            });
        }
    }
    public void _SetToolbarTitle(String title) {
        _Toolbar = findViewById(R.id.ui_toolbar);
        setSupportActionBar(_Toolbar);
        if (getSupportActionBar() != null) {
            TextView textView = _Toolbar.findViewById(R.id.toolbar_title);
            textView.setText(title);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            _Toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    BaseActivity.super.onBackPressed();
                }
            });
        }
    }
    /**
     * The root variant hides the up arrow, and its navigation listener finishes the activity
     * instead of going back.
     */
    public void _SetRootToolbarTitle(String title) {
        _Toolbar = findViewById(R.id.ui_toolbar);
        setSupportActionBar(_Toolbar);
        if (getSupportActionBar() != null) {
            TextView textView = _Toolbar.findViewById(R.id.toolbar_title);
            textView.setText(title);
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            getSupportActionBar().setDisplayShowHomeEnabled(false);
            _Toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
        }
    }


    /**
     * [ Check ]
     */
    public boolean isNullOrEmpty(String string) {
        // Returns true for null or a zero-length string; whitespace such as " " counts as
        // non-empty.
        if (string == null || string.isEmpty()) {
            return true;
        } else {
            return false;
        }
    }
    public boolean isNullOrEmpty(TextView textView) {
        // The TextView itself must be non-null; its current text is converted to a String and
        // checked.
        return isNullOrEmpty(textView.getText().toString());
    }

    public void _FetchTime() {
        // All six fields come from one Calendar snapshot, so they agree with each other. Each is
        // formatted with its own pattern and parsed back: for 14:05:09, "HH", "mm" and "ss" give
        // "14", "05" and "09", which are stored as 14, 5 and 9. "M" yields the month as 1 to 12.
        Calendar calendar = Calendar.getInstance(Locale.getDefault());
        _mCurrentDay = Integer.parseInt(new SimpleDateFormat("dd", Locale.getDefault()).format(calendar.getTime()));
        _mCurrentMonth = Integer.parseInt(new SimpleDateFormat("M", Locale.getDefault()).format(calendar.getTime()));
        _mCurrentYear = Integer.parseInt(new SimpleDateFormat("yyyy", Locale.getDefault()).format(calendar.getTime()));
        _mCurrentHour = Integer.parseInt(new SimpleDateFormat("HH", Locale.getDefault()).format(calendar.getTime()));
        _mCurrentMinutes = Integer.parseInt(new SimpleDateFormat("mm", Locale.getDefault()).format(calendar.getTime()));
        _mCurrentSecond = Integer.parseInt(new SimpleDateFormat("ss", Locale.getDefault()).format(calendar.getTime()));
    }


    /**
     * [ Popups ]
     */
    public void _Toast(String message) {
        Toast.makeText(_Activity, message, Toast.LENGTH_LONG).show();
    }
    public void _Snack(View v, int resId) {
        Snackbar.make(v, resId, Snackbar.LENGTH_LONG).show();
    }
    public void _Snack(View v, String message) {
        Snackbar.make(v, message, Snackbar.LENGTH_LONG).show();
    }

    public AlertDialog.Builder _GetAlertDialogBuilder(Object title, Object message) {
        // An Integer title or message is read as a string resource id. Any other value is cast to
        // String, so an argument that is neither String nor Integer throws ClassCastException,
        // while null passes through.
        if (title instanceof Integer) {
            title = getResources().getString((Integer) title);
        }

        if (message instanceof Integer) {
            message = getResources().getString((Integer) message);
        }

        // The OK button has no listener and only dismisses. The builder is returned unshown, so
        // callers can add buttons before calling show().
        return new AlertDialog.Builder(_Activity, R.style.DefaultDialog)
                .setMessage((String) message)
                .setPositiveButton("OK", null)
                .setTitle((String) title);
    }
    public AlertDialog.Builder _GetAlertDialogBuilder(Object message) {
        if (message instanceof Integer)
            message = getResources().getString((Integer) message);

        return new AlertDialog.Builder(_Activity, R.style.DefaultDialog)
                .setPositiveButton("OK", null)
                .setMessage((String) message);
    }


    /**
     * [ Virtual Keyboard ]
     */
    public void _ToggleInputMethod(boolean show, View view) {
        // With a view, that view (or its window token) is used and it takes focus before showing.
        // With null, the focused view is used; if nothing has focus the resulting exception is
        // caught and printed, and the keyboard is left as it is.
        try {
            IBinder binder;
            if (view != null)
                binder = view.getWindowToken();
            else
                binder = _Activity.getCurrentFocus().getWindowToken();
            // The binder is used only for hiding; showing targets the given view or the focused
            // view directly.
            if (show) {
                if (view != null)
                    view.requestFocus();
                _mInputManager.showSoftInput(view != null ? view : _Activity.getCurrentFocus(), InputMethodManager.SHOW_FORCED);
            } else
                _mInputManager.hideSoftInputFromWindow(binder, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public void hideInputMethod() {
        // When no view has focus this checks first and does nothing, instead of relying on a
        // caught exception.
        if (getCurrentFocus() != null) {
            _mInputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }


    /**
     * [ Debugging ]
     */
    public void _PrnLog(String... strings) {
        for (String str : strings) {
            // String.valueOf turns a null element into "null"; each element is logged at error
            // level under the tag Debug.
            Log.e("Debug", String.valueOf(str));
        }
    }
    public void _PrnJSON(Object object) {
        // The cast to String selects the String overload, so this does not recurse. Other objects
        // are serialized with a default Gson before printing.
        if (object instanceof String) {
            _PrnJSON((String) object);
        } else {
            _PrnJSON(new GsonBuilder().create().toJson(object));
        }
    }
    public void _PrnJSON(String json) {
        Logger.json(json);
    }


    /**
     * [ Logout ]
     */
    public void _ForceLogout() {
        // Removes every key in the default preferences, not only login data; apply() writes
        // asynchronously.
        _SharedPreferences.edit().clear().apply();
    }


    /**
     * [ ViewFinder ]
     */
    public TextView findTextView(int resId) {
        return _Activity.findViewById(resId);
    }
    public View findView(int resId) {
        return _Activity.findViewById(resId);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T find(int resId) {
        try {
            // T is inferred from the caller, and with erasure the cast happens at the caller's
            // assignment. A wrong type therefore throws there, outside this try, while a missing
            // id just returns null.
            return findViewById(resId);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
    @SuppressWarnings("unchecked")
    public <T extends View> T find(View view, int resId) {
        try {
            // This overload searches under the given view; a null view throws NullPointerException
            // inside the try and yields null.
            return view.findViewById(resId);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
    public <T extends View> T find(int resId, Class<T> clazz) {
        try {
            // clazz.cast checks the type here, so a mismatch is caught and yields null. A missing
            // id also gives null, since casting null returns null.
            return clazz.cast(findViewById(resId));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
    public <T extends View> T find(View view, int resId, Class<T> clazz) {
        try {
            return clazz.cast(view.findViewById(resId));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

}
