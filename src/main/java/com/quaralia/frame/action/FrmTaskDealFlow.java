package com.quaralia.frame.action;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.quaralia.frame.action.theme.ThemeConfig;
import com.quaralia.frame.core.controls.EpointToast;

/**
 * 接口返回结果的统一处理流程。
 * 返回格式 {"ReturnInfo":{"Code","Description"},"BusinessInfo":{"Code","Description"},"UserArea":{...}}：
 * 结果为空时按网络异常处理；ReturnInfo.Code为"0"时按服务器异常处理；
 * BusinessInfo.Code为"0"时按业务异常处理；其余交给业务处理。
 * 未提供的异常处理一律提示文字。
 */
public class FrmTaskDealFlow {

    public interface BusinessOperation {
        void deal();
    }

    public interface BusinessErrorOperation {
        void deal(String errorCode);
    }

    public interface NetErrorOperation {
        void deal();
    }

    public interface ServerErrorOperation {
        void deal();
    }

    private Context context;
    private JsonObject json;
    private BusinessOperation businessOperation;
    private BusinessErrorOperation businessErrorOperation;
    private NetErrorOperation netErrorOperation;
    private ServerErrorOperation serverErrorOperation;

    public FrmTaskDealFlow(Context context, JsonObject json, BusinessOperation businessOperation,
                           BusinessErrorOperation businessErrorOperation,
                           NetErrorOperation netErrorOperation,
                           ServerErrorOperation serverErrorOperation) {
        this.context = context;
        this.json = json;
        this.businessOperation = businessOperation;
        this.businessErrorOperation = businessErrorOperation;
        this.netErrorOperation = netErrorOperation;
        this.serverErrorOperation = serverErrorOperation;
    }

    public void dealFlow() {
        if (json == null) {
            if (netErrorOperation != null) {
                netErrorOperation.deal();
            } else {
                EpointToast.showShort(context, ThemeConfig.getNetStatusInfo());
            }
            return;
        }
        JsonObject returnInfo = getObject(json, "ReturnInfo");
        if (returnInfo == null || "0".equals(getString(returnInfo, "Code"))) {
            if (serverErrorOperation != null) {
                serverErrorOperation.deal();
            } else {
                String description = getString(returnInfo, "Description");
                EpointToast.showShort(context, TextUtils.isEmpty(description) ? "服务器请求失败" : description);
            }
            return;
        }
        JsonObject businessInfo = getObject(json, "BusinessInfo");
        String businessCode = getString(businessInfo, "Code");
        if ("0".equals(businessCode)) {
            if (businessErrorOperation != null) {
                businessErrorOperation.deal(businessCode);
            } else {
                String description = getString(businessInfo, "Description");
                EpointToast.showShort(context, TextUtils.isEmpty(description) ? "操作失败" : description);
            }
            return;
        }
        if (businessOperation != null) {
            businessOperation.deal();
        }
    }

    private static JsonObject getObject(JsonObject parent, String name) {
        JsonElement element = parent.get(name);
        return element != null && element.isJsonObject() ? element.getAsJsonObject() : null;
    }

    private static String getString(JsonObject parent, String name) {
        if (parent == null) {
            return "";
        }
        JsonElement element = parent.get(name);
        return element != null && element.isJsonPrimitive() ? element.getAsString() : "";
    }
}
