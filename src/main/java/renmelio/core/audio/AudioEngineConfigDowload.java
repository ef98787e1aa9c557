/*
 * Turns the zip saved as VoeConfig.data into configuration text. downLoadAudioConfig removes the
 * old document and starts an AudioEngineHttpDowload into the config folder. On success, or when
 * upZipFileFromExitDocument is called, downLoadSuccess unzips the document into that folder and
 * reads the last file extracted. It then Base64-decodes and AES-decrypts that file, deletes the
 * plaintext file and passes the text to the single callback. Failures in the download, the unzip
 * or the decryption hand the callback "" instead. mfileAudioConfigDecompression is shared state
 * set by upZipFile and read afterwards, so one run must finish before another starts.
 */
package renmelio.core.audio;

import android.content.Context;
import android.os.Environment;
import android.util.Base64;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import renmelio.base.utils.FilesUtils;

public class AudioEngineConfigDowload {
    /**
     * Folder that receives both the downloaded zip and its extracted files; it is fixed in the
     * constructor.
     */
    private String mszAudioConfigFolderPath="";
    private String mszAudioConfigDocumentPath="";
    /**
     * The last file entry written by upZipFile, or null when the archive held none; it is deleted
     * after decryption.
     */
    private File mfileAudioConfigDecompression=null;
    /**
     * The bytes of this string form the AES key used in readTextFromAssert.
     */
    private String mszKey="AES_KEY_16_BYTES";
    public interface IAudioEngineConfigDowloadCallBack{
        void IAudioEngineConfigDowloadCallBack_getTextFromDownLoadFile(String _szFileText);
    }
    private IAudioEngineConfigDowloadCallBack downLoadCallBack=null;
    private Logger LOG= LoggerFactory.getLogger(AudioEngineConfigDowload.class);
    public AudioEngineConfigDowload(Context context){
        // The folder comes from one of two FilesUtils helpers, chosen by whether external storage
        // is writable. In either case the document path is that folder plus VoeConfig.data.
        if(FilesUtils.isExternalStorageWritable()){
            mszAudioConfigFolderPath= (FilesUtils.getPrivateAlbumStorageFilesDir(context, Environment.DIRECTORY_DOWNLOADS, "audioConfig"));
        }else{
            mszAudioConfigFolderPath=FilesUtils.getInternalFilesDir(context,"Download"+File.separator+"audioConfig");
        }
        mszAudioConfigDocumentPath=mszAudioConfigFolderPath+ File.separator +"VoeConfig.data";
    }
    public void downLoadAudioConfig(String url){
        // Deleting first means that if the download fails, the next checkVersion finds no document
        // and asks with an empty md5.
        FilesUtils.deleteFile(mszAudioConfigDocumentPath);
        _downloadAsyn(url);
    }

    private void _downloadAsyn(String  url){
        AudioEngineHttpDowload downaudioEngineHttpDowload=new AudioEngineHttpDowload();
        // The params are the folder, then the URL. The task names the file after the URL's last
        // path segment, so downLoadSuccess finds it only when that segment is VoeConfig.data.
        downaudioEngineHttpDowload.execute(mszAudioConfigFolderPath,url);
        downaudioEngineHttpDowload.setAudioEngineHttpDowloadListener(new AudioEngineHttpDowload.IAudioEngineHttpDowload() {
            @Override
            public void onSuccess() {
                // This runs inside the task's doInBackground, so unzip, decryption and the final
                // callback all happen on its worker thread.
                downLoadSuccess();
            }

            @Override
            public void onFailer(String msg) {
                LOG.error(" _downloadAsyn onFailure "+msg);
                if(downLoadCallBack!=null){
                    downLoadCallBack.IAudioEngineConfigDowloadCallBack_getTextFromDownLoadFile("");
                }
            }
        });
    }
    /**
     * Unzips and decrypts whatever document is already saved, with no network access.
     */
    public void upZipFileFromExitDocument(){
        downLoadSuccess();
    }
    private void downLoadSuccess(){
        File zipFile = new File(mszAudioConfigDocumentPath);
        // ret stays -1 when upZipFile throws. The catch blocks have then already reported "", so
        // neither branch below fires.
        int ret = -1;
        try {
            ret = upZipFile(zipFile,mszAudioConfigFolderPath);
        } catch (ZipException e) {
            e.printStackTrace();
            LOG.error(" downLoadSuccess  ZipException"+e.getMessage());
            if(downLoadCallBack!=null){
                downLoadCallBack.IAudioEngineConfigDowloadCallBack_getTextFromDownLoadFile("");
            }
        } catch (IOException e) {
            e.printStackTrace();
            LOG.error(" downLoadSuccess  IOException"+e.getMessage());
            if(downLoadCallBack!=null){
                downLoadCallBack.IAudioEngineConfigDowloadCallBack_getTextFromDownLoadFile("");
            }
        }
        // ret is 0 only after a complete unzip. If no file entry was extracted, the callback gets
        // "" instead of text.
        if(ret==0&&mfileAudioConfigDecompression!=null){
            readTextFromAssert(mfileAudioConfigDecompression);
        }else if(ret==0&&downLoadCallBack!=null){
            downLoadCallBack.IAudioEngineConfigDowloadCallBack_getTextFromDownLoadFile("");
        }
    }

