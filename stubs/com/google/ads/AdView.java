// Stand-in for the old AdMob SDK's AdView: no network, no ads. It takes the size of its AdSize and
// shows a plain placeholder once an ad is requested.
package com.google.ads;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;

public class AdView extends View {

	private final AdSize size;

	/**
	 * The ad unit id is ignored here, while the SDK uses it to choose which ads to fetch.
	 */
	public AdView(Activity activity, AdSize size, String adUnitId) {
		super(activity);
		this.size = size;
	}

	/**
	 * This ignores the request and only paints the view light gray, whereas the SDK's loadAd
	 * fetches an ad over the network and shows it.
	 */
	public void loadAd(AdRequest request) {
		setBackgroundColor(Color.LTGRAY);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		setMeasuredDimension(Math.round(size.width * density), Math.round(size.height * density));
	}
}
