/*
 * Shows the user's locally saved puzzles in a grid and lets the user open, delete or act on each
 * one, turning a puzzle's picture into the home wallpaper, the lock screen image, a "set as"
 * target, a share or a launcher shortcut. onCreateView fills the list through loadLocalPaints,
 * which builds the adapter once and then loads data asynchronously from UserFragmentModel. The
 * adapter's callbacks send taps to MainActivity, delete requests to delete, and menu requests to
 * alertdialog. A menu action calls Load with an action code. Load fetches the bitmap with Glide
 * into bitmap1, and loadAdd then starts SaveImageTask to write it to a JPEG and carry out the
 * action on the main thread. localImageBeans and the adapter are kept aligned by removing the same
 * index from both.
 */
package ru.dravorio.game.main;

import android.annotation.SuppressLint;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import ru.dravorio.game.Apps;
import ru.dravorio.game.FileUtils;
import ru.dravorio.game.MainActivity;
import ru.dravorio.game.MyProgressDialog;
import ru.dravorio.game.R;
import ru.dravorio.game.UserFragmentModel;
import ru.dravorio.game.ui.activities.PuzzlePlayActivity;
import ru.dravorio.game.ui.components.dialogs.RequestUserConfirmationDialog;
import ru.dravorio.game.utils.info.Utility;
import ru.dravorio.game.utils.model.PuzzleListSectionItem;

public class UserFragment extends Fragment {
    /**
     * Last bitmap delivered by Load. It is cleared at the start of each Load, so loadAdd treats a
     * null value as a failed load.
     */
    public Bitmap bitmap1;
    /**
     * Holds the same items as the adapter in the same order, because deletions remove one index
     * from both lists.
     */
    public List<PuzzleListSectionItem> localImageBeans = new ArrayList();

    public String path;
    public RecyclerView userpaintlist;
    public SharedPreferences preferenceManager;
    public int load = 0;
    /**
     * Grid column count. It starts at 2 and is recomputed by FileUtils from the activity width,
     * using 190 as the argument.
     */
    public int colum = 2;
    public LocalPaintAdapter adapter;
    public MainActivity mainActivity;
    public RequestUserConfirmationDialog configuser;
    /**
     * Kept in fields because the reused confirmation dialog's listener reads them, so each delete
     * call must set them before showing the dialog.
     */
    private int finpos;
    public MyDialogFactory myDialogFactory;

    /**
     * Only while this is true does onResume reload the list when Apps.update is set.
     */
    public boolean local = true;
    private PuzzleListSectionItem finPuzzle;

