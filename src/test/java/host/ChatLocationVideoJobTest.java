package host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.VideoView;

import com.bellelin.basdk.btf.IMBTFFile;
import com.bellelin.basdk.btf.IMBTFItem;
import com.bellelin.basdk.btf.IMBTFManager;
import com.amap.api.maps2d.MapsInitializer;
import com.bellelin.basdk.client.BACmdCode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;

/**
 * In the person chat with lisi: 位置 finds the phone's place and lists the places near it; the row
 * tapped (not the first, which is chosen by itself) is sent and reaches lisi, and its message opens
 * the place. 拍摄 hands the shooting to the camera; a shot given up sends nothing, a video shot
 * reaches lisi, and its message plays it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChatLocationVideoJobTest extends ImChatTest {
    @Test
    public void placeAndShotVideoReachLisiAndOpen() throws Exception {
        // the map draws no tiles: its library's tile servers are not stood in for
        MapsInitializer.setNetworkEnable(false);
        Activity chat = openChatWithLisi();
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(30.5446);
        here.setLongitude(114.3022);
        here.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);

        function(chat, "位置");
        Activity place = AppStart.follow(AppStart.settle(2000), null, null);
        AppStart.settle(1500);
        AppStart.show(place);
        String screen = screen();
        assertTrue(screen, screen.contains("[黄鹤楼]") && screen.contains("[首义广场]"));
        // a typed place far from him is found; locate-me lists the places near him again
        EditText search = (EditText) place.findViewById(com.norveno.im.R.id.et_search_name);
        search.setText("武汉大学");
        AppStart.settle(2500);
        ListView places = (ListView) place.findViewById(com.norveno.im.R.id.lv_seachresult);
        assertTrue(AppStart.row(places, "武汉大学") != null && AppStart.row(places, "黄鹤楼") == null);
        place.findViewById(com.norveno.im.R.id.iv_location_self).performClick();
        AppStart.settle(1500);
        assertTrue(AppStart.click(places, "首义广场"));
        place.findViewById(com.norveno.im.R.id.tv_title_right_fun1).performClick();
        AppStart.settle(2000);
        IMBTFItem sent = IMBTFManager.parse(lisi.readUntil(BACmdCode.RCM).getContent()).get(0);
        assertTrue(sent.getContent(), sent.getContent().endsWith(";首义广场"));
        ListView list = ((PullToRefreshListView) chat.findViewById(com.norveno.im.R.id.chat_list_view)).getRefreshableView();
        clickable(shown(list, "首义广场")).performClick();
        Activity info = AppStart.follow(AppStart.settle(1000), null, null);
        assertTrue(screen(), screen().contains("BALocationInfoActivity") && screen().contains("[首义广场]"));
        info.finish();
        AppStart.settle(500);

        // 拍摄: the camera is left without a video first, then shoots one
        function(chat, "拍摄");
        Activity shoot = AppStart.follow(AppStart.settle(1000), null, null);
        shadowOf(shoot).receiveResult(AppStart.outside, Activity.RESULT_CANCELED, null);
        AppStart.settle(1000);
        assertTrue(shoot.isFinishing());
        function(chat, "拍摄");
        shoot = AppStart.follow(AppStart.settle(1000), null, null);
        Uri output = AppStart.outside.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        java.nio.file.Files.write(new File(output.getPath()).toPath(), "ftypmp42 video".getBytes("UTF-8"));
        shadowOf(shoot).receiveResult(AppStart.outside, Activity.RESULT_OK, null);
        AppStart.settle(3000);
        IMBTFFile video = (IMBTFFile) IMBTFManager.parse(lisi.readUntil(BACmdCode.RCM).getContent()).get(0);
        assertEquals(4, video.getType());
        // a tap on the messages closes the function panel, and the list is scrolled to the video
        chat.findViewById(com.norveno.im.R.id.chat_list_layout).performClick();
        list.setSelection(list.getCount() - 1);
        AppStart.settle(500);
        clickable(chat.findViewById(com.norveno.im.R.id.img_chat_item_video)).performClick();
        Activity player = AppStart.follow(AppStart.settle(1000), null, null);
        VideoView played = (VideoView) player.findViewById(com.norveno.im.R.id.vv_play_video);
        ShadowVideoView shadow = shadowOf(played);
        assertEquals(output.getPath(), shadow.getVideoPath());
        assertEquals(ShadowVideoView.START, shadow.getCurrentVideoState());
    }

    private static View clickable(View v) {
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        return v;
    }

    private static String screen() {
        return AppStart.shown.get(AppStart.shown.size() - 1);
    }
}
