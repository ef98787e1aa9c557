/*
 * Shows a company's org code, name, licence code and tax code from the "company" Parcelable extra.
 * Its send button screenshots the window below the status bar and saves it as a PNG named after
 * the company in external storage. It then returns the file path to the caller under FILEPATH with
 * RESULT_OK. If no path can be built or saving fails, the screen stays open and nothing is
 * returned.
 */
package com.norveno.im.ui.view;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norveno.im.R;
import com.norveno.im.util.BAUtil;
import com.bellelin.basdk.data.BACompany;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class BACompanyContentActivity extends BABaseChatActivity {

    private TextView companyId;
    private TextView companyName;
    private TextView busiNumber;
    private TextView taxCode;
    private LinearLayout parent;
    private BACompany company;

    /**
     * Extra key under which the saved screenshot's path is returned.
     */
    public static final String FILEPATH = "filepath";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.im_activity_company_content);
        initTitleView(findViewById(R.id.view_company_member_title));
        companyId = (TextView) findViewById(R.id.tv_id);
        companyName = (TextView) findViewById(R.id.tv_name);
        busiNumber = (TextView) findViewById(R.id.tv_busimember);
        taxCode = (TextView) findViewById(R.id.taxCode);
        Intent intent = getIntent();
        company = (BACompany) intent.getParcelableExtra("company");
        // Org and licence codes go through String.valueOf before display.
        companyId.setText(String.valueOf(company.getOrgCode()));
        companyName.setText(company.getName());
        busiNumber.setText(String.valueOf(company.getLicenceCode()));
        taxCode.setText(company.getTaxCode());
        titleRightFun1.setText(getString(R.string.im_chat_send_text_btn));
        titleRightFun1.setVisibility(View.VISIBLE);
        titleRightFun1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String path = getSavePath();
                Bitmap bitmap = takeScreenShot();
                // The screen finishes only when a path exists and the PNG was written.
                if (path != null && savePic(bitmap, path)) {
                    Intent intent = new Intent();
                    intent.putExtra(FILEPATH, path);
                    BACompanyContentActivity.this.setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
    }

    private String getSavePath() {
        if (getFilesDir() == null || company == null) {
            return null;
        }
        // Slashes in the name become underscores so the name cannot add directories. For example,
        // "A/B Ltd" becomes "A_B Ltd.png", and a null name yields "null.png".
        return Environment.getExternalStorageDirectory() + "/" + String.valueOf(company.getName()).replace('/', '_') + ".png";
    }

    private Bitmap takeScreenShot() {
        View view = this.getWindow().getDecorView();
        // The drawing cache is enabled only for this capture and is destroyed and disabled again
        // after cropping.
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        Bitmap bitmap = view.getDrawingCache();
        Rect frame = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        // The crop starts at frame.top. For example, with a 1920-pixel display and a top of 72, it
        // takes 1848 rows starting at row 72.
        int statusBarHeight = frame.top;
        Bitmap screenshot = Bitmap.createBitmap(bitmap, 0, statusBarHeight, getWindowManager().getDefaultDisplay().getWidth(), getWindowManager().getDefaultDisplay().getHeight() - statusBarHeight);
        view.destroyDrawingCache();
        view.setDrawingCacheEnabled(false);
        return screenshot;
    }


    private static boolean savePic(Bitmap bitmap, String strFileName) {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(strFileName);
            if (null != out) {
                // PNG is lossless, so the quality value of 90 has no effect; a false return
                // reports the failed write.
                if (!bitmap.compress(Bitmap.CompressFormat.PNG, 90, out)) {
                    return false;
                }
                out.flush();
                out.close();
            }
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            // Runs on every path, including the early return and the exceptions, so the stream is
            // closed either way.
            BAUtil.closeQuietly(out);
        }
    }

    @Override
    protected void doSendCapture(String realPath) {
        // Delegates unchanged to the parent chat activity's capture sending.
        super.doSendCapture(realPath);
    }
}
