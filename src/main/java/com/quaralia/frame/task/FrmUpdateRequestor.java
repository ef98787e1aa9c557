package com.quaralia.frame.task;

import com.quaralia.frame.action.FrmUpdateAction;
import com.quaralia.frame.core.String.StringHelp;
import com.quaralia.frame.core.net.HttpUtil;
import com.quaralia.frame.core.task.BaseRequestor;
import com.quaralia.frame.model.FrmUpdateModel;

/**
 * 读取平台上的客户端更新文件，返回 FrmUpdateModel，失败时返回null
 */
public class FrmUpdateRequestor extends BaseRequestor {

    @Override
    public Object execute() {
        String xml = HttpUtil.get(FrmUpdateAction.getUpdateUrl());
        String version = StringHelp.getXMLAtt(xml, "version");
        if (version.length() == 0) {
            return null;
        }
        FrmUpdateModel model = new FrmUpdateModel();
        model.version = version;
        model.updateinfo = StringHelp.getXMLAtt(xml, "updateinfo");
        model.updateurl = StringHelp.getXMLAtt(xml, "updateurl");
        return model;
    }
}