    /**
     * Maps menu items to action codes for Load: wallpaper 2, lock screen 6, set as 4, share 3. The
     * shortcut item goes straight to MainActivity. The listener reads finPuzzle rather than the
     * parameter, so the field is set first.
     */
    private void alertdialog(View view, PuzzleListSectionItem puzzleListSectionItem) {
        this.finPuzzle = puzzleListSectionItem;
        PopupMenu popupMenu = new PopupMenu(requireContext(), view);
        popupMenu.getMenuInflater().inflate(R.menu.menu_paint, popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(menuItem ->
        {
            int itemId = menuItem.getItemId();
            if (itemId == R.id.action_wallpaper) {
                try {
                    Load(finPuzzle.getFullImage(), 2);
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            } else if (itemId == R.id.action_lockscreen) {
                try {
                    Load(finPuzzle.getFullImage(), 6);
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            } else if (itemId == R.id.action_shortcut) {
                try {
                    // Launcher shortcuts are only attempted on API 25 and above, where the
                    // platform ShortcutManager exists.
                    if (Build.VERSION.SDK_INT >= 25) {
                        mainActivity.prepareShortcut(finPuzzle.getFullImage(), finPuzzle.getUuid());
                    }
                } catch (Exception e) {
                    try {
                        mainActivity.showToastError(e.toString());
                    } catch (Exception e2) {
                    }
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            } else if (itemId == R.id.action_setas) {
                try {
                    Load(finPuzzle.getFullImage(), 4);
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            } else if (itemId == R.id.action_share) {
                try {
                    Load(finPuzzle.getFullImage(), 3);
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }
            return true;
        });
        // An item without an image URL gets all five image actions hidden. Otherwise the shortcut
        // item is shown on API 25+, and the wallpaper and lock screen items on API 24+, where the
        // flag-taking WallpaperManager.setBitmap exists. On older versions these items keep their
        // visibility from the menu resource.
        if (TextUtils.isEmpty(puzzleListSectionItem.getUrlImage())) {
            popupMenu.getMenu().findItem(R.id.action_share).setVisible(false);
            popupMenu.getMenu().findItem(R.id.action_setas).setVisible(false);
            popupMenu.getMenu().findItem(R.id.action_wallpaper).setVisible(false);
            popupMenu.getMenu().findItem(R.id.action_lockscreen).setVisible(false);
            popupMenu.getMenu().findItem(R.id.action_shortcut).setVisible(false);
        } else {
            if (Build.VERSION.SDK_INT >= 25) {
                popupMenu.getMenu().findItem(R.id.action_shortcut).setVisible(true);
            }
            if (Build.VERSION.SDK_INT >= 24) {
                popupMenu.getMenu().findItem(R.id.action_wallpaper).setVisible(true);
                popupMenu.getMenu().findItem(R.id.action_lockscreen).setVisible(true);
            }
        }
        popupMenu.show();
    }

    /**
     * Turns a file Uri into a content Uri under the app's FileProvider authority so the receiving
     * app can read the file. A Uri with an empty path yields null.
     */
    private Uri buildFileProviderUri(Uri uri) {
        if (!TextUtils.isEmpty(uri.getPath())) {
            String path = uri.getPath();
            return FileProvider.getUriForFile(mainActivity, "ru.dravorio.game.provider", new File(path));
        }
        return null;
    }

    /**
     * Prefers a previously downloaded copy. For a link whose hashCode is 12345, it checks path +
     * "/Down/12345.png" and returns that path if the file exists; otherwise it returns the link
     * unchanged for Glide to fetch. A negative hash gives a name such as "-12345.png".
     */
    private String hasDownloadFile(String link) {
        int hashCode = link.hashCode();
        String downloadedPath = this.path + "/Down/" + hashCode + ".png";
        if (new File(downloadedPath).exists()) {
            return downloadedPath;
        }
        return link;
    }

    /**
     * The adapter and layout manager are created only on the first call with a RecyclerView
     * present. Later calls only refresh the data. The list arrives in a callback, and a null list
     * leaves the current contents untouched.
     */
    private void loadLocalPaints() {
        if (this.adapter == null) {
            if (userpaintlist != null) {
                GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), colum);
                userpaintlist.setLayoutManager(gridLayoutManager);
                adapter = new LocalPaintAdapter(getActivity(), new ArrayList());
                adapter.setOnPintListener(new LocalPaintAdapter.OnTrackListener() {
                    // Removes a deleted item from both lists at the same position. Errors such as
                    // an out-of-range index are swallowed, so a stale position leaves the lists as
                    // they were.
                    private void removeItemAt(int pos, boolean isDelete) {
                        try {
                            if (isDelete && localImageBeans != null) {
                                localImageBeans.remove(pos);
                                adapter.remove(pos);
                            }
                        } catch (Exception ignored) {
                        }
                    }

                    @Override
                    public void onClic(PuzzleListSectionItem localImageBean, int finpos) {
                        // The cached activity may be gone after recreation, so it is fetched again
                        // before use.
                        if (mainActivity == null || mainActivity.isDestroyed()) {
                            mainActivity = (MainActivity) getActivity();
                        }
                        if (mainActivity != null && !mainActivity.isDestroyed()) {
                            // Passes a callback so the paint screen can report that the item at
                            // this position was deleted.
                            mainActivity.gotoPaintActivity(localImageBean, finpos, (pos, isDelete) -> removeItemAt(pos, isDelete));
                        }
                    }

                    @Override
                    public void onListenTrack(PuzzleListSectionItem localImageBean, int finpos) {
                        UserFragment.this.delete(localImageBean, finpos);
                    }

                    @Override
                    public void onShowMenu(View v, PuzzleListSectionItem localImageBean) {
                        UserFragment.this.alertdialog(v, localImageBean);
                    }
                });
                userpaintlist.setAdapter(adapter);
            }
        }
        UserFragmentModel userFragmentModel = UserFragmentModel.getInstance(getActivity(), this.path);
        userFragmentModel.obtainLocalPaintList(local_list -> {
            if (local_list != null) {
                // The fragment and the adapter each get their own copy of the list, so removals
                // must be applied to both.
                localImageBeans = new ArrayList<>(local_list);
                if (adapter != null)
                    adapter.setLocalImageListBean(new ArrayList<>(local_list));
            }
        });
    }

    /**
     * check is the action code passed on to SaveImageTask. Caching is skipped in memory and on
     * disk so the bitmap is decoded fresh, and dontTransform keeps its original size. Success,
     * failure and a thrown setup error all end in loadAdd. After a failure bitmap1 is still null,
     * so loadAdd reports an error and closes the progress dialog.
     */
    public void Load(String link, int check) {
        // Cleared so that a failed load cannot reuse the bitmap from an earlier request.
        bitmap1 = null;
        load = 0;
        if (mainActivity == null || mainActivity.isDestroyed())
            mainActivity = (MainActivity) getActivity();
        if (mainActivity != null)
            MyProgressDialog.show(mainActivity, null, getString(R.string.please_wait));
        try {
            ((RequestBuilder<Bitmap>) ((RequestBuilder<Bitmap>) Glide.with(this).asBitmap().apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE)).skipMemoryCache(true)).dontTransform()).load(hasDownloadFile(link)).into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    bitmap1 = resource;
                    loadAdd(check);
                }

                @Override
                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                    loadAdd(check);
                }
            });
        } catch (Exception e) {
            loadAdd(check);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * The confirmation dialog is built once and reused. Its listener acts on the position and item
     * stored in finpos and finPuzzle, not on this call's arguments. "Positive" is matched
     * case-insensitively. It deletes the puzzle's saved history and removes the item at finpos
     * from both lists. Any other response just dismisses the dialog.
     */
    public void delete(PuzzleListSectionItem puzzleListSectionItem, int i) {
        this.finpos = i;
        this.finPuzzle = puzzleListSectionItem;
        if (configuser == null) {
            configuser = new RequestUserConfirmationDialog(getContext(), true, new RequestUserConfirmationDialog.ResponseListener() {
                @Override
                public void onResponse(String str) {
                    if (configuser != null) {
                        if (str.equalsIgnoreCase("Positive")) {
                            try {
                                PuzzlePlayActivity.deleteHistory(mainActivity, finPuzzle.getGameMetaDat(), finPuzzle.getRotating(), finPuzzle.getUuid(), finPuzzle.isComplete());
                                if (localImageBeans != null) {
                                    localImageBeans.remove(finpos);
                                    adapter.remove(finpos);
                                }
                            } catch (Exception e) {
                                // If the history deletion throws, the list is left unchanged and
                                // the user sees a failure toast.
                                Utility.debugExeption(e);
                                try {
                                    Toast.makeText(getContext(), R.string.deletePaintFailed, Toast.LENGTH_LONG).show();
                                } catch (Exception e2) {
                                }
                            }
                        }
                        configuser.dismiss();
                    }
                }

                @Override
                public void onDismissed() {
                }
            });
        }
        // Texts and icons are applied on every call, so the reused dialog always shows the delete
        // prompt.
        configuser.configure(R.string.delete_confirm, R.string.agree_to_delete_game_history, R.string.yes, R.drawable.ic_check_gold_48dp, R.string.cancel, R.drawable.ic_clear_white_48dp, -1, -1);
        configuser.show();
    }

    /**
     * Ends a Load. With a bitmap it starts the save task, which closes the progress dialog itself.
     * Without one, or if the task cannot start, it closes the dialog here and shows an error
     * toast.
     */
    public void loadAdd(int i) {
        if (bitmap1 != null) {
            try {
                new SaveImageTask(bitmap1, i).execute(new Boolean[0]);
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
                try {
                    MyProgressDialog.DismissDialog();
                } catch (Exception ignored) {
                }
                try {
                    mainActivity.showToastError("Load Error!");
                } catch (Exception ignored2) {
                }
            }
        } else {
            try {
                MyProgressDialog.DismissDialog();
            } catch (Exception ignored) {
            }
            try {
                mainActivity.showToastError("Load Error!");
            } catch (Exception ignored3) {
            }
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration configuration) {
        try {
            colum = FileUtils.getGridColumnSizeFromWidth(requireActivity(), 190);
            GridLayoutManager gridLayoutManager2 = new GridLayoutManager(requireActivity(), colum);
            if (userpaintlist != null)
                userpaintlist.setLayoutManager(gridLayoutManager2);
        } catch (Exception e) {
        }
        super.onConfigurationChanged(configuration);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user, container, false);
        mainActivity = (MainActivity) getActivity();
        // Base directory shared with hasDownloadFile and UserFragmentModel.
        path = Apps.path;
        try {
            colum = FileUtils.getGridColumnSizeFromWidth(requireActivity(), 190);
        } catch (Exception ignored) {
        }
        try {
            preferenceManager = PreferenceManager.getDefaultSharedPreferences(mainActivity);
        } catch (Exception ignored) {

        }
        Button button = (Button) view.findViewById(R.id.action_import);
        button.setOnClickListener(v -> {
            try {
                mainActivity.importDialo();
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }

        });
        userpaintlist = (RecyclerView) view.findViewById(R.id.userpaintlist);
        initViews();
        // Fields outlive the view, so when items are already held, the existing adapter is
        // reattached with a fresh copy instead of reloading from storage.
        if (localImageBeans != null && !localImageBeans.isEmpty()) {
            if (adapter != null && userpaintlist != null) {
                userpaintlist.setLayoutManager(new GridLayoutManager(getActivity(), colum));
                userpaintlist.setAdapter(adapter);
                adapter.setLocalImageListBean(new ArrayList<>(localImageBeans));
            }
        } else
            loadLocalPaints();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Apps.update is cleared here so that one change triggers one reload.
            if (Apps.update && local) {
                Apps.update = false;
                loadLocalPaints();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }


    @SuppressLint("StaticFieldLeak")
    public class SaveImageTask extends AsyncTask<Boolean, Void, Boolean> {
        public Bitmap bitmap;
        public File savedFile;
        public int action;

        public SaveImageTask(Bitmap bitmap, int i) {
            this.bitmap = bitmap;
            action = i;
        }

        @Override
        public Boolean doInBackground(Boolean... boolArr) {
            try {
                if (bitmap != null) {
                    FileOutputStream fileOutputStream2 = null;
                    try {
                        // Each export uses the fixed name 999.jpg in the images directory and
                        // replaces the previous file, so only the latest exported image is kept
                        // there.
                        File file = new File(Utility.getImagesDirPath(mainActivity) + "/");
                        if (!file.exists()) {
                            file.mkdirs();
                        }
                        savedFile = new File(file, "999.jpg");
                        if (savedFile.exists()) {
                            savedFile.delete();
                        }
                        fileOutputStream2 = new FileOutputStream(savedFile);
                        // Quality 100 is the highest JPEG setting. The file is flushed and closed
                        // before returning true, so the receiving app reads a complete file.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream2);
                        fileOutputStream2.flush();
                        fileOutputStream2.close();
                        return true;
                    } catch (Exception e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                        if (fileOutputStream2 != null) {
                            try {
                                fileOutputStream2.close();
                            } catch (Exception ignore) {
                            }
                        }
                        // Any write error gives false, which onPostExecute turns into an error
                        // toast.
                        return false;
                    }
                }
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
            return false;
        }

        @Override
        public void onPostExecute(Boolean result) {
            // A failed save or a missing file or bitmap closes the dialog and shows an error
            // toast. No action is attempted.
            if (result == null || !result || savedFile == null || bitmap == null) {
                try {
                    MyProgressDialog.DismissDialog();
                } catch (Exception ignore) {

                }
                try {
                    mainActivity.showToastError("Load Error!");
                } catch (Exception ignore) {

                }
            } else {

                try {
                    MyProgressDialog.DismissDialog();
                } catch (Exception ignore) {

                }
                Intent shareIntent, chooserIntent;
                // Codes 2 and 6 set the home and lock screen wallpaper. A null crop hint uses the
                // whole bitmap, true allows backup, and the flag picks the screen. Both need API
                // 24.
                if (action == 2) {
                    if (bitmap != null) {
                        try {
                            WallpaperManager wallpaperManager = WallpaperManager.getInstance(mainActivity.getApplicationContext());
                            if (Build.VERSION.SDK_INT >= 24)
                                wallpaperManager.setBitmap(bitmap, null, true, WallpaperManager.FLAG_SYSTEM);
                        } catch (Exception e) {
                            try {
                                mainActivity.showToastError(e.toString());
                            } catch (Exception ignored) {
                            }
                            FirebaseCrashlytics.getInstance().recordException(e);
                        }
                    }

                } else if (action == 6) {
                    if (bitmap != null) {
                        try {
                            WallpaperManager wallpaperManager2 = WallpaperManager.getInstance(mainActivity.getApplicationContext());
                            if (Build.VERSION.SDK_INT >= 24)
                                wallpaperManager2.setBitmap(bitmap, null, true, WallpaperManager.FLAG_LOCK);
                        } catch (Exception e2) {
                            try {
                                mainActivity.showToastError(e2.toString());
                            } catch (Exception ignored) {
                            }
                            FirebaseCrashlytics.getInstance().recordException(e2);
                        }
                    }
                } else if (action == 4) {//SETAS
                    try {
                        // ATTACH_DATA with the image's content Uri lets the user choose an app to
                        // set the picture as, for example a contact photo.
                        shareIntent = new Intent("android.intent.action.ATTACH_DATA");
                        shareIntent.addCategory("android.intent.category.DEFAULT");

                        Uri fileUri = Uri.fromFile(savedFile);
                        // Read permission is granted so the receiving app can open the content Uri
                        // built by the FileProvider.
                        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        shareIntent.setDataAndType(buildFileProviderUri(fileUri), "image/*");
                        shareIntent.putExtra("mimeType", "image/*");
                        chooserIntent = Intent.createChooser(shareIntent, mainActivity.getString(R.string.setas));
                        mainActivity.startActivity(chooserIntent);
                    } catch (Exception e) {
                        try {
                            mainActivity.showToastError(e.toString());
                        } catch (Exception ignored) {
                        }
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                } else if (action == 3) {
                    try {
                        // ACTION_SEND puts the content Uri in EXTRA_STREAM and adds the app name
                        // as subject and two joined strings as text. The read grant lets the
                        // chosen app open the file.
                        shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("image/*");
                        Uri fileUri = Uri.fromFile(savedFile);
                        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        shareIntent.putExtra(Intent.EXTRA_SUBJECT, mainActivity.getString(R.string.app_name));
                        shareIntent.putExtra(Intent.EXTRA_TEXT, mainActivity.getString(R.string.sharemywork) + mainActivity.getString(R.string.sharecontent));
                        shareIntent.putExtra(Intent.EXTRA_STREAM, buildFileProviderUri(fileUri));
                        chooserIntent = Intent.createChooser(shareIntent, mainActivity.getString(R.string.msg_share_image));
                        mainActivity.startActivity(chooserIntent);
                    } catch (Exception e) {
                        try {
                            mainActivity.showToastError(e.toString());
                        } catch (Exception ignored) {
                        }
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                }
            }
        }
    }


    /**
     * Callback taking a list position and whether the item there was deleted.
     */
    public interface DeletForConfig {
        void Remove(int pos, boolean isDelete);
    }

    /**
     * Returns a new bitmap the size and config of bmp1, with bmp1 drawn first and bmp2 drawn on
     * top at the top-left corner. Any part of bmp2 beyond bmp1's bounds is clipped. It returns
     * null if either input is null or drawing throws.
     */
    public Bitmap overlay(Bitmap bmp1, Bitmap bmp2) {
        if (bmp1 != null && bmp2 != null) {
            try {
                Bitmap bmOverlay = bmp1.copy(bmp1.getConfig(), true);
                Bitmap overlay_1 = bmp2.copy(bmp2.getConfig(), true);
                bmOverlay = Bitmap.createBitmap(bmOverlay.getWidth(), bmOverlay.getHeight(), bmOverlay.getConfig());
                Canvas canvas = new Canvas(bmOverlay);
                Matrix matrix = new Matrix();
                canvas.drawBitmap(bmp1, matrix, null);
                canvas.drawBitmap(overlay_1, 0.0f, 0.0f, null);
                return bmOverlay;
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Creates the dialog factory bound to the current activity each time the view is built.
     */
    private void initViews() {
        myDialogFactory = new MyDialogFactory(getActivity());
    }
}
