/*
 * Shows a single image on a titled screen. onCreate sets the layout and title, then asks the
 * shared Universal Image Loader instance to load the URL from MOABaseInfo.getRWMURL() into
 * iv_apperweima.
 */
package com.quaralia.wuchang.actys;

import android.os.Bundle;
import android.widget.ImageView;

import butterknife.InjectView;

import com.quaralia.frame.R;
import com.quaralia.frame.action.FrmAction;
import com.quaralia.mobileoa.actys.MOABaseActivity;
import com.quaralia.mobileoa.utils.MOABaseInfo;
import com.nostra13.universalimageloader.core.ImageLoader;

public class WC_EWMActivity extends MOABaseActivity {

	private ImageLoader imageLoader;
	@InjectView(R.id.iv_apperweima)
	ImageView iv_apperweima;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setLayout(R.layout.activity_wc__ewm);
		getNbBar().setNBTitle("二维码");
		imageLoader = ImageLoader.getInstance();
		// displayImage loads the image asynchronously, so it appears only after the fetch
		// completes.
		imageLoader.displayImage(MOABaseInfo.getRWMURL(), iv_apperweima,
				FrmAction.getImageLoaderOptions(0, R.drawable.img_man_head_bg, false, false));

	}

}
