/*
 * Keeps an ordered list of PuzzleListSectionItem entries for one key and stores it as an
 * AES-encrypted JSON file named after that key in the app data directory. The key both names the
 * file and encrypts its contents. The constructor builds the path and calls load, which always
 * replaces items with a new list, so the other methods can rely on items being non-null. addItem,
 * the remove methods and clear change only memory. Nothing reaches disk until save serializes
 * items through toJsonObject and toJsonArray, encrypts the result and overwrites the file.
 */
package ru.dravorio.game.utils.model;

import android.content.Context;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.dravorio.game.utils.info.Utility;

public class LocalListSection {

    public final String key;
    public final Context context;
    public ArrayList<PuzzleListSectionItem> items;
    public final String filePath;


    public LocalListSection(Context context, String key) {
        this.context = context;
        this.key = key;
        // The key becomes part of a file name, so it must be usable as one; key "recent" gives
        // "<data dir>/recent.data".
        filePath = Utility.getDataDirPath(context) + "/" + key + ".data";
        // Loading here means items is already set before any other method can run.
        load();
    }

    public final JSONArray toJsonArray() throws JSONException{
        JSONArray itemsArray = new JSONArray();

        // Items whose toJson returns null are skipped, so the array can be shorter than items.
        for (int index = 0; index < items.size(); index++) {
            JSONObject itemJson = items.get(index).toJson();

            if (itemJson != null) {
                itemsArray.put(itemJson);
            }

        }
        return itemsArray;
    }

    public final void load()
    {
        // Resetting first means a missing file, empty content or an exception leaves an empty list
        // rather than null, and any earlier contents are dropped.
        items = new ArrayList<>();
        try{
            if( !Utility.cheakAssetorFile(context, filePath))
                return;

            String fileContent = Utility.readAssetText(context, filePath);

            if(fileContent!=null && fileContent.length()>0){
                // Decrypts with the section key, the same key save encrypts with.
                fileContent = Utility.decryptAes(key, fileContent);

                if(fileContent!=null && fileContent.length()>0){
                    JSONObject listJson = new JSONObject(fileContent);
                    JSONArray listArray = listJson.getJSONArray("items");

                    if (listArray != null) {
                        for (int i = 0; i < listArray.length(); i++) {
                            PuzzleListSectionItem item = PuzzleListSectionItem.fromJson(listArray.getJSONObject(i));
                            if (item != null) {
                                // Items that have sub items get a 1-based position equal to the
                                // list size plus one: after two items are added, the next one with
                                // sub items gets 3. Items without sub items keep the index they
                                // had in the JSON.
                                if (item.getSubItemCount() > 0) { item.setIndex(items.size() + 1); }

                                items.add(item);
                            }
                        }
                    }
                }
                else{
                    // When decryption yields nothing, the file is deleted so the next load starts
                    // empty. A file that reads as empty is left in place.
                    Utility.deleteFolderOrFile(filePath);
                }
            }

        } catch (Exception e) {
            // Items are added one by one, so a parse error keeps those read before it.
            Utility.debugExeption(e);
        }
    }

    public void addItem(PuzzleListSectionItem newItem, boolean removeExisting) {
        // removeAll is true here, so every earlier entry with the same uuid is removed before the
        // new one goes in.
        if (removeExisting) {removeByUuid(newItem.getUuid(), true);}

        // New items go to the front; positions set by load are not renumbered.
        items.add(0, newItem);
    }

    public JSONObject toJsonObject() throws JSONException {
        JSONObject listDataObject = new JSONObject();
        listDataObject.put("items", toJsonArray());
        return listDataObject;
    }

    public List<PuzzleListSectionItem> findByUuid(String uuid, boolean findAll) {
        List<PuzzleListSectionItem> foundItems = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            // The match ignores case. With findAll false the list holds at most one item, and it
            // is empty when nothing matches.
            if (items.get(i).getUuid().equalsIgnoreCase(uuid)) {
                foundItems.add(items.get(i));
                if (!findAll) {
                    break;
                }
            }
        }
        return foundItems;
    }

    public List<PuzzleListSectionItem> findSubItemsByUuid(String uuid, boolean findAll) {
        List<PuzzleListSectionItem> foundSubItems = new ArrayList<PuzzleListSectionItem>();
        // Scans only the sub items of each top-level item and skips items whose sub-item list is
        // null.
        for (PuzzleListSectionItem item : items) {
            if (item.getSubItems() != null) {
                for (PuzzleListSectionItem subItem : item.getSubItems()) {
                    if (subItem.getUuid().equalsIgnoreCase(uuid)) {
                        foundSubItems.add(subItem);
                        // only stops searching the current item's sub items
                        if (!findAll) {
                            break;
                        }
                    }
                }
            }
        }
        return foundSubItems;
    }

    public boolean removeByUuidAndMeta(String itemToRemoveUuid, String mUuid,boolean rotated, boolean removeAll) {
        Iterator<PuzzleListSectionItem> iter = items.iterator();

        boolean removed = false;
        while (iter.hasNext()) {
            PuzzleListSectionItem item = iter.next();
            // All three must hold: uuid equal ignoring case, game meta equal ignoring case, and
            // the same rotation flag.
            if (item.getUuid().equalsIgnoreCase(itemToRemoveUuid) && item.getGameMetaDat().equalsIgnoreCase(mUuid) && item.getRotating() == rotated) {
                iter.remove();
                removed = true;
                if (!removeAll) {
                    break;
                }
            }
        }
        return removed;
    }

    public boolean removeByUuid(String itemToRemoveUuid, boolean removeAll) {
        // Removal goes through the iterator, so the list can change while it is being walked.
        Iterator<PuzzleListSectionItem> iter = items.iterator();

        boolean removed = false;
        while (iter.hasNext()) {
            PuzzleListSectionItem item = iter.next();
            if (item.getUuid().equalsIgnoreCase(itemToRemoveUuid)) {
                iter.remove();
                removed = true;
                if (!removeAll) {
                    break;
                }
            }
        }
        return removed;
    }

    /**
     * Returns false on any exception; when it succeeds, the whole file is replaced with the
     * current items.
     */
    public boolean save() {
        try {
            JSONObject listDataObject = toJsonObject();

            if (listDataObject == null) {
                return false;
            }

            String jsonString = Utility.encryptAes(key, listDataObject.toString());
            Utility.writeTextToFile(filePath, jsonString);

            return true;

        } catch (Exception e) {
            Utility.debugExeption(e);
            return false;
        }
    }

    /**
     * Returns the live list, so changes made by the caller are what save writes.
     */
    public ArrayList<PuzzleListSectionItem> getItems() { return items; }

    public void clear() {
        items.clear();
    }
}
