// Stand-in for the DianJu signing SDK's DJContentView (shows a document with its nodes; no licence is ever granted).
package com.dianju.showpdf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.pdf.PdfRenderer;
import android.os.Handler;
import android.os.ParcelFileDescriptor;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A plain viewer in place of the vendor's signing engine. It shows the opened file (PDF pages
 * through Android's PdfRenderer, other formats by name), keeps the nodes the app inserts with
 * their values and properties, draws finger strokes while a writing action is set, and reports
 * the node under the last tap. Document coordinates run from 0 to 50000 across the page width.
 * The online licence check always refuses, and sealing, which needs that licence, is refused too.
 */
public class DJContentView extends View {

    private static final String TAG = "DJContentView";
    private static final int DOC_WIDTH = 50000;
    /** The insertNote type of an editable text box. */
    private static final int NODE_EDIT_BOX = 14;
    /** Actions that take finger strokes as handwriting (0 is viewing; 6 and 7 place and edit text). */
    private static final int ACTION_VIEW = 0, ACTION_INSERT_TEXT = 6, ACTION_EDIT_TEXT = 7;

    public boolean canEditText;
    public String currNodeName = "";

    private static class Node {
        int type, page, x, y, w, h;
        String value = "";
        final Map<String, String> props = new LinkedHashMap<String, String>();
    }

    private final Map<String, Node> nodes = new LinkedHashMap<String, Node>();
    private final Map<String, String> settings = new LinkedHashMap<String, String>();
    private final List<Path> strokes = new ArrayList<Path>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Path stroke;
    private String filePath;
    private int pageCount;
    private int currPage;
    private Bitmap pageBitmap;
    private int currAction = ACTION_VIEW;
    private int penWidth = 4;
    private int penColor = Color.BLACK;
    private boolean useFingerWrite = true;
    private boolean locked;
    private int maxZoom = 100;
    private Handler handler;
    private String user;
    private List<String> editNodes = new ArrayList<String>();
    private EditText editTextNote;
    private int clickPage, clickX, clickY, clickW, clickH;

    public DJContentView(Context context) {
        super(context);
    }

    /** A writing pad of the given size. */
    public DJContentView(Context context, boolean pad, int width, int height, int type) {
        super(context);
        setMinimumWidth(width);
        setMinimumHeight(height);
        currAction = 2;
    }

    /** A see-through writing pad; alpha is the background's opacity. */
    public DJContentView(Context context, boolean pad, int width, int height, int type, int alpha,
                         boolean keepPages) {
        this(context, pad, width, height, type);
        setBackgroundColor(Color.argb(alpha, 255, 255, 255));
    }

    public DJContentView(Context context, boolean pad, int width, int height, int type, boolean keepPages,
                         String background) {
        this(context, pad, width, height, type);
    }

    // ---- licence and user ----

    /** The online licence check: always refused, without contacting the server. */
    public String getLicOnline(String url, String userId) throws IOException {
        Log.i(TAG, "licence refused for " + userId);
        return "licence refused";
    }

    public int login(String userName, int type, String password) {
        user = userName;
        return 0;
    }

    /** Sealing needs the licence, which is never granted: refused with -1. */
    public int addSeal(String sealPath, String pfxPath, String pfxPwd, int type) {
        Log.i(TAG, "seal refused: no licence");
        return -1;
    }

    public void setMyhandler(Handler handler) {
        this.handler = handler;
    }

    // ---- document ----

