/*
 * Left menu fragment that shows the user's name, the app name with its version, and the user's
 * head photo. Tapping the photo, the settings row or the collection row first hides the menu, then
 * opens the matching activity. Each resume reapplies the current theme's background and reloads
 * the photo, so changes made in those activities show up when the menu returns.
 */
package com.quaralia.mobileoa.frgs;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaralia.frame.R;
import com.quaralia.frame.action.FrmAction;
import com.quaralia.frame.action.FrmUpdateAction;
import com.quaralia.frame.action.theme.ThemeConfig;
import com.quaralia.frame.core.res.ResManager;
import com.quaralia.mobileoa.action.MOACommonAction;
import com.quaralia.mobileoa.actys.MOABaseFragment;
import com.quaralia.mobileoa.actys.MOACollectionActivity;
import com.quaralia.mobileoa.actys.MOAMainActivity;
import com.quaralia.mobileoa.actys.MOASettingActivity;
import com.quaralia.mobileoa.actys.MOAUserInfoShowActivity;
import com.quaralia.mobileoa.utils.MOABaseInfo;
import com.makeramen.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

public class MOALeftMenuFragment extends MOABaseFragment implements
		View.OnClickListener
{
	LinearLayout setItem, collectionItem;
	RoundedImageView headImageView;
	TextView tvName, tvInfo;
	ImageLoader imageLoader;

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		getNbBar().hide();
		setLayout(R.layout.moa_leftmenu_fragment);
		// All three click targets use this fragment as their listener, and onClick tells them
		// apart by identity.
		headImageView = (RoundedImageView) findViewById(R.id.headImageView);
		headImageView.setOnClickListener(this);
		tvName = (TextView) findViewById(R.id.tvName);
		tvName.setText(MOABaseInfo.getUserDisplayName());

		tvInfo = (TextView) findViewById(R.id.tvInfo);
		// The app name comes from a separate R class and is joined to "V" and the version string.
		tvInfo.setText(getString(tb.audio.R.string.app_name) + "V"
				+ FrmUpdateAction.getAppVersion());

		imageLoader = ImageLoader.getInstance();
		setItem = (LinearLayout) findViewById(R.id.setItem);
		collectionItem = (LinearLayout) findViewById(R.id.collectionItem);
		collectionItem.setOnClickListener(this);
		setItem.setOnClickListener(this);
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// This runs on every resume rather than once, so a theme chosen elsewhere takes effect
		// when the menu is shown again.
		findViewById(R.id.leftContent)
				.setBackgroundResource(
						ResManager
								.getDrawableInt(ThemeConfig
										.getCurrentSelectedTheme().leftMenuImage));
		displayPhoto();
	}

	/**
	 * Depends on imageLoader and headImageView from onActivityCreated, so it must not run before
	 * that method. Until the photo loads, or if it cannot be loaded, the default head image is
	 * shown.
	 */
	public void displayPhoto()
	{
		imageLoader.displayImage(MOACommonAction.getCurrentUserPhotoUrl(),
				headImageView, FrmAction.getImageLoaderOptions(0,
						R.drawable.img_man_head_bg, false, false));
	}

	@Override
	public void onClick(View v)
	{
		((MOAMainActivity) getActivity()).hideLeftMenu();
		if (v == setItem)
		{
			startActivity(new Intent(getActivity(), MOASettingActivity.class));
		}
		else if (v == collectionItem)
		{
			startActivity(new Intent(getActivity(),
					MOACollectionActivity.class));
		}
		else if (v == headImageView)
		{
			Intent intent = new Intent(getActivity(),
					MOAUserInfoShowActivity.class);
			startActivity(intent);
		}
	}
}
