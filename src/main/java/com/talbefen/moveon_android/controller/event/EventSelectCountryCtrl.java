/*
 * Shows a searchable list of country names and returns the one the user taps. The constructor
 * reads the names once from the Country.json asset into mReferenceCollection and copies them into
 * mCollection, which is the list the adapter shows. Each edit in the search box rebuilds
 * mCollection from the full list. A tap sets the name as the activity result under "SelectedItem",
 * then hides the keyboard and closes the screen.
 */
package com.talbefen.moveon_android.controller.event;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.talbefen.moveon_android.R;
import com.talbefen.moveon_android.acore.base.BaseActivity;
import com.talbefen.moveon_android.acore.base.BaseController;
import com.talbefen.moveon_android.activity.event.EventSelectCountryActivity;
import com.talbefen.moveon_android.model.beans.CountryBean;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class EventSelectCountryCtrl extends BaseController {
    /**
     * Filtered names the adapter shows; it is either cleared and refilled in place or swapped for
     * a new copy of the full list.
     */
    private List<String> mCollection;
    private EventSelectCountryActivity mActivity;

    private ListView mListView;
    private String mSelectedItem;

    private EditText etSearch;

    private SimpleAdapter lvAdapter;

    /**
     * Full list of names, filled only in the constructor and used as the source for every filter.
     */
    private List<String> mReferenceCollection;

    public EventSelectCountryCtrl(BaseActivity activity) {
        super(activity);

        mActivity = (EventSelectCountryActivity) activity;

        mReferenceCollection = new ArrayList<>();

        mListView = mActivity.findViewById(R.id.list_selector_ListView);
        etSearch = mActivity.findViewById(R.id.list_selector_etSearch);

        // The watcher calls lvAdapter, which the constructor assigns only at its end.
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable v) {
                // The query is uppercased but the names are not, so a name must contain the
                // query's uppercase form: typing "mal" searches for "MAL", matching "MALAYSIA" but
                // not "Malaysia". Only this emptiness check trims the query.
                if (v.toString().trim().length() != 0) {
                    mCollection.clear();

                    for (int i = 0; i < mReferenceCollection.size(); i++) {
                        if (mReferenceCollection.get(i).contains(v.toString().toUpperCase())) {
                            mCollection.add(mReferenceCollection.get(i));
                        }
                    }
                    lvAdapter.notifyDataSetChanged();
                } else {
                    // A blank or all-space query brings back a fresh copy of the whole list.
                    mCollection = new ArrayList<>(mReferenceCollection);
                    lvAdapter.notifyDataSetChanged();
                }
            }
        });

        // run() is called directly, so the asset is read synchronously, before the list is copied
        // below.
        new Runnable() {
            @Override
            public void run() {

                String json = readJsonFromAssets("Country.json");

                // A missing or unreadable asset gives null here and leaves the list empty.
                if (!(json == null || json.isEmpty())) {
                    CountryBean countryBean = new Gson().fromJson(json, CountryBean.class);

                    for (CountryBean.CountryEntity country : countryBean.getCountryEntity()) {
                        mReferenceCollection.add(country.getName());
                    }
                }

            }
        }.run();

        mCollection = new ArrayList<>(mReferenceCollection);

        lvAdapter = new SimpleAdapter();
        mListView.setAdapter(lvAdapter);
    }

    /**
     * Sizes a buffer from available(), reads it in one call and decodes it as UTF-8; on
     * IOException it returns null.
     */
    private String readJsonFromAssets(String fileName) {
        String json = null;
        try {
            InputStream is = mActivity.getAssets().open(fileName);
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");

        } catch (IOException ex) {
            ex.printStackTrace();

            return null;
        }
        return json;
    }

    class SimpleAdapter extends BaseAdapter {
        public SimpleAdapter() {
        }

        public int getCount() {
            return mCollection.size();
        }

        /**
         * Returns the position itself, not the name.
         */
        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {
            LayoutInflater mInflater = (LayoutInflater) mActivity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_list_selector, parent, false);
            }

            final TextView tv = convertView.findViewById(R.id.list_selector_TextView);
            // A recycled convertView is reused, and its click listener is replaced on each bind
            // with this row's position.
            tv.setText(mCollection.get(position));

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The name comes from the filtered list, so it is the row the user actually
                    // sees.
                    mSelectedItem = mCollection.get(position);
                    notifyDataSetChanged();

                    Intent intent = new Intent();
                    intent.putExtra("SelectedItem", mSelectedItem);
                    mActivity.setResult(Activity.RESULT_OK, intent);

                    // Close the keyboard and the screen after a short delay
                    Handler handler = new Handler();
                    // The result is set before this 500 ms delay, so it is in place when finish()
                    // runs; the keyboard is hidden through the search field's window token.
                    handler.postDelayed(new Runnable() {
                        public void run() {

                            InputMethodManager inputMethodManager = (InputMethodManager) mActivity.getSystemService(Activity.INPUT_METHOD_SERVICE);
                            inputMethodManager.hideSoftInputFromWindow(etSearch.getWindowToken(), 0);
                            mActivity.finish();
                        }
                    }, 500);


                }
            });

            return convertView;
        }
    }
}
