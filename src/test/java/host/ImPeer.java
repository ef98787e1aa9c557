package host;

import com.bellelin.basdk.btf.IMBTFFile;
import com.bellelin.basdk.btf.IMBTFItem;
import com.bellelin.basdk.btf.IMBTFManager;
import com.bellelin.basdk.btf.IMBTFText;
import com.bellelin.basdk.client.BACmdCode;
import com.bellelin.basdk.client.BACodec;
import com.bellelin.basdk.cmd.request.BARequestAVCmd;
import com.bellelin.basdk.cmd.request.BARequestFUN;
import com.bellelin.basdk.cmd.BABaseCommand;
import com.bellelin.basdk.cmd.response.BAResponse;
import com.bellelin.basdk.data.BAAVCmd;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tb.webservice.api.WebServiceApi;
import com.tb.webservice.struct.conf.CreateConfInfo;
import com.tb.webservice.struct.conf.CreateConfReturnDTO;
import com.tb.webservice.struct.conf.JoinConfDTO;
import com.tb.webservice.struct.conf.JoinConfReturnDTO;

import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.Socket;
import java.net.URL;

import renmelio.core.confcontrol.ConfWebServiceEvent;

/** A second IM client (another user's phone): speaks the IM wire format straight to the IM stand-in. */
public class ImPeer {
    private final Socket socket;
    /** The IM id of the signed-in user. */
    public final String id;
    /** The signed-in user's name and login config (the meeting site is video_tq_key, its password video_tq_pwd). */
    private String name;
    private JsonObject config;
    /** This phone's engine's connection to the meeting server of the meeting it is in, or null. */
    private Socket meeting;

    private ImPeer(Socket socket, String id) {
        this.socket = socket;
        this.id = id;
    }

    /** Signs in to the IM stand-in at port; fails unless it answers with the user's id. */
    public static ImPeer login(int port, String account, String password) throws Exception {
        Socket socket = new Socket(Proxy.NO_PROXY);
        socket.connect(new InetSocketAddress("127.0.0.1", port));
        socket.setSoTimeout(10000);
        BAResponse lgn = new BAResponse();
        lgn.setCmdCode(BACmdCode.LGN);
        lgn.setProp("ssid", "wcxtbg");
        lgn.setProp("account", account);
        lgn.setProp("password", password);
        lgn.setProp("platForm", "5");
        BACodec.write(socket.getOutputStream(), lgn);
        ImPeer peer = new ImPeer(socket, null);
        BAResponse answer = peer.readUntil(BACmdCode.LGN);
        if (answer.getHead().getCmdStatus() != 0) {
            socket.close();
            throw new IllegalStateException("login refused: " + answer.getProp("errorCode"));
        }
        peer = new ImPeer(socket, answer.getProp("userID"));
        peer.name = answer.getProp("userName");
        peer.config = new JsonParser().parse(answer.getContent()).getAsJsonObject();
        return peer;
    }

    /** Sends a text message with id msgID to the user to. */
    public void sendText(String msgID, String to, String text) throws Exception {
        send(msgID, to, new IMBTFText(text));
    }

    /**
     * Puts data on the file server (through the JVM's HTTP routing, at the IM host's port 6667) and sends
     * it to the user to as a file of the given type (0 file, 2 picture, 3 voice), with its attachment
     * string (name/size/modified/id/type) as the app's client sends it.
     */
    public void sendFile(String msgID, String to, String name, int type, byte[] data) throws Exception {
        String host = "203.0.113.250:6667";
        String fileID = msgID + "-f";
        HttpURLConnection put = (HttpURLConnection) new URL("http://" + host + "/file/" + fileID).openConnection();
        put.setRequestMethod("PUT");
        put.setDoOutput(true);
        put.getOutputStream().write(data);
        if (put.getResponseCode() != 200) {
            throw new IllegalStateException("upload refused: " + put.getResponseCode());
        }
        send(BACmdCode.MSG, "receivers", msgID, to, new IMBTFFile(name, data.length, type, name + ";" + fileID, host),
                name + "/" + data.length + "/0/" + fileID + "/" + type);
    }

    /** Sends a text message with id msgID to the group (or discussion) groupID. */
    public void sendGroupText(String msgID, String groupID, String text) throws Exception {
        send(BACmdCode.GMSG, "groupID", msgID, groupID, new IMBTFText(text));
    }

    private void send(String msgID, String to, IMBTFItem item) throws Exception {
        send(BACmdCode.MSG, "receivers", msgID, to, item);
    }

