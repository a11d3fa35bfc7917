/*
 * Dialog that shows the bundled privacy page from the app assets and records whether the user
 * accepted it. onCreateView reads the stored acceptance, and onClick sets prvcy from the two
 * buttons. onStop writes prvcy back to the data store unless clos shows the policy had already
 * been accepted on opening. Accepting also sets the Yandex Mobile Ads consent flags.
 */
package ru.dravorio.game;

import android.graphics.Point;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.yandex.mobile.ads.common.MobileAds;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;

public class PrivacyPolicyFragment extends DialogFragment implements View.OnClickListener {

	private WebView webView;
	private View progressBar;
	private View btnAccept, btnDecide;
	private MainActivity mainActivity;
    /**
     * prvcy is the choice to store; clos is set when the policy was already accepted, which skips
     * the write in onStop.
     */
    public boolean prvcy, clos;

	@Override
	public void onClick(View v) {
		// Either button closes the dialog; the chosen value takes effect when onStop stores it.
		if (v.equals(btnDecide)) {
			prvcy = false;
			dismissAllowingStateLoss();
		} else if (v.equals(btnAccept)) {
			prvcy = true;
            try {
                MobileAds.setUserConsent(true);
                MobileAds.setLocationConsent(true);
                MobileAds.setAgeRestrictedUser(true);
            } catch (Exception e){
                FirebaseCrashlytics.getInstance().recordException(e);
            }
			dismissAllowingStateLoss();
		}
	}

	@Override
	public View onCreateView(@NonNull LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
		View inflate = layoutInflater.inflate(R.layout.fragment_privacy_policy, viewGroup, false);
		try {
			mainActivity = (MainActivity) getActivity();
			// Throws if the data store is absent; that lands in the catch below, which closes the
			// dialog.
			Objects.requireNonNull(PuzzleApplication.getInstance().getDataUtil());
			prvcy = PuzzleApplication.getInstance().getDataUtil().isAcceptedPrivacyPolicy();
			btnAccept = inflate.findViewById(R.id.btn_accept);
			btnDecide = inflate.findViewById(R.id.btn_decide);
			// Already accepted: the accept button is hidden, and btnDecide then sets prvcy to
			// false, but with clos set nothing is written.
			if (prvcy) {
				clos = true;
				btnAccept.setVisibility(View.GONE);
			} else {
				btnAccept.setOnClickListener(this);
			}
			btnDecide.setOnClickListener(this);
			webView = inflate.findViewById(R.id.web_view);
			progressBar = inflate.findViewById(R.id.progress_bar);
			return inflate;
		} catch (Exception e) {
			// Only an error whose message contains "webview" shows the missing-WebView toast; any
			// other error just closes the dialog.
			if (e.getMessage() != null && e.getMessage().contains("webview")) {
				mainActivity.showToastError(R.string.no_webview_installed_you_must_install_system_webview_from_playstore_to_continue);
			}
			dismissAllowingStateLoss();
			return inflate;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		try {
			Window window = Objects.requireNonNull(getDialog()).getWindow();
			Point point = new Point();
			window.getWindowManager().getDefaultDisplay().getSize(point);
			// 70% of the screen width with the height wrapping content, centred.
			window.setLayout((int) (point.x * 0.7d), ViewGroup.LayoutParams.WRAP_CONTENT);
			window.setGravity(Gravity.CENTER);
		} catch (Exception e) {
			FirebaseCrashlytics.getInstance().recordException(e);
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		// Dismissing without a button, for example by Back, stores the value read on opening,
		// which is false here unless btnAccept was pressed.
		if (!clos) {
			Objects.requireNonNull(PuzzleApplication.getInstance().getDataUtil());
			PuzzleApplication.getInstance().getDataUtil().setAcceptedPrivacyPolicy(prvcy);
		}
		try {
			dismissAllowingStateLoss();
		} catch (Exception ignored) {
		}
		// Destroyed after the dismiss, so the page holds nothing once the dialog is gone.
		if (webView != null) {
			webView.destroy();
		}
	}

	@Override
	public void onViewCreated(@NotNull View view, Bundle bundle) {
		if (webView != null) {
			webView.setWebViewClient(new WebViewClient() {
				@Override
				public void onPageFinished(WebView webView, String str) {
					// The spinner hides once the asset page finishes loading.
					progressBar.setVisibility(View.GONE);
				}
			});
			webView.loadUrl("file:///android_asset/privacy.html");
		}
	}
}