    public int openFile(String path) {
        filePath = path;
        currPage = 0;
        pageCount = 1;
        nodes.clear();
        strokes.clear();
        if (path != null && path.toLowerCase().endsWith(".pdf")) {
            try {
                ParcelFileDescriptor fd = ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.MODE_READ_ONLY);
                PdfRenderer renderer = new PdfRenderer(fd);
                pageCount = renderer.getPageCount();
                renderer.close();
                fd.close();
            } catch (IOException | RuntimeException e) {
                Log.w(TAG, "cannot open " + path, e);
                return 0;
            }
        } else if (path == null || !new File(path).exists()) {
            return 0;
        }
        pageBitmap = null;
        invalidate();
        return 1;
    }

    public int openTempFile(String path) {
        return openFile(path);
    }

    /** Keeps nothing: the vendor's file format is not written by this stand-in. */
    public int saveFile(String path) {
        return 0;
    }

    public void disposeResource() {
        if (pageBitmap != null) {
            pageBitmap.recycle();
            pageBitmap = null;
        }
        nodes.clear();
        strokes.clear();
        filePath = null;
    }

    public int getPageCount() {
        return pageCount;
    }

    public int getCurrPage() {
        return currPage;
    }

    /** Moves by delta pages, staying inside the document. */
    public void changePage(int delta) {
        int page = Math.max(0, Math.min(pageCount - 1, currPage + delta));
        if (page != currPage) {
            currPage = page;
            pageBitmap = null;
            invalidate();
        }
    }

    public void freshPDF() {
        invalidate();
    }

    public void setMaxZoom(int zoom) {
        maxZoom = zoom;
    }

    // ---- nodes ----

    public int insertNote(String name, int type, int page, int x, int y, int w, int h) {
        Node node = new Node();
        node.type = type;
        node.page = page;
        node.x = x;
        node.y = y;
        node.w = w;
        node.h = h;
        nodes.put(name, node);
        return 1;
    }

    /**
     * Sets a node's value, or with ":PROP:NAME:value" one of its properties; a name that is not a
     * node sets an engine setting.
     */
    public int setValue(String name, String value) {
        Node node = name == null ? null : nodes.get(name);
        if (node == null) {
            settings.put(name, value);
            return 0;
        }
        if (value != null && value.startsWith(":PROP:")) {
            String prop = value.substring(6);
            int colon = prop.indexOf(':');
            if (colon > 0) {
                node.props.put(prop.substring(0, colon), prop.substring(colon + 1));
            }
        } else {
            node.value = value == null ? "" : value;
        }
        return 1;
    }

    public String getValueEx(String name, int type, String user, int flag, String extra) {
        Node node = name == null ? null : nodes.get(name);
        return node == null ? "" : node.value;
    }

    public int delNode(String name) {
        if (name != null && name.equals(currNodeName)) {
            currNodeName = "";
        }
        return nodes.remove(name) != null ? 1 : 0;
    }

    public boolean isEditBoxNode(String name) {
        Node node = name == null ? null : nodes.get(name);
        return node != null && node.type == NODE_EDIT_BOX;
    }

    /** Names of the nodes, joined by ';'. */
    public String getNodes() {
        StringBuilder sb = new StringBuilder();
        for (String name : nodes.keySet()) {
            if (sb.length() > 0) sb.append(';');
            sb.append(name);
        }
        return sb.toString();
    }

    public void setEditNodes(List<String> names) {
        editNodes = names == null ? new ArrayList<String>() : names;
    }

    public void setEditTextNote(EditText editText) {
        editTextNote = editText;
    }

    /** Puts text into a node, as its value. */
    public int pasteNodesToArea(String name, String text) {
        return setValue(name, text);
    }

    /** The box of the node being edited, in view pixels; empty when none. */
    public Rect getLuruText() {
        Node node = currNodeName == null ? null : nodes.get(currNodeName);
        if (node == null) {
            return new Rect();
        }
        return new Rect(toView(node.x), toView(node.y), toView(node.x + node.w), toView(node.y + node.h));
    }

    /** View pixels to document coordinates. */
    public int[] getPageXY(int x, int y) {
        return new int[]{toDoc(x), toDoc(y)};
    }

    public boolean isUseDefaultPopView() {
        return false;
    }

    // ---- writing ----

    public void setCurrAction(int action) {
        currAction = action;
    }

    public int getCurrAction() {
        return currAction;
    }

    public void setPenAttr(int width, int color) {
        penWidth = width;
        penColor = color;
    }

    /** Property 8 is the pen width (0 keeps it); other properties set the colour. */
    public void setPenProp(int prop, int value) {
        if (prop == 8) {
            if (value > 0) penWidth = value;
        } else {
            penColor = value;
        }
    }

    public void setUseFingerWrite(boolean use) {
        useFingerWrite = use;
    }

    /** Removes the strokes: all of them, or only the last one. */
    public void undoAll(boolean all) {
        if (all) {
            strokes.clear();
        } else if (!strokes.isEmpty()) {
            strokes.remove(strokes.size() - 1);
        }
        invalidate();
    }

    public boolean isLockScreen() {
        return locked;
    }

    public void unLockScreen() {
        locked = false;
    }

    public int getClickPage() {
        return clickPage;
    }

    public int getClickNodeX() {
        return clickX;
    }

    public int getClickNodeY() {
        return clickY;
    }

    public int getClickNodeWidth() {
        return clickW;
    }

    public int getClickNodeHeight() {
        return clickH;
    }

    private float scale() {
        return getWidth() > 0 ? (float) DOC_WIDTH / getWidth() : 1f;
    }

    private int toDoc(float px) {
        return Math.round(px * scale());
    }

    private int toView(int doc) {
        return Math.round(doc / scale());
    }

    private boolean writing() {
        return useFingerWrite && currAction != ACTION_VIEW && currAction != ACTION_INSERT_TEXT
                && currAction != ACTION_EDIT_TEXT;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (writing()) {
                    stroke = new Path();
                    stroke.moveTo(x, y);
                    strokes.add(stroke);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (stroke != null) {
                    stroke.lineTo(x, y);
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
                stroke = null;
                onTap(toDoc(x), toDoc(y));
                invalidate();
                return true;
        }
        return super.onTouchEvent(event);
    }

    /** Records the tapped node (or the tapped point when no node is there). */
    private void onTap(int x, int y) {
        clickPage = currPage;
        currNodeName = "";
        clickX = x;
        clickY = y;
        clickW = 0;
        clickH = 0;
        for (Map.Entry<String, Node> e : nodes.entrySet()) {
            Node n = e.getValue();
            if (n.page == currPage && x >= n.x && x <= n.x + n.w && y >= n.y && y <= n.y + n.h) {
                currNodeName = e.getKey();
                clickX = n.x;
                clickY = n.y;
                clickW = n.w;
                clickH = n.h;
            }
        }
        canEditText = isEditBoxNode(currNodeName);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawPage(canvas);
        paint.setStyle(Paint.Style.STROKE);
        for (Node n : nodes.values()) {
            if (n.page != currPage) continue;
            paint.setColor(Color.RED);
            paint.setStrokeWidth(2);
            canvas.drawRect(toView(n.x), toView(n.y), toView(n.x + n.w), toView(n.y + n.h), paint);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.BLACK);
            paint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
            canvas.drawText(n.value, toView(n.x) + 4, toView(n.y) - paint.ascent(), paint);
            paint.setStyle(Paint.Style.STROKE);
        }
        paint.setColor(penColor);
        paint.setStrokeWidth(penWidth);
        for (Path p : strokes) {
            canvas.drawPath(p, paint);
        }
    }

    private void drawPage(Canvas canvas) {
        if (filePath == null || getWidth() == 0) {
            return;
        }
        if (pageBitmap == null && filePath.toLowerCase().endsWith(".pdf")) {
            try {
                ParcelFileDescriptor fd = ParcelFileDescriptor.open(new File(filePath), ParcelFileDescriptor.MODE_READ_ONLY);
                PdfRenderer renderer = new PdfRenderer(fd);
                PdfRenderer.Page page = renderer.openPage(currPage);
                int h = Math.max(1, getWidth() * page.getHeight() / Math.max(1, page.getWidth()));
                pageBitmap = Bitmap.createBitmap(getWidth(), h, Bitmap.Config.ARGB_8888);
                pageBitmap.eraseColor(Color.WHITE);
                page.render(pageBitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                page.close();
                renderer.close();
                fd.close();
            } catch (IOException | RuntimeException e) {
                Log.w(TAG, "cannot draw " + filePath, e);
            }
        }
        if (pageBitmap != null) {
            canvas.drawBitmap(pageBitmap, 0, 0, null);
        } else {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.DKGRAY);
            paint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
            canvas.drawText(new File(filePath).getName(), 8, -paint.ascent() + 8, paint);
        }
    }
}
