package ru.dravorio.game;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.Task;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.onesignal.OneSignal;
import com.vorlonsoft.android.rate.AppRate;
import com.yalantis.ucrop.UCrop;
import com.yandex.mobile.ads.banner.AdSize;
import com.yandex.mobile.ads.banner.BannerAdView;
import com.yandex.mobile.ads.common.AdRequest;

import java.io.File;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import ru.coloring.book.ScreenUtil;
import ru.dravorio.game.categorylist.GridViewActivity;
import ru.dravorio.game.main.MyDialogFactory;
import ru.dravorio.game.main.SectionsPagerAdapter;
import ru.dravorio.game.main.ThemeListFragment;
import ru.dravorio.game.main.UserFragment;
import ru.dravorio.game.ui.activities.PuzzlePlayActivity;
import ru.dravorio.game.ui.components.CompositeButton;
import ru.dravorio.game.ui.components.dialogs.PuzzleConfigDialog;
import ru.dravorio.game.ui.components.menu.MenuItemNe;
import ru.dravorio.game.ui.components.menu.MenuListAdapter;
import ru.dravorio.game.utils.SNSUtil;
import ru.dravorio.game.utils.info.Utility;
import ru.dravorio.game.utils.model.PuzzleListDatabase;
import ru.dravorio.game.utils.model.PuzzleListSectionItem;

public class MainActivity extends AppCompatActivity implements IDBFragmentConstants {

