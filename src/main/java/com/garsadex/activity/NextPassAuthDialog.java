/*
 * Shows a NextPass login form in a non-cancelable dialog and passes submitted credentials to a
 * LoginCallback. The constructor registers a listener with the shared AuthManager. onCancel closes
 * the dialog and unregisters that listener. NextPassLoginListener calls onCancel when
 * authentication ends, so each dialog removes its own listener. A submit with an empty user name
 * only shows a toast.
 */
package com.garsadex.activity;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.garsadex.activity.auth.NextPassEventListener;
import com.garsadex.activity.view.LoginCallback;
import com.garsadex.activity.view.NextPassAuthView;
import com.garsadex.activity.view.ViewUtils;
import com.garsadex.auth.AuthListener;
import com.garsadex.auth.AuthManager;
import com.garsadex.ssl.vpn.common.lang.Texts;

public class NextPassAuthDialog extends Dialog implements NextPassEventListener
{
    // 认证管理器实例
    private AuthManager authManager = null;
    // 登录视图
    private NextPassAuthView authView = null;
    // 登录回调
    private LoginCallback callback = null;
    // Android应用程序的上下文
    private Context context = null;
    
    /**
     * Kept in a final field so that the instance passed to addAuthListener is the same one removed
     * later.
     */
    private final AuthListener authListener = new NextPassLoginListener(this);
    
    /**
     * 登录对话框
     * 
     * @param context
     *            Android应用程序上下文
     * @param callback
     *            登录回调
     */
    public NextPassAuthDialog(Context context, LoginCallback callback)
    {
        super(context, ViewUtils.getDialogTheme(context));

        this.context = context;

        this.callback = callback;

        // Must be requested before setContentView, or the window rejects the feature.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        // 禁止关闭对话框
        setCancelable(false);
        // 创建登录界面
        authView = new NextPassAuthView(context);
        // 显示登录界面
        setContentView(authView);
        // 设置登录事件
        authView.setEventListener(this);
        // 获取认证管理器实例
        authManager = AuthManager.getInstance();
        // 添加认证事件监听器
        authManager.addAuthListener(authListener);
        // 设置窗口属性
        ViewUtils.configureDialog(context, this);
        // 设置键盘弹出模式为总是显示
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }
    
    // 取消登录
    @Override
    public void onCancel()
    {
        cancel();
        // 移除认证事件监听器
        authManager.removeAuthListener(authListener);
    }
    
    // 填写完成后，开始登录
    @Override
    public void onSubmit(String userName, String password)
    {
       if(userName==null || userName.length()==0)
       {
           Toast.makeText(context, Texts.emptyUserNameTip, Toast.LENGTH_SHORT).show();
       }
       else
       {
           // The password is passed as typed, empty or not; only the user name is checked.
           callback.login(userName, password, false, false,false);
       }
    }
    
}
