/*
 * Describes one section of a puzzle list screen: display settings, its items, and the pixel size
 * to draw each item. fromJson reads a section, drops items that are not visible and hands them to
 * the full constructor. The constructor derives a column weight from the section index and
 * computes item width and height from screen width, margin and aspect ratio; calcItemDimen can
 * later recompute these from device resources. Each sort method first orders items by index and
 * then applies one comparator, so the stable Collections.sort breaks ties in index order. toJson
 * writes the section back, optionally capped at displayLimit, and copyWithItems builds a copy with
 * extra items appended.
 */
package ru.dravorio.game.utils.model;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import ru.dravorio.game.R;
import ru.dravorio.game.utils.info.Utility;

public class PuzzleListSection {
  public int index;
  public String uuid;
  public String title;
  public String titleImage;
  public boolean titleVisibility;
  public boolean visibility;
  /**
   * Number of columns items are sized for; the full constructor stores the default for the section
   * index, and calcItemDimen keeps it within 2 to 5.
   */
  public int itemsWidthWeight;
  /**
   * 0 or less means no cap when toJson is called with isLimited.
   */
  public int displayLimit;
  /**
   * 0 lets visibility alone decide; otherwise see isVisibleForUsage.
   */
  public int visibleAfterNumberOfUsage;
  public List<PuzzleListSectionItem> items;
  /**
   * Pixel sizes set by the full constructor or by calcItemDimen; 0 until one of them runs.
   */
  public int itemWidth = 0;
  public int itemHeight = 0;
  
  public int getIndex() {
      return index;
  }
  public List<PuzzleListSectionItem> getItems() {
     return this.items;
  }
  public int getItemHeight() {
      return itemHeight;
  }
  public int getItemWidth() {
      return itemWidth;
  }
  public int getItemsWidthWeight() {
      return itemsWidthWeight;
  }
  public long getKeyHash() {
      // Sections without a uuid all hash the same fixed string and so share one key.
      String key = this.getUuid() != null ? this.getUuid() : "NOT CORRECT";
      return key.hashCode();
  }
  public String getTitle() {
      return title;
  }
  public String getTitleImage() {
      return titleImage;
  }
  public boolean isTitleVisible() {
      return titleVisibility;
  }
  public String getUuid() {
      return uuid;
  }

  /**
   * Only pairs where both items have sub-items are ordered by name (case-insensitive), and a named
   * item sorts after an unnamed one. Items with sub-items come before items without, and other
   * pairs fall back to index order.
   */
  public static class TitleComparator implements Comparator<PuzzleListSectionItem> {
    @Override
    public int compare(PuzzleListSectionItem comp1, PuzzleListSectionItem comp2) {
        if ((comp1.getSubItemCount() > 0) != (comp2.getSubItemCount() > 0)) {
            return comp1.getSubItemCount() > 0 ? -1 : 1;
        }
        if (comp1.getSubItemCount() > 0 && comp2.getSubItemCount() > 0) {
            if (comp1.getName().length() > 0 && comp2.getName().length() > 0) {
                // Case-insensitive, so "apple" sorts before "Banana".
                return comp1.getName().compareToIgnoreCase(comp2.getName());
            }
            else if (comp1.getName().length() > 0) {
                return 1;
            }
            else if (comp2.getName().length() > 0) {
                return -1;
            }
        }

        // Subtraction is used as the comparison result, which holds for small index values.
        return comp1.getIndex() - comp2.getIndex();
      }
  }

  /**
   * Orders items that have sub-items first. Among those, unhighlighted items come before
   * highlighted ones, and two highlighted items are ordered by latest play time, newest first. Any
   * other pair falls back to index order. With both highlighted, times 10 and 20 put the item
   * played at 20 first.
   */
  public static class StateFirstComparator implements Comparator<PuzzleListSectionItem> {
    @Override
    public int compare(PuzzleListSectionItem comp1, PuzzleListSectionItem comp2) {
        if ((comp1.getSubItemCount() > 0) != (comp2.getSubItemCount() > 0)) {
            return comp1.getSubItemCount() > 0 ? -1 : 1;
        }
        if (comp1.getSubItemCount() > 0 && comp2.getSubItemCount() > 0) {
            if (comp1.isHighlighted() && comp2.isHighlighted()) {
                if (comp1.getLastPlayTime() > comp2.getLastPlayTime()) {
                  return -1;
                }
                else if (comp1.getLastPlayTime() < comp2.getLastPlayTime()) {
                  return 1;
                }

                return 0;
            }
            else if (comp1.isHighlighted()) {
                return 1;
            }
            else if (comp2.isHighlighted()) {
                return -1;
            }
        }

        return comp1.getIndex() - comp2.getIndex();
    }
  }

