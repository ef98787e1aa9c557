/*
 * Fronts an audio engine that runs either in this process, through a TBVoeModule, or in another
 * process behind the IVoeRemoteService Binder interface, and routes each call to one of the two.
 * AudioInit picks the mode, and that choice holds for later calls. In remote mode,
 * setVoeRemoteService must have supplied the service first; in local mode, AudioInit is what
 * creates the module. setVoeRemoteService also computes the 16 kHz mono 16-bit playback and record
 * buffer sizes that StartRecord passes on in both modes. Remote-mode integer results use 0 for
 * success, -1 when no service is set, -2 when the service reports failure and -3 when the Binder
 * call throws.
 */
package tb.audio.api.export;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.os.RemoteException;

import com.tb.audio.api.TBVoeModule;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import tb.audio.service.IVoeRemoteService;


public class TbVoeMgr {
    private final Logger LOG = LoggerFactory.getLogger(TbVoeMgr.class);
    private IVoeRemoteService mServiceVoeRemote;//remote service
    private TBVoeModule mServieVoeLocal;
    /**
     * Set only by AudioInit; until then it is false, so the other methods take the local branch.
     */
    private boolean mbUserRemoteService;//local voe server or remote voe server.

    //audiobuffersize
    private int mnMinBufSizeForPlayBack;
    /**
     * Minimum record buffer size in bytes. Like the playback size, it is filled only by
     * setVoeRemoteService and otherwise stays 0.
     */
    private int mnMBufSizeForRecord;

    /**
     * Returns 0 on success, -1 in remote mode with no service and -3 if the remote call throws. In
     * local mode it builds a new TBVoeModule on every call, replacing any earlier one, and passes
     * along the context, which the remote path does not use.
     */
    public int AudioInit(boolean bUserRemoteService,String strUPCMap,String strTBFilter,Context ctx){
        mbUserRemoteService = bUserRemoteService;
        if (mbUserRemoteService){
            if (mServiceVoeRemote == null){
                return -1;//error:remote voe service is null.
            }
            try{
                mServiceVoeRemote.AudioInit(strUPCMap,strTBFilter);
            }catch (RemoteException ee){
                ee.printStackTrace();
                return -3;//error : remote call fail by exception.
            }
            return 0; //success
        }

        //set local module.
        mServieVoeLocal = new TBVoeModule();
        mServieVoeLocal.module_init(strUPCMap,strTBFilter,ctx);
        return 0;
    }

    /**
     * Follows the mode chosen by the last AudioInit. The local branch calls into the module that
     * AudioInit created, so AudioInit has to come first.
     */
    public int AudioUnInit(){
        if (mbUserRemoteService){
            if (mServiceVoeRemote == null){
                return -1;//error:remote voe service is null.
            }
            try{
                mServiceVoeRemote.AudioUnInit();
            }catch (RemoteException ee){
                ee.printStackTrace();
                return -3;//error : remote call fail by exception.
            }
            return 0; //success
        }else{
            mServieVoeLocal.module_unInit();

        }
        return 0;
    }

    public void setVoeRemoteService(IVoeRemoteService svr){
        mServiceVoeRemote = svr;
        //init the buffer for audio record and playback.
        mnMinBufSizeForPlayBack = AudioTrack.getMinBufferSize(16000,
                AudioFormat.CHANNEL_OUT_MONO,
                AudioFormat.ENCODING_PCM_16BIT);
        // Both sizes use 16000 Hz, one channel and 16-bit PCM. AudioTrack and AudioRecord return a
        // byte count, or a negative error code if the device rejects the format, and the value is
        // stored unchanged.
        mnMBufSizeForRecord = AudioRecord.getMinBufferSize(16000,AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT);
    }




    /**
     * Returns the empty string both when no remote service is set and when the remote call throws,
     * so callers cannot tell those cases apart from an engine that reports an empty version.
     */
    public String getVersion(){
        if (mbUserRemoteService){
            if (mServiceVoeRemote == null){
                return "";//error:remote voe service is null.
            }
            try{
                return mServiceVoeRemote.GetVersion();
            }catch (RemoteException ee){
                ee.printStackTrace();
                return "";
            }
        }else{
            return mServieVoeLocal.GetVersion();
        }
    }

    public int StartRecord(int nTransType,int nCodecType){
        if (mbUserRemoteService){
            if (mServiceVoeRemote == null){
                return -1;//error:remote voe service is null.
            }
            int nRet = 0;
            try{
                //set the min audio buffer size before call start play back.
                mServiceVoeRemote.SetMinBufferSize(mnMinBufSizeForPlayBack,mnMBufSizeForRecord);
                // A false reply maps to -2 and a thrown RemoteException to -3. The buffer-size
                // call shares this try, so if it throws, StartRecord is never sent and the result
                // is -3.
                boolean bstart = mServiceVoeRemote.StartRecord(nTransType,nCodecType);
                if (bstart){
                    nRet = 0;
                }else{
                    nRet = -2;
                }
            }catch (RemoteException ee){
                nRet = -3;
                ee.printStackTrace();
            }
            LOG.debug("StartRecord,ret,"+nRet);
            return nRet;
        }else{
            //set the min audio buffer size before call start play back.
            mServieVoeLocal.SetMinBufferSize(mnMinBufSizeForPlayBack,mnMBufSizeForRecord);
            boolean bstart = mServieVoeLocal.StartRecord(nTransType,nCodecType);
            // Local mode reports true as 1 and false as 0.
            return bstart?1:0;
        }
    }

