/*
 * Embeds the SDK's document browse view in this activity's content frame and surrounds it with a
 * toolbar. onCreate gets the shared kit from RENMELIO.getInstance(), attaches the frame, registers
 * this activity as both of its listeners and then asks it to show the current document's pages.
 * Toolbar clicks are forwarded to the kit (show all documents, delete). Kit callbacks update the
 * title, the delete button's visibility and icon, the visibility of the go-to-documents button,
 * and may close the activity. onDestroy releases the kit's resources through its implementation
 * class.
 */
package com.dorraria.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tb.confmodulelibs.R;
import com.dorraria.base.ui.activity.BaseActivity;

import renmelio.sdk.RENMELIO;
import renmelio.sdk.impl.TBUIDocBrowseModuleKitImpl;
import renmelio.sdk.interfacekit.ITBUIDocBrowseModuleKit;
import renmelio.sdk.listener.ITBUIDocBrowseModuleKitListener;
import renmelio.sdk.listener.ITBUIDocBrowseThumbnailItemListener;

public class ConfDataBrowserActivity extends BaseActivity implements ITBUIDocBrowseModuleKitListener,
		ITBUIDocBrowseThumbnailItemListener {
	
	private ImageView mivDirectToDoc = null;
	private ImageView mivDelete = null;
	private TextView mtvCurrentThumbnailPageTitle = null;
	private FrameLayout mflContent = null;
	
	/**
	 * Mirrors the kit's delete mode. It is flipped locally on each delete click and overwritten
	 * whenever the kit reports its own state.
	 */
	private boolean mbInDeletingState = false;
	private ITBUIDocBrowseModuleKit browseModuleKit = null;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tb_conf_data_browser_activity);
		mtvCurrentThumbnailPageTitle = (TextView) findViewById(R.id.tb_doc_browser_toolbar_title);
		mivDelete = (ImageView) findViewById(R.id.tb_conf_browser_toolbar_id_delete);
		mivDirectToDoc = (ImageView) findViewById(R.id.tb_conf_browser_toolbar_id_direct);
		mflContent = (FrameLayout) findViewById(R.id.conf_data_browser_content);
		
		browseModuleKit = RENMELIO.getInstance()
				.getDocBrowseModuleKit();
		// 3: screen mode passed to the browse kit
		browseModuleKit.setDocsBrowseParentView(mflContent, 3);
		browseModuleKit.setDocBrowseModuleKitListener(this);
		browseModuleKit.setDocBrowseThumbnailItemListener(this);
		
		mivDirectToDoc.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				browseModuleKit.showAllDocuments();
			}
		});
		
		mivDelete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// delDocuments is called on every click. The icon is chosen from the old flag:
				// with the flag false, the open icon is shown and the flag becomes true.
				browseModuleKit.delDocuments();
				if (mbInDeletingState) {
					mivDelete.setBackgroundResource(R.drawable.tb_ic_doc_browser_delete_state_close);
				} else {
					mivDelete.setBackgroundResource(R.drawable.tb_ic_doc_browser_delete_state_open);
				}
				mbInDeletingState = !mbInDeletingState;
			}
		});
		
		findViewById(R.id.tb_doc_browser_toolbar_back).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						ConfDataBrowserActivity.this.finish();
					}
				});

		browseModuleKit.showCurrentDocumentPages();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		((TBUIDocBrowseModuleKitImpl) browseModuleKit).destroyRes();
		mbInDeletingState = false;
	}

	@Override
	public void onCurrentThumbnailPageTitleChange(String title) {
		mtvCurrentThumbnailPageTitle.setText(title);
	}
	
	@Override
	public void onCurrentDocumentsDelPermissionChanged(boolean bIfHasPermission, boolean bInDeletingState) {
		// The button's parent is shown or hidden, so with GONE the whole toolbar slot collapses,
		// not just the icon.
		if (bIfHasPermission) {
			((View) mivDelete.getParent()).setVisibility(View.VISIBLE);
		} else {
			((View) mivDelete.getParent()).setVisibility(View.GONE);
		}
		// The kit's reported state takes precedence over any earlier local toggle.
		if (bInDeletingState) {
			mivDelete.setBackgroundResource(R.drawable.tb_ic_doc_browser_delete_state_open);
		} else {
			mivDelete.setBackgroundResource(R.drawable.tb_ic_doc_browser_delete_state_close);
		}
		mbInDeletingState = bInDeletingState;
	}
	
	@Override
	public void onCurrentDocumentContainerChanged(int containerType) {
		// container 0 hides the "go to documents" button
		if (containerType == 0) {
			((View) mivDirectToDoc.getParent()).setVisibility(View.GONE);
		} else {
			((View) mivDirectToDoc.getParent()).setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Left empty, so thumbnail item views stay exactly as the kit builds them.
	 */
	@Override
	public void returnThumbnailItemView(View parent,
			FrameLayout fLayoutChecked, RelativeLayout rLayoutShowOtherPerson,
			ImageView ivThumbnail, TextView tvLabel) {
	}
	
	@Override
	public void onCloseDocBrowse(int nReason) {
		// reasons 1 and 2 close the browser
		switch (nReason) {
		case 1:
		case 2:
			ConfDataBrowserActivity.this.finish();
			break;

		// Any other reason is ignored and the browser stays open.
		default:
			break;
		}
	}
}