  /**
   * Same shape as StateFirstComparator but keyed on isLocked, with the opposite direction: locked
   * items come before unlocked ones. Two locked items are ordered by latest play time, newest
   * first.
   */
  public static class PinnedFirstComparator implements Comparator<PuzzleListSectionItem> {
    @Override
    public int compare(PuzzleListSectionItem comp1, PuzzleListSectionItem comp2) {
        if ((comp1.getSubItemCount() > 0) != (comp2.getSubItemCount() > 0)) {
            return comp1.getSubItemCount() > 0 ? -1 : 1;
        }
        if (comp1.getSubItemCount() > 0 && comp2.getSubItemCount() > 0) {
            if (comp1.isLocked() && comp2.isLocked()) {
                if (comp1.getLastPlayTime() > comp2.getLastPlayTime()) {
                  return -1;
                }
                else if (comp1.getLastPlayTime() < comp2.getLastPlayTime()) {
                  return 1;
                }

                return 0;
            }
            else if (comp1.isLocked()) {
                return -1;
            }
            else if (comp2.isLocked()) {
                return 1;
            }
        }

        return comp1.getIndex() - comp2.getIndex();
    }
  }

  /**
   * Ascending index, e.g. indices 3 and 1 give 2, so index 1 comes first.
   */
  public static class IndexComparator implements Comparator<PuzzleListSectionItem> {
      @Override
      public int compare(PuzzleListSectionItem comp1, PuzzleListSectionItem comp2) {
          return comp1.getIndex() - comp2.getIndex();
      }
  }

    /**
     * The cap is checked after each add, so with displayLimit 3 and ten items only three are
     * written. Items that serialize to null are skipped and do not count toward the cap. Item
     * sizes are not written. Any exception, including null items, makes the result null.
     */
    public JSONObject toJson(boolean isLimited) {
        try {
            JSONObject json = new JSONObject();
            json.put("index", this.index);
            json.put("uuid", this.uuid);
            json.put("title", this.title);
            json.put("titleImage", this.titleImage);
            json.put("titleVisibility", this.titleVisibility);
            json.put("visibility", this.visibility);
            json.put("itemsWidthWeight", this.itemsWidthWeight);
            json.put("displayLimit", this.displayLimit);
            json.put("visibleAfterNumberOfUsage", this.visibleAfterNumberOfUsage);
            
            JSONArray itemsCollection = new JSONArray();

            for (int idx = 0; idx < this.items.size(); ++idx) {
                JSONObject item = this.items.get(idx).toJson();
                if (item != null) {
                    itemsCollection.put(item);
                }
                if (isLimited && this.displayLimit > 0 && itemsCollection.length() >= this.displayLimit) {
                    break;
                }
            }

            json.put("items", itemsCollection);
            return json;
        }
        catch (Exception error) {
            Utility.debugExeption(error);
            return null;
        }
    }
  /**
   * The copy gets its own list, but it holds the same item objects as the source followed by
   * extraItems; the source list is not modified. Both lists must be non-null.
   */
  public static PuzzleListSection copyWithItems(PuzzleListSection section, List<PuzzleListSectionItem> extraItems) {
        PuzzleListSection copy = new PuzzleListSection();
        copy.index = section.index;

        copy.uuid = section.getUuid();
        copy.title = section.title;
        copy.titleImage = section.titleImage;
        copy.titleVisibility = section.titleVisibility;
        copy.visibility = section.visibility;
        copy.itemsWidthWeight = section.itemsWidthWeight;
        copy.displayLimit = section.displayLimit;
        copy.itemHeight = section.itemHeight;
        copy.itemWidth = section.itemWidth;
        copy.visibleAfterNumberOfUsage = section.visibleAfterNumberOfUsage;
        copy.items = new ArrayList<>();
        copy.items.addAll(section.getItems());
        copy.items.addAll(extraItems);
        return copy;
  }
  public void setItems(List<PuzzleListSectionItem> items) {
        this.items = items;
  }
  public boolean isVisibleForUsage(int numberOfUsage) {
        // With visibleAfterNumberOfUsage 3 and visibility true, usage 3 gives false and usage 4
        // gives true.
        return this.visibleAfterNumberOfUsage == 0 ? this.visibility : this.visibility && numberOfUsage > this.visibleAfterNumberOfUsage;
  }


  /**
   * Only items with sub-items are renumbered, consecutively from 1 in list order, and others keep
   * their index. For [A with 2, B with 0, C with 1 sub-items], A gets 1 and C gets 2.
   */
  public void renumberItems() {
      if (this.items != null && this.items.size() > 0) {
        int idx = 1;
        for (PuzzleListSectionItem item : this.items) {
          if (item.getSubItemCount() > 0) {
            item.setIndex(idx++);
          }
        }
      }
  }
  public void refreshItems() {
      if (this.items != null && this.items.size() > 0) {
        for (int idx = 0;idx < this.items.size();++idx) {
          this.items.get(idx).resetState();
        }
      }
  }

