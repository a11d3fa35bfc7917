// Stand-in for com.vorlonsoft.android.rate.OnClickButtonListener: told which button of the rate dialog was clicked.
package com.vorlonsoft.android.rate;

public interface OnClickButtonListener {
    void onClickButton(byte which);
}