    private void readTextFromAssert(File filePath){
        try {
            String text="";
            FileInputStream is = new FileInputStream(filePath);
            // available sizes the buffer from the local file's remaining length, and a single read
            // is used to fill it.
            int lenght = is.available();
            byte[] buffer = new byte[lenght];
            is.read(buffer);
            is.close();
            // The file holds Base64 text. It is decoded with NO_WRAP and decrypted with
            // AES/ECB/PKCS7Padding, and the plaintext bytes become the result in the default
            // charset.
            String pszTmpConfigFileString=new String(buffer);
            try {
                byte[] raw = mszKey.getBytes();
                SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
                String pszTransorm = "AES/ECB/PKCS7Padding";
                Cipher cipher = Cipher.getInstance(pszTransorm);
                cipher.init(Cipher.DECRYPT_MODE,skeySpec);
                byte[] pTmpData = cipher.doFinal(Base64.decode(pszTmpConfigFileString, Base64.NO_WRAP));
                text=new String(pTmpData);

            } catch (Exception ex) {
                // A bad key, bad padding or bad Base64 leaves text as "", which the callback still
                // receives below.
                LOG.error(" readTextFromAssert Exception"+ex.getMessage());
                ex.printStackTrace();
            } finally {
                // The extracted file is removed whether or not decryption worked, so a later
                // upZipFileFromExitDocument extracts it again from the zip.
                if(mfileAudioConfigDecompression!=null&&mfileAudioConfigDecompression.exists()){
                    mfileAudioConfigDecompression.delete();
                }
            }
            if(downLoadCallBack!=null){
                downLoadCallBack.IAudioEngineConfigDowloadCallBack_getTextFromDownLoadFile(text);
            }

        } catch (IOException e) {
            // A read failure is rethrown unchecked instead of reaching the callback.
            throw new RuntimeException(e);
        }
    }
    public int upZipFile(File zipFile, String folderPath)throws ZipException,IOException {
        // Cleared first, so a file from an earlier run is never read when this archive holds only
        // directories.
        mfileAudioConfigDecompression=null;
        ZipFile zfile=new ZipFile(zipFile);
        Enumeration<? extends ZipEntry> zList=zfile.entries();
        ZipEntry ze=null;
        byte[] buf=new byte[1024];
        try {
            while(zList.hasMoreElements()){
                ze=zList.nextElement();
                // An entry with a .. segment is refused before anything is written for it, so no
                // path climbs out of folderPath. Entries extracted before it stay on disk.
                if(hasParentSegment(ze.getName())){
                    zfile.close();
                    throw new ZipException("invalid entry name: "+ze.getName());
                }
                if(ze.isDirectory()){
                    String dirstr = folderPath + File.separator + ze.getName();
                    // Directory names are reinterpreted from their ISO-8859-1 bytes as GB2312, so
                    // names stored in that encoding get their intended characters.
                    dirstr=new String(dirstr.getBytes("8859_1"),"GB2312");
                    File f=new File(dirstr);
                    f.mkdir();
                    continue;
                }
                // Each file entry overwrites this field, so after the loop it names the last file
                // in archive order.
                mfileAudioConfigDecompression=getRealFileName(folderPath,ze.getName());
                if(mfileAudioConfigDecompression.exists()){
                    mfileAudioConfigDecompression.delete();
                }
                OutputStream os=new BufferedOutputStream(new FileOutputStream(mfileAudioConfigDecompression));
                InputStream is=null;
                try {
                    is=new BufferedInputStream(zfile.getInputStream(ze));
                    int readLen=0;
                    // Copies in 1024-byte chunks. The nested finally closes the output even when
                    // closing the input throws.
                    while ((readLen=is.read(buf, 0, 1024))!=-1) {
                        os.write(buf, 0, readLen);
                    }
                } finally {
                    try {
                        if(is!=null){
                            is.close();
                        }
                    } finally {
                        os.close();
                    }
                }
            }
        } finally {
            zfile.close();
        }
        // 0 is the only value returned; every failure is thrown instead.
        return 0;
    }
    private boolean hasParentSegment(String entryName){
        // Splits on both / and \. For example, "a/../b" gives a, .., b and is refused, while
        // "a..b/c" passes.
        for (String part : entryName.split("[/\\\\]")) {
            if (part.equals("..")) {
                return true;
            }
        }
        return false;
    }
    private File getRealFileName(String baseDir, String absFileName){
        // For example, baseDir /d with name sub/x/cfg gives the segments sub, x, cfg. The folders
        // /d/sub and /d/sub/x are created if missing, and /d/sub/x/cfg is returned. Unlike
        // directory entries, these segments are not re-decoded as GB2312.
        String[] dirs=absFileName.split("/");
        File ret = null;
        if(dirs.length>1){
            for (int i = 0; i < dirs.length-1;i++) {
                baseDir = baseDir + File.separator + (dirs[i]);
                File dir=new File(baseDir);
                if(!dir.exists()){
                    dir.mkdirs();
                }
            }
            ret=new File(baseDir,dirs[dirs.length-1]);
        } else {
            ret=new File(baseDir,absFileName);
        }
        return ret;
    }
    private String getFileName(String fileorpath){
        String ret= fileorpath;

        // For example, a/b/c.zip gives c.zip, and a name with no / is returned unchanged.
        int index = ret.lastIndexOf("/");
        if (index >= 0)
            ret=ret.substring(index+1,ret.length());
        return ret;
    }
    public String getAudioConfigDocumentPath(){
        return mszAudioConfigDocumentPath;
    }
    public void setAudioEngineConfigDowloadCallBack(IAudioEngineConfigDowloadCallBack downLoadCallBack){
        this.downLoadCallBack=downLoadCallBack;
    }
}