  /**
   * An item with the same uuid, ignoring case, is replaced in place. The result is true when it
   * differs from the old one per isSameAs, or when no match existed and it was inserted at index.
   * In that case index must lie between 0 and the list size, or List.add throws.
   */
  public boolean updateItem(int index, PuzzleListSectionItem item) {
        boolean isFound = false;
        boolean isChanged = false;
        
        for (int idx = 0;idx < this.items.size();++idx) {
            PuzzleListSectionItem currentItem = this.items.get(idx);
            if (currentItem.getUuid().equalsIgnoreCase(item.getUuid())) {
                this.items.set(idx, item);
                isFound = true;
                isChanged = !currentItem.isSameAs(item);
                break;
            }
        }

        if (!isFound) {
            this.items.add(index, item);
            return true;
        }

        return isChanged;
  }

  /**
   * Sorting by index first means equal-name pairs, which TitleComparator reports as 0, stay in
   * index order under the stable sort.
   */
  public void sortByTitle() {
        if (this.items != null && this.items.size() > 0) {
            this.sortByIndex();
            Collections.sort(this.items, new TitleComparator());
        }
    }

    public void sortByIndex() {
        if (this.items != null && this.items.size() > 0) {
            Collections.sort(this.items, new IndexComparator());
        }
    }

    public void sortByStateFirst() {
        if (this.items != null && this.items.size() > 0) {
            this.sortByIndex();
            Collections.sort(this.items, new StateFirstComparator());
        }
    }

    public void sortByPinnedFirst() {
        if (this.items != null && this.items.size() > 0) {
            this.sortByIndex();
            Collections.sort(this.items, new PinnedFirstComparator());
        }
    }

    public PuzzleListSection() {
    }

