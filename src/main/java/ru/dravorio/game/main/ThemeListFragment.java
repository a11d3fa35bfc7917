/*
 * Shows the puzzle themes as a vertical list and hands a tapped theme to MainActivity.
 * onCreateView inflates the layout and sets up the RecyclerView. It then builds the fixed theme
 * list or, when this fragment instance still holds a non-empty list from an earlier view, reuses
 * that list. addListListener keeps one ThemeListAdapter per fragment instance, fed with a copy of
 * themelist, and attaches it to the current RecyclerView. A tap resolves its position against
 * themelist and calls MainActivity.goGenre with the theme's category, folder and name.
 */
package ru.dravorio.game.main;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import ru.dravorio.game.Apps;
import ru.dravorio.game.MainActivity;
import ru.dravorio.game.R;
import ru.dravorio.game.categorylist.GridViewActivity;
import ru.dravorio.game.model.ThemeNew;

public class ThemeListFragment extends Fragment {

    public LinearLayoutManager layoutManager;
    public RecyclerView listView;
    /**
     * Lives as long as the fragment instance, across view recreation; its order defines the row
     * positions used by gotoDetailGridActivity.
     */
    public List<ThemeNew> themelist;
    /**
     * Set again on each onCreateView.
     */
    public MainActivity mainActivity;

    /**
     * Created once per fragment instance and reused for later views.
     */
    private ThemeListAdapter adapter;

    /**
     * Must run before loadData, because addListListener sets the adapter on listView.
     */
    private void initViews(View view) {
        listView = view.findViewById(R.id.theme_list);
        layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        listView.setLayoutManager(layoutManager);
    }

    @SuppressLint("NotifyDataSetChanged")
    private void loadData(LoadModel model) {
        // normal rebuilds the list and then attaches the adapter; nochange only attaches the
        // adapter.
        switch (model){
            case normal:
                // Entries are added in display order, not id order: 18 in all, the -1 offline
                // entry first, id 13 after 17 and id 1 last, each image URL taken from
                // Apps.getRandUrl.
                themelist =new ArrayList<>();
                themelist.add(new ThemeNew(-1,
                       getString(R.string.offline1), "offline1", Apps.getRandUrl(999)));

                themelist.add(new ThemeNew(2,
                        getString(R.string.animals), "animals", Apps.getRandUrl(2)));
                themelist.add(new ThemeNew(4,
                        getString(R.string.travel), "travel", Apps.getRandUrl(4)));
                themelist.add(new ThemeNew(6,
                        getString(R.string.nature), "nature", Apps.getRandUrl(6)));
                themelist.add(new ThemeNew(7,
                        getString(R.string.science), "science", Apps.getRandUrl(7)));
                themelist.add(new ThemeNew(8,
                        getString(R.string.education), "education", Apps.getRandUrl(8)));
                themelist.add(new ThemeNew(9,
                        getString(R.string.feelings), "feelings", Apps.getRandUrl(9)));
                themelist.add(new ThemeNew(10,
                        getString(R.string.health), "health", Apps.getRandUrl(10)));
                themelist.add(new ThemeNew(11,
                        getString(R.string.religion), "religion", Apps.getRandUrl(11)));
                themelist.add(new ThemeNew(12,
                        getString(R.string.places), "places", Apps.getRandUrl(12)));
                themelist.add(new ThemeNew(14,
                        getString(R.string.industry), "industry", Apps.getRandUrl(14)));
                themelist.add(new ThemeNew(15,
                        getString(R.string.computer), "computer", Apps.getRandUrl(15)));
                themelist.add(new ThemeNew(16,
                        getString(R.string.food), "food", Apps.getRandUrl(16)));
                themelist.add(new ThemeNew(17,
                        getString(R.string.sports), "sports", Apps.getRandUrl(17)));
                themelist.add(new ThemeNew(13,
                        getString(R.string.transportation), "transportation", Apps.getRandUrl(13)));
                themelist.add(new ThemeNew(18,
                        getString(R.string.buildings), "buildings", Apps.getRandUrl(18)));
                themelist.add(new ThemeNew(19,
                        getString(R.string.business), "business", Apps.getRandUrl(19)));
                themelist.add(new ThemeNew(1,
                        getString(R.string.music), "music", Apps.getRandUrl(1)));
               addListListener();
               break;
           // Falls through into default, which only breaks.
           case nochange:
               addListListener();
            default:
                break;
        }
    }

    private void addListListener(){
        // A new view was inflated, so an adapter kept from before is set on the new RecyclerView
        // too; otherwise it would stay attached to the old one.
        if(adapter ==null){
            // The adapter gets a copy, so later edits to themelist reach it only through another
            // addListListener call.
            adapter =new ThemeListAdapter(getActivity(),new ArrayList<>(themelist));
            adapter.setOnRecycleViewItemClickListener((view, position) -> {
                gotoDetailGridActivity(position);
            });
            listView.setAdapter(adapter);
        }else if(themelist!=null&&!themelist.isEmpty()){
            // This branch runs only when an adapter already exists.
            adapter.setThemelist(new ArrayList<>(themelist));
            listView.setAdapter(adapter);
        }
    }

    public enum LoadModel{
        normal,nochange
    }

    private void gotoDetailGridActivity(int position) {
        // The position comes from the adapter, whose list was copied from themelist, so the index
        // points at the same theme.
        ThemeNew tn = themelist.get(position);
        Intent themeGalleryIntent=new Intent(getActivity(), GridViewActivity.class);
        themeGalleryIntent.putExtra("theme_id" ,themelist.get(position).getCategory());
        themeGalleryIntent.putExtra("theme_name", themelist.get(position).getName());
        themeGalleryIntent.putExtra("cat_id", themelist.get(position).getFolder());

        mainActivity.goGenre(tn.getCategory(), tn.getFolder(), tn.getName());
    }

    @Override
    public View onCreateView( LayoutInflater inflater,  ViewGroup container,  Bundle savedInstanceState) {
        // The cast fails unless the host activity is MainActivity.
        mainActivity = (MainActivity) getActivity();
        View view= inflater.inflate(R.layout.fragment_theme_list, container, false);
        initViews(view);

        // A list kept from an earlier view of this fragment instance is reused instead of being
        // built again.
        if(themelist!=null&&!themelist.isEmpty()){
            loadData(LoadModel.nochange);
        }else {
            loadData(LoadModel.normal);
        }
        return view;
    }
}
