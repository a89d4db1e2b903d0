/*
 * Fills a pair of spinners, province and then city, from a public JSON region API. bind() shows
 * loading placeholders and fetches provinces on a worker thread. The results are posted back to
 * the main thread, where the provinces list and the spinner adapter are replaced together. Picking
 * a province starts loadCities in the same way, and a city reply is dropped if the chosen province
 * has changed in the meantime. Index 0 of each spinner is always a prompt, so spinner position p
 * maps to list index p - 1. bind() must be called on the main thread because it touches the
 * spinners directly.
 */
package app.riz.anterin.m.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import app.riz.anterin.m.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RegionPickerHelper {

    /**
     * Two paths are appended to this base: "/provinces.json" and "/regencies/<provinceId>.json".
     * Each is parsed as a JSON array of objects with "id" and "name".
     */
    private static final String API_BASE = "https://www.emsifa.com/api-wilayah-indonesia/api";

    private final Activity activity;
    private final Spinner provinceSpinner;
    private final Spinner citySpinner;
    /**
     * Only the main thread may touch the spinners, so worker threads post their results through
     * this handler.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Both lists mirror the spinner entries shifted by one position, and they are modified only
     * inside runnables run on mainHandler.
     */
    private final List<RegionItem> provinces = new ArrayList<>();
    private final List<RegionItem> cities = new ArrayList<>();

    public RegionPickerHelper(Activity activity, Spinner provinceSpinner, Spinner citySpinner) {
        this.activity = activity;
        this.provinceSpinner = provinceSpinner;
        this.citySpinner = citySpinner;
    }

    public void bind() {
        showProvinceLoading();
        showCityPlaceholder("Pilih provinsi dulu", true);
        loadProvinces();
    }

    /**
     * Position 0 holds either the prompt or a single placeholder line, so only a position above 0
     * counts as a real choice.
     */
    public boolean isProvinceSelected() {
        return provinceSpinner != null && provinceSpinner.getSelectedItemPosition() > 0;
    }

    public boolean isCitySelected() {
        return citySpinner != null && citySpinner.getSelectedItemPosition() > 0;
    }

    /**
     * Example: spinner position 3 returns provinces.get(2).name. Position 0, or any position past
     * the list, returns "" instead of throwing.
     */
    public String getSelectedProvince() {
        int position = provinceSpinner.getSelectedItemPosition();
        if (position <= 0 || position > provinces.size()) {
            return "";
        }
        return provinces.get(position - 1).name;
    }

    public String getSelectedCity() {
        int position = citySpinner.getSelectedItemPosition();
        if (position <= 0 || position > cities.size()) {
            return "";
        }
        return cities.get(position - 1).name;
    }

    /**
     * Network access and JSON parsing happen off the main thread. Any failure, whether connection,
     * non-2xx status or bad JSON, puts both spinners into their error state. A missing "id" or
     * "name" becomes "" through optString.
     */
    private void loadProvinces() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONArray response = fetchArray(API_BASE + "/provinces.json");
                    final ArrayList<RegionItem> loaded = new ArrayList<>();
                    for (int i = 0; i < response.length(); i++) {
                        JSONObject item = response.getJSONObject(i);
                        loaded.add(new RegionItem(item.optString("id"), item.optString("name")));
                    }

                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The list is refilled in the same main-thread step that installs the
                            // new adapter, so spinner positions and list indexes always match.
                            provinces.clear();
                            provinces.addAll(loaded);

                            ArrayList<String> labels = new ArrayList<>();
                            labels.add("Pilih Provinsi");
                            for (RegionItem item : loaded) {
                                labels.add(item.name);
                            }

                            ArrayAdapter<String> adapter = new ArrayAdapter<>(
                                    activity,
                                    R.layout.spinner_region_light,
                                    labels
                            );
                            adapter.setDropDownViewResource(R.layout.spinner_region_light);
                            provinceSpinner.setEnabled(true);
                            provinceSpinner.setAdapter(adapter);
                            provinceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                @Override
                                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                    // Choosing the prompt resets the city spinner instead of
                                    // loading cities.
                                    if (position <= 0) {
                                        showCityPlaceholder("Pilih provinsi dulu", true);
                                        return;
                                    }
                                    // Example: choosing the label at position 5 loads the
                                    // regencies of provinces.get(4).id.
                                    RegionItem selectedProvince = provinces.get(position - 1);
                                    loadCities(selectedProvince.id);
                                }

                                @Override
                                public void onNothingSelected(AdapterView<?> parent) {
                                    showCityPlaceholder("Pilih provinsi dulu", true);
                                }
                            });
                        }
                    });
                } catch (Exception e) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            showProvinceError();
                            showCityPlaceholder("Gagal memuat kabupaten / kota", true);
                        }
                    });
                }
            }
        }).start();
    }

    private void loadCities(final String provinceId) {
        // The city spinner is disabled while loading, so a city from the previous province cannot
        // be picked. Each call starts its own thread, and stale replies are filtered when they
        // arrive.
        showCityPlaceholder("Memuat kabupaten / kota...", true);

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONArray response = fetchArray(API_BASE + "/regencies/" + provinceId + ".json");
                    final ArrayList<RegionItem> loaded = new ArrayList<>();
                    for (int i = 0; i < response.length(); i++) {
                        JSONObject item = response.getJSONObject(i);
                        loaded.add(new RegionItem(item.optString("id"), item.optString("name")));
                    }

                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Replies can arrive out of order, so only one for the province still
                            // chosen is shown.
                            if (!isChosenProvince(provinceId)) {
                                return;
                            }
                            // Cities are replaced only after the province check passes, so a late
                            // reply cannot leave a mismatched list behind.
                            cities.clear();
                            cities.addAll(loaded);

                            ArrayList<String> labels = new ArrayList<>();
                            labels.add("Pilih Kabupaten / Kota");
                            for (RegionItem item : loaded) {
                                labels.add(item.name);
                            }

                            ArrayAdapter<String> adapter = new ArrayAdapter<>(
                                    activity,
                                    R.layout.spinner_region_light,
                                    labels
                            );
                            adapter.setDropDownViewResource(R.layout.spinner_region_light);
                            citySpinner.setEnabled(true);
                            citySpinner.setAdapter(adapter);
                        }
                    });
                } catch (Exception e) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // A stale failure is ignored too, so it cannot overwrite the list of a
                            // newer province with an error line.
                            if (!isChosenProvince(provinceId)) {
                                return;
                            }
                            showCityPlaceholder("Gagal memuat kabupaten / kota", true);
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Compares by id, not by position. Example: the user picks province A and then B, and A's
     * reply arrives last. The selected id is now B's, so A's reply is discarded. The check also
     * returns false when the prompt is selected.
     */
    private boolean isChosenProvince(String provinceId) {
        int position = provinceSpinner.getSelectedItemPosition();
        return position > 0 && position <= provinces.size() && provinces.get(position - 1).id.equals(provinceId);
    }

    private void showProvinceLoading() {
        ArrayList<String> labels = new ArrayList<>();
        labels.add("Memuat provinsi...");
        ArrayAdapter<String> adapter = new ArrayAdapter<>(
                activity,
                R.layout.spinner_region_light,
                labels
        );
        adapter.setDropDownViewResource(R.layout.spinner_region_light);
        // The single label is at position 0, so isProvinceSelected stays false until the real list
        // is installed.
        provinceSpinner.setEnabled(false);
        provinceSpinner.setAdapter(adapter);
    }

    private void showProvinceError() {
        ArrayList<String> labels = new ArrayList<>();
        labels.add("Gagal memuat provinsi");
        ArrayAdapter<String> adapter = new ArrayAdapter<>(
                activity,
                R.layout.spinner_region_light,
                labels
        );
        adapter.setDropDownViewResource(R.layout.spinner_region_light);
        // Same disabled single-line state as the loading view. This class has no path that
        // re-enables it except another call to bind().
        provinceSpinner.setEnabled(false);
        provinceSpinner.setAdapter(adapter);
    }

    /**
     * Every caller in this class passes true, so the city spinner stays disabled until loadCities
     * installs a real list.
     */
    private void showCityPlaceholder(String text, boolean disabled) {
        ArrayList<String> labels = new ArrayList<>();
        labels.add(text);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(
                activity,
                R.layout.spinner_region_light,
                labels
        );
        adapter.setDropDownViewResource(R.layout.spinner_region_light);
        citySpinner.setEnabled(!disabled);
        citySpinner.setAdapter(adapter);
    }

    /**
     * Performs a blocking request, so it must run off the main thread, where Android rejects
     * network calls. Connect and read each time out after 15 s. A status outside 200–299 throws
     * with the code in the message. Lines are joined without separators, which JSON tolerates
     * because newlines are only whitespace. The reader and connection are released even when an
     * exception is thrown.
     */
    private JSONArray fetchArray(String urlString) throws Exception {
        HttpURLConnection connection = null;
        BufferedReader reader = null;
        try {
            URL url = new URL(urlString);
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("GET");
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.connect();

            int code = connection.getResponseCode();
            if (code < 200 || code >= 300) {
                throw new IllegalStateException("HTTP " + code);
            }

            reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
            StringBuilder builder = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                builder.append(line);
            }
            return new JSONArray(builder.toString());
        } finally {
            if (reader != null) {
                reader.close();
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * The id is used to build the regency URL and to check for stale replies. The name is used for
     * spinner labels and the getters.
     */
    private static final class RegionItem {
        final String id;
        final String name;

        RegionItem(String id, String name) {
            this.id = id;
            this.name = name;
        }
    }
}