    private void send(short code, String toKey, String msgID, String to, IMBTFItem item) throws Exception {
        send(code, toKey, msgID, to, item, null);
    }

    private void send(short code, String toKey, String msgID, String to, IMBTFItem item, String attachments) throws Exception {
        IMBTFManager btf = new IMBTFManager();
        btf.addItem(item);
        BAResponse msg = new BAResponse();
        msg.setCmdCode(code);
        msg.setProp("msgID", msgID);
        msg.setProp("fromID", id);
        msg.setProp(toKey, to);
        if (attachments != null) {
            msg.setProp("attachments", attachments);
        }
        msg.setContent(btf.toBTFXml());
        write(msg);
    }

    /** Revokes this user's message msgID. */
    public void revoke(String msgID) throws Exception {
        write(new BARequestFUN(msgID, "", String.valueOf(System.currentTimeMillis()), ""));
    }

    /**
     * Sends an audio/video command to the user to: a call (VideoReq, AudioReq) with the body "meeting
     * id;password", its answer (code AV_SRET, reply 1 agrees, 0 refuses) or its end (VideoEnd,
     * AudioEnd), or a meeting or live invitation (code AV_MEETING, MeetReq, LiveMeetReq).
     */
    public void sendAV(short code, String cmdName, String guid, String to, String subject, String body, int reply) throws Exception {
        BAAVCmd cmd = new BAAVCmd();
        cmd.setCmdName(cmdName);
        cmd.setGuid(guid);
        cmd.setReceiverID(to);
        cmd.setSubject(subject);
        cmd.setBody(body);
        cmd.setnReturn(reply);
        write(new BARequestAVCmd(code, cmd));
    }

    /** Creates a meeting at the meeting site's conference web service, as this user's phone does; its id. */
    public String createMeeting(String topic, String password) {
        String site = config.get("video_tq_key").getAsString();
        CreateConfInfo create = new CreateConfInfo(site, config.get("video_tq_pwd").getAsString(), "", site, id + "@wcxtbg", name, topic, password);
        create.setWebServiceUrl(String.format(ConfWebServiceEvent.webservice_address, site));
        create.setOption("{\"clientType\":1,\"meetingDuration\":\"0\"}");
        return ((CreateConfReturnDTO) WebServiceApi.getInstants().createConf(create)).meetingId;
    }

    /**
     * Joins a meeting at the meeting site's conference web service, and then, as this phone's engine
     * does, at the meeting server the answer names; the service's result (0: joined).
     */
    public int joinMeeting(String meetingId, String password) throws Exception {
        String site = config.get("video_tq_key").getAsString();
        JoinConfDTO join = new JoinConfDTO(site, config.get("video_tq_pwd").getAsString(), "", site, id + "@wcxtbg", meetingId, password, name);
        join.setWebServiceUrl(String.format(ConfWebServiceEvent.webservice_address, site));
        join.setOption("{\"clientType\":1,\"forceJoin\":0}");
        JoinConfReturnDTO joined = (JoinConfReturnDTO) WebServiceApi.getInstants().joinMoblieConference(join);
        if (joined.getResult() == 0) {
            leaveMeeting();
            meeting = new Socket(Proxy.NO_PROXY);
            meeting.connect(new InetSocketAddress(joined.getMsIp(), Integer.parseInt(joined.getMsPort())));
            toMeeting("{\"cmd\":\"join\",\"meetingId\":\"" + meetingId + "\",\"uid\":" + joined.getUserSequenceId() + "}");
        }
        return joined.getResult();
    }

    /** Leaves the meeting this phone is in: its engine's connection ends. */
    public void leaveMeeting() throws Exception {
        if (meeting != null) {
            meeting.close();
            meeting = null;
        }
    }

    /** Ends the meeting this phone is in, as its host's 结束会议 does. */
    public void endMeeting() throws Exception {
        toMeeting("{\"cmd\":\"close\"}");
        leaveMeeting();
    }

    private void toMeeting(String line) throws Exception {
        meeting.getOutputStream().write((line + "\n").getBytes("UTF-8"));
        meeting.getOutputStream().flush();
    }

    public void write(BABaseCommand command) throws Exception {
        BACodec.write(socket.getOutputStream(), command);
    }

    /** The next command of the given code that reaches this client (others are passed over). */
    public BAResponse readUntil(short code) throws Exception {
        while (true) {
            BAResponse r = BACodec.read(socket.getInputStream());
            if (r.getCmdCode() == code) {
                return r;
            }
        }
    }

    public void close() throws Exception {
        socket.close();
    }
}
