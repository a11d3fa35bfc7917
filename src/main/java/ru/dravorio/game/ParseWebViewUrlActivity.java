/*
 * Dialog fragment that opens a page in a JavaScript-enabled WebView and turns a download started
 * by the page into a callback. The download URL goes to the SynEnable1 listener, and the dialog
 * closes. The URL, header text and listener come from the setters, which must be called before the
 * view is created because onCreateView reads them once.
 */
package ru.dravorio.game;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import java.util.Objects;

public class ParseWebViewUrlActivity extends DialogFragment {
	private String mUrl;
	private WebView mWebViewShowPage;
	private ProgressBar mProgressBar;
	private String mNameHeader;
	private SynEnable1 synEnable;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_show_url, container, false);
		Button button = view.findViewById(R.id.button);
		// The close button dismisses with state loss allowed, so it also works after the host's
		// state has been saved.
		button.setOnClickListener(v -> {
			try {
				dismissAllowingStateLoss();
			} catch (Exception ignored) {
			}
		});
		TextView textView2 = view.findViewById(R.id.textView2);
		mProgressBar = view.findViewById(R.id.progressBar1);
		mWebViewShowPage = view.findViewById(R.id.webview);
		try {
			if (!TextUtils.isEmpty(mNameHeader)) {
				textView2.setText(mNameHeader);
			}
		} catch (Exception ignored) {
		}
		mProgressBar.setVisibility(View.VISIBLE);
		WebSettings webSettings = mWebViewShowPage.getSettings();
		webSettings.setJavaScriptEnabled(true);
		mWebViewShowPage.setDownloadListener((url, userAgent, contentDisposition, mimetype, contentLength) -> {
			// Downloads are ignored unless a listener is set; with one, the dialog is dismissed
			// before the URL is handed over.
			if (!TextUtils.isEmpty(url)) {
				if (synEnable != null) {
					dismissAllowingStateLoss();
					synEnable.ImageUrl(url);
				}
			}
		});

		mWebViewShowPage.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				mProgressBar.setVisibility(View.GONE);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				// Loads every followed link inside this WebView rather than handing it to another
				// app.
				view.loadUrl(url);

				return true;
			}
		});
		mWebViewShowPage.loadUrl(mUrl);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Full screen width, with the height wrapping the content.
		Objects.requireNonNull(Objects.requireNonNull(getDialog()).getWindow()).setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
	}

	@Override
	public void onStop() {
		super.onStop();
		// Leaving the screen closes the dialog and destroys the WebView, so the page is not kept
		// across a stop.
		try {
			dismissAllowingStateLoss();
		} catch (Exception ignored) {
		}
		if (mWebViewShowPage != null) {
			mWebViewShowPage.destroy();
		}
	}

	public void setSynEnable(SynEnable1 synEnable1) {
		synEnable = synEnable1;
	}

	public void setmNameHeader(String mNameHeader) {
		this.mNameHeader = mNameHeader;
	}

	public void setmUrl(String mUrl) {
		this.mUrl = mUrl;
	}

	/**
	 * Receives the URL of a download started in the page.
	 */
	public interface SynEnable1 {
		void ImageUrl(String Url);
	}

}