    public static final int PICK_REQUEST = 1003;
    public static final int CAMERA_REQUEST = 1009;
    private final ArrayList<Fragment> arrayList = new ArrayList<>();
    public PuzzleConfigDialog puzzleConfigDialog;
    public UserFragment.DeletForConfig deletForConfig;
    public int posittemp = -1;
    public final Handler handler = new Handler();
    public ArrayList<Fragment> mListFragments;
    public SectionsPagerAdapter sectionsPagerAdapter;
    public AlertDialog dialog;
    public MyDialogFactory myDialogFactory;
    public int NUMBER_INSTALL_DAYS = 1;
    public int NUMBER_LAUNCH_TIMES = 2;
    public int REMIND_TIME_INTERVAL = 1;
    public String tempName;
    public String tempPath;
    public String tempa;
    public static final int REQUEST_PERMISSION_CODE = 1001;
    public static final int REQUEST_PERMISSION_CODESYN = 2008;
    public static final String[] REQUEST_PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};
    private SharedPreferences pms;
    private int countToExit;
    private boolean isAllowPressMoreToExit;
    private String patch;
    private Toolbar toolbar;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private FrameLayout mLayoutContainer;
    private AppBarLayout mAppBarLayout;
    private BannerAdView adView;
    private Dialog mProgressDialog;
    private SynEnable synEnable;
    private long pivotTime;

    /**
     * Creates the config dialog on demand if onCreate failed to build it. It shows nothing if
     * creation still fails.
     */
    private void LoadActiv(PuzzleListSectionItem item) {
        if (puzzleConfigDialog == null) {
            createPuzzleConfig();
        }
        if (puzzleConfigDialog != null) {
            puzzleConfigDialog.setpuzzleitem(item);
            puzzleConfigDialog.show();
        }
    }

    /**
     * Non-cancelable, so it stays up until dimissProgressDialog is called.
     */
    private void createProgressDialog() {
        mProgressDialog = new Dialog(this);
        mProgressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mProgressDialog.setContentView(R.layout.item_progress_bar);
        mProgressDialog.setCancelable(false);
    }

    /**
     * Opens the store app page. If no app handles the market scheme, it falls back to the web
     * page. That second start can itself throw if nothing handles http either.
     */
    public static void feed(Activity context) {
        Uri uri = Uri.parse("market://details?id=" + "ru.dravorio.game");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK
                | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            context.startActivity(new
                    Intent("android.intent.action.VIEW", Uri.parse("http://play.google.com/store/apps/details?id=" + "ru.dravorio.game")));
        }

    }

    /**
     * The data folder path is computed once and cached in Apps.path. If that computation throws,
     * patch stays null and is still passed to the pager adapter.
     */
    private void initViews() {
        if (TextUtils.isEmpty(Apps.path)) {
            try {
                Apps.path = patch = FileUtils.getDataFolder(MainActivity.this, null) + "/MyColoring";
            } catch (Exception ex) {
                FirebaseCrashlytics.getInstance().recordException(ex);
            }
        } else patch = Apps.path;
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setUpActionBar();
        setIsAllowPressMoreToExit(false);
        createArrayFragment();
        myDialogFactory = new MyDialogFactory(this);
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.setTabTextColors(getResources().getColor(R.color.tab_text_normal_color),
                getResources().getColor(R.color.tab_text_focus_color));
        try {
            ViewCompat.setElevation(tabLayout, 0);
        } catch (Exception ignored) {
        }
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        mLayoutContainer = (FrameLayout) findViewById(R.id.container);
        mAppBarLayout = (AppBarLayout) findViewById(R.id.appBarLayout);
        // Tab order matters. Index 0 is the theme list and index 1 the user fragment, and the
        // history shortcut relies on index 1.
        UserFragment userFragment = new UserFragment();
        ThemeListFragment themeListFragment = new ThemeListFragment();
        this.arrayList.add(themeListFragment);
        this.arrayList.add(userFragment);
        List<String> f_images_r = new ArrayList<>();
        f_images_r.add(getString(R.string.themelist));
        f_images_r.add(getString(R.string.userlogin));
        sectionsPagerAdapter = new SectionsPagerAdapter(this, getSupportFragmentManager(), this.arrayList, f_images_r, patch);
        viewPager.setAdapter(sectionsPagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        try {
            Objects.requireNonNull(tabLayout.getTabAt(0)).setIcon(R.drawable.ic_collections_white_24dp);
        } catch (Exception ignored) {
        }
        try {
            Objects.requireNonNull(tabLayout.getTabAt(1)).setIcon(R.drawable.ic_face_white_24dp);
        } catch (Exception ignored) {
        }

    }

    /**
     * Back must be pressed twice within 2000 ms to exit. The first press records pivotTime and
     * shows a hint. A second press after the window resets the counter, and the code below then
     * treats it as a fresh first press.
     */
    private void pressMoreToExitApp() {
        if (countToExit >= 1) {
            if (System.currentTimeMillis() - pivotTime <= 2000) {
                finish();
                return;
            } else {
                countToExit = 0;
            }
        }

        pivotTime = System.currentTimeMillis();
        showToast(getString(R.string.info_press_again_to_exit));
        countToExit++;
    }

    /**
     * Writes the camera thumbnail to the images directory, then sends that file to UCrop. An empty
     * path from the saver means the save failed and no crop is started.
     */
    private void saveToLocal(Bitmap thumbnail) {
        MyProgressDialog.show(this, null, getString(R.string.please_wait));

        SaveImageImageLocal task = new SaveImageImageLocal(Utility.getImagesDirPath(MainActivity.this) + "/", thumbnail, "9999");
        task.setOnSaveSuccessListener((path, folderName) -> {
            MyProgressDialog.DismissDialog();
            if (!TextUtils.isEmpty(path)) {
                tempa = path;
                Toast.makeText(MainActivity.this, getString(R.string.saveSuccess), Toast.LENGTH_SHORT).show();
                tempName = UUID.randomUUID().toString();
                tempPath = Utility.getImagesDirPath(MainActivity.this) + "/" + tempName + ".jpg";
                try {
                    UCrop.of(Uri.fromFile(new File(path)), Uri.fromFile(new File(tempPath))).start(MainActivity.this);
                } catch (Exception ex) {
                    showToastError(ex.toString());
                    FirebaseCrashlytics.getInstance().recordException(ex);
                }
            } else {
                Toast.makeText(MainActivity.this, getString(R.string.saveFailed), Toast.LENGTH_SHORT).show();
            }
        });
        task.execute();
    }

    private void setUpActionBar() {
        setUpCustomizeActionBar();
        removeEvalationActionBar();
        setColorForActionBar(0);
        setActionBarTitle("");

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayUseLogoEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(false);
        }
    }

    private void showWar(String text, final String url) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setCancelable(false);
            builder.setTitle("Attention!");
            builder.setMessage(text);
            builder.setPositiveButton(R.string.open, (dialog, which) -> {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } catch (Exception ignored) {
                }
                try {
                    dialog.dismiss();
                } catch (Exception ignored) {
                }
            });
            builder.setNegativeButton(R.string.cancel, (dialog, which) -> dialog.dismiss());
            builder.create().show();
        } catch (Exception ex) {
        }
    }

    private void shwoSync() {
        FragmentSync sync = new FragmentSync();
        try {
            sync.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
        } catch (Exception ignored) {
        }
        sync.show(getSupportFragmentManager(), "fragmetsync");
    }

    /**
     * The text is set twice. The share button marks the app as rated before opening the store, so
     * the automatic prompt will not show again.
     */
    @SuppressLint("InflateParams")
    public void Description1(final String data) {
        try {
            if (!TextUtils.isEmpty(data)) {
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(MainActivity.this);
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                if (inflater != null) {
                    View dialogView = inflater.inflate(R.layout.opisanie_dialog_spisok, null);

                    TextView pis = dialogView.findViewById(R.id.textViewopisa_new);
                    try {
                        pis.setText(data);
                    } catch (Exception ignored) {
                    }
                    Button button_close = dialogView.findViewById(R.id.buttonclose);
                    Button button_share = dialogView.findViewById(R.id.buttonshare);
                    button_share.setOnClickListener(v -> {
                        try {
                            if (pms != null) {
                                pms.edit().putBoolean("rate", true).apply();
                            }
                        } catch (Exception ignored) {
                        }
                        feed(this);
                    });
                    try {
                        pis.setText(data);
                    } catch (Exception ignored) {
                    }
                    button_close.setOnClickListener(view -> {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    });
                    dialogBuilder.setView(dialogView);
                    dialog = dialogBuilder.create();
                    dialog.show();
                }
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    public void addFragment(Fragment fragment) {
        if (fragment != null) {
            if (mListFragments != null) {
                synchronized (mListFragments) {
                    mListFragments.add(fragment);
                }
            }
        }
    }

    /**
     * Pops only the most recently added fragment. A popped fragment that is not a DBFragment is
     * discarded and false is returned, so the caller treats back as not consumed.
     */
    public boolean backStack() {
        if (mListFragments != null && mListFragments.size() > 0) {
            int pos = mListFragments.size();
            synchronized (mListFragments) {
                Fragment fragment = mListFragments.remove(pos - 1);

                if (fragment != null) {
                    if (fragment instanceof DBFragment) {
                        DBFragment baseFragment = (DBFragment) fragment;
                        baseFragment.backToHome(this);
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * A DBFragment that reports isCheckBack handles back itself. No fragment is popped, and true
     * stops the exit logic. Otherwise one level is popped and the tabs are shown again.
     */
    public boolean backToHome() {
        if (mListFragments != null && mListFragments.size() > 0) {
            for (Fragment fragment1 : mListFragments) {
                if (fragment1 instanceof DBFragment && ((DBFragment) fragment1).isCheckBack()) {
                    return true;
                }
            }
        }
        if (backStack()) {
            showHideLayoutContainer(false);
            return true;
        }

        return false;
    }

    /**
     * An icon of -1 means no icon. Either callback may be null, in which case that button just
     * closes the dialog.
     */
    public AlertDialog createFullDialog(int icon, int title, int positiveBtnTitle,
                                        int negativeBtnTitle, String message,
                                        IYPYCallback yessCal, IYPYCallback noCal) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(message);
        if (icon != -1) {
            builder.setIcon(icon);
        }
        builder.setPositiveButton(positiveBtnTitle, (dialog, which) -> {
            if (yessCal != null) {
                yessCal.onAction();
            }
        });
        builder.setNegativeButton(negativeBtnTitle, (dialog, which) -> {
            if (noCal != null) {
                noCal.onAction();
            }
        });

        return builder.create();
    }

    public void dimissProgressDialog() {
        if (mProgressDialog != null) {
            try {
                mProgressDialog.dismiss();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Picks one of three plural forms for a whole number of hours; minutes and seconds are dropped
     * by the truncating conversion. Negative durations return a placeholder instead of a count.
     */
    @SuppressLint("StringFormatMatches")
    public String formatMs1(long duration) {
        if (duration < 0) {
            return "--:--";
        }
        // This default only survives if the conversion throws. For any non-negative duration,
        // toHours truncates, so 3,599,999 ms gives 0.
        int hours = 1;
        try {
            hours = (int) TimeUnit.MILLISECONDS.toHours(duration);
        } catch (Exception ignored) {
        }

        int lastSymbol = lastDigit(hours);
        // Worked cases: 1 and 21, 31, 41 use everhor. 2 to 4 and 22 to 24 use everhors. 0, 5 to
        // 20, 25 to 30 use everhors1. The teens go to everhors1 as well: 11 ends in 1 but is not
        // above 20, and 12 ends in 2 but falls in the 5..20 band.
        if (lastSymbol == 1 && hours > 20 || hours == 1) {
            return String.format(getString(R.string.everhor), hours);
        } else if (lastSymbol <= 0 || lastSymbol >= 5 || hours <= 20 && hours >= 5) {
            return String.format(getString(R.string.everhors1), hours);
        } else {
            return String.format(getString(R.string.everhors), hours);
        }

    }

    /**
     * Opens a category grid in the container. The tag is the enum name, so a second grid cannot
     * open while one is showing.
     */
    public void goGenre(int type, String id, String name) {
        showHideLayoutContainer(true);
        if (!TextUtils.isEmpty(name)) {
            setActionBarTitle(name);
        }
        Bundle bundle = new Bundle();
        bundle.putInt("theme_id", type);
        bundle.putString("cat_id", id);

        goToFragment(Type.GENER.name(), R.id.container, new GridViewActivity(),
                0, bundle);
    }

    public void goPrivacy() {
        PrivacyPolicyFragment sync = new PrivacyPolicyFragment();
        sync.show(getSupportFragmentManager(), "fragmetprivacy");
    }

    /**
     * Delegates with no id of a layout to hide. Failures are reported to Crashlytics instead of
     * reaching the caller.
     */
    public void goToFragment(String fragmentTag, int layoutId, Fragment fragment,
                             String nameDeletedLayout, Bundle bundle) {
        try {
            goToFragment(fragmentTag, layoutId, fragment, 0, nameDeletedLayout, bundle);
        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
    }

    /**
     * Both setters are skipped for empty values, leaving the fragment's defaults in place.
     */
    public void goToUrl(String name, String url) {
        ShowUrlActivity downloadOfficial = new ShowUrlActivity();
        if (!TextUtils.isEmpty(name)) {
            downloadOfficial.setmNameHeader(name);
        }
        if (!TextUtils.isEmpty(url)) {
            downloadOfficial.setmUrl(url);
        }
        downloadOfficial.show(getSupportFragmentManager(), "fragmetsync");
    }

    public void goToUrl1(String name, String url) {
        ParseWebViewUrlActivity downloadOfficial = new ParseWebViewUrlActivity();
        if (!TextUtils.isEmpty(name)) {
            downloadOfficial.setmNameHeader(name);
        }
        if (!TextUtils.isEmpty(url)) {
            downloadOfficial.setmUrl(url);
        }

        // An image chosen in the web view is imported directly with its given path, without
        // passing through UCrop. Only a new name is generated.
        downloadOfficial.setSynEnable(path -> {
            tempName = UUID.randomUUID().toString();
            tempPath = path;
            try {
                openImpiort();
            } catch (Exception ignored) {
            }
        });
        downloadOfficial.show(getSupportFragmentManager(), "fragmetsync");
    }

    public void gotoPaintActivity(PuzzleListSectionItem item, int position, UserFragment.DeletForConfig deletForConfig) {
        posittemp = position;
        this.deletForConfig = deletForConfig;
        try {
            LoadActiv(item);
        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
    }

    /**
     * Menu types 0 and 1 are the camera and the gallery. Types 2 to 5 open the given stock-photo
     * sites in the in-app web view for import. The dialog is closed after any choice.
     */
    public void importDialo() {
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = layoutInflater.inflate(R.layout.menu_layout, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(true);

        List<MenuItemNe> objectArrays = new ArrayList<>();
        objectArrays.add(new MenuItemNe(getString(R.string.photo), 0));
        objectArrays.add(new MenuItemNe(getString(R.string.my_image), 1));
        objectArrays.add(new MenuItemNe("Pixabay", 2));
        objectArrays.add(new MenuItemNe("Lifeofpix", 3));
        objectArrays.add(new MenuItemNe("Unsplash", 4));
        objectArrays.add(new MenuItemNe("Freenaturestock", 5));

        CompositeButton btnClose = (CompositeButton) contentView.findViewById(R.id.btnClose);
        btnClose.setOnClickListener(v -> dialog.dismiss());
        RecyclerView recyclerView = (RecyclerView) contentView.findViewById(R.id.inner_menu_holder);
        MenuListAdapter adapter = new MenuListAdapter(new ArrayList<>(objectArrays), menu -> {
            switch (menu.getType()) {
                case 1:
                    try {
                        Intent intent = new Intent();
                        intent.setType("image/*");
                        intent.setAction(Intent.ACTION_GET_CONTENT);
                        Intent localIntent = Intent.createChooser(intent, "Select Picture");
                        startActivityForResult(localIntent, PICK_REQUEST);
                    } catch (Exception e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    break;
                case 0:
                    try {
                        Intent cameraintent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        startActivityForResult(cameraintent, CAMERA_REQUEST);
                    } catch (Exception ex) {
                        FirebaseCrashlytics.getInstance().recordException(ex);
                    }
                    break;
                case 2:
                    try {
                        goToUrl1(menu.getTitle(), "https://pixabay.com/photos/");
                    } catch (Exception ex) {
                        FirebaseCrashlytics.getInstance().recordException(ex);
                    }
                    break;
                case 3:
                    try {
                        goToUrl1(menu.getTitle(), "https://www.lifeofpix.com/gallery/");
                    } catch (Exception ex) {
                        FirebaseCrashlytics.getInstance().recordException(ex);
                    }
                    break;
                case 4:
                    try {
                        goToUrl1(menu.getTitle(), "https://unsplash.com/explore");
                    } catch (Exception ex) {
                        FirebaseCrashlytics.getInstance().recordException(ex);
                    }
                    break;
                case 5:
                    try {
                        goToUrl1(menu.getTitle(), "https://freenaturestock.com");
                    } catch (Exception ex) {
                        FirebaseCrashlytics.getInstance().recordException(ex);
                    }
                    break;
            }
            dialog.dismiss();
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this.getApplicationContext()));
        recyclerView.setAdapter(adapter);

        builder.setView(contentView);
        dialog = builder.create();
        dialog.show();
    }

    /**
     * Returns false and asks for both storage permissions when either is missing. The caller must
     * wait for the permission result rather than continue. Before Android M the permissions are
     * granted at install time, so this returns true.
     */
    public boolean isNeedGrantPermissionNew() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                int hasWriteContactsPermission = ContextCompat.checkSelfPermission(this,
                        android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
                int hasReadPermission = ContextCompat.checkSelfPermission(this,
                        android.Manifest.permission.READ_EXTERNAL_STORAGE);
                if (hasWriteContactsPermission != PackageManager.PERMISSION_GRANTED ||
                        hasReadPermission != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, REQUEST_PERMISSIONS, MainActivity.REQUEST_PERMISSION_CODE);
                    return false;
                }
            }
        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
        return true;
    }

    /**
     * Same check as isNeedGrantPermissionNew, but with REQUEST_PERMISSION_CODESYN.
     * onRequestPermissionsResult routes its outcome to the sync callback.
     */
    public boolean isNeedGrantPermissionSyn() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                int hasWriteContactsPermission = ContextCompat.checkSelfPermission(this,
                        android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
                int hasReadPermission = ContextCompat.checkSelfPermission(this,
                        android.Manifest.permission.READ_EXTERNAL_STORAGE);
                if (hasWriteContactsPermission != PackageManager.PERMISSION_GRANTED ||
                        hasReadPermission != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, REQUEST_PERMISSIONS, REQUEST_PERMISSION_CODESYN);
                    return false;
                }
            }
        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every branch needs the returned Intent. A cancelled pick or a camera result with no
        // extras ends here silently, without a toast.
        if (data == null) {
            return;
        }
        // 1110 is the request code used for the Google sign-in result. sync_enable is first set to
        // true on success. It is then reverted to false if GFile.getDisplayInfo returns nothing,
        // so the flag ends true only when that call produced text.
        if (requestCode == 1110) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            task.addOnSuccessListener(googleSignInAccount -> {
                if (pms != null) {
                    pms.edit().putBoolean("sync_enable", true).apply();
                }
                try {
                    Toast toast = Toast.makeText(MainActivity.this, R.string.successfully, Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    try {
                        View view = toast.getView();
                        TextView text = view.findViewById(android.R.id.message);

                        if (text != null && view != null) {
                            text.setTextColor(Color.WHITE);
                            try {
                                text.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                            } catch (Exception ignored) {
                            }
                            view.setBackgroundColor(Color.parseColor("#388E3C"));
                        }
                    } catch (Exception ignored) {
                    }
                    toast.show();
                } catch (Exception ignored) {
                }
                String res = "";
                try {
                    res = GFile.getDisplayInfo(this);
                } catch (Exception ignored) {
                }
                if (TextUtils.isEmpty(res)) {
                    if (pms != null) {
                        pms.edit().putBoolean("sync_enable", false).apply();
                    }
                    if (synEnable != null) {
                        synEnable.Sync(false);
                    }
                } else {
                    if (synEnable != null) {
                        synEnable.Sync(true);
                    }
                }
            }).addOnFailureListener(e -> {
                if (pms != null) {
                    pms.edit().putBoolean("sync_enable", false).apply();
                }
                FirebaseCrashlytics.getInstance().recordException(e);
                try {
                    if (e.getCause() != null && !TextUtils.isEmpty(e.getCause().getLocalizedMessage())) {
                        Toast toast = Toast.makeText(MainActivity.this, "Error: " + e.getCause().getLocalizedMessage(), Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        try {
                            View view = toast.getView();
                            TextView text = view.findViewById(android.R.id.message);

                            if (text != null && view != null) {
                                text.setTextColor(Color.WHITE);
                                try {
                                    text.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                                } catch (Exception ignored) {
                                }
                                view.setBackgroundColor(Color.RED);
                            }
                        } catch (Exception ignored) {
                        }
                        toast.show();
                    } else if (e.getCause() != null && !TextUtils.isEmpty(e.getCause().getMessage())) {
                        Toast toast = Toast.makeText(MainActivity.this, "Error: " + e.getCause().getMessage(), Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        try {
                            View view = toast.getView();
                            TextView text = view.findViewById(android.R.id.message);

                            if (text != null && view != null) {
                                text.setTextColor(Color.WHITE);
                                try {
                                    text.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                                } catch (Exception ignored) {
                                }
                                view.setBackgroundColor(Color.RED);
                            }
                        } catch (Exception ignored) {
                        }
                        toast.show();
                    } else if (!TextUtils.isEmpty(e.getLocalizedMessage())) {
                        Toast toast = Toast.makeText(MainActivity.this, "Error: " + e.getLocalizedMessage(), Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        try {
                            View view = toast.getView();
                            TextView text = view.findViewById(android.R.id.message);

                            if (text != null && view != null) {
                                text.setTextColor(Color.WHITE);
                                try {
                                    text.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                                } catch (Exception ignored) {
                                }
                                view.setBackgroundColor(Color.RED);
                            }
                        } catch (Exception ignored) {
                        }
                        toast.show();
                    } else if (!TextUtils.isEmpty(e.getMessage())) {
                        Toast toast = Toast.makeText(MainActivity.this, "Error: " + e.getMessage(), Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        try {
                            View view = toast.getView();
                            TextView text = view.findViewById(android.R.id.message);

                            if (text != null && view != null) {
                                text.setTextColor(Color.WHITE);
                                try {
                                    text.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                                } catch (Exception ignored) {
                                }
                                view.setBackgroundColor(Color.RED);
                            }
                        } catch (Exception ignored) {
                        }
                        toast.show();
                    } else {
                        Toast toast = Toast.makeText(MainActivity.this, "Error", Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        try {
                            View view = toast.getView();
                            TextView text = view.findViewById(android.R.id.message);

                            if (text != null && view != null) {
                                text.setTextColor(Color.WHITE);
                                try {
                                    text.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                                } catch (Exception ignored) {
                                }
                                view.setBackgroundColor(Color.RED);
                            }
                        } catch (Exception ignored) {
                        }
                        toast.show();
                    }
                } catch (Exception ignored) {
                }
                if (synEnable != null) {
                    synEnable.Sync(false);
                }
            });
        } else {
            if (resultCode == RESULT_OK) {
                // The crop source in tempa is a temporary copy from saveToLocal, so it is deleted
                // once the crop finishes. A gallery pick never sets tempa, so the path from an
                // earlier camera flow may be deleted again here.
                if (requestCode == UCrop.REQUEST_CROP) {
                    try {
                        if (!TextUtils.isEmpty(tempa)) {
                            File file = new File(tempa);
                            file.delete();
                        }
                    } catch (Exception ignored) {
                    }
                    if (UCrop.getOutput(data) != null) {
                        try {
                            openImpiort();
                        } catch (Exception ex) {
                            try {
                                showToastError(ex.toString());
                                FirebaseCrashlytics.getInstance().recordException(ex);
                            } catch (Exception ex1) {
                                showToastError(ex1.toString());
                                FirebaseCrashlytics.getInstance().recordException(ex1);
                            }
                        }
                    } else {
                        try {
                            showToastError("Error Load");
                        } catch (Exception ex) {
                            showToastError(ex.toString());
                            FirebaseCrashlytics.getInstance().recordException(ex);
                        }
                    }
                } else if (requestCode == PICK_REQUEST) {
                    // A fresh UUID names both the crop output file and the imported puzzle.
                    // openImpiort later reads tempName and tempPath, so they must be set before
                    // the crop starts.
                    tempName = UUID.randomUUID().toString();
                    tempPath = Utility.getImagesDirPath(MainActivity.this) + "/" + tempName + ".jpg";
                    try {
                        UCrop.of(data.getData(), Uri.fromFile(new File(tempPath))).start(MainActivity.this);
                    } catch (Exception ex) {
                        showToastError(ex.toString());
                        FirebaseCrashlytics.getInstance().recordException(ex);
                    }
                } else if (requestCode == CAMERA_REQUEST) {
                    Bitmap photo = null;
                    try {
                        if (data.getExtras() != null) {
                            // The camera intent was started without an output URI, so only the
                            // small thumbnail bitmap under the "data" extra is available.
                            photo = (Bitmap) data.getExtras().get("data");
                        }
                    } catch (Exception e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    try {
                        if (photo != null) {
                            saveToLocal(photo);
                        } else {
                            showToastError("Error Load image");
                        }
                    } catch (Exception ex) {
                        showToastError(ex.toString());
                    }
                }
            } else if (resultCode == UCrop.RESULT_ERROR) {
                final Throwable cropError = UCrop.getError(data);
                if (cropError != null) {
                    showToastError(cropError.toString());
                }
                try {
                    if (!TextUtils.isEmpty(tempa)) {
                        File file = new File(tempa);
                        file.delete();
                    }
                } catch (Exception ignored) {
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                    WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        setContentView(R.layout.activity_main);
        try {
            adView =
                    findViewById(R.id.adView);
        } catch (Exception ignored) {
        }
        // The banner width follows the screen width, and loading starts immediately if the layout
        // contains the view.
        try {
            if (adView != null) {
                adView.setAdUnitId("R-M-2126738-2");
                adView.setAdSize(AdSize.stickySize(ScreenUtil.INSTANCE.getScreenWidth(this)));
                AdRequest adRequest = new AdRequest.Builder().build();
                adView.loadAd(adRequest);
            }
        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().recordException(ex);
        }

        try {
            pms = PreferenceManager.getDefaultSharedPreferences(this);
        } catch (Exception ignored) {
        }
        initViews();
        try {
            AdLoading.getInstance().loadAd(this);
        } catch (Exception ignored) {
        }
        try {
            createPuzzleConfig();
        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
        // One-time migration of sync and directory settings from the TEMPPREF file into the
        // default preferences. Empty strings are not copied. The old file is cleared afterwards,
        // so later launches find nothing to move. It is skipped entirely when pms could not be
        // obtained, which leaves the old file intact.
        try {
            SharedPreferences oldSystem = getSharedPreferences("TEMPPREF", Context.MODE_PRIVATE);
            if (oldSystem != null) {
                if (pms != null) {
                    if (oldSystem.contains("directorio")) {
                        if (!Objects.requireNonNull(oldSystem.getString("directorio", "")).isEmpty()) {
                            pms.edit().putString("directorio", oldSystem.getString("directorio", "")).apply();
                        }
                    }
                    if (oldSystem.contains("sync_get_date")) {
                        if (!Objects.requireNonNull(oldSystem.getString("sync_get_date", "")).isEmpty()) {
                            pms.edit().putString("sync_get_date", oldSystem.getString("sync_get_date", "")).apply();
                        }
                    }
                    if (oldSystem.contains("sync_auto")) {
                        pms.edit().putBoolean("sync_auto", oldSystem.getBoolean("sync_auto", false)).apply();
                    }
                    if (oldSystem.contains("sync_auto_wifi")) {
                        pms.edit().putBoolean("sync_auto_wifi", oldSystem.getBoolean("sync_auto_wifi", false)).apply();
                    }
                    if (oldSystem.contains("sync_auto_interval")) {
                        pms.edit().putLong("sync_auto_interval", oldSystem.getLong("sync_auto_interval", 3600000)).apply();
                    }
                    try {
                        oldSystem.edit().clear().apply();
                    } catch (Exception ignored) {
                    }
                }
            }
        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
        // Automatic sync is scheduled only when both sync_enable and sync_auto are stored as true.
        // A missing key counts as false. The interval falls back to one hour (3600000 ms) when it
        // was never saved.
        final boolean sync_enable = pms != null && pms.contains("sync_enable") && pms.getBoolean("sync_enable", false);
        final boolean sync_auto = sync_enable && pms.contains("sync_auto") && pms.getBoolean("sync_auto", false);
        if (sync_auto) {
            boolean isWifi = false;
            if (pms.contains("sync_auto_wifi")) {
                try {
                    isWifi = pms.getBoolean("sync_auto_wifi", false);
                } catch (Exception ignored) {
                }
            }
            long interval = pms.getLong("sync_auto_interval", 3600000);
            try {
                restartUpdateSync(interval, isWifi);
            } catch (Exception ignored) {
            }
        }
        try {
            createProgressDialog();
        } catch (Exception ignored) {
        }
        // Handles launcher shortcut actions. "last" reopens the puzzle whose key is stored under
        // lastloadpic. "history" switches to the second tab, the user fragment. "imjlast" reopens
        // the item whose UUID the shortcut passed in the urlimage extra.
        try {
            if (getIntent() != null && !TextUtils.isEmpty(getIntent().getAction())) {
                String action = getIntent().getAction();
                switch (action) {
                    case "ru.dravorio.game.last":
                        if (pms != null && pms.contains("lastloadpic")) {
                            String key = pms.getString("lastloadpic", "");
                            try {
                                if (!TextUtils.isEmpty(key)) {
                                    final PuzzleListSectionItem items = PuzzleListDatabase.instance(this).getItemLast(key);
                                    if (items != null) {
                                        LoadActiv(items);
                                    }
                                }
                            } catch (Exception ex) {
                                FirebaseCrashlytics.getInstance().recordException(ex);
                            }
                        }
                        break;
                    case "ru.dravorio.game.history":
                        try {
                            if (viewPager != null) {
                                viewPager.setCurrentItem(1);
                            }
                        } catch (Exception ignored) {
                        }
                        break;
                    case "ru.dravorio.game.imjlast":
                        String uuid = getIntent().getStringExtra("urlimage");
                        try {
                            if (!TextUtils.isEmpty(uuid)) {
                                final PuzzleListSectionItem items = PuzzleListDatabase.instance(this).getItemLast(uuid);
                                if (items != null) {
                                    LoadActiv(items);
                                }
                            }
                        } catch (Exception ex) {
                            FirebaseCrashlytics.getInstance().recordException(ex);
                        }
                        break;
                }
            }
        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
        try {
            showAppRate();
        } catch (Exception ignored) {
        }
        // The privacy dialog opens on every launch until the data util reports isAdd as true.
        try {
            if (!PuzzleApplication.getInstance().getDataUtil().isAdd()) {
                goPrivacy();
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * The banner is released after the superclass teardown.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            if (adView != null) {
                adView.destroy();
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Builds a new item dated today from tempName and tempPath, saves it to the database, and
     * opens the config dialog on it. It relies on createPuzzleConfig having already run, and on
     * the two temp fields being set by the caller.
     */
    public void openImpiort() {
        PuzzleListSectionItem puzzleListSectionItem = PuzzleListSectionItem.createtemitem
                (DateFormat.getDateInstance().format(new Date()), tempName, tempPath, true);
        if (puzzleListSectionItem != null) {
            PuzzleListDatabase.instance(this).saveitem(puzzleListSectionItem);
            puzzleConfigDialog.setpuzzleitem(puzzleListSectionItem);
            puzzleConfigDialog.show();
        }
    }

    /**
     * The shortcut is built only after Glide delivers the bitmap, and the progress dialog stays up
     * until then. Both the success and failure callbacks dismiss it.
     */
    @RequiresApi(api = Build.VERSION_CODES.N_MR1)
    public void prepareShortcut(final String url, final String uuid) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
                try {
                    showProgressDialog();
                } catch (Exception ignored) {
                }
                final ShortcutManager shortcutManager = getSystemService(ShortcutManager.class);
                if (shortcutManager != null) {
                    try {
                        Glide.with(this)
                                .asBitmap()
                                .load(url)
                                .apply(new RequestOptions().circleCrop())
                                .into(new SimpleTarget<Bitmap>() {
                                    @Override
                                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                        try {
                                            dimissProgressDialog();
                                        } catch (Exception ignored) {
                                        }
                                        if (!resource.isRecycled()) {
                                            try {
                                                // The shortcut relaunches through the loading
                                                // activity with the item UUID. onCreate here then
                                                // handles the imjlast action to reopen that puzzle.
                                                // CLEAR_TASK replaces any existing task for the app.
                                                final Intent launchActivityIntent = new Intent("ru.dravorio.game.imjlast",
                                                        null, MainActivity.this, IntroLoadingActivity.class);
                                                launchActivityIntent.putExtra("urlimage", uuid);

                                                launchActivityIntent
                                                        .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                                // The id includes the current time, so each request
                                                // creates a distinct shortcut instead of updating an
                                                // earlier one. The label carries a random number
                                                // from 0 to 999, so labels can repeat.
                                                String shortcutId = MainActivity.this.getPackageName() + "/puzzle/" + System.currentTimeMillis();
                                                ShortcutInfo shortcut = new ShortcutInfo.Builder(MainActivity.this, shortcutId)
                                                        .setShortLabel("Puzzle" + new Random().nextInt(1000))
                                                        .setIcon(Icon.createWithBitmap(resource))
                                                        .setIntent(launchActivityIntent)
                                                        .build();
                                                // From Android O the launcher is asked to pin the
                                                // shortcut, and nothing happens if pinning is
                                                // unsupported. On N_MR1 to N, setDynamicShortcuts
                                                // replaces the whole dynamic list with this one
                                                // entry.
                                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                                    if (shortcutManager.isRequestPinShortcutSupported()) {
                                                        shortcutManager.requestPinShortcut(shortcut, null);
                                                    }
                                                } else {
                                                    showToast(getString(R.string.successfully));
                                                    shortcutManager.setDynamicShortcuts(Collections.singletonList(shortcut));
                                                }
                                            } catch (Exception ex) {
                                                FirebaseCrashlytics.getInstance().recordException(ex);
                                            }
                                        }
                                    }

                                    @Override
                                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                        try {
                                            dimissProgressDialog();
                                            showToastError("Error Load");
                                        } catch (Exception ex) {
                                        }
                                    }
                                });
                    } catch (Exception ex) {
                        FirebaseCrashlytics.getInstance().recordException(ex);
                    }
                }
            }
        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
    }

    public void removeEvalationActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setElevation(0);
        }
    }

    /**
     * This shares the unique work name with restartUpdateSync, so both control the same single
     * periodic job. REPLACE cancels any scheduled run and starts the timing over from now.
     */
    public void restartUpdateAlarm(long interval, boolean isRequiredWifi) {
        PeriodicWorkRequest work = null;
        try {
            // The flex window is interval minus 60000 ms. With the default 3600000 ms (one hour),
            // runs may happen in the last 60 seconds of each hour-long period. The initial delay
            // postpones the first run by a full interval.
            work = new PeriodicWorkRequest.Builder(FeedUpdateWorker.class,
                    interval,
                    TimeUnit.MILLISECONDS,
                    interval - 60000,
                    TimeUnit.MILLISECONDS)
                    .setConstraints(AutoUpdateManager.getConstraints(isRequiredWifi))
                    .setInitialDelay(interval, TimeUnit.MILLISECONDS)
                    .build();
        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
        if (work != null) {
            try {
                WorkManager.getInstance(this).enqueueUniquePeriodicWork("ru.dravorio.game.FeedUpdateWorker",
                        ExistingPeriodicWorkPolicy.REPLACE, work);
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Same schedule as restartUpdateAlarm, but with KEEP. An already-enqueued job with this name
     * is left untouched, so calling this on every launch does not reset its timer. Changing the
     * interval therefore needs the REPLACE variant.
     */
    public void restartUpdateSync(long interval, boolean isRequiredWifi) {
        PeriodicWorkRequest work = null;
        try {
            work = new PeriodicWorkRequest.Builder(FeedUpdateWorker.class,
                    interval,
                    TimeUnit.MILLISECONDS,
                    interval - 60000,
                    TimeUnit.MILLISECONDS)
                    .setConstraints(AutoUpdateManager.getConstraints(isRequiredWifi))
                    .setInitialDelay(interval, TimeUnit.MILLISECONDS)
                    .build();

        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
        if (work != null) {
            try {
                WorkManager.getInstance(this).enqueueUniquePeriodicWork("ru.dravorio.game.FeedUpdateWorker",
                        ExistingPeriodicWorkPolicy.KEEP, work);
            } catch (Exception ignored) {
            }
        }
    }

    public void setActionBarTitle(String title) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            if (TextUtils.isEmpty(title)) {
                actionBar.setTitle(R.string.app_name);
            } else {
                actionBar.setTitle(title);
            }
        }
    }

    public void setColorForActionBar(int color) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setBackgroundDrawable(new ColorDrawable(color));
        }
    }

    public void setUpCustomizeActionBar() {
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            toolbar.setTitleTextColor(getResources().getColor(R.color.white));
            Drawable drawable = ContextCompat.getDrawable(getApplicationContext(),
                    R.drawable.ic_more_vert_white_24dp);
            if (drawable != null) {
                drawable.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
            }
            //noinspection ConstantConditions
            toolbar.setOverflowIcon(drawable);
        }
    }

    /**
     * A divider is added only when one is supplied. The list is always vertical.
     */
    public void setUpRecyclerViewAsListView(RecyclerView recyclerView, Drawable divider) {
        if (divider != null) {
            recyclerView.addItemDecoration(new DividerItemDecoration(1, divider));
        }

        // Setting setHasFixedSize(true) allows the RecyclerView to avoid invalidating the
        // whole layout when its adapter contents change.
        recyclerView.setHasFixedSize(true);

        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
    }

    /**
     * The rate prompt is skipped for good once "rate" exists in preferences. That key is also set
     * by the share button in the change-log dialog and by the rate menu item. A positive button
     * click (-1, DialogInterface.BUTTON_POSITIVE) stores the key and opens the store page.
     */
    public void showAppRate() {
        try {

            if (pms != null && !pms.contains("rate")) {
                AppRate.with(this)
                        .setInstallDays((byte) NUMBER_INSTALL_DAYS)
                        .setLaunchTimes((byte) NUMBER_LAUNCH_TIMES)
                        .setRemindInterval((byte) REMIND_TIME_INTERVAL)
                        .setRemindLaunchesNumber((byte) 2)
                        .setShowLaterButton(true)
                        .setShowNeverButton(true)
                        .setDebug(false)
                        .setOnClickButtonListener(which -> {
                            if (which == -1) {
                                pms.edit().putBoolean("rate", true).apply();
                                try {
                                    feed(this);
                                } catch (Exception e) {
                                    FirebaseCrashlytics.getInstance().recordException(e);
                                }
                            }
                        })
                        .monitor();
                AppRate.showRateDialogIfMeetsConditions(this);
            }
        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
    }

    /**
     * Switches between the tabbed home (tabs and pager) and the container used by added fragments.
     * The up arrow appears only while the container is visible. Returning home resets the title to
     * the app name.
     */
    public void showHideLayoutContainer(boolean isShowLayoutContainer) {
        mLayoutContainer.setVisibility(isShowLayoutContainer ? View.VISIBLE : View.GONE);
        tabLayout.setVisibility(isShowLayoutContainer ? View.GONE : View.VISIBLE);
        viewPager.setVisibility(isShowLayoutContainer ? View.GONE : View.VISIBLE);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(isShowLayoutContainer);
            actionBar.setHomeButtonEnabled(isShowLayoutContainer);
            actionBar.setDisplayUseLogoEnabled(!isShowLayoutContainer);
            actionBar.setDisplayShowHomeEnabled(!isShowLayoutContainer);
        }

        if (isShowLayoutContainer) {
            mAppBarLayout.setExpanded(true);
        } else {
            setActionBarTitle("");
        }
    }

    public void showProgressDialog() {
        showProgressDialog(R.string.please_wait);
    }

    /**
     * A green, centered, short toast. Any failure, including while building it, is swallowed.
     */
    public void showToast(String msg) {
        try {
            Toast toast = Toast.makeText(MainActivity.this, msg, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            try {
                View view = toast.getView();
                TextView text = view.findViewById(android.R.id.message);

                if (text != null && view != null) {
                    text.setTextColor(Color.WHITE);
                    try {
                        text.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                    } catch (Exception ignored) {
                    }
                    view.setBackgroundColor(Color.parseColor("#388E3C"));
                }
            } catch (Exception ignored) {
            }
            toast.show();
        } catch (Exception ignored) {
        }
    }

    public void showToastError(int messageId) {
        showToastError(getString(messageId));
    }

    public void showProgressDialog(int msgId) {
        showProgressDialog(getString(msgId));
    }

    /**
     * A red, centered, long toast. Custom styling is applied only when the toast exposes a default
     * view; otherwise it shows plain.
     */
    public void showToastError(String msg) {
        Toast toast = Toast.makeText(MainActivity.this, msg, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        try {
            View view = toast.getView();
            TextView text = view.findViewById(android.R.id.message);

            if (text != null && view != null) {
                text.setTextColor(Color.WHITE);
                try {
                    text.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                } catch (Exception ignored) {
                }
                view.setBackgroundColor(Color.RED);
            }
        } catch (Exception ignored) {
        }
        toast.show();
    }

    public void goToFragment(String fragmentTag, int layoutId, Fragment fragment, int id_fragment,
                             Bundle bundle) {
        goToFragment(fragmentTag, layoutId, fragment, id_fragment, null, bundle);
    }

    /**
     * The message is updated even when the dialog is already showing, and show is called only if
     * it is hidden. Nothing happens if createProgressDialog failed.
     */
    public void showProgressDialog(String msg) {
        if (mProgressDialog != null) {
            ((TextView) mProgressDialog.findViewById(R.id.tv_message)).setText(msg);
            if (!mProgressDialog.isShowing()) {
                mProgressDialog.show();
            }
        }
    }

    /**
     * The fragment tag doubles as a lock. If a fragment with this tag already exists, the call
     * does nothing, so repeated taps cannot stack duplicates. An empty tag skips this check.
     */
    public void goToFragment(String fragmentTag, int layoutId, Fragment fragment,
                             int idDeletedLayout, String nameDeletedLayout, Bundle bundle) {
        if (!TextUtils.isEmpty(fragmentTag) && getSupportFragmentManager().findFragmentByTag(fragmentTag) != null) {
            return;
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

        // The hidden-fragment id and name are recorded in the arguments only when a bundle was
        // given. With a null bundle, the fragment gets null arguments, and the hiding below still
        // happens.
        if (bundle != null) {
            if (idDeletedLayout != 0) {
                bundle.putInt("id_fragment", idDeletedLayout);
            }
            if (!TextUtils.isEmpty(nameDeletedLayout)) {
                bundle.putString("name_fragment", nameDeletedLayout);
            }
        }
        fragment.setArguments(bundle);

        // Recorded in mListFragments before the commit, so backStack can pop it. It is recorded
        // even if commit later throws.
        addFragment(fragment);
        ft.add(layoutId, fragment, fragmentTag);
        if (idDeletedLayout != 0) {
            Fragment fragment1 = getSupportFragmentManager().findFragmentById(idDeletedLayout);
            if (fragment1 != null) {
                ft.hide(fragment1);
            }
        }
        if (!TextUtils.isEmpty(nameDeletedLayout)) {
            Fragment fragment1 = getSupportFragmentManager().findFragmentByTag(nameDeletedLayout);
            if (fragment1 != null) {
                ft.hide(fragment1);
            }
        }
        try {
            ft.commit();
        } catch (Exception ex) {
        }
    }

    public void setActionBarTitle(int title) {
        setActionBarTitle(getResources().getString(title));
    }

    /**
     * Config dialog shared by every puzzle launch. deletForConfig and posittemp hold the list row
     * that opened it. They are cleared on start and on dismiss, so a stale row can never be
     * removed later.
     */
    private void createPuzzleConfig() {
        puzzleConfigDialog = new PuzzleConfigDialog(this, new PuzzleConfigDialog.PuzzleConfigListener() {
            @Override
            public void onPuzzleStart(PuzzleListSectionItem puzzleListSectionItem, boolean isTheHistorical, boolean isStateOfRotationEnabled, String metadatePath, String textureroadPath, String lasturl, int pozi, int sostovanie) {
                deletForConfig = null;
                posittemp = -1;
                Intent intent = new Intent(MainActivity.this, PuzzlePlayActivity.class);
                intent.putExtra("puzzleItem", puzzleListSectionItem.toJsonString());
                intent.putExtra("fromHistory", isTheHistorical);
                intent.putExtra("rotationEnabled", isStateOfRotationEnabled);
                intent.putExtra("puzzleUUID", lasturl);
                intent.putExtra("metaDataPath", metadatePath);
                intent.putExtra("puzzleImagePath", textureroadPath);
                // Starting is deferred by 300 ms. finishAffinity then closes this activity and any
                // others in its task, so the play screen becomes the only remaining screen. The
                // dialog is closed last, after the new activity has been requested.
                handler.postDelayed(() -> {
                    MainActivity.this.startActivity(intent);
                    MainActivity.this.overridePendingTransition(R.anim.activity_slide_to_left, R.anim.activity_leave_to_left);
                    ActivityCompat.finishAffinity(MainActivity.this);
                    puzzleConfigDialog.dismissOptionally(false);
                }, 300);
            }

            @Override
            public void delete() {
                // A row is removed only when both a callback and a valid position (not -1) are
                // present, which means the dialog was opened from the user list. The single &
                // evaluates both sides; both are plain field reads.
                if ((deletForConfig != null) & (posittemp != -1)) {
                    deletForConfig.Remove(posittemp, true);
                }
            }

            @Override
            public void onDismissed() {
                deletForConfig = null;
                posittemp = -1;
            }
        });
    }

    /**
     * Math.abs keeps the result in 0..9 for negative input too, so formatMs1 can compare it
     * against the plural thresholds without a sign check. For example, 23 gives 3 and -23 also
     * gives 3.
     */
    private int lastDigit(int number) {
        return Math.abs(number) % 10;
    }

    public void createArrayFragment() {
        mListFragments = new ArrayList<>();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    /**
     * Every back press is consumed. It either asks to quit, steps back through added fragments, or
     * starts the double-press exit. Other keys go to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isAllowPressMoreToExit) {
                showQuitDialog();
            } else {
                if (backToHome()) {
                    return true;
                }
                pressMoreToExitApp();
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }
        return true;
    }

    /**
     * Frees Glide's memory cache when the system is low on memory. onTrimMemory passes the level
     * through so Glide can trim to match.
     */
    @Override
    public void onLowMemory() {
        super.onLowMemory();
        try {
            Glide.get(this).clearMemory();
        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
    }

    /**
     * The superclass result is returned even after handling, so the item is also offered to any
     * fragments.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            backToHome();
        } else if (id == R.id.action_share) {
            SNSUtil.shareApp(MainActivity.this);
        } else {
            try {
                if (id == R.id.sinhronis) {
                    shwoSync();
                } else if (id == R.id.changes) {
                    Description1(getString(R.string.chagdata));
                } else if (id == R.id.action_visit_rate) {
                    if (pms != null) {
                        pms.edit().putBoolean("rate", true).apply();
                    }
                    try {
                        feed(this);
                    } catch (Exception e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                } else if (id == R.id.action_visit_website) {
                    goPrivacy();
                }
            } catch (Exception ignored) {
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * A warning stored under newWar is shown at most once. Its text and URL are removed and the
     * flag is reset even if one of them was empty. Notifications are cleared only when no warning
     * is pending.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (pms != null && pms.contains("newWar") && pms.getBoolean("newWar", false)) {
            if (pms.contains("newWarOpis") && pms.contains("newWarUrl")) {
                String text = "";
                try {
                    text = pms.getString("newWarOpis", "");
                } catch (Exception ignored) {
                }
                String path = "";
                try {
                    path = pms.getString("newWarUrl", "");
                } catch (Exception ignored) {
                }
                if (!TextUtils.isEmpty(path) && !TextUtils.isEmpty(text)) {
                    showWar(text, path);
                }
                try {
                    pms.edit().remove("newWarOpis").apply();
                } catch (Exception ignored) {
                }
                try {
                    pms.edit().remove("newWarUrl").apply();
                } catch (Exception ignored) {
                }
            }
            try {
                pms.edit().putBoolean("newWar", false).apply();
            } catch (Exception ignored) {
            }
        } else {
            try {
                OneSignal.clearOneSignalNotifications();
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    public void onTrimMemory(int iLevel) {
        super.onTrimMemory(iLevel);

        try {
            Glide.get(this).trimMemory(iLevel);
        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked, which here is write storage. An empty results array
        // counts as denied.
        if (requestCode == MainActivity.REQUEST_PERMISSION_CODESYN) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (synEnable != null)
                    synEnable.Permision(true);
            } else {
                if (synEnable != null)
                    synEnable.Permision(false);
                showToastError(getString(R.string.info_permission_denied));
            }
        }
    }

    public void setIsAllowPressMoreToExit(boolean isAllowPressMoreToExit) {
        this.isAllowPressMoreToExit = isAllowPressMoreToExit;
    }

    public void setOnSync(SynEnable synEnable) {
        this.synEnable = synEnable;
    }

    /**
     * Used instead of the double press when isAllowPressMoreToExit is set. OK finishes the
     * activity, and No only closes the dialog.
     */
    public void showQuitDialog() {
        createFullDialog(R.mipmap.ic_launcher, R.string.title_confirm,
                R.string.ok, R.string.no,
                getString(R.string.info_close_app),
                this::finish, null).show();
    }

    /**
     * Callbacks for the sync screen. Permision reports the storage permission outcome, and Sync
     * reports whether sign-in left sync enabled.
     */
    public interface SynEnable {
        void Permision(boolean isperm);

        void Sync(boolean issucess);
    }

    public enum Type {
        NEWIDTOR, GENER, EDITOR
    }
}