    public int StopRecord(boolean bTransType){
        if (mbUserRemoteService){
            if (mServiceVoeRemote == null){
                return -1;//error:remote voe service is null.
            }
            int nRet = 0;
            try{
                // The remote StopRecord returns nothing, so only a thrown exception changes the
                // result from 0.
                mServiceVoeRemote.StopRecord(bTransType);
            }catch (RemoteException ee){
                ee.printStackTrace();
                nRet = -3;//error : remote call fail by exception.
            }
            LOG.debug("StopRecord,ret,"+nRet);
            return nRet;
        }else{
            mServieVoeLocal.StopRecord(bTransType);

        }
        return 0;
    }

    /**
     * Gives false for a missing service or a failed call as well as for a refusal by the engine;
     * local mode returns the module's answer directly.
     */
    public boolean SetProcessStatus(int nType,boolean bEnable){
        if (mbUserRemoteService){
            if (mServiceVoeRemote == null){
                return false;//error:remote voe service is null.
            }
            boolean bRet = false;
            try{
                bRet = mServiceVoeRemote.SetProcessStatus(nType,bEnable);
            }catch (RemoteException ee){
                ee.printStackTrace();
                bRet = false;//error : remote call fail by exception.
            }
            LOG.debug("SetProcessStatus,nType,"+nType+"ret,"+bRet);
            return bRet;
        }else{
            return mServieVoeLocal.SetProcessStatus(nType,bEnable);
        }
    }

    /**
     * Uses the same false-for-any-failure rule as SetProcessStatus.
     */
    public boolean SetAecmMode(int nMode){
        if (mbUserRemoteService){
            if (mServiceVoeRemote == null){
                return false;//error:remote voe service is null.
            }
            boolean bRet = false;
            try{
                bRet = mServiceVoeRemote.SetAecmMode(nMode);
            }catch (RemoteException ee){
                ee.printStackTrace();
                bRet = false;//error : remote call fail by exception.
            }
            LOG.debug("SetAecmMode,nMode,"+nMode+"ret,"+bRet);
            return bRet;
        }else{
            return mServieVoeLocal.SetAecmMode(nMode);
        }
    }

    public int StartPlay(int nUserId){
        if (mbUserRemoteService){
            if (mServiceVoeRemote == null){
                return -1;//error:remote voe service is null.
            }
            int nRet = 0;
            try{
                // The remote branch reports a refused start as -2.
                boolean bStart = mServiceVoeRemote.StartPlay(nUserId);
                if (bStart){
                    nRet = 0;
                }else{
                   nRet = -2;
                }
            }catch (RemoteException ee){
                ee.printStackTrace();
                nRet = -3;//error : remote call fail by exception.
            }
            LOG.debug("StartPlay,ret,"+nRet);
            return nRet;
        }else{
            // The local branch returns 0 after this call whatever the module does.
            mServieVoeLocal.StartPlay(nUserId);
        }
        return 0;
    }

    public int StopPlay(int nUserId){
        if (mbUserRemoteService){
            if (mServiceVoeRemote == null){
                return -1;//error:remote voe service is null.
            }
            int nRet = 0;
            try{
                mServiceVoeRemote.StopPlay(nUserId);
            }catch (RemoteException ee){
                ee.printStackTrace();
                nRet = -3;//error : remote call fail by exception.
            }
            LOG.debug("StopPlay,ret,"+nRet);
            return nRet;
        }else{
            mServieVoeLocal.StopPlay(nUserId);
        }
        return 0;
    }

    /**
     * Has a real value only in remote mode. The result is 0 in local mode, with no service, and
     * when the call throws, since nProcessId starts at 0.
     */
    public int  GetProcessId(){
        if (mbUserRemoteService){
            if (mServiceVoeRemote == null){
                return 0;//error:remote voe service is null.
            }
            int nProcessId = 0;
            try {
                nProcessId = mServiceVoeRemote.GetProcessId();
            }catch (RemoteException ee){
                ee.printStackTrace();
            }
            LOG.debug("GetProcessId,id,"+nProcessId);
            return nProcessId;
        }
        return 0;
    }

    public int SetVolumeScaleRatio(int nType,float fRatio){
        if (mbUserRemoteService){
            if (mServiceVoeRemote == null){
                return -1;//error:remote voe service is null.
            }
            int nRet = 0;
            try{
                // The remote call's boolean result is not used; the method returns 0 unless the
                // call throws.
                mServiceVoeRemote.SetVolumeScaleRatio(nType,fRatio);
            }catch (RemoteException ee){
                ee.printStackTrace();
                nRet = -3;//error : remote call fail by exception.
            }
            LOG.debug("SetVolumeScaleRatio,ret,"+nRet);
            return nRet;
        }else{
            mServieVoeLocal.SetVolumeScaleRatio(nType,fRatio);
        }
        return 0;
    }

}
