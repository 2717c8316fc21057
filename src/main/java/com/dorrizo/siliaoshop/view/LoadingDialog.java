/*
 * A loading dialog: the context-only constructor applies loadingDialogStyle, inflates the loading
 * layout and keeps its text view so setTitle can change the message, and onCreate makes the
 * layout's background partly transparent.
 */
package com.dorrizo.siliaoshop.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrizo.siliaoshop.R;

public class LoadingDialog extends Dialog {

	public LoadingDialog(Context context, int theme) {
		super(context, theme);
	}
	
	public LoadingDialog(Context context) {
		super(context, R.style.loadingDialogStyle);
		this.setContentView(R.layout.loading);
		title = (TextView) this.findViewById(R.id.loading_tv);
	}

	private TextView title;

	// 加载进度条
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		LinearLayout linearLayout = (LinearLayout) this.findViewById(R.id.loading_LinearLayout);
		// Alpha runs from 0 to 255, so 210 leaves the background about 82% opaque (210 / 255 ≈
		// 0.82).
		linearLayout.getBackground().setAlpha(210);
	}

	public void setTitle(String string) {
		title.setText(string);
	}
}
