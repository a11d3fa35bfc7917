/*
 * Process-wide singleton that keeps a context, a path and the default shared preferences. It loads
 * the saved puzzle list from PuzzleListDatabase on an AsyncTask and passes it to a listener on the
 * main thread. Only the context and path from the first getInstance call are kept.
 */
package ru.dravorio.game;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import androidx.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.List;

import ru.dravorio.game.utils.model.PuzzleListDatabase;
import ru.dravorio.game.utils.model.PuzzleListSectionItem;

public class UserFragmentModel {
	@SuppressLint("StaticFieldLeak")
	public static UserFragmentModel ourInstance;
	public String path;
	public Context context;
	public SharedPreferences sharedPreferences;
	private UserFragmentModel(Context context, String path) {
		this.path = path;
		this.context = context;
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
	}

	/**
	 * First call wins: later calls return the existing instance and ignore their context and path
	 * arguments.
	 */
	public static UserFragmentModel getInstance(Context context, String path) {

		if (ourInstance == null) {
			ourInstance = new UserFragmentModel(context, path);
		}
		return ourInstance;
	}

	/**
	 * A new task is built for each call, because an AsyncTask can be executed only once.
	 */
	public void obtainLocalPaintList(OnLoadUserPaintListener onLoadUserPaintListener) {
		LoadLocalPaintsAsyn loadLocalPaints = new LoadLocalPaintsAsyn(onLoadUserPaintListener);
		loadLocalPaints.execute();
	}

	@SuppressLint("StaticFieldLeak")
	public class LoadLocalPaintsAsyn extends AsyncTask<Boolean, Void, Boolean> {
		public List<PuzzleListSectionItem> localImageBeans;
		public OnLoadUserPaintListener onLoadUserPaintListener;

		public LoadLocalPaintsAsyn(OnLoadUserPaintListener onLoadUserPaintListener) {
			localImageBeans = new ArrayList<>();
			this.onLoadUserPaintListener = onLoadUserPaintListener;
		}

		@Override
		public Boolean doInBackground(Boolean... booleen) {
			// Reads the list under a fixed key; a null or empty result leaves localImageBeans
			// empty, so the listener gets an empty list rather than null.
			List<PuzzleListSectionItem> items = PuzzleListDatabase.instance(context)
					.getArrayList("E777052E-BE76-49E8-B994-5A06544D138B");
			if (items != null && !items.isEmpty()) {
				localImageBeans.addAll(0, items);
			}
			// The Boolean result is not read by onPostExecute.
			return false;
		}

		@Override
		public void onPostExecute(Boolean result) {


			// With no listener, the loaded items are dropped.
			if (onLoadUserPaintListener != null) {
				onLoadUserPaintListener.loadUserPaintFinished(localImageBeans);
			}
		}
	}
}
