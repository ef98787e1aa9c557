/*
 * Lets the user set a new password after a policy rejection. onCreate reads the error text it was
 * started with, turns its pwp_errorcode into a toast listing the violated rules, and shows the
 * form. onModify checks that the two entries match and starts ChangePasswordLoader through the
 * LoaderManager. The response comes back through onLoadFinished and handleModifyResult. That step
 * either closes the screen with a success toast or shows a failure dialog whose dismissal clears
 * the inputs. Rule codes are bit sets over Texts.pwdPolicyItems, and result codes above 20 carry
 * such a set offset by 20.
 */
package com.garsadex.activity;

import android.app.LoaderManager;
import android.content.Intent;
import android.content.Loader;
import android.os.Bundle;
import android.view.Window;

import com.garsadex.activity.view.ModifyListener;
import com.garsadex.activity.view.PasswordPolicyView;
import com.garsadex.auth.AuthManager;
import com.garsadex.bugreport.logger.Log;
import com.garsadex.inject.InjectManager;
import com.garsadex.ssl.vpn.common.lang.Texts;

import java.lang.ref.WeakReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PasswordPolicyActivity extends BaseAuthActivity implements LoaderManager.LoaderCallbacks<String>, ModifyListener
{
    // 密码修改界面
    PasswordPolicyView passwordPolicyView = null;

    // ChangePasswordLoader回调时调用
    public void onLoadFinished(Loader<String> loader, String resultData)
    {
        // Loader results are delivered on the main thread, so the dialog and toast work that
        // follows can touch views directly.
        handleModifyResponse(loader, resultData);
    }

    /** {@inheritDoc} */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        initActivity();

        // 不显示标题
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        // 创建密码修改策略视图
        passwordPolicyView = new PasswordPolicyView(this, InjectManager.getInstance().getPasswordPolicy());
        // Comes after the no-title request, which the window accepts only before content is set.
        setContentView(passwordPolicyView);
        passwordPolicyView.setOnModifyListener(this);

        // 提取错误信息
        Intent intent = getIntent();
        String sErrorMsg = intent.getStringExtra("PASSWORD_POLICY_ERROR_MSG");
        // A code of 21 (binary 10101) lists rules 0, 2 and 4, because getErrorDetail uses the full
        // code without the 20 offset. When there is no pwp_errorcode the value is -1, which
        // buildErrorList treats as every bit set, so every non-empty rule is listed.
        int nErrorCode = parseErrorCode(sErrorMsg);

        // 弹出错误提示
        ToastQueue.getInstance().show(this, getErrorDetail(nErrorCode), 3000);
    }

    /** 
     * 重设界面属性
     */
    private void resetView()
    {
        passwordPolicyView.hideKeyboard();
    }

    /** {@inheritDoc} */
    @Override
    public void onBackPressed()
    {
        // Back goes through closeActivity, so the progress dialog and keyboard are dismissed
        // before finishing.
        closeActivity();
    }

    /** {@inheritDoc} */
    @Override
    public void onCancel()
    {
        // 关闭界面
        closeActivity();
    }

    /** {@inheritDoc} */
    @Override
    public void onModify(String newPwd, String confirmPwd)
    {
        // 验证密码
        String prePassword = AuthManager.getInstance().getPassword();

        // This compares the two entries only; the policy itself is judged by the server's response
        // code. The old password is taken from AuthManager rather than from the form.
        if (newPwd.equals(confirmPwd))
        {
            // 开启密码修改任务
            startModifyTask(prePassword, newPwd);
        }
        else
        {
            // 两次输入的密码不一致, 弹出警告
            ToastQueue.getInstance().show(this, "两次输入的密码不一致，请重新输入！", 2000);

            // 清空密码输入框
            passwordPolicyView.clearInputs();
        }
    }

    /**
     * 关闭密码策略界面
     */
    public void closeActivity()
    {
        // Hidden first, so a progress dialog left from earlier does not stay on screen after
        // finish.
        hideProgressDialog();

        // 恢复视图属性
        resetView();

        finish();
    }

    /**
     * 启动密码修改异步任务
     * @param sPrePwd 原密码
     * @param sNewPwd 新密码
     */
    public void startModifyTask(String sPrePwd, String sNewPwd)
    {
        // 开启修改密码线程
        Bundle bundle = new Bundle();
        // These keys must match the ones onCreateLoader reads.
        bundle.putString("TASK_PARA_PRE_PWD", sPrePwd);
        bundle.putString("TASK_PARA_NEW_PWD", sNewPwd);
        // restartLoader replaces any earlier loader with id 0, so a second submit starts a new
        // request. forceLoad is needed because ChangePasswordLoader does not override
        // onStartLoading to begin loading by itself.
        getLoaderManager().restartLoader(0, bundle, this).forceLoad();
    }

    /**
     * 处理密码修改操作，通知结果
     * @param sResponse 密码修改服务器返回内容
     */
    public void handleModifyResult(String sResponse)
    {
        // 获取返回结果
        int nResultCode = parseResultCode(sResponse);

        // Only 0 means success. Both -1 from an unparsable reply and any other code go to
        // showErrorToast.
        if (nResultCode == 0)
        {
            // 修改密码成功
            onModifySuccess();
        }
        else
        {
            // 修改密码失败
            showErrorToast(nResultCode);
        }
    }

    /**
     * 修改密码成功回调
     */
    public void onModifySuccess()
    {
        // 弹出成功提示
        ToastQueue.getInstance().show(this, "修改密码成功", 2000);

        // 关闭界面
        closeActivity();
    }

    /**
     * 显示错误提示
     * @param nErrorCode 错误类型
     */
    public void showErrorToast(int nErrorCode)
    {
        // 获取提示内容
        String sMsgTitle = Texts.pwdModifyFailedTitle;
        String sMsgContent;
        // -1 marks a reply that was not a plain number.
        if (nErrorCode == -1)
        {
            // 未知错误
            sMsgContent = Texts.pwdUnknownError;
        }
        else
        {
            // 已知错误
            sMsgContent = getErrorMessage(nErrorCode);
        }

        // 构造回调对象，密码修改失败后要清空密码框
        WeakReference<PasswordPolicyActivity> weakActivity = new WeakReference<PasswordPolicyActivity>(this);
        // The callback clears the inputs when this dialog is dismissed.
        PasswordPolicyResultCallback resultCallback = new PasswordPolicyResultCallback(this, weakActivity);

        showDialog(0, sMsgTitle, sMsgContent, resultCallback);
    }

    /**
     * 根据错误提示提取描述信息
     * @param nErrorCode
     * @return
     */
    public String getErrorMessage(int nErrorCode)
    {
        // Codes above 20 carry a rule bit set offset by 20: 23 becomes 3, binary 11, which lists
        // rules 0 and 1. Codes up to 20 index Texts.pwdErrorMessages directly.
        if (nErrorCode > 20)
        {
            // 提取出错信息列表，构成描述信息
            return buildErrorList(nErrorCode - 20);
        }
        else
        {
            // 直接从错误信息中提取，不用列表
            return getErrorMessageByCode(nErrorCode);
        }
    }

    /**
     * 获取错误详细信息
     * @param nErrorCode 错误标识
     * @return
     */
    public String getErrorDetail(int nErrorCode)
    {
        // 错误构造错误描述信息
        return buildErrorList(nErrorCode);
    }

    /**
     * 根据错误码提取错误信息
     * @param nErrorCode
     * @return
     */
    public String getErrorMessageByCode(int nErrorCode)
    {
        // Out-of-range codes, negatives included, fall back to the unknown-error text instead of
        // indexing past the array.
        if (nErrorCode < 0 || nErrorCode >= Texts.pwdErrorMessages.length)
        {
            // 未知错误
            return Texts.pwdUnknownError;
        }
        else
        {
            return Texts.pwdErrorMessages[nErrorCode];
        }
    }

    /**
     * 根据错误类型码构建错误描述信息
     * @param nErrorCode 错误类型码
     * @return 错误详细信息
     */
    public String buildErrorList(int nErrorCode)
    {
        // Each rule line ends with the platform line separator.
        String sLineSeparator = System.getProperty("line.separator");
        StringBuilder sErrorBuilder = new StringBuilder("");

        // 错误原因介绍
        sErrorBuilder.append(Texts.pwdPolicyErrorHeader);
        sErrorBuilder.append(sLineSeparator );

        // 掩码，检查错误码中包含的错误
        int nMask = 1;
        // 错误条数
        int nErrorIndex = 1;

        // nLength walks Texts.pwdPolicyItems while nErrorCode is shifted right each pass, so the
        // code's lowest bit always belongs to item nLength; nMask stays 1. For 5 (binary 101),
        // item 0 is listed as "1.", item 1 is skipped, and item 2 is listed as "2.". The code then
        // reaches 0 and the loop stops.
        int nLength = 0;
        do
        {
            String sError = Texts.pwdPolicyItems[nLength];

            // 去掉空错误
            if (((nErrorCode & nMask) != 0) && !(sError.equals("")))
            {
                // 根据错误类型码提取错误信息
                sErrorBuilder.append(String.format("%d. %s%s", nErrorIndex, sError, sLineSeparator));

                // Numbering counts only the rules listed, so skipped bits and empty items leave no
                // gaps.
                nErrorIndex++;
            }

            // 掩码移位
            nErrorCode >>= 1;

        } while ((nErrorCode != 0) && (++nLength < Texts.pwdPolicyItems.length));

        // A code of 0 still runs one pass and yields only the header. A negative code stays
        // negative under the arithmetic shift, so the loop runs to the end of the item list.
        return sErrorBuilder.toString();
    }

    /**
     * 从服务器返回信息中提取错误码
     * @param sResponse 服务器返回错误信息：
     *       Location=https://203.0.113.10/por/perinfo.csp?pwp_errorcode=21
     * @return 提取的错误码
     */
    public int parseErrorCode(String sResponse)
    {
        // Group 2 holds the digits after pwp_errorcode=, so a reply ending in pwp_errorcode=21
        // gives 21; the host in group 1 is not used. find accepts the match anywhere in the text.
        Pattern pattern = Pattern.compile("Location=https://(.*)/por/perinfo.csp\\?pwp_errorcode=(\\d+)");
        Matcher matcher = pattern.matcher(sResponse);
        if (matcher.find())
        {
            // 提取错误码
            return Integer.parseInt(matcher.group(2));
        }

        // -1 when no such redirect text is present.
        return -1;
    }

    /**
     * 解析密码修改操作返回结果，0表示成功，非0表示失败
     * @param sResult
     * @return 操作结果，无法解析时返回-1
     */
    public int parseResultCode(String sResult)
    {
        String sTrimResult = sResult;
        if (sTrimResult != null)
        {
            sTrimResult = sTrimResult.trim();

            // trim already drops line breaks at the ends; these also remove any inside, so a reply
            // of 1\r\n2 is read as 12.
            sTrimResult = sTrimResult.replaceAll("\\r", "");
            sTrimResult = sTrimResult.replaceAll("\\n", "");

            // Only unsigned digit strings are parsed; a sign, inner spaces or letters give -1.
            if (sTrimResult.matches("^\\d+$"))
            {
                return Integer.parseInt(sTrimResult);
            }
        }

        return -1;
    }

    /* (non-Javadoc)
     * @see android.app.LoaderManager.LoaderCallbacks#onCreateLoader(int, android.os.Bundle)
     */
    public Loader<String> onCreateLoader(int id, Bundle args)
    {
        // Reads back the passwords stored by startModifyTask. The id is not checked, since only
        // loader 0 is started.
        String prePassWord = args.getString("TASK_PARA_PRE_PWD");
        String newPassWord = args.getString("TASK_PARA_NEW_PWD");

        return new ChangePasswordLoader(PasswordPolicyActivity.this, prePassWord, newPassWord);
    }

    /**
     * 处理密码修改任务的返回内容
     */
    public void handleModifyResponse(Loader<String> loader, String data)
    {
        // 修改密码回调
        handleModifyResult(data);
    }

    /* (non-Javadoc)
     * @see android.app.LoaderManager.LoaderCallbacks#onLoaderReset(android.content.Loader)
     */
    public void onLoaderReset(Loader<String> loader)
    {
        // Nothing from the loader is held here, so a reset only logs.
        Log.d("PasswordPolicyActivity", "modifyPasswordTask onLoaderReset");
    }
}
