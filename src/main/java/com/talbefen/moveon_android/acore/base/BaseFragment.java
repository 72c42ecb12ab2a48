/*
 * Gives fragments the same kind of helpers BaseActivity gives activities. onActivityCreated caches
 * the host activity, application, preferences, fragment manager and display density. It also
 * builds a non-cancelable, indeterminate progress dialog without showing it, and creates a
 * Geeksone client for JSON. These fields are null or zero before that callback, so the helpers
 * that use them need it to have run. The finders without a view argument search mRootView, which
 * is not assigned in this class, so a subclass must set it before calling them.
 */
package com.talbefen.moveon_android.acore.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.cheese.geeksone.core.Container;
import com.cheese.geeksone.core.Geeksone;
import com.cheese.geeksone.core.OnGlobalListener;
import com.google.android.material.snackbar.Snackbar;
import com.talbefen.moveon_android.R;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class BaseFragment extends Fragment {

    /**
     * [ Global Objects ]
     */
    public Activity _mActivity;
    public BaseApplication _mApplication;
    public Geeksone _mGeeksone;
    public ProgressDialog _mProgressDialog;
    public FragmentManager _mSupportFragmentManager;
    public SharedPreferences _mSharedPreferences;
    /**
     * Pixels per dp: multiply a dp size by it to get pixels, so 16 dp at density 2.0 is 32 px.
     */
    public float _mDisplayDensity;
    public View mRootView;
    public int _mCurrentDay;
    public int _mCurrentMonth;
    public int _mCurrentYear;
    public int _mCurrentHour;
    public int _mCurrentMinutes;
    public int _mCurrentSecond;


    /**
     * [ Life-cycle ]
     */
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        _mActivity = getActivity();
        _mApplication = (BaseApplication) _mActivity.getApplication();
        _mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(_mActivity);
        _mSupportFragmentManager = getActivity().getSupportFragmentManager();
        _mDisplayDensity = getResources().getDisplayMetrics().density;
        _mProgressDialog = new ProgressDialog(_mActivity);
        _mProgressDialog.setMessage("Loading");
        _mProgressDialog.setTitle("");
        _mProgressDialog.setIndeterminate(true);
        _mProgressDialog.setCancelable(false);

        // Requests use the "application/json" content type, and the global listener calls getJSON
        // on the task it receives.
        _mGeeksone = new Geeksone("application/json");
        _mGeeksone.setOnGlobalListener(new OnGlobalListener() {
            @Override
            public void OnGlobalListener(Container container, Geeksone task) {
                task.getJSON();
            }
        });
    }

    /**
     * [ Check ]
     */
    public boolean _HasConnectivity() {
        // Blocks the calling thread until a single ping exits. Exit code 0 returns true; any other
        // code, an IOException or an interruption returns false.
        Runtime runtime = Runtime.getRuntime();
        try {
            Process process = runtime.exec("/system/bin/ping -c 1 8.8.8.8");
            int exitValue = process.waitFor();
            return (exitValue == 0);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * [ Time ]
     */
    public void _FetchTime() {
        // Uses the same snapshot-and-parse scheme as BaseActivity._FetchTime, and the fields stay
        // 0 until this is called.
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
        Toast.makeText(_mActivity, message, Toast.LENGTH_LONG).show();
    }
    public void _Snack(View v, int resId) {
        Snackbar.make(v, resId, Snackbar.LENGTH_LONG).show();
    }
    public void _Snack(View v, String message) {
        Snackbar.make(v, message, Snackbar.LENGTH_LONG).show();
    }
    /**
     * Resolves a color resource to its color int through the fragment's resources, which requires
     * the fragment to be attached.
     */
    public int _GetColor(int resId) {
        return getResources().getColor(resId);
    }



    /**
     * [ Check ]
     */
    public boolean isNullOrEmpty(String string) {
        // Returns true for null or a zero-length string; whitespace-only text counts as non-empty.
        if (string == null || string.isEmpty()) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * [ Popup ]
     */
    public AlertDialog.Builder _GetAlertDialogBuilder(Object title, Object message) {
        // An Integer is read as a string resource id, and any other non-null value must be a
        // String or the cast throws ClassCastException.
        if (title instanceof Integer) {
            title = getResources().getString((Integer) title);
        }

        if (message instanceof Integer) {
            message = getResources().getString((Integer) message);
        }

        return new AlertDialog.Builder(_mActivity, R.style.DefaultDialog)
                .setPositiveButton("OK", null)
                .setMessage((String) message)
                .setTitle((String) title);
    }
    public AlertDialog.Builder _GetAlertDialogBuilder(Object message) {
        if (message instanceof Integer)
            message = getResources().getString((Integer) message);

        return new AlertDialog.Builder(_mActivity, R.style.DefaultDialog)
                .setPositiveButton("OK", null)
                .setMessage((String) message);
    }


    /**
     * [ Debugging ]
     */
    public void _PrnLog(String... strings) {
        for (String str : strings) {
            // Unlike the activity version, each element goes to Log.e without String.valueOf.
            Log.e("Debug", str);
        }
    }


    public void hideInputMethod(){
        // Looks up the input-method service on each call, and does nothing when no view in the
        // host activity has focus.
        InputMethodManager inputManager = (InputMethodManager) _mActivity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (_mActivity.getCurrentFocus() != null)
            inputManager.hideSoftInputFromWindow(_mActivity.getCurrentFocus().getWindowToken(),
                    0);
    }



    /**
     * [ ViewFinder ]
     */
    public CardView findCardView(int resId) {
        // Requires mRootView to be set; every finder that takes only an id searches it.
        return mRootView.findViewById(resId);
    }
    public ImageView findImageView(int resId) {
        return mRootView.findViewById(resId);
    }
    public LinearLayout findLinearLayout(int resId) {
        return mRootView.findViewById(resId);
    }
    public EditText findEditText(int resId) {
        return mRootView.findViewById(resId);
    }
    public TextView findTextView(int resId) {
        return mRootView.findViewById(resId);
    }
    public View findView(int resId) {
        return mRootView.findViewById(resId);
    }

    public CardView findCardView(View view, int resId) {
        // These overloads search under the given view instead of mRootView.
        return view.findViewById(resId);
    }
    public ImageView findImageView(View view, int resId) {
        return view.findViewById(resId);
    }
    public LinearLayout findLinearLayout(View view, int resId) {
        return view.findViewById(resId);
    }
    public EditText findEditText(View view, int resId) {
        return view.findViewById(resId);
    }
    public TextView findTextView(View view, int resId) {
        return view.findViewById(resId);
    }
    public View findView(View view, int resId) {
        return view.findViewById(resId);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T find(int resId) {
        try {
            // With erasure, the cast to T happens at the caller's assignment, so a wrong type
            // throws there and is not caught by this try.
            return mRootView.findViewById(resId);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
    @SuppressWarnings("unchecked")
    public <T extends View> T find(View view, int resId) {
        try {
            return view.findViewById(resId);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public <T extends View> T find(int resId, Class<T> clazz) {
        try {
            // clazz.cast checks the type inside the try, so a mismatch yields null instead of
            // throwing.
            return clazz.cast(mRootView.findViewById(resId));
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

    public <T> T cast(Object object) {
        // Unchecked: the real cast happens where the caller assigns the result, so a wrong target
        // type throws ClassCastException there rather than here.
        return (T) object;
    }
}
