/*
 * Receives MQTT client events and routes them onward. Each incoming message goes to two push
 * handlers in turn. Publish success, publish failure, connection loss and connection success each
 * go to the matching IM handler. No state is held.
 */
package com.quaralia.frame.action;

import com.quaralia.mobileim.action.IMDealReceivedMsgAction;
import com.quaralia.mobileoa.action.MOAMessagePushAction;
import com.quaralia.mqtt.EpointMessageCallback;

public class FrmMqttMessageCallback implements EpointMessageCallback {

    @Override
    public void messageArrived(String topic, String message) {
        MOAMessagePushAction.messageArrived(topic, message);
        // Both handlers get the same topic and message, the first before the second.
        MOAMessagePushAction.messageArrivedBigAnt(topic, message);
    }

    @Override
    public void messagePublicSuccess(String topic, String message) {
        IMDealReceivedMsgAction.dealSendSuccessMsg(topic, message);
    }

    @Override
    public void messagePublicFailure(String topic, String message) {
        IMDealReceivedMsgAction.dealSendFailMsg(topic, message);
    }

    @Override
    public void connectLost(Throwable cause) {
        IMDealReceivedMsgAction.dealConnectLost(cause);
    }

    @Override
    public void connectSuccess() {
        IMDealReceivedMsgAction.dealConnectSuccess();
    }

}
