/*
 * Reports classroom online time while the meeting is in mode 2. A Handler message reschedules
 * itself: it waits a random 1 to 120 seconds, posts that same number of seconds as JSON to the
 * site's execute.php, and then schedules the next message. TbConfEduEv_OnRecvModifyMtgStatus
 * starts the chain on mode 2 and drops pending messages on any other mode. unInit drops them and
 * releases the Handler and ConfApi. parseInviteStudent issues an HTTP GET for the given URL, whose
 * success callback only reads the body and checks mconfApi.
 */
package renmelio.core.edu;

import android.os.Handler;
import android.os.Message;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.Locale;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import renmelio.core.confcontrol.ConfApi;
import renmelio.struct.confcontrl.TbJoinConfInfo;

/*
     教育模块
 */

public class EduModule {

    private static final int HANDLER_EDU_SEND_CLASS_STATISTICS  = 1; /*上报课堂统计数据*/

    private ConfApi mconfApi = null;

    /**
     * Built with only a Callback, so it binds to the Looper of the constructing thread; EduModule
     * has to be created on a thread that has one, and the callback runs there.
     */
    private Handler mhandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if( HANDLER_EDU_SEND_CLASS_STATISTICS == msg.what){
                // arg1 holds the delay this message waited, so the reported time equals the
                // elapsed interval; the following call schedules the next interval.
                _reportClassDuration(msg.arg1);
                sendClassDuration();
            }
            return false;
        }
    });

    private TbJoinConfInfo mTbJoinInfo = null;

    private Logger LOG = LoggerFactory.getLogger( EduModule.class );

    public EduModule(ConfApi _confApi){
        mconfApi = _confApi;
    }

    public void unInit(){
        if (null != mhandler){
            mhandler.removeMessages(HANDLER_EDU_SEND_CLASS_STATISTICS);
            mhandler = null;
        }
        mconfApi = null;
    }

    public void parseInviteStudent(String szPath){
        _getMeetingInfoXMLByUrl(szPath);
    }

    /*发送上课学习时长*/
    public void sendClassDuration(){

        // nextInt(120) yields 0..119, so the delay is 1..120 seconds; for example 45 delivers the
        // message after 45000 ms and later reports onlineTime 45.
        int randNmu = new Random().nextInt(120) + 1;

        Message msg = Message.obtain();
        msg.what = HANDLER_EDU_SEND_CLASS_STATISTICS;
        msg.arg1 = randNmu;
        mhandler.sendMessageDelayed(msg,randNmu*1000);
    }


    /*
	 * 描述 	:回调通知当前会议模式
	 * 返回值	：true/false
	 * */
    public boolean TbConfEduEv_OnRecvModifyMtgStatus( int id , int mtgMode, long timestamp ){
        // Only mode 2 starts the reporting chain; every other mode removes the pending message, so
        // no further report is sent.
        if( 2 == mtgMode ){
            sendClassDuration();
        }else{
            if( null != mhandler ){
                mhandler.removeMessages( HANDLER_EDU_SEND_CLASS_STATISTICS );
            }
        }
        return false;
    }

    /*上报课堂时长*/
    private void _reportClassDuration(long value){
        // Without join info there is no meeting ID, user name or site to report to, so this
        // interval is skipped while the Handler callback still schedules the next one.
        if( null == mTbJoinInfo ){
            LOG.error( "_reportClassDuration,null == mTbJoinInfo");
            return;
        }
        String data = "";
        try {
            JSONObject json = new JSONObject();
            json.put("type", "updateOnlineTime");
            json.put( "meetingId" , mTbJoinInfo.meetingId ); /*会议ID */
            json.put( "userName" , mTbJoinInfo.userName ); /*用户名*/
            json.put( "onlineTime" , value);
            data = json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        /*请求服务器地址*/
        String szPath = String.format( Locale.getDefault() , "http://%s/Shell/execute.php", mTbJoinInfo.siteName );

        // The form field data carries a string such as
        // {"type":"updateOnlineTime","meetingId":…,"userName":…,"onlineTime":45}, sent to the host
        // named by siteName.
        RequestParams rp = new RequestParams();
        rp.put( "data" , data);

        XMLRestClient.post(szPath, rp, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int state, Header[] headers, byte[] body) {
                    String xmlDoc = new String(body);
                    LOG.error("onlineTime,xmlDoc" + xmlDoc );
            }

            @Override
            public void onFailure(int i, Header[] headerArr, byte[] body, Throwable throwable) {
                LOG.error("onlineTime,get xml fail result key = " + throwable);
            }
        });
    }
    private void _getMeetingInfoXMLByUrl(String szPath){
        XMLRestClient.get(szPath, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int state, Header[] headers, byte[] body) {
                String xmlDoc = new String(body);

                if( null == mconfApi){
                    LOG.error( "_getMeetingInfoXMLByUrl,null == mconfApi");
                    return;
                }
            }

            @Override
            public void onFailure(int i, Header[] headerArr, byte[] body, Throwable throwable) {

                LOG.error( "_getMeetingInfoXMLByUrl,get xml fail result key = "+i );

            }
        });
    }
}
