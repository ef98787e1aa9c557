package com.quaralia.frame.task;

import com.quaralia.frame.action.FrmAction;
import com.quaralia.frame.action.FrmAppTaskResponse;
import com.quaralia.frame.action.FrmTaskCode;
import com.quaralia.frame.core.String.StringHelp;
import com.quaralia.frame.core.net.WebServiceUtilDAL;
import com.quaralia.frame.core.security.MDUtil;
import com.quaralia.frame.core.task.BaseRequestor;
import com.quaralia.frame.core.task.IEpointTaskCallback;
import com.quaralia.frame.task.model.FrmLoginModel;

/**
 * 框架登录校验（OA WebService 的 CheckLogin）
 */
public class FrmLoginCheckTask extends BaseRequestor {

    public String LoginId;
    public String password;

    private IEpointTaskCallback callback;
    private int taskId;

    public FrmLoginCheckTask(IEpointTaskCallback callback, int taskId) {
        this.callback = callback;
        this.taskId = taskId;
    }

    public void startTask() {
        refreshHandler = new RefreshHandler() {
            @Override
            public void refresh(Object obj) {
                callback.refresh((FrmAppTaskResponse) obj);
            }
        };
        start();
    }

    @Override
    public Object execute() {
        WebServiceUtilDAL dal = new WebServiceUtilDAL(FrmAction.getWebserviceUrl(), "CheckLogin",
                FrmAction.getNamespace());
        dal.addProperty("ValidateData", FrmAction.getToken());
        dal.addProperty("paras", FrmAction.addParentElement("<LoginID>" + LoginId + "</LoginID><Password>"
                + MDUtil.authPassword(password) + "</Password>"));
        String result = dal.start();
        FrmAppTaskResponse response;
        if (result == null) {
            response = new FrmAppTaskResponse();
            response.taskcode = FrmTaskCode.NET_ERROR;
        } else {
            response = FrmAction.check(result);
            FrmLoginModel model = new FrmLoginModel();
            model.UserLogin = response.taskcode == FrmTaskCode.SUCCESS ? "true" : "false";
            model.Description = response.description == null ? "" : response.description;
            String userArea = StringHelp.getXMLAtt(result, "UserArea");
            model.UserGuid = StringHelp.getXMLAtt(userArea, "UserGuid");
            model.UserDisplayName = StringHelp.getXMLAtt(userArea, "DisplayName");
            model.LoginId = LoginId;
            model.Psw = password;
            response.responseObject = model;
            if (response.taskcode == FrmTaskCode.BUSINESS_ERROR) {
                // 登录失败由登录结果说明
                response.taskcode = FrmTaskCode.SUCCESS;
            }
        }
        response.taskId = taskId;
        return response;
    }
}
