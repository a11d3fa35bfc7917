/*
 * Keeps a named list of purchased puzzle items in a LocalListSection and bases purchase checks on
 * whether the user is signed in to the PuzzleListDatabase. Changes to the items go to the local
 * section and are saved at once. checkPurchased produces a Boolean result. A PurchaseCheckCallback
 * turns that result into a removal and forwards the outcome to the caller's callback.
 */
package ru.dravorio.game.utils.model;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import ru.dravorio.game.ui.components.ICallback;
import ru.dravorio.game.utils.info.Utility;

public class UserPurchasedList {
    public final Context context;
    public final String listName;
    public final PuzzleListDatabase database;

    /**
     * Not final, so it can be replaced after construction; PurchaseCheckCallback checks it for
     * null before removing.
     */
    public LocalListSection localSection;

    /**
     * Returns the largest server timestamp among the items, or 0 when the list is empty or no
     * timestamp exceeds 0; for timestamps 5, 12 and 7 it returns 12.
     */
    public final long getLatestTime() {
        long timeMark = 0;
        for (PuzzleListSectionItem it : getItems()) {
            if (it.getServerTimestamp() > timeMark) timeMark = it.getServerTimestamp();
        }
        return timeMark;
    }

    public void addItem(PuzzleListSectionItem itemAdded) {
        localSection.addItem(itemAdded, true);
        // Saving before syncWithServer keeps the added item stored locally whatever the sign-in
        // check does.
        localSection.save();
        syncWithServer(null);
    }

    public ArrayList<PuzzleListSectionItem> getItems() {
        return localSection.getItems();
    }

    public void clear() {
        localSection.clear();
        localSection.save();
    }

    /**
     * Проверяет авторизацию пользователя.
     *
     * @param callback получает false, если пользователь не авторизован или произошла ошибка.
     */
    public void restorePurchases(ICallback callback) {
        // The callback gets false both when the user is not signed in and when the sign-in check
        // throws; a null callback is skipped.
        try {
            if (database.isUserSignedIn()) {
                getLatestTime();
            } else {
                if (callback != null)
                    callback.onResult(false);
            }
        } catch (Exception ex) {
            if (callback != null)
                callback.onResult(false);
            Utility.logInfo("UserPurchasedList", ex.getMessage());
        }
    }

    /**
     * Удаляет покупку из локального списка, если пользователь не авторизован.
     *
     * @param uuid uuid покупки.
     */
    public void checkPurchase(String uuid, boolean isConfirm, ICallback callback) {
        // The uuid becomes the callback's key, and isConfirm becomes its force flag, which is
        // later passed to removeByUuid.
        checkPurchased(uuid, new PurchaseCheckCallback(uuid, isConfirm, callback));
    }

    public final void checkPurchased(String uuid, ICallback callback) {
        try {
            // When the user is not signed in, the callback gets true, which makes a
            // PurchaseCheckCallback remove the item; an exception from the check reports false
            // instead.
            if (!database.isUserSignedIn() && callback != null) {
                callback.onResult(true);
            }
        } catch (Exception ex) {
            Utility.logInfo("UserPurchasedList", ex.getMessage());
            if (callback != null) callback.onResult(false);
        }
    }

    public final void syncWithServer(ICallback callback) {
        try {
            if (!database.isUserSignedIn()) {
                return;
            }
        } catch (Exception ex) {
            Utility.logInfo("UserPurchasedList", ex.getMessage());
        }
    }

    public UserPurchasedList(Context context, String listName, PuzzleListDatabase database) {
        this.context = context;
        this.listName = listName;
        this.localSection = new LocalListSection(context, listName);
        this.database = database;
    }

    public List<PuzzleListSectionItem> findByUuid(String uuid, boolean isCopy) {
        return localSection.findByUuid(uuid, isCopy);
    }

    public List<PuzzleListSectionItem> findSubItemsByUuid(String uuid, boolean isCopy) {
        return localSection.findSubItemsByUuid(uuid, isCopy);
    }

    /**
     * On a true result it removes the item with this key from the local section and reports
     * whether the removal succeeded.
     */
    public class PurchaseCheckCallback implements ICallback {
        public final String key;
        public final boolean force;
        public final ICallback callback;

        public PurchaseCheckCallback(String key, boolean force, ICallback callback) {
            this.key = key;
            this.force = force;
            this.callback = callback;
        }

        @Override
        public void onResult(Object result) {
            // Any non-Boolean result, null included, is reported as false and leaves the list
            // untouched.
            if (!(result instanceof Boolean)) {
                if (callback != null)
                    callback.onResult(false);
                return;
            }

            boolean purchaseReserved = (boolean) result;
            if (purchaseReserved) {
                if (localSection != null) {
                    boolean success = localSection.removeByUuid(key, force);
                    // The section is written only when something was actually removed.
                    if (success) {
                        localSection.save();
                    }
                    if (callback != null)
                        callback.onResult(success);
                    return;
                }
            }

            // Reached when the result is false or localSection is null, so nothing is removed.
            if (callback != null)
                callback.onResult(false);
        }
    }
}
