/*
 * Shows a grid of puzzle pictures for one category and opens a puzzle setup dialog when one is
 * tapped. onCreateView reads the fragment arguments, then either builds a fixed list from bundled
 * image paths (categoryId -1) or starts PhotoSearchTask. That task tries a bundled JSON file, then
 * Unsplash, Pexels and Pixabay in turn, until one yields items. Results are appended to
 * pictureBeans and showGrid gives the adapter a copy; reaching the end of a remote grid raises
 * offset and searches again for the next page. Picking an item saves it, shows PuzzleConfigDialog,
 * and a confirmed setup launches PuzzlePlayActivity after a short delay.
 */
package ru.dravorio.game.categorylist;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import ru.dravorio.game.Apps;
import ru.dravorio.game.DBFragment;
import ru.dravorio.game.FileUtils;
import ru.dravorio.game.MainActivity;
import ru.dravorio.game.R;
import ru.dravorio.game.http.Navigator;
import ru.dravorio.game.ui.activities.PuzzlePlayActivity;
import ru.dravorio.game.ui.components.dialogs.PuzzleConfigDialog;
import ru.dravorio.game.utils.model.PuzzleListDatabase;
import ru.dravorio.game.utils.model.PuzzleListSectionItem;

public class GridViewActivity extends DBFragment {
    /**
     * Created lazily by showGrid and reused afterwards, so its click and load-more listeners are
     * registered once.
     */
    public GirdRecyclerViewAdapter gridViewAdapter;
    public MainActivity mainActivity;
    /**
     * Master list in display order; the click listener indexes it by adapter position, so the
     * adapter's copy must keep the same order. onDestroy clears and nulls it.
     */
    public List<PuzzleListSectionItem> pictureBeans = new ArrayList<>();
    public String category;
    /**
     * Stays 2 when there is no host activity or the width computation throws.
     */
    public int colum = 2;
    /**
     * -1 selects bundled local images; any other value, including 0 when the argument is absent,
     * selects a remote search for category.
     */
    public int categoryId;
    public final Handler handler = new Handler();
    public PuzzleConfigDialog puzzleConfigDialog;
    private RecyclerView gridView;
    /**
     * 1-based page number sent to the remote services: reset in onCreateView and raised before
     * each load-more, so the first search asks for page 1 and the first scroll to the end asks for
     * page 2.
     */
    private int offset = 1;
    /**
     * Set by onDestroy so a search finishing after teardown leaves the list and UI alone.
     */
    private boolean isDestroy;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle bundle) {
        // The host is cast to MainActivity; any other host type throws ClassCastException here.
        mainActivity = (MainActivity) getActivity();
        offset = 1;
        if (mainActivity != null) {
            try {
                colum = FileUtils.getGridColumnSizeFromWidth(mainActivity, 180);
            } catch (Exception ignored) {

            }
        }
        View view = inflater.inflate(R.layout.activity_gridview, container, false);
        // Fills the shared Apps.path once with the data folder plus "/MyColoring"; on failure the
        // error is recorded and the path stays empty.
        if (TextUtils.isEmpty(Apps.path)) {
            try {
                Apps.path = FileUtils.getDataFolder(mainActivity, null) + "/MyColoring";
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
        gridView = view.findViewById(R.id.detail_gird);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mainActivity, colum);
        gridView.setLayoutManager(gridLayoutManager);
        // Arguments must be read before the categoryId branch below.
        onExtractData();
        isDestroy = false;
        // A non-null saved state means the fragment is being recreated, and backToHome is then
        // invoked with the host activity.
        if (bundle != null) {
            try {
                backToHome(requireActivity());
            } catch (Exception ignored) {

            }
        }
        try {
            // The dialog must exist before any item is opened, since openImpiort uses it without a
            // null check.
            createPuzzleConfig();
        } catch (Exception ignored) {

        }
        // A fresh fragment loads data; one whose list survived only reattaches the existing
        // adapter with a new copy instead of searching again.
        if (pictureBeans == null || pictureBeans.isEmpty()) {
            if (categoryId == -1) {
                loadLocaldata();
            } else {
                loadPicsInthisTheme(category);
            }
        } else {
            if (gridViewAdapter != null) {
                gridViewAdapter.setPictureBeans(new ArrayList<PuzzleListSectionItem>(pictureBeans));
                gridView.setAdapter(gridViewAdapter);
            }
        }
        return view;
    }

    /**
     * Runs the source chain off the main thread and merges results on it. fromAsset true skips the
     * bundled JSON step, which is how load-more requests go straight to the remote services; query
     * names both the asset file and the search term.
     */
    @SuppressLint("StaticFieldLeak")
    public class PhotoSearchTask extends AsyncTask<String, String, String> {
        public final ArrayList<PuzzleListSectionItem> results = new ArrayList<PuzzleListSectionItem>();
        public final Navigator navigator;
        public final String query;
        public final boolean fromAsset;
        /**
         * Empty means no specific error, in which case a generic server error is shown.
         */
        public String errorMessage = "";

        public PhotoSearchTask(boolean fromAsset, String query) {
            this.navigator = Navigator.getInstance(mainActivity);
            this.query = query;
            this.fromAsset = fromAsset;
        }

        @Override
        public String doInBackground(String... param) {
            try {
                // First loads read jsons/<query>.json in Unsplash format; a missing file gives
                // null, the parser returns null and nothing is added.
                if (!fromAsset) {
                    ArrayList<PuzzleListSectionItem> items = JsonParsingUtils.unsplash(loadJSONFromAsset(query));
                    if (items != null && !items.isEmpty()) {
                        results.addAll(items);
                    }
                }
            } catch (Exception e) {
                try {
                    FirebaseCrashlytics.getInstance().recordException(e);
                } catch (Exception recordError) {
                    // If recording the failure itself throws, the task stops here and no remote
                    // source is tried.
                    if (!TextUtils.isEmpty(recordError.getLocalizedMessage())) {
                        errorMessage = recordError.getLocalizedMessage();
                    }
                    FirebaseCrashlytics.getInstance().recordException(recordError);
                    return null;
                }
            }
            try {
                try {
                    // Each source runs only while results is still empty, so the first non-empty
                    // source wins, in the order Unsplash, Pexels, Pixabay.
                    if (results.isEmpty()) {
                        String url = "https://api.unsplash.com/search/photos?client_id=YOUR_UNSPLASH_ACCESS_KEY&page=" + offset + "&per_page=50&query=" + query;
                        String text = navigator.get(url);
                        if (!TextUtils.isEmpty(text)) {
                            // A response starting with "Erorro:" is taken as an error and the text
                            // after "Erorro: " becomes the message; the whole text still goes to
                            // the parser, and if nothing comes out the next source runs.
                            if (text.startsWith("Erorro:")) {
                                errorMessage = text.replace("Erorro: ", "");
                            }
                            ArrayList<PuzzleListSectionItem> items = JsonParsingUtils.unsplash(text);
                            if (items != null && !items.isEmpty()) {
                                results.addAll(items);
                            }

                        }
                    }
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
                try {
                    if (results.isEmpty()) {
                        String url = "https://api.pexels.com/v1/search?query=" + query + "&per_page=50&page=" + offset;
                        String text = navigator.getPexels(url);
                        if (!TextUtils.isEmpty(text)) {
                            if (text.startsWith("Erorro:")) {
                                errorMessage = text.replace("Erorro: ", "");
                            }
                            ArrayList<PuzzleListSectionItem> items = JsonParsingUtils.pexels(text);
                            if (items != null && !items.isEmpty()) {
                                results.addAll(items);
                            }

                        }
                    }
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                }

                try {
                    if (results.isEmpty()) {
                        // Pixabay gets the query as its category parameter with an empty q, using
                        // the same page and a page size of 50.
                        String url = "https://pixabay.com/api/?key=YOUR_PIXABAY_API_KEY&q=&image_type=photo&safesearch=true&per_page=50&category=" + query + "&page=" + offset;
                        String text = navigator.get(url);
                        if (!TextUtils.isEmpty(text)) {
                            if (text.startsWith("Erorro:")) {
                                errorMessage = text.replace("Erorro: ", "");
                            }
                            ArrayList<PuzzleListSectionItem> items = JsonParsingUtils.pixbay(text);
                            if (items != null && !items.isEmpty()) {
                                results.addAll(items);
                            }
                        }
                    }
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                }

            } catch (Exception e) {
                if (!TextUtils.isEmpty(e.getLocalizedMessage())) {
                    errorMessage = e.getLocalizedMessage();
                }
                FirebaseCrashlytics.getInstance().recordException(e);
            }
            return null;
        }

        /**
         * Runs on the main thread: hides the progress dialog first, then does nothing more once
         * the fragment is destroyed.
         */
        @Override
        public void onPostExecute(String s) {
            try {
                mainActivity.dimissProgressDialog();
            } catch (Exception ignored) {

            }
            if (!isDestroy) {
                if (results != null && !results.isEmpty()) {
                    if (pictureBeans == null) {
                        pictureBeans = new ArrayList<>();
                    }
                    // Pages accumulate rather than replace: 50 items from page 1 plus 50 from page
                    // 2 give 100 cells.
                    pictureBeans.addAll(results);
                    showGrid();
                } else {
                    // An empty load-more page stays silent; only a failed first load shows a
                    // toast.
                    if (!fromAsset) {
                        boolean isNotEmpty = TextUtils.isEmpty(errorMessage);
                        try {
                            if (!isNotEmpty) {
                                mainActivity.showToastError(errorMessage);
                            } else {
                                mainActivity.showToastError(getString(R.string.info_server_error));
                            }
                        } catch (Exception ignored) {

                        }
                    }
                }
            }
        }
    }

    /**
     * One item per path from Apps.getArray, using the path as both full image and thumbnail, a
     * fresh random id, today's date in the default format and fixed credit strings.
     */
    private List<PuzzleListSectionItem> getSecretGardenBean() {
        final List<PuzzleListSectionItem> list = new ArrayList<>();
        for (String imagePath : Apps.getArray()) {
            list.add(PuzzleListSectionItem.createtemitemImage(false, DateFormat.getDateInstance().format(new Date()), UUID.randomUUID().toString(), imagePath, imagePath, "\u00a9 Demo Studio", "Demo Studio", true));
        }
        return list;
    }

    /**
     * Retries once after recording the first failure; a second failure is not caught and reaches
     * the caller.
     */
    private void gotoPaintActivity(PuzzleListSectionItem pictureBean) {
        try {
            openImpiort(pictureBean);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            openImpiort(pictureBean);
        }
    }

    /**
     * The local list replaces pictureBeans outright; any failure shows a load-failed toast.
     */
    private void loadLocaldata() {
        try {
            pictureBeans = getSecretGardenBean();
            showGrid();
        } catch (Exception e) {
            mainActivity.showToastError(getString(R.string.loadfailed));
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Shows the progress dialog that onPostExecute hides; if the task cannot start, it is hidden
     * here instead.
     */
    private void loadPicsInthisTheme(String s) {
        try {
            mainActivity.showProgressDialog();
        } catch (Exception ignored) {
        }
        try {
            new PhotoSearchTask(false, s).execute();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            try {
                mainActivity.dimissProgressDialog();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * The first call creates the adapter; later calls pass a new copy, so additions to
     * pictureBeans appear only when this runs again. setLoaded is called on both paths.
     */
    private void showGrid() {
        if (gridViewAdapter == null) {
            gridViewAdapter = new GirdRecyclerViewAdapter(gridView, mainActivity, new ArrayList<PuzzleListSectionItem>(pictureBeans));
            gridViewAdapter.setOnRecycleViewItemClickListener((v, position) -> gotoPaintActivity(pictureBeans.get(position)));
            if (categoryId != -1) {
                //remote files
                gridViewAdapter.setOnLoadMoreListener(() -> {
                    try {
                        // Later pages are requested only after a non-empty load; offset is raised
                        // first so the task sends the next page number.
                        if (pictureBeans != null && !pictureBeans.isEmpty()) {
                            offset++;
                            mainActivity.showProgressDialog();
                            new PhotoSearchTask(true, category).execute();
                        }
                    } catch (Exception ignored) {
                        try {
                            mainActivity.dimissProgressDialog();
                        } catch (Exception ignored2) {
                        }
                    }
                });
            }
            gridView.setAdapter(gridViewAdapter);
        } else {
            gridViewAdapter.setPictureBeans(new ArrayList<PuzzleListSectionItem>(pictureBeans));
        }
        if (gridViewAdapter != null) {
            gridViewAdapter.setLoaded();
        }
    }


    /**
     * Redraws every cell from the adapter's current copy without giving it new data.
     */
    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void justNotifyData() {
        super.justNotifyData();
        if (gridViewAdapter != null) {
            gridViewAdapter.notifyDataSetChanged();
        }
    }


    @Override
    public void findView() {

    }

    /**
     * Reads assets/jsons/<fileName>.json as UTF-8, sizing the buffer from available() and filling
     * it with one read; returns null, after recording the error, when the file can't be opened or
     * read.
     */
    public String loadJSONFromAsset(final String fileName) {
        String answer = null;
        try {
            InputStream is = mainActivity.getAssets().open("jsons/" + fileName + ".json");

            int size = is.available();

            byte[] buffer = new byte[size];

            is.read(buffer);

            is.close();

            answer = new String(buffer, StandardCharsets.UTF_8);
        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().recordException(ex);

        }
        return answer;
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        try {
            // Recomputes the column count as onCreateView does and installs a new
            // GridLayoutManager with it.
            colum = FileUtils.getGridColumnSizeFromWidth(mainActivity, 180);
            GridLayoutManager gridLayoutManager = new GridLayoutManager(mainActivity, colum);
            if (gridView != null) {
                gridView.setLayoutManager(gridLayoutManager);
            }
        } catch (Exception ignored) {

        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Checked by PhotoSearchTask.onPostExecute before it touches the list.
        this.isDestroy = true;
        if (pictureBeans != null) {
            pictureBeans.clear();
            pictureBeans = null;
        }
    }

    @Override
    public void onExtractData() {
        // cat_id becomes the search query and theme_id the mode switch; without arguments both
        // fields keep their previous values.
        super.onExtractData();
        Bundle bundle = getArguments();
        if (bundle != null) {
            category = bundle.getString("cat_id", "");
            categoryId = bundle.getInt("theme_id");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refetches the host if it was never set or has been destroyed.
        if (mainActivity == null || mainActivity.isDestroyed()) {
            mainActivity = (MainActivity) getActivity();
        }
    }

    /**
     * Saves the item in PuzzleListDatabase, then shows the setup dialog for it; null items are
     * ignored.
     */
    public void openImpiort(final PuzzleListSectionItem puzzleItem) {
        if (puzzleItem != null) {
            PuzzleListDatabase.instance(mainActivity).saveitem(puzzleItem);
            puzzleConfigDialog.setpuzzleitem(puzzleItem);
            puzzleConfigDialog.show();
        }
    }

    private void createPuzzleConfig() {
        puzzleConfigDialog = new PuzzleConfigDialog(mainActivity, new PuzzleConfigDialog.PuzzleConfigListener() {
            // Starts the play screen with a slide animation, finishes the host and the activities
            // below it in the task that share its affinity, then dismisses the dialog.
            private void launchPuzzle(Intent intent) {
                startActivity(intent);
                mainActivity.overridePendingTransition(R.anim.activity_slide_to_left, R.anim.activity_leave_to_left);
                ActivityCompat.finishAffinity(mainActivity);
                puzzleConfigDialog.dismissOptionally(false);
            }

            @Override
            public void onPuzzleStart(final PuzzleListSectionItem puzzleItem, final boolean fromHistory, final boolean rotationEnabled, final String metaDataPath, final String puzzleImagePath, final String puzzleUUID, final int columns, final int rows) {
                // The item travels as its JSON string, along with history, rotation, id and file
                // path extras.
                final Intent startIntent = new Intent(mainActivity, PuzzlePlayActivity.class);
                startIntent.putExtra("puzzleItem", puzzleItem.toJsonString());
                startIntent.putExtra("fromHistory", fromHistory);
                startIntent.putExtra("rotationEnabled", rotationEnabled);
                startIntent.putExtra("puzzleUUID", puzzleUUID);
                startIntent.putExtra("metaDataPath", metaDataPath);
                startIntent.putExtra("puzzleImagePath", puzzleImagePath);
                // The launch is posted 300 ms later through handler rather than started at once.
                handler.postDelayed(() -> launchPuzzle(startIntent), 300);
            }

            @Override
            public void onDismissed() {

            }

            @Override
            public void delete() {

            }
        });
    }
}
