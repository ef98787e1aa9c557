/*
 * Hosts a DJ content view for a document and chooses its bottom toolbar from the file type and the
 * requested action. The constructors store the type, action and path, and init builds the view
 * only for TYPE_DJ_SIGN. An .aip file in write mode gets area signing when
 * MOATodoAction.currentAipId is set, and full signing otherwise. A non-.aip file in write mode
 * gets full signing, and any other action gets a browse bar, with ACTION_BROSE_NOBUTTOM passed
 * through. When the window becomes visible after an edit, the document is reloaded; detaching
 * releases the DJ view.
 */
package com.quaralia.wuchang.dj.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.dianju.showpdf.DJContentView;
import com.quaralia.mobileoa.action.MOATodoAction;
import com.quaralia.wuchang.dj.actys.EpointHandWriteActivity;
import com.quaralia.wuchang.dj.utils.DJSignViewUtil;

public class EpointWriteView extends RelativeLayout
{

    public static final int TYPE_DJ_SIGN = 0;

    public static final int TYPE_KINGGRID_SIGN = 1;

    public static final int ACTION_WRITE = 4;

    public static final int ACTION_BROSE = 2;

    public static final int ACTION_BROSE_NOBUTTOM = 5;

    /**
     * These fields are static, so each new instance overwrites them for all instances. init reads
     * them right after the constructor sets them; save and reLoadPDF use this view's own filePath.
     */
    public static int mType;

    public static int mAction;

    public static String mFilePath;

    String filePath;

    public static String currNodeName = "";

    DJSignViewUtil djUtil;

    DJContentView writeView = null;

    DjWriteBottomView djWriteBottomView;

    DjAipWriteBottomView djAipWriteBottomView;

    DjAipWriteBottomView.signClicked SignClicked;

    public EpointWriteView(Context context, String filePath, int type,
            int action)
    {
        super(context);
        mType = type;
        mAction = action;
        mFilePath = filePath;
        this.filePath = filePath;
        init();
    }

    public EpointWriteView(Context context, String filePath, int type,
            int action, DjAipWriteBottomView.signClicked signClicked)
    {
        super(context);
        mType = type;
        mAction = action;
        mFilePath = filePath;
        this.filePath = filePath;
        SignClicked = signClicked;
        init();
    }

    public static View EpointWriteView(Context context, String filePath, String type,
            String action)
    {
        // Integer.valueOf throws NumberFormatException if type or action is not a number string.
        // For example, "0" and "4" give a DJ view in write mode.
        return new EpointWriteView(context, filePath, Integer.valueOf(type),
                Integer.valueOf(action));
    }

    void init()
    {

        if (mType == TYPE_DJ_SIGN)
        {
            djUtil = new DJSignViewUtil(getContext(), mFilePath);
            writeView = djUtil.getWriteView();
            writeView.setMaxZoom(100);
            addView(writeView);

            // initSetting runs after the view is added and before the state methods below, which
            // use writeView.
            djUtil.initSetting();
            if (mFilePath.endsWith(".aip")) {
                // currNodeName is static, so this value is shared by every instance until the next
                // .aip view is built.
                currNodeName = MOATodoAction.currentAipId;
                if (mAction == ACTION_WRITE) {
                    if (TextUtils.isEmpty(currNodeName)) {
                        setFullSignState();
                    } else {
                        setAipAreaSignState();
                    }
                } else {
                    if (mAction == ACTION_BROSE_NOBUTTOM) {
                        setBroseState(ACTION_BROSE_NOBUTTOM);
                    } else {
                        setBroseState(ACTION_BROSE);
                    }

                }
            } else {
                if (mAction == ACTION_WRITE) {
                    setFullSignState();
                } else {
                    if (mAction == ACTION_BROSE_NOBUTTOM) {
                        setBroseState(ACTION_BROSE_NOBUTTOM);
                    } else {
                        setBroseState(ACTION_BROSE);
                    }

                }
            }
        }
    }

    /**
     * 得到写字View
     */
    public DJContentView getWriteView()
    {
        return writeView;
    }

    /**
     * Returns null unless setFullSignState ran for this instance.
     */
    public View getWriteBottomView()
    {
        return djWriteBottomView;
    }

    public View  getAipWriteBottomView()
    {
        return djAipWriteBottomView;
    }

    public void setCanClicked(boolean isIn)
    {
        // Works only after setAipAreaSignState has created djAipWriteBottomView. In any other
        // state the field is null.
        djAipWriteBottomView.setCanClick(isIn);
    }

    public void save()
    {
        if (filePath.endsWith(".aip") && writeView != null)
        {
            String aipxml = writeView.getNodes();
            if (aipxml.startsWith("error"))
            {
            }
        }

        if (writeView != null)
        {
            // Saves to this instance's own path, not to the static mFilePath.
            writeView.saveFile(filePath);
        }
    }

    public void reLoadPDF()
    {
        // Acts once per edit: the activity's static isEdit flag is cleared here, so later
        // visibility changes skip the reload.
        if (EpointHandWriteActivity.isEdit) {
            EpointHandWriteActivity.isEdit = false;
            if (filePath.endsWith(".aip")) {
                // For .aip files the whole DJ view is disposed and rebuilt. The rebuilt view
                // always opens in browse state with a bottom bar, whatever state it had before.
                writeView.saveFile("");
                writeView.disposeResource();
                writeView = null;
                this.removeAllViews();
                DJSignViewUtil djUtil = new DJSignViewUtil(getContext(),
                        filePath);
                writeView = djUtil.getWriteView();
                writeView.setMaxZoom(100);
                addView(writeView);
                djUtil.initSetting();
                setBroseState(ACTION_BROSE);
            } else {
                // Other files keep the same view and just reopen the path.
                writeView.openFile(filePath);
            }
        }
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility)
    {
        super.onWindowVisibilityChanged(visibility);

        if (visibility == View.VISIBLE)
        {
            // Runs each time this view's window becomes visible.
            reLoadPDF();
        }
    }

    public void releaseDjView()
    {
        if (writeView != null)
        {
            // Both release paths call saveFile with an empty path before disposeResource, then
            // drop the reference.
            writeView.saveFile("");
            writeView.disposeResource();
            writeView = null;
        }

    }

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        releaseDjView();

    }

    protected void setBroseState(int action)
    {
        // Current action 0 is set before a browse bar is added. The bar receives the action so it
        // can tell ACTION_BROSE from ACTION_BROSE_NOBUTTOM.
        writeView.setCurrAction(0);
        DjBroseBottomView broseBottomView = new DjBroseBottomView(getContext(),
                writeView, action);
        LayoutParams broseBottomParam = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        broseBottomParam.addRule(ALIGN_PARENT_BOTTOM);
        addView(broseBottomView, broseBottomParam);

    }

    protected void setFullSignState()
    {
        djWriteBottomView = new DjWriteBottomView(getContext(), writeView);

        LayoutParams djWriteBottomViewParams = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        djWriteBottomViewParams.addRule(ALIGN_PARENT_BOTTOM);
        addView(djWriteBottomView, djWriteBottomViewParams);
    }

    protected void setAipAreaSignState()
    {
        writeView.setCurrAction(0);

        djAipWriteBottomView = new DjAipWriteBottomView(getContext(), writeView, SignClicked);
        LayoutParams djAipWriteBottomViewParams = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        djAipWriteBottomViewParams.addRule(ALIGN_PARENT_BOTTOM);
        addView(djAipWriteBottomView, djAipWriteBottomViewParams);

    }

}
