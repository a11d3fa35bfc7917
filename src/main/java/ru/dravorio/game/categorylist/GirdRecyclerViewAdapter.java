/*
 * Binds puzzle items to grid cells that show an image and the artist's name, and forwards image
 * clicks with their position. It also watches scrolling and asks for more data when the last item
 * becomes visible. The loading flag is set when onLoadMore fires and is cleared only by setLoaded,
 * so the caller must call setLoaded after adding data, or no further load requests happen.
 */
package ru.dravorio.game.categorylist;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import ru.dravorio.game.AsynImageLoader;
import ru.dravorio.game.R;
import ru.dravorio.game.main.OnRecycleViewItemClickListener;
import ru.dravorio.game.utils.model.PuzzleListSectionItem;

public class GirdRecyclerViewAdapter extends RecyclerView.Adapter<GirdRecyclerViewAdapter.GridItemViewHolder> {

	private List<PuzzleListSectionItem> pictureBeans;
	private final Context mContext;
	private OnRecycleViewItemClickListener onRecycleViewItemClickListener;
	//上次最后一条Item
	private int lastVisibleItem;
	// 一共多少条Item
	private int totalItemCount;
	// 是否正在上拉数据
	private boolean loading;
	private final int visibleThreshold = 1;
	private OnLoadMoreListener onLoadMoreListener;
	/**
	 * The scroll listener is attached only if the RecyclerView already has a LinearLayoutManager
	 * (GridLayoutManager included) when the adapter is built.
	 */
	public GirdRecyclerViewAdapter(RecyclerView recyclerView, Context context, List<PuzzleListSectionItem> data) {
		this.mContext = context;
		this.pictureBeans = data;
		if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
			final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
			recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
				@Override
				public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
					super.onScrolled(recyclerView, dx, dy);
					totalItemCount = layoutManager.getItemCount();
					lastVisibleItem = layoutManager.findLastVisibleItemPosition();
					// Fires when the final item is visible: with 20 items, last visible 19 gives
					// 20 <= 20 and triggers, while 18 gives 20 <= 19 and does not. Listener
					// exceptions are swallowed, and loading becomes true even with no listener
					// set.
					if (!loading
							&& totalItemCount <= lastVisibleItem + 1) {
						if (onLoadMoreListener != null) {
							try {
								onLoadMoreListener.onLoadMore();
							} catch (Exception e) {
							}
						}
						loading = true;
					}
				}
			});
		}
	}
	@SuppressLint("NotifyDataSetChanged")
	public void setPictureBeans(List<PuzzleListSectionItem> pictureBeans) {
		// Replaces the list reference wholesale and redraws every row.
		this.pictureBeans = pictureBeans;

		try {
			notifyDataSetChanged();
		}catch (Exception ignored){

		}
	}

	@Override
	public void onBindViewHolder(@NonNull final GridItemViewHolder holder, final int position) {
		// The position is captured at bind time, so a click reports the position from the last
		// bind.
		PuzzleListSectionItem pictureBean = pictureBeans.get(position);

		String urlImage = pictureBean.getUrlImage();
		AsynImageLoader.displayImage(holder.image, urlImage);
		// Set to an empty string otherwise, because recycled holders would keep a previous item's
		// artist.
		if (!TextUtils.isEmpty(pictureBean.getArtist())) {
			holder.artist.setText( pictureBean.getArtist());
		}else{
			holder.artist.setText("");
		}
		holder.image.setOnClickListener(v -> {
			if (onRecycleViewItemClickListener != null) {
				onRecycleViewItemClickListener.recycleViewItemClickListener(v, position);
			}
		});
	}

	@NonNull
	@Override
	public GridItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(this.mContext).inflate(
				R.layout.view_gridview_item, parent, false);
		GridItemViewHolder holder = new GridItemViewHolder(view);
		return holder;
	}

	@Override
	public int getItemCount() {
		// pictureBeans must be non-null, including any list passed to setPictureBeans.
		return this.pictureBeans.size();
	}

	/**
	 * Re-enables load-more triggering after the caller has appended data.
	 */
	public void setLoaded() {
		this.loading = false;
	}

	public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
		this.onLoadMoreListener = onLoadMoreListener;
	}

	public void setOnRecycleViewItemClickListener(OnRecycleViewItemClickListener onRecycleViewItemClickListener) {
		this.onRecycleViewItemClickListener = onRecycleViewItemClickListener;
	}

	public static class GridItemViewHolder extends RecyclerView.ViewHolder {

		public ImageView image;

		public TextView artist;

		public GridItemViewHolder(View view) {
			super(view);
			image = (ImageView) view.findViewById(R.id.gridImage);
			artist = (TextView) view.findViewById(R.id.textAutor);
		}

	}

	public interface OnLoadMoreListener {
		void onLoadMore();
	}
}
