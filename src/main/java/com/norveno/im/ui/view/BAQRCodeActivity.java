/*
 * Shows a user's card (photo, name and department) taken from the user extra, together with a QR
 * code generated in the background. The code is built from the logged-in session's ssid and user
 * ID in the <qrcode> XML layout that the scan screen parses. Its app value of 1 is the type that
 * screen treats as add-friend.
 */
package com.norveno.im.ui.view;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.norveno.im.R;
import com.norveno.im.config.BALoginInfos;
import com.norveno.im.util.BAImageUtil;
import com.bellelin.basdk.data.BAOrganize;
import com.bellelin.basdk.data.BAUser;
import com.bellelin.basdk.databases.BADataHelper;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.lang.ref.SoftReference;
import java.util.List;

public class BAQRCodeActivity extends BABaseActivity {

    public static final int TYPE_METHOD = 1;
    /**
     * Holds the generated bitmap softly; it stays null until an encode succeeds, and a null return
     * tells onPostExecute to show the failure toast.
     */
    private SoftReference<Bitmap> softBitmap;
    private ImageView imageView;
    private TextView department;
    private TextView name;
    private ImageView photo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.im_activity_qrcode);

        initTitleView(findViewById(R.id.qr_title));
        titleName.setText(R.string.im_text_scan_code);

        photo = (ImageView)findViewById(R.id.qr_photo);
        imageView = (ImageView)findViewById(R.id.qr_image);
        name = (TextView)findViewById(R.id.qr_name);
        department = (TextView)findViewById(R.id.qr_departmnet);

        // The user extra is required; its name, photo and department fill the card.
        BAUser user =  getIntent().getParcelableExtra("user");

        BAImageUtil.getInstance().setMemberItemPhoto(this,user,photo);

        name.setText(user.getName());

        BAOrganize organize;
        // Without a department, the first organization of the user is used, or none if the user
        // belongs to no organization.
        if (TextUtils.isEmpty(user.getDepartment())) {
            // When the user has no department, the list of organizations linked to the user is
            // used; an empty list leaves organize null.
            List<BAOrganize> orgs = BADataHelper.getOrgsByUserID(this, user.getID());
            organize = orgs.isEmpty() ? null : orgs.get(0);
        } else {
            organize = BADataHelper.getOrgByOrgID(this, user.getDepartment());
        }
        // The department label always ends in a colon and a space; when no organization is found,
        // the name after it is left blank.
        String dept = getResources().getString(R.string.im_text_dept);
        if (organize != null) {
            department.setText(dept + ": " + organize.getName());
        } else {
            department.setText(dept + ": ");
        }

        createEnglishQRCode();

    }

    private void createEnglishQRCode() {


        new AsyncTask<Void, Void, SoftReference<Bitmap>>() {

            @Override
            protected SoftReference<Bitmap> doInBackground(Void... params) {
                // The content holds the logged-in session's ssid and user ID rather than the
                // displayed user's, e.g. ssid S and user U give
                // <qrcode><app>1</app><ssid>S</ssid><userid>U</userid></qrcode>.
                String content = "<qrcode><app>1</app><ssid>" + BALoginInfos.getInstance().getSsid() + "</ssid><userid>" + BALoginInfos.getInstance().getUserID() + "</userid></qrcode>";
                try {
                    // Encodes at 400x400 and copies each module into an RGB_565 bitmap pixel by
                    // pixel, black for set bits and white otherwise.
                    BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, 400, 400);
                    Bitmap bitmap = Bitmap.createBitmap(matrix.getWidth(), matrix.getHeight(), Bitmap.Config.RGB_565);
                    for (int y = 0; y < matrix.getHeight(); y++) {
                        for (int x = 0; x < matrix.getWidth(); x++) {
                            bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
                        }
                    }
                    softBitmap = new SoftReference<Bitmap>(bitmap);
                } catch (WriterException e) {
                    e.printStackTrace();
                }
                return softBitmap;
            }

            @Override
            protected void onPostExecute(SoftReference<Bitmap> bitmapSoftReference) {
                // A null reference means encoding failed, so a toast is shown instead of an image.
                if (bitmapSoftReference != null) {
                    imageView.setImageBitmap(bitmapSoftReference.get());
                } else {
                    Toast.makeText(BAQRCodeActivity.this, "生成二维码失败", Toast.LENGTH_SHORT).show();
                }
            }
        }.execute();

    }

}
