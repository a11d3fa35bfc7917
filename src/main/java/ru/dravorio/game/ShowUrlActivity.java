/*
 * Shows a web page inside a dialog with a title bar and a close button. The caller sets the title
 * and URL through the setters before the view is created, and onCreateView reads them once. A
 * progress bar stays visible until the WebView reports that the page has finished loading.
 * onResume stretches the window to full width, and onStop dismisses the dialog and destroys the
 * WebView, so the dialog does not survive being stopped.
 */
package ru.dravorio.game;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import java.util.Objects;

public class ShowUrlActivity extends DialogFragment {
	/**
	 * 页面url
	 */
	private String mUrl;
	/**
	 * Title for textView2; null or empty leaves the layout's own text in place.
	 */
	private String mNameHeader;
	private ProgressBar mProgressBar;
	private WebView mWebViewShowPage;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_show_url, container, false);
		Button button = (Button) view.findViewById(R.id.button);
		button.setOnClickListener(v -> {
			try {
				dismissAllowingStateLoss();
			} catch (Exception e) {
			}
		});
		TextView textView2 = (TextView) view.findViewById(R.id.textView2);
		// 进度条
		mProgressBar = (ProgressBar) view.findViewById(R.id.progressBar1);
		// 显示页面
		mWebViewShowPage = (WebView) view.findViewById(R.id.webview);
		try {
			if (!TextUtils.isEmpty(mNameHeader)) {
				textView2.setText(mNameHeader);
			}
		} catch (Exception e) {
		}
		// Shown before loading starts and hidden only by onPageFinished below; mUrl is read here
		// once, so setmUrl must be called before the view is created.
		mProgressBar.setVisibility(View.VISIBLE);
		// 使能JavaScript
		mWebViewShowPage.getSettings().setJavaScriptEnabled(true);
		// 重写WebViewClient
		mWebViewShowPage.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// 页面载入完毕后隐藏ProgressBar
				mProgressBar.setVisibility(View.GONE);
			}
		});
		// 载入页面
		mWebViewShowPage.loadUrl(mUrl);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// -1 and -2 are MATCH_PARENT and WRAP_CONTENT, giving a full-width window whose height
		// fits its content; requireNonNull throws if there is no dialog or window yet.
		Objects.requireNonNull(Objects.requireNonNull(getDialog()).getWindow()).setLayout(-1, -2);
	}

	@Override
	public void onStop() {
		super.onStop();
		try {
			this.dismissAllowingStateLoss();
		} catch (Exception e) {
		}
		// Destroyed after dismissing; if shown again, onCreateView inflates a fresh WebView.
		if (mWebViewShowPage != null) {
			mWebViewShowPage.destroy();
		}
	}

	public void setmNameHeader(String title) {
		this.mNameHeader = title;
	}

	public void setmUrl(String url) {
		this.mUrl = url;
	}
}