    /**
     * uuid and title are required: if either is missing, getString throws, the error is logged and
     * null is returned. Other keys have defaults, and visibility defaults to true. A non-object
     * entry in items fails the whole section. Only visible items are kept, and the sub-item step
     * runs only when useMtchPrntSubItems is set.
     */
    public static PuzzleListSection fromJson(JSONObject section, int screenWidth, int margin, float aspectRatio, boolean canContain3 , int available_height,boolean useMtchPrntSubItems) {
        if (section == null) {
            return null;
        }
        else {
            try {
                int sectionIndex = section.optInt("index", 0);
                String sectionUuid = section.getString("uuid");
                String sectionTitle = section.getString("title");
                String sectionTitleImage = section.optString("titleImage");
                boolean titleVisibility = section.optBoolean("titleVisibility");
                boolean visibility = section.optBoolean("visibility", true);
                int widthWeight = section.optInt("itemsWidthWeight", 2);
                int displayLimit = section.optInt("displayLimit", 0);
                int showAfterNumberOfRubbings = section.optInt("visibleAfterNumberOfUsage", 0);
                List<PuzzleListSectionItem> items = new ArrayList<>();
                JSONArray itemsArray = section.optJSONArray("items");
                if (itemsArray != null) {
                    for (int idx = 0;idx < itemsArray.length();++idx) {
                        JSONObject itemJson = itemsArray.getJSONObject(idx);
                        PuzzleListSectionItem item = PuzzleListSectionItem.fromJson(itemJson);
                        if (item != null && item.isVisible()) {
                            if (useMtchPrntSubItems) {
                              item.applyMavpSubItems();
                            }
                            items.add(item);
                        }
                    }
                }

                return new PuzzleListSection(
                    sectionIndex, 
                    sectionUuid, 
                    sectionTitle, 
                    sectionTitleImage, 
                    titleVisibility, 
                    visibility, 
                    widthWeight, 
                    displayLimit, 
                    showAfterNumberOfRubbings, 
                    screenWidth, 
                    margin, 
                    aspectRatio, 
                    items, 
                    canContain3,available_height);
            }
            catch (Exception error) {
                Utility.debugExeption(error);
                return null;
            }
        }
    }
    /**
     * With index 1 the weight is 2. Without canContain3 that leaves two columns with three
     * margins; for screenWidth 1000, margin 10 and aspect 1.5 this gives width (1000 - 30) / 2 =
     * 485 and height 728. If available_height is 600, the fallback uses three columns: width (1000
     * - 40) / 3 = 320 and height 480.
     */
    public PuzzleListSection(int index, String uuid, String title, String titleImage, boolean titleVisibility, boolean visibility, int itemsWidthWeight, int displayLimit, int visibleAfterNumberOfUsage, int screenWidth, int margin, float aspectRatio, List<PuzzleListSectionItem> items , boolean canContain3,int available_height) {
        int defaultWidthWeight = getDefaultWeight(index);
        this.index = index;
        this.uuid = uuid;
        this.title = title;
        this.titleImage = titleImage;
        this.titleVisibility = titleVisibility;
        this.visibility = visibility;
        // The stored weight comes from the section index; the itemsWidthWeight argument is not
        // read here.
        this.itemsWidthWeight = defaultWidthWeight;
        this.displayLimit = displayLimit;
        this.visibleAfterNumberOfUsage = visibleAfterNumberOfUsage;
        this.items = items;
        // canContain3 adds one column; witdh is the number of margins, one more than the columns.
        int weight = canContain3?defaultWidthWeight+1:defaultWidthWeight;
        int witdh = weight +1;
        this.itemWidth = Math.round((float)(screenWidth - witdh * margin) / (float)weight);
        this.itemHeight = Math.round((float)this.itemWidth * aspectRatio);

        // The three-column fallback runs only when the item is too tall and canContain3 was not
        // set.
        if (this.itemHeight > available_height && !canContain3) {
            this.itemWidth = Math.round((float)(screenWidth - (witdh + 1) * margin) / (float)witdh);
            this.itemHeight = Math.round((float)this.itemWidth * aspectRatio);
        }
    }
    /**
     * Index 1 maps to 2, 2 to 3, and 4 and 6 to 9 map to 4; every other index, including 0, 3, 5
     * and negatives, maps to 5.
     */
    public final int getDefaultWeight(int sectionIndex) {
        switch(sectionIndex) {
            case 1:
                return 2;
            case 2:
                return 3;
            case 4:
            case 6:
            case 7:
            case 8:
            case 9:
                return 4;
            default:
                return 5;
        }
    }
    /**
     * Out-of-range weights are replaced, and a tablet gets one extra column. The gap between items
     * is twice the padding dimension and is held in screenHeight. For screen width 1080, weight 3
     * and a gap of 16, width is (1080 - 64) / 3, rounded to 339. A failure is logged and may leave
     * the width updated without the height.
     */
    public void calcItemDimen(Context context, int minimumItemWidth) {
        try {
            
             Utility.DebugInfo("PuzzleListSection", "calcItemDimen (PRE) weight:" + this.itemsWidthWeight + " width:" + this.itemWidth + " height:" + this.itemHeight + " index:" + this.index);
            
            if (this.itemsWidthWeight <= 1 || this.itemsWidthWeight > 5) {
                this.itemsWidthWeight = this.getDefaultWeight(this.index);
            }

            if (this.itemsWidthWeight <= 1 || this.itemsWidthWeight > 5) {
                this.itemsWidthWeight = 5;
            }

            int effectiveWeight = this.itemsWidthWeight;
            int screenWidth;
            int screenHeight;

            if (Utility.isTabletDevice(context)) {
                effectiveWeight += 1;
            }

            screenWidth = Utility.getScreenSize(context)[0];
            float aspectRatio = context.getResources().getDimension(R.dimen.puzzle_mask_aspect_ratio);
            // суммарный отступ элемента: padding с двух сторон
            screenHeight = (int) context.getResources().getDimension(R.dimen.puzzle_list_item_padding_dp) * 2;

            this.itemWidth = Math.round((float)(screenWidth - (effectiveWeight+1) * screenHeight) / (float)effectiveWeight);
            this.itemHeight = Math.round((float)this.itemWidth * aspectRatio);

            // A width at or below minimumItemWidth is replaced by the larger of
            // Utility.dpToPx(context, 80) and minimumItemWidth, and the height follows from the
            // aspect ratio.
            if (this.itemWidth <= minimumItemWidth) {
                Utility.DebugInfo("PuzzleListSection", "calcItemDimen (MID) weight:" + this.itemsWidthWeight + " width:" + this.itemWidth + " height:" + this.itemHeight + " index:" + this.index);
                this.itemWidth = Utility.dpToPx(context, 80);
                this.itemWidth=Math.max(this.itemWidth,minimumItemWidth);
                this.itemHeight = Math.round((float)this.itemWidth * aspectRatio);
            }

            // The Exception is created only to carry a stack trace into the log; nothing is
            // thrown.
            Utility.logError("PuzzleListSection", "calcItemDimen (POST) weight:" + this.itemsWidthWeight + " width:" + this.itemWidth + " height:" + this.itemHeight + " index:" +  this.index, new Exception("PuzzleListSection -> calcItemDimen"));
        }
        catch (Exception error) {
            Utility.debugExeption(error);
        }

    }




}
